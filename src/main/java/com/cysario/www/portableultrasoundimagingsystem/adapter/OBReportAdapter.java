/*
 * Fills a RecyclerView with one row per OB measurement record. The constructor reads the records
 * once from the patient's check information and keeps them in measures. Each row shows a number, a
 * sex label, the disease, the remarks, a one-line conclusion built from the record's measure
 * table, and a nested image grid. The holder's showImages builds that grid with its own
 * MeasureReportImageAdapter, and the grid is sized from the window width captured in the
 * constructor. When the patient info or its check data is null, measures stays null and the list
 * is empty.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.measure.MeasureBean;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;
import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.ExpiryFormatter;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ResourceHelper;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OBReportAdapter extends BaseAdapter {
    private ArrayList<MeasureBean> measures;
    /**
     * Filled by the constructor with the window size in pixels; only x is read later, to pick the
     * image grid's column count.
     */
    Point windowSize = new Point();
    private final String language = LocaleUtils.getLanguageCode();//获取语言
    private final PatientInfo checkInfo;//获取当前病人的检查信息

    public OBReportAdapter(BaseActivity activity , PatientInfo checkInfo) {
        super();
        this.checkInfo =  checkInfo;
        this.activity = activity;
        activity.getWindowSize(windowSize);

        // Either null check leaves measures null, which getItemCount turns into zero rows instead
        // of a failure.
        if (null != checkInfo) {
            if (checkInfo.getmCheckInofs() != null) {
                measures = checkInfo.getmCheckInofs().getoBMeasureInof();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =View.inflate(MyApplication.getAppContext(), R.layout.item_ob_report, null);
        return new OBMeasureShowImgHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OBMeasureShowImgHolder holder1 = (OBMeasureShowImgHolder) holder;
        // Position indexes measures directly, since this list has no header row.
        MeasureBean measureBean = measures.get(position);
        String[] GenderList ;
        if (measureBean != null) {
            holder1.showImages(activity,measureBean.getObMeasureInof());
            // Rows are numbered from one, so position 0 shows measure number 1.
            holder1.ctvMeasurenum.setText(ResourceHelper.getFormattedString(R.string.OBMeasureNum_1,(position +1)));
            GenderList = MyApplication.getAppContext().getResources().getStringArray(R.array.GenderList);
            // Sex codes map to GenderList by index: F to 0, M to 1, and anything else, including
            // null, to 2. The array resource therefore needs at least three entries.
            if ("F".equals( measureBean.getSex())) {
                holder1.tvMeasureReportSex.setText(GenderList[0]);
            } else if ("M".equals( measureBean.getSex())) {
                holder1.tvMeasureReportSex.setText(GenderList[1]);
            } else {
                holder1.tvMeasureReportSex.setText(GenderList[2]);
            }
            holder1.tvMeasureReportRemark.setText( measureBean.getRemarks());
            holder1.tvMeasureReportDisease.setText(measureBean.getDisease());
            //设置结论信息
            LinkedHashMap<String, MeasureTableItem> Data = measureBean.getObMeasureInof();
            if (Data != null) {
                int i = 0;
                String content = "";
                // Iterating a LinkedHashMap keeps insertion order, so the conclusion lists
                // measures in the order they were stored. Each entry adds the author name, the
                // value with its unit, and the day text, with a slash after the first two, and
                // entries are joined by " ,". For two entries A and B the text reads
                // A/valueunit/days ,B/valueunit/days.
                for (String authorName:Data.keySet()) {
                    MeasureTableItem item = Data.get(authorName);

                    // The language is read again for every entry: zh picks the Chinese author name
                    // and every other language picks the English one.
                    if (LocaleUtils.getLanguageCode().equals("zh")) {
                        content+=item.AuthorNameZH + "/";
                    }else {
                        content += item.AuthorNameEn + "/";
                    }

                    SpannableString sSquareMetreSuperscript = null;
                    // 创建一个 SpannableString对象
                    if (!(TextUtils.isEmpty(item.Superscripts)) && !(TextUtils.isEmpty(item.MyUnit))) {
                        sSquareMetreSuperscript = new SpannableString(item.MyUnit + item.Superscripts);
                        // 设置上标
                        if (sSquareMetreSuperscript.length() > 1) {
                            sSquareMetreSuperscript.setSpan(new RelativeSizeSpan(0.6f), sSquareMetreSuperscript.length() - 1,
                                    sSquareMetreSuperscript.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sSquareMetreSuperscript.setSpan(new SuperscriptSpan(), sSquareMetreSuperscript.length() - 1,
                                    sSquareMetreSuperscript.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    SpannableStringBuilder messageStyle = new SpannableStringBuilder(item.Value);

                    if (sSquareMetreSuperscript != null) {
                        messageStyle.append(sSquareMetreSuperscript);
                    } else {
                        messageStyle.append(item.MyUnit);
                    }
                    content += messageStyle.toString() + "/";

                    String days = ExpiryFormatter.formatDays(item);
                    content +=days;

                    // i counts processed entries, so the separator follows every entry except the
                    // last one.
                    i++;
                    if (i < Data.size()) {
                        content += " ,";
                    }
                }
                holder1.tvMeasureReportReport.setText(content);
            }
        } else {
            LogUtils.logInfo(className," measureBean 为null ");
        }
    }

    @Override
    public int getItemCount() {
        return  measures == null ? 0 : measures.size();
    }

    /**
     * Holds the row views that ButterKnife binds in the constructor, and builds the nested image
     * grid for the row.
     */
    class OBMeasureShowImgHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ctv_measure_num) CheckedTextView ctvMeasurenum; //测量的数据个数
        @BindView(R.id.tv_measure_report_sex) TextView tvMeasureReportSex; //男，女
        @BindView(R.id.tv_measure_report_disease) TextView tvMeasureReportDisease; //疾病
        @BindView(R.id.tv_measure_report_remark) TextView tvMeasureReportRemark;//提示
        @BindView(R.id.tv_measure_report_remarks) TextView tvMeasureReportReport; //结论
        @BindView(R.id.rv_measure_report_img) MyRecvclerView rvMeasureReportImg; //图片

        public OBMeasureShowImgHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void showImages(BaseActivity activity, LinkedHashMap<String, MeasureTableItem> measureTableItemBean) {

            // Without a map, the grid is left as it was and no new adapter is set.
            if (measureTableItemBean == null) {
                LogUtils.logInfo(className , " MeasureTableItemBean 为null ");
                return;
            }
            // The column count is the window width divided by 130 dp converted to pixels, using
            // integer division. For example, a 1080-pixel window where 130 dp is 260 pixels gives
            // 4 columns.
            GridLayoutManager manager = new GridLayoutManager(OBReportAdapter.this.activity, windowSize.x / BitmapUtils.dpToPx(130.0f), GridLayoutManager.VERTICAL, false) ;
            rvMeasureReportImg.setLayoutManager(manager);
            rvMeasureReportImg.setCanRecvTouchEvent(true);
            // A new image adapter is built on each bind from the shared checkInfo and this
            // record's map.
            MeasureReportImageAdapter measureReportImageAdapter = new MeasureReportImageAdapter(activity,checkInfo ,measureTableItemBean);
            rvMeasureReportImg.setAdapter(measureReportImageAdapter);
        }
    }
}
