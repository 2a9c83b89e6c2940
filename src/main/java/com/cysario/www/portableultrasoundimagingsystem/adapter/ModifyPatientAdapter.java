/*
 * Shows a list of exam records in a RecyclerView, one row per CheckInfo. The activity and list
 * come from the caller and are kept by reference, not copied. onCreateViewHolder inflates a row
 * and binds its TextViews through ButterKnife. onBindViewHolder then copies the record's exam mode
 * and probe into two of those views. getItemCount tells the RecyclerView how many positions to
 * request.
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

import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.List;

public class ModifyPatientAdapter extends RecyclerView.Adapter {
    Activity activity;
    List<CheckInfo> examRecords;

    public ModifyPatientAdapter(Activity activity, List<CheckInfo> examRecords) {
        this.activity = activity;
        this.examRecords = examRecords;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the stored activity rather than the parent's context.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.patient_result_list_item_inside, null);
        return new ModifyPatientViewHoler(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ModifyPatientViewHoler holer = (ModifyPatientViewHoler)holder;
        CheckInfo item = examRecords.get(position);

        // A null entry writes nothing, so a recycled holder keeps the text from the row it showed
        // before.
        if(item != null) {
            holer.mPatientexammodetext.setText(item.getExamMode());
            holer.mPatientprobetext.setText(item.getPatientProbe());
        }
        return;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called and never reads the
        // missing list.
        return examRecords != null ? examRecords.size() : 0;
    }

    class ModifyPatientViewHoler extends RecyclerView.ViewHolder {
        @BindView(R.id.patientprobetext)
        TextView mPatientprobetext;
        @BindView(R.id.patientprobe)
        TextView mPatientprobe;
        @BindView(R.id.patientexammodetext)
        TextView mPatientexammodetext;
        @BindView(R.id.patientexammode)
        TextView mPatientexammode;


        public ModifyPatientViewHoler(View view) {
            super(view);
            // This fills the four @BindView fields before onBindViewHolder uses them.
            ButterKnife.bind(this, view);
        }
    }
}
