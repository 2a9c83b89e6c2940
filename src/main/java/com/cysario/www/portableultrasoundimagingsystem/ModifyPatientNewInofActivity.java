/*
 * Shows an existing patient record for a new examination and returns it to the caller with the
 * chosen exam mode, probe and last-menstrual-period time. The record arrives as the "SendModify"
 * extra, and most fields are shown read-only. The exam spinner is filled from the engine's exam
 * configurations for the first probe, and picking an obstetric mode shows the section for the last
 * period, due date and gestational age. Confirming stores a new CheckInfo on the record and sends
 * it back through setResult before finishing.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.customercontrol.MyDatePickerDialog;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.ExpiryFormatter;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.util.MeasureModeState;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ModifyPatientNewInofActivity extends BaseActivity {
    @BindView(R.id.newpatient_ID)
    AutoCompleteTextView newpatientID;
    @BindView(R.id.newpatient_name)
    AutoCompleteTextView newpatientName;
    @BindView(R.id.mypatientbirth)
    EditText mypatientbirth;
    @BindView(R.id.rb_mypatientgender_man)
    RadioButton rbMypatientgenderMan;
    @BindView(R.id.rb_mypatientgender_woman)
    RadioButton rbMypatientgenderWoman;
    @BindView(R.id.rb_mypatientgender_unknown)
    RadioButton rbMypatientgenderUnknown;
    @BindView(R.id.rg_mypatientgender)
    RadioGroup rgMypatientgender;
    @BindView(R.id.mypatientage)
    EditText mypatientage;
    @BindView(R.id.sp_mypatientexam)
    Spinner spMypatientexam;
    @BindView(R.id.av_modify_patient_age)
    AutoCompleteTextView avModifyPatientAge;
    @BindView(R.id.et_modify_patient_menopause)
    EditText etModifyPatientMenopause;
    @BindView(R.id.av_modify_patient_edd)
    AutoCompleteTextView avModifyPatientEdd;
    @BindView(R.id.ll_modify_patient)
    LinearLayout llModifyPatient;
    @BindView(R.id.et_mypatientprobe)
    EditText etMypatientprobe;
    @BindView(R.id.newpatient_form)
    LinearLayout newpatientForm;
    @BindView(R.id.login_form)
    ScrollView loginForm;
    @BindView(R.id.login_progress)
    ProgressBar loginProgress;
    @BindView(R.id.confirm_button)
    Button confirmButton;

    /**
     * Filled by getExamModeNames and read again on confirm to find the English name of the chosen
     * exam.
     */
    private ArrayList<BodyPartsInfo> examModeList;
    /**
     * Deserialized from the launching intent, changed in place on confirm (name and check info),
     * then sent back.
     */
    private PatientInfo patientRecord;
    /**
     * Noon of the chosen last-period day in millis; it stays 0 unless a date is accepted, and 0 is
     * what gets sent then.
     */
    private long menopauseTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the record is loaded, and both must happen before initView, which
        // reads the bound fields and patientRecord.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_patient);
        ButterKnife.bind(this);
        setActionBarTitle(getResources().getString(R.string.title_activity_add_patient_inof));
        patientRecord = (PatientInfo) getIntent().getSerializableExtra("SendModify");
        initView();
    }

    @Override
    public void initView() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        newpatientID.setText(patientRecord.PatientID);
        newpatientName.setText(patientRecord.PatientName);
        mypatientage.setText(patientRecord.Age);
        mypatientbirth.setText(patientRecord.Birthday);
        // The ID, age, birthday and probe fields are display-only; the probe text is the name of
        // probe 0, which confirm later reads back.
        newpatientID.setEnabled(false);
        mypatientage.setEnabled(false);
        mypatientbirth.setEnabled(false);
        etMypatientprobe.setEnabled(false);
        etMypatientprobe.setText(MyApplication.getProbeName(0));
        mypatientbirth.setEnabled(false);

        // gender
        String[] Rcd = this.getResources().getStringArray(R.array.GenderList);

        RadioButton manButton = (RadioButton) findViewById(R.id.rb_mypatientgender_man);
        RadioButton womanButton = (RadioButton) findViewById(R.id.rb_mypatientgender_woman);
        RadioButton unknownButton = (RadioButton) findViewById(R.id.rb_mypatientgender_unknown);
        RadioGroup genderButon = (RadioGroup) findViewById(R.id.rg_mypatientgender);
        // Gender is shown but cannot be changed.
        manButton.setEnabled(false);
        womanButton.setEnabled(false);
        unknownButton.setEnabled(false);

        // Matches either the localized list entry or the English literal, so records saved in
        // either form show the right button; a null or other value falls through to unknown.
        if (Rcd[0].equals(patientRecord.Gender) || "male".equals(patientRecord.Gender)) {
            manButton.setChecked(true);
        } else if (Rcd[1].equals(patientRecord.Gender) || "female".equals(patientRecord.Gender)) {
            womanButton.setChecked(true);
        } else {
            unknownButton.setChecked(true);
        }
        String temporaryPat = getResources().getString(R.string.temporary_patient);
        // Only a record whose name still contains the temporary-patient text may be renamed;
        // confirm applies the same test before accepting the new name.
        if (patientRecord.PatientName.contains(temporaryPat)) {
            newpatientName.setEnabled(true);
        } else {
            //patientName不包含临时患者
            newpatientName.setEnabled(false);
        }
        // Sets the starting visibility of the obstetric section; the spinner listener below then
        // shows or hides it by whether the selected exam name is obstetric.
        if (MeasureModeState.hasPath()) {
            llModifyPatient.setVisibility(View.VISIBLE);
        } else {
            llModifyPatient.setVisibility(View.GONE);
        }

        ArrayList<String> nameList = getExamModeNames();
        ArrayAdapter<String> spMypatientexamAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                nameList);
        spMypatientexamAdapter
                .setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        spMypatientexam.setAdapter(spMypatientexamAdapter);
        // Preselects the current exam of probe 0; ArrayAdapter.getPosition gives -1 when that name
        // is not among the listed names.
        String s = MyApplication.getExamName(0);
        int position = spMypatientexamAdapter.getPosition(s);
        spMypatientexam.setSelection(position);
        spMypatientexam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            /**
             * 选择显示绝经时间和预计分娩时间
             */
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String esamMode = spMypatientexam.getSelectedItem().toString();
                if (MeasureModeState.isObstetric(esamMode)) {
                    llModifyPatient.setVisibility(View.VISIBLE);
                } else {
                    llModifyPatient.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // 末次经期: 选择日期后计算预产期和孕周
        etModifyPatientMenopause.setFocusable(false);
        etModifyPatientMenopause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyDatePickerDialog datePickerDialog = new MyDatePickerDialog();
                datePickerDialog.setSelectedDate(new Date());
                // The maximum date is today, so a future last period cannot be chosen.
                datePickerDialog.setMaxDate(new Date());
                datePickerDialog.show(getSupportFragmentManager(), "date");
                datePickerDialog.setOnDatePickerClickListener(new MyDatePickerDialog.OnDatePickerClickListener() {
                    @Override
                    public void onCancelClick() {
                        datePickerDialog.dismiss();
                    }

                    @Override
                    public void onAcceptClick(Date selectedDate) {
                        // Calendar.MONTH is zero-based, and the month is passed on to DateUtils
                        // unchanged.
                        Calendar c = Calendar.getInstance();
                        c.setTime(selectedDate);
                        int year = c.get(Calendar.YEAR);
                        int month = c.get(Calendar.MONTH);
                        int day = c.get(Calendar.DAY_OF_MONTH);
                        etModifyPatientMenopause.setText(DateUtils.formatDateChinese(year, month, day));
                        // The time is pinned to noon; the due date is that time shifted by
                        // ExpiryFormatter.DaysOffset.addOffset, with the millis turned into a
                        // string before formatting as yyyy-MM-dd.
                        menopauseTime = DateUtils.toMillisFull(year, month, day, 12, 0, 0);
                        avModifyPatientEdd.setText(DateUtils.formatMillisWithPattern(""
                                + ExpiryFormatter.DaysOffset.addOffset(menopauseTime), "yyyy-MM-dd"));
                        // Whole days since the last period, truncated. For example, 45 days gives
                        // 45/7 = 6 weeks and 45%7 = 3 days. Choosing today gives 0 weeks 0 days
                        // both before and after noon, because an offset under a day truncates to 0
                        // either way.
                        long delta = (System.currentTimeMillis() - menopauseTime) / 1000 / 24 / 60 / 60;
                        avModifyPatientAge.setText(delta / 7 + getString(R.string.ReportWeek) + " "
                                + delta % 7 + getString(R.string.ReportDay));
                        datePickerDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving through the home button finishes without setResult, so the caller gets a
                // cancelled result.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Names keep the order of the config list, so spinner positions match examModeList indices.
     * Chinese names are used when the locale language is "zh" and English names otherwise. A null
     * config list yields an empty list, which leaves the spinner with nothing to select.
     */
    public ArrayList<String> getExamModeNames() {
        ArrayList<String> examNames = new ArrayList<>();
        examModeList = MyApplication.engineManager.getExamConfigs(MyApplication.getProbeName(0));
        if (examModeList != null) {
            BodyPartsInfo[] bodyPartsInfos = new BodyPartsInfo[examModeList.size()];
            examModeList.toArray(bodyPartsInfos);
            int languageType;
            languageType = LocaleUtils.getLanguageCode().equals("zh") ? 0 : 1;
            for (int i = 0; i < bodyPartsInfos.length; i++) {
                String info = languageType == 0 ? bodyPartsInfos[i].getExamNameZh() : bodyPartsInfos[i].getExamNameEn();
                examNames.add(info);
            }
        }
        return examNames;
    }

    @OnClick(R.id.confirm_button)
    public void OnClick(View view) {

        switch (view.getId()) {
            case R.id.confirm_button:
                //1获取检查点
                Object selectedItem = spMypatientexam.getSelectedItem();

                //1.1获取探头
                String patientProbe = etMypatientprobe.getText().toString().trim();

                //1.2 判空
                if (selectedItem == null || TextUtils.isEmpty(patientProbe)) {
                    Toast.makeText(this, getResources().getString(R.string.error_inof_probe_not_found), Toast.LENGTH_SHORT).show();
                    return;
                }
                String examMode = selectedItem.toString();
                String temporaryPat = getResources().getString(R.string.temporary_patient);
                if (patientRecord.PatientName.contains(temporaryPat)) {
                    //2获取Name
                    String newName = newpatientName.getText().toString().trim();
                    //2.1判空
                    if (!TextUtils.isEmpty(newName) && !newName.contains(temporaryPat)) {
                        patientRecord.PatientName = newName;
                    }
                }
                //产科 绝经时间

                CheckInfo inof = new CheckInfo(examMode, patientProbe, null, 0);
                inof.setMenopauseTime(this.menopauseTime);
                patientRecord.mCheckInofs = inof;


                Intent intentModify = new Intent(ModifyPatientNewInofActivity.this,
                        PatientsInfoActivity.class);

                //传递修改后的病人信息
                intentModify.putExtra("modifypatientinfo", patientRecord);

                intentModify.putExtra("examMode", examMode);
                intentModify.putExtra("patientProbe", patientProbe);
                intentModify.putExtra("MenopauseTime", menopauseTime);

                // The selected name may be Chinese or English, so both are compared; if several
                // configs match, the last one's English name is the one kept.
                for(BodyPartsInfo bodyPartsInfo:examModeList){
                    if(bodyPartsInfo.getExamNameZh().equals(examMode)||bodyPartsInfo.getExamNameEn().equals(examMode)){
                        intentModify.putExtra("examModeEn",bodyPartsInfo.getExamNameEn());
                    }
                }
                Log.e("TAG", "exam = " + examMode);
                // The intent names PatientsInfoActivity but is only delivered back to whichever
                // activity started this one for a result.
                setResult(RESULT_OK, intentModify);

                finish();
                break;
            default:
                break;
        }
    }
}
