/*
 * Fills one report row of a RecyclerView from a PatientInfo. It looks up the exam-mode label among
 * the exam configurations for the patient's probe and writes the patient fields into the bound
 * TextViews. It then attaches three nested lists, each with its own layout manager and adapter.
 * ButterKnife fills the view fields in the constructor, so bindReport depends on the constructor
 * having run. Each bindReport call builds fresh nested adapters and layout managers rather than
 * updating the old ones.
 */
package com.cysario.www.portableultrasoundimagingsystem.Holder;

import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.measure.MeasureTable;
import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MQEReportNotesAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MeasureReportImageAdapter;
import com.cysario.www.portableultrasoundimagingsystem.adapter.OBReportAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MeasureKindHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.cb_measure_report_name)
    TextView cbMeasureReportName;
    @BindView(R.id.tv_measure_report_time)
    TextView tvMeasureReportTime;
    @BindView(R.id.tv_measure_report_id)
    TextView tvMeasureReportId;
    @BindView(R.id.tv_measure_report_name)
    TextView tvMeasureReportName;
    @BindView(R.id.tv_measure_report_gender)
    TextView tvMeasureReportGender;
    @BindView(R.id.tv_measure_report_age)
    TextView tvMeasureReportAge;
    @BindView(R.id.tv_measure_report_birth)
    TextView tvMeasureReportBirth;
    @BindView(R.id.tv_measure_report_remarks)
    TextView tvMeasureReportRemarks;
    @BindView(R.id.tv_measure_report_num)
    TextView tvMeasureReportNum;
    @BindView(R.id.rv_ob_measure_report)
    MyRecvclerView rvObMeasureReport;
    @BindView(R.id.rv_meq_measure_notes)
    MyRecvclerView rvMeqMeasureReportNotes;
    @BindView(R.id.rv_meq_measure_img)
    MyRecvclerView rvMeqMeasureReport;

    /**
     * Language code read once when the holder is created. bindReport uses it to pick the Chinese
     * or English exam name, so a holder that already exists does not see a later locale change.
     */
    private final String language;

    public MeasureKindHolder(View itemView) {
        super(itemView);
        // Assigns every @BindView field from itemView. It must run before bindReport, or the text
        // views and lists it writes to are null.
        ButterKnife.bind(this, itemView);
        language = LocaleUtils.getLanguageCode();
    }
    /**
     * Binding the same holder to another patient replaces the three layout managers and adapters
     * with new ones on every call.
     */
    public void bindReport(BaseActivity baseActivity, PatientInfo patientInfo) {
        String Probe = patientInfo.getmCheckInofs().getPatientProbe();
        String ExamMode = patientInfo.getmCheckInofs().getExamMode();
        // Exam configurations for the patient's probe. When this returns null the loop is skipped
        // and the raw exam mode is shown unchanged.
        ArrayList<BodyPartsInfo> BodyParts= MyApplication.engineManager.getExamConfigs(Probe);
        if (BodyParts != null) {
            // Show the exam mode in the current language when it matches a body part's name
            for (BodyPartsInfo partsInfo:BodyParts) {
                // The test comes down to one rule: ExamMode is kept unless it equals this part's
                // English or Chinese name, and then it becomes the name in the current language
                // ("zh" gives Chinese, any other code English). Example: language "en" and
                // ExamMode equal to a part's Chinese name yields that part's English name.
                // ExamMode is reassigned inside the loop, so later parts are compared against the
                // already localized value.
                ExamMode = !ExamMode.equals(partsInfo.getExamNameEn()) && !partsInfo.getExamNameZh().equals(ExamMode)
                        || !ExamMode.equals(partsInfo.getExamNameEn()) && !partsInfo.getExamNameZh().equals(ExamMode) ? ExamMode :
                        ("zh".equals(language) ? partsInfo.getExamNameZh() : partsInfo.getExamNameEn());
            }
        }
        cbMeasureReportName.setText(ExamMode);
        tvMeasureReportTime.setText(DateUtils.formatDateMillis(patientInfo.ExamTime));
        tvMeasureReportId.setText(patientInfo.getPatientID());
        tvMeasureReportName.setText(patientInfo.getPatientName());
        String[] genders= MyApplication.getAppContext().getResources().getStringArray(R.array.GenderList);
        String gender=patientInfo.getGender();
        String Gender;
        // Maps the stored value onto GenderList by position: "male" reads index 1, "female" index
        // 0, and anything else, null included, index 2. The array therefore needs at least three
        // entries.
        if ("male".equals(gender)) {
            Gender=genders[1];
        }else if ("female".equals(gender)) {
            Gender=genders[0];
        }else {
            Gender=genders[2];
        }
        tvMeasureReportGender.setText(Gender);
        tvMeasureReportAge.setText(patientInfo.getAge());
        tvMeasureReportBirth.setText(patientInfo.getBirthday());
        // Shows how many entries the OB measurement collection holds, not any value taken from it.
        tvMeasureReportNum.setText(String.valueOf(patientInfo.getmCheckInofs().getoBMeasureInof().size()));
        tvMeasureReportRemarks.setText(patientInfo.getRemark());
        // A one-column vertical grid, so the OB rows stack as a single list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(baseActivity, 1, GridLayoutManager.VERTICAL, false);
        rvObMeasureReport.setLayoutManager(gridLayoutManager);
        rvObMeasureReport.setCanRecvTouchEvent(true);
        OBReportAdapter obReportAdapter = new OBReportAdapter(baseActivity, patientInfo);
        rvObMeasureReport.setAdapter(obReportAdapter);

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(baseActivity, 1, GridLayoutManager.VERTICAL, false);
        rvMeqMeasureReportNotes.setLayoutManager(gridLayoutManager1);
        rvMeqMeasureReportNotes.setCanRecvTouchEvent(true);
        MQEReportNotesAdapter mqeReportNotesAdapter = new MQEReportNotesAdapter(baseActivity, patientInfo);
        rvMeqMeasureReportNotes.setAdapter(mqeReportNotesAdapter);

        // getWindowSize fills mPoint. Only its x is used, to size the image grid below.
        Point mPoint=new Point();
        baseActivity.getWindowSize(mPoint);
        // Column count is the window width divided by what dpToPx returns for 130, using integer
        // division. Example: a width of 1080 and a return of 390 give 2 columns. A width below
        // that value gives 0, which GridLayoutManager rejects, because a span count must be at
        // least 1.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(baseActivity, mPoint.x/BitmapUtils.dpToPx(130.0F), GridLayoutManager.VERTICAL, false);
        rvMeqMeasureReport.setLayoutManager(gridLayoutManager2);
        rvMeqMeasureReport.setCanRecvTouchEvent(true);
        // The image adapter receives this map together with the PatientInfo it was read from.
        HashMap<String, MeasureTable.MeasureTableItemList.MeasureTableItem> mEQMeasureInof = patientInfo.getmCheckInofs().getmEQMeasureInof();
        MeasureReportImageAdapter measureReportImageAdapter = new MeasureReportImageAdapter(baseActivity, patientInfo, mEQMeasureInof);
        rvMeqMeasureReport.setAdapter(measureReportImageAdapter);
    }
}
