/*
 * Shows the measurement entries stored in a patient's check info as rows, each with a name in the
 * device language and a value followed by its unit. The constructor copies the map's keys into a
 * list once, and onBindViewHolder turns a row position into a key through that list and then into
 * an item through the map. When a unit has a superscript, the last character of the unit text is
 * drawn smaller and raised.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.util.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;

//MQE的报告单
public class MQEReportNotesAdapter extends BaseAdapter {
    /**
     * This stays null when patientInfo or its check info is null. measureKeys is then empty, so no
     * row is ever bound.
     */
    private HashMap<String, MeasureTableItem> measureMap;

    private final ArrayList<String> measureKeys;
    /**
     * The language code is read once, when the adapter is constructed, so a later locale change
     * does not affect rows bound afterwards.
     */
    private final String language = LocaleUtils.getLanguageCode();

    public MQEReportNotesAdapter(BaseActivity activity, PatientInfo patientInfo) {
        this.activity = activity;
        if (patientInfo != null && patientInfo.getmCheckInofs() != null) {
            this.measureMap = patientInfo.getmCheckInofs().getmEQMeasureInof();
        }
        // The keys are copied so that positions map to fixed keys. Their order follows the
        // HashMap's iteration order, which is unspecified.
        measureKeys = new ArrayList<>();

        if (measureMap != null) {
            for (String key : measureMap.keySet()) {
                measureKeys.add(key);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the application context and with no parent.
        View view = View.inflate(MyApplication.getAppContext(), R.layout.item_mqe_measure, null);

        return new MeasureShowImgHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MeasureShowImgHolder measureShowImgHolder = (MeasureShowImgHolder) holder;
        String key = measureKeys.get(position);

        MeasureTableItem measureTableItem = measureMap.get(key);
        // For "zh" the Chinese name is followed by ": ". Any other language gets the English name
        // written as " :name: ".
        if(language.equals("zh")){
            measureShowImgHolder.tvMeasureReportName.setText(measureTableItem.AuthorNameZH + ": ");
        }else {
            measureShowImgHolder.tvMeasureReportName.setText(" :" + measureTableItem.AuthorNameEn + ": ");
        }

        SpannableString superscriptString = null;

        // The superscript branch runs only when both Superscripts and MyUnit are non-empty. For
        // example, MyUnit "cm" and Superscripts "2" give "cm2", and only the final "2" is shrunk
        // to 0.6 size and raised. With a superscript longer than one character, only its last
        // character is styled.
        if (!TextUtils.isEmpty(measureTableItem.Superscripts) && !TextUtils.isEmpty(measureTableItem.MyUnit)) {
            superscriptString = new SpannableString(measureTableItem.MyUnit + measureTableItem.Superscripts);
            if(superscriptString.length() > 1) {
                superscriptString.setSpan(new RelativeSizeSpan(0.6f), superscriptString.length() - 1, superscriptString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字号，0.6f表示默认字号的0.6倍
                superscriptString.setSpan(new SuperscriptSpan(), superscriptString.length() - 1, superscriptString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//最后一个字符设置为上标
            }
        }

        // The value comes first and the unit is appended after it. Without a superscript, MyUnit
        // is appended as plain text.
        SpannableStringBuilder builder = new SpannableStringBuilder(measureTableItem.Value);

        if (superscriptString != null)
            builder.append(superscriptString);
        else
            builder.append(measureTableItem.MyUnit);

        measureShowImgHolder.tvMeasureReportValue.setText(builder);

    }
    @Override
    public int getItemCount() {
        return measureKeys == null ? 0 : measureKeys.size();
    }

    /**
     * ButterKnife.bind fills the annotated fields through the generated binding class.
     */
    class MeasureShowImgHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_measure_report_name)
        CheckedTextView tvMeasureReportName;
        @BindView(R.id.tv_measure_report_value)
        TextView tvMeasureReportValue;

        public MeasureShowImgHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
