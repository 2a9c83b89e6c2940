/*
 * Shows the help entries from MyHelpDetailAdapter in a one-column RecyclerView and scrolls to the
 * position passed in the "item_id" extra, which is 0 when the extra is absent. The action-bar back
 * button closes the activity.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MyHelpDetailAdapter;

public class HelpDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_detail);
        showActionBarBack();
        setActionBarTitle(getResources().getString(R.string.title_item_list));
        int itemId = getIntent().getIntExtra("item_id", 0);

        RecyclerView itemRecyclerView = (RecyclerView) findViewById(R.id.help_detail_container);
        MyHelpDetailAdapter myHelpDetailAdapter = new MyHelpDetailAdapter(HelpDetailActivity.this);
        // A grid with a span of 1 behaves as a plain vertical list.
        itemRecyclerView.setLayoutManager(new GridLayoutManager(HelpDetailActivity.this, 1));
        itemRecyclerView.setAdapter(myHelpDetailAdapter);
        // The extra is used directly as an adapter position.
        itemRecyclerView.scrollToPosition(itemId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            // Home is consumed and closes the screen; any other item goes to the base class.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
