/*
 * RecyclerView adapter that shows one row per OBMeasureGroup. Each row holds a nested RecyclerView
 * whose SetingMeasureDetailsBAdapter lists that group's items. The group title is shown in Chinese
 * or English depending on the current language code. The holder sets the nested list's
 * LinearLayoutManager once, when the row is created. Each bind builds a fresh detail adapter for
 * the recycled row, so no detail state carries over from the group shown before.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysario.www.measure.OBMeasureGroup;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.LocaleUtils;

import java.util.ArrayList;

/**
 * 产科/MQE 测量设置：每个检查模式一行，行内列出其测量项（是否启用、作者公式）
 */
public class SetingMeasureSpecialAdapter extends RecyclerViewBaseAdapter {
    /**
     * Public and read on every bind and count. Replacing or editing it only shows after a notify
     * call on this adapter.
     */
    public ArrayList<OBMeasureGroup> items;

    public SetingMeasureSpecialAdapter(BaseActivity activity, ArrayList<OBMeasureGroup> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout params are not resolved against
        // the RecyclerView.
        View v = View.inflate(activity, R.layout.item_seting_measure_special, null);
        return new SpecialHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpecialHolder h = (SpecialHolder) holder;
        OBMeasureGroup group = items.get(position);
        // Any language code other than exactly "zh" gets the English kind name.
        h.name.setText(LocaleUtils.getLanguageCode().equals("zh") ? group.getMeasureKindZH() : group.getMeasureKindEN());
        SetingMeasureDetailsBAdapter details = new SetingMeasureDetailsBAdapter();
        details.activity = activity;
        details.settings = group;
        h.list.setAdapter(details);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    static class SpecialHolder extends RecyclerView.ViewHolder {
        TextView name;
        RecyclerView list;

        SpecialHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_seting_measure_special_name);
            list = (RecyclerView) view.findViewById(R.id.rv_seting_measure_special_items);
            list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
    }
}
