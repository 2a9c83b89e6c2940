/*
 * Lists help entries, showing each SettingItem's id and title as a heading and its help text
 * underneath. The constructor loads the items from SettingItems and keeps them in list order,
 * which fixes the position of each row. Rows are inflated and bound through ButterKnife in
 * onCreateViewHolder. onBindViewHolder fills them by position, and getItemCount reports the list
 * size.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.settings.SettingItems;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.LogUtils;

import java.util.List;
import java.util.Map;

public class MyHelpDetailAdapter extends RecyclerView.Adapter {
	private final List<SettingItems.SettingItem> helpItems;
    /**
     * This map is static, so every instance shares it, and each new adapter replaces it with
     * SettingItems.itemsById.
     */
    public static Map<String, SettingItems.SettingItem> helpIndex;
    public Activity activity;

    public MyHelpDetailAdapter(BaseActivity activity) {
        this.activity = activity;
        // The list is loaded once here, so changes to the items after construction do not appear
        // until a new adapter is built.
        this.helpItems = SettingItems.loadItems();
        this.helpIndex = SettingItems.itemsById;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_myhelp_detail, null);
        return new MyHelpDetailViewHoler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyHelpDetailViewHoler holer = (MyHelpDetailViewHoler)holder;
        SettingItems.SettingItem item = helpItems.get(position);
        // For example, an item with id 3 and title "Depth" shows "3 :Depth".
        holer.tvMyhelpTitle.setText(item.id + " :" + item.title);
        holer.tvMyhelpData.setText(item.helpText);
        return;
    }

    @Override
    public int getItemCount() {
        int resultCount = 0;
        if(helpItems != null) {
            // A warning is logged on each call, and RecyclerView calls this often during layout.
            LogUtils.logWarn("MyHelpDetailAdapter", "getItemCount :" + helpItems.size());
            resultCount = helpItems.size();
        }
        else
        {
            // A null list reports zero rows, so helpItems.get is never reached.
            LogUtils.logWarn("MyHelpDetailAdapter", "getItemCount : 0");
        }
        return resultCount;
    }

    public class MyHelpDetailViewHoler extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_myhelp_title)
        TextView tvMyhelpTitle;
        @BindView(R.id.tv_myhelp_data)
        TextView tvMyhelpData;


        public MyHelpDetailViewHoler(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
