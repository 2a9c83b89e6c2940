/*
 * Shows body-mark setting entries in a full-screen activity: it hides the action bar, sets
 * immersive sticky system UI flags, and places a BodyMarkListFragment in frame_body. When an item
 * is tapped, it opens HelpDetailActivity with the item's position.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.cysario.www.portableultrasoundimagingsystem.settings.SettingItems;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

public class NoteBodyMarkActivity extends BaseActivity
        implements BodyMarkListFragment.OnListFragmentInteractionListener {

    private BodyMarkListFragment bodyMarkFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_body_mark);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
        //全屏沉浸式显示
        View decorView = getWindow().getDecorView();
        int uiOptions =
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN    //隐藏状态栏
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; //保持全屏
        decorView.setSystemUiVisibility(uiOptions);

        // The field is null on each new instance, so each creation makes a new fragment that
        // replaces whatever frame_body holds.
        if (bodyMarkFragment == null) bodyMarkFragment = new BodyMarkListFragment();

        getSupportFragmentManager().beginTransaction().replace(R.id.frame_body,
                bodyMarkFragment).commit();
    }


    @Override
    public void onListFragmentInteraction(SettingItems.SettingItem item) {
        Intent intent = new Intent(this, HelpDetailActivity.class);
        // The item id is a string of digits, parsed and shifted to zero-based, so id "3" opens
        // index 2; a non-numeric id throws NumberFormatException.
        intent.putExtra("item_id", Integer.parseInt(item.id) - 1);
        startActivity(intent);
    }
}
