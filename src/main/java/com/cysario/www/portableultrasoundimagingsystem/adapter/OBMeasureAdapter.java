/*
 * Lists one row per child MeasureBean, showing the row number, sex, disease and remarks. Tapping a
 * row hands that bean and its 1-based number to the fragment's popup holder. The row whose 1-based
 * number equals MyApplication.getMeasureType() is drawn as selected. Data comes in through
 * setChildList, and getItemCount treats a missing list as empty.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.measure.MeasureBean;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.fragment.ObMeasureFragment;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class OBMeasureAdapter extends RecyclerView.Adapter {

    private Activity context;
    private ArrayList<MeasureBean> childList;
    private ObMeasureFragment.PopupWindowViewHolder popupHolder;

    public OBMeasureAdapter(Activity context, ObMeasureFragment.PopupWindowViewHolder holder) {
        this.context = context;
        popupHolder = holder;
    }

    /**
     * Stores only the reference and sends no change notification, so the rows reflect the new list
     * only after the adapter is refreshed.
     */
    public void setChildList(ArrayList<MeasureBean> childList) {
        this.childList = childList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_ob_measure, null);
        return new OBMeasureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // childList is non-null here, because getItemCount returns 0 when it is null and no rows
        // are bound.
        final MeasureBean measureBean = childList.get(position);
        if (measureBean != null) {
            OBMeasureViewHolder viewHolder = (OBMeasureViewHolder) holder;
            // Rows are numbered from 1; position 0 shows "1".
            viewHolder.tvChildNum.setText(String.valueOf(position + 1));
            // Keeps a copy of this row's position for the click listener; the value is never
            // changed afterwards.
            final AtomicInteger positionRef = new AtomicInteger(position);
            // The GenderList array must have at least three entries. "F" maps to index 0 and "M"
            // to index 1; any other value, including null, maps to index 2. Calling equals on the
            // literal keeps a null sex from throwing.
            String[] Sex = MyApplication.getAppContext().getResources().getStringArray(R.array.GenderList);
            if ("F".equals(measureBean.getSex())) {
                viewHolder.tvChildSex.setText(Sex[0]);
            } else if ("M".equals(measureBean.getSex())) {
                viewHolder.tvChildSex.setText(Sex[1]);
            } else {
                viewHolder.tvChildSex.setText(Sex[2]);
            }
            viewHolder.tvChildDisease.setText(measureBean.getDisease());
            viewHolder.tvChildRemarks.setText(measureBean.getRemarks());
            viewHolder.llChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the 1-based number, so the row at position 0 reports 1.
                    popupHolder.showItem(measureBean, positionRef.get() + 1);
                }
            });

            // Compares the 1-based number with the stored measure type. For example, the row at
            // position 2 is selected when getMeasureType() returns 3. The else branch clears the
            // selection that a recycled row may still have.
            if(MyApplication.getMeasureType() == position + 1) {
                viewHolder.llChild.setSelected(true);
            } else {
                viewHolder.llChild.setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return childList == null ? 0 : childList.size();
    }

    static class OBMeasureViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_child_num)
        TextView tvChildNum;
        @BindView(R.id.tv_child_sex)
        TextView tvChildSex;
        @BindView(R.id.tv_child_disease)
        TextView tvChildDisease;
        @BindView(R.id.tv_child_remarks)
        TextView tvChildRemarks;
        @BindView(R.id.ll_child)
        LinearLayout llChild;

        OBMeasureViewHolder(View itemView) {
            super(itemView);
            // Fills the five @BindView fields through
            // OBMeasureAdapter$OBMeasureViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
