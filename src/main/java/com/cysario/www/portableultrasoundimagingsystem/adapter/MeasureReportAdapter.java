/*
 * Lists PatientInfo records as report rows. The adapter only supplies the list size and positions.
 * Each row's content is drawn by MeasureKindHolder.bindReport, which gets the OB report activity
 * and that record.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysario.www.util.LocaleUtils;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.Holder.MeasureKindHolder;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.OBreportActivity;

import java.util.ArrayList;

public class MeasureReportAdapter extends RecyclerViewBaseAdapter {

    private ArrayList<PatientInfo> items = null;
    private final String language;

    public MeasureReportAdapter(OBreportActivity activity, ArrayList<PatientInfo> items) {
        this.items = items;
        // The activity field is not declared in this class. It is kept so each row can be bound
        // against the report activity.
        this.activity = activity;
        this.language = LocaleUtils.getLanguageCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false keeps the RecyclerView's layout params without
        // adding the view to it directly. RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_measure_report, parent, false);
        RecyclerView.ViewHolder holder = new MeasureKindHolder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MeasureKindHolder itemHolder = (MeasureKindHolder) holder;
        final PatientInfo patientInfo = items.get(position);
        itemHolder.bindReport(activity, patientInfo);

    }

    @Override
    public int getItemCount() {
        // A null list gives an empty report instead of a failure.
        return items == null ? 0 : items.size();
    }


}
