/*
 * Shows a fixed list of 40 rows, each with a check box labelled "种类" followed by its position. The
 * rows do not come from any data source.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class MainMeasureKindAdapter extends RecyclerViewBaseAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inherited activity field is used as the inflation context, so it must be non-null
        // before any row is created.
        View view = View.inflate(activity, R.layout.item_main_measure_king, null);
        return new MainMeasureKindHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MainMeasureKindHolder kindHolder = (MainMeasureKindHolder) holder;
        // Positions 0 and 1 hide both views. Every other position hides the layout but shows the
        // check box, so position 5 reads "种类5".
        if (position == 0) {
            kindHolder.llMainMeasureKind.setVisibility(View.GONE);
            kindHolder.cbMainMeasureKind.setVisibility(View.GONE);
        } else if (position == 1) {
            kindHolder.llMainMeasureKind.setVisibility(View.GONE);
            kindHolder.cbMainMeasureKind.setVisibility(View.GONE);
        } else {
            kindHolder.llMainMeasureKind.setVisibility(View.GONE);
            kindHolder.cbMainMeasureKind.setVisibility(View.VISIBLE);
            kindHolder.cbMainMeasureKind.setText("种类" + position);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is always 40.
        return 40;
    }

    class MainMeasureKindHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_main_measure_kind)
        LinearLayout llMainMeasureKind;
        @BindView(R.id.cb_main_measure_kind)
        CheckBox cbMainMeasureKind;

        public MainMeasureKindHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
