/*
 * Collects a patient's details for a new ultrasound exam and returns them to the calling screen
 * through setResult. The form starts with a generated ID, the current exam time, the active probe
 * and its exam modes. An ear-tag read from the USB listener can fill the ID and look up a stored
 * patient; a match loads that record into patientInfo, and the confirm button then edits that
 * patient instead of creating one. Two date pickers fill the birthday, from which the age is
 * derived, and the last menstrual date, from which the due date and gestational age are derived.
 * The obstetric block appears only when the selected exam mode is obstetric.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cysario.www.customercontrol.MyDatePickerDialog;
import com.cysario.www.customercontrol.MyEditText;
import com.cysario.www.customercontrol.MyEditTextWatcher;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.ExpiryFormatter;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.MeasureModeState;
import com.cysario.www.util.PatientIdGenerator;
import com.cysario.www.imageengine.AndroidUSB;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

import patientmessage.db.PatientInfoEntity;
import patientmessage.db.PatientInfoTableDao;

/**
 * 建立新患者
 */
public class NewPatientActivity extends BaseActivity {
    private static final String[] emptyStrings = new String[0];
    private RadioGroup genderGroup;
    private RadioButton manRadio, womanRadio, unknownRadio;
    private Button confirmButton, cancelButton;
    private EditText idEdit, ageEdit, remarkEdit;
    private MyEditText nameEdit;
    private TextView birthdayView, probeView, examTimeView, ageView, otherInfoEdit, remarkCountView;
    private Spinner examSpinner;
    private String gender;
    private String[] genderOptions;
    /**
     * Age in whole years from the last birthday the picker chose; the age watcher compares the age
     * text with this value.
     */
    private int ageYears;
    /**
     * Hyphen-formatted birthday stored with the patient; stays null until the picker or a matched
     * ear tag fills it, and confirm swaps an empty value for the no-birthday text.
     */
    private String birthday = null;
    private BodyPartsInfo[] examModeArray = null;
    private ArrayList<BodyPartsInfo> plist;
    /**
     * English name of the selected exam mode, set by onItemSelected; it stays null if no selection
     * event has fired.
     */
    private String examMode = null;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Creation time in milliseconds; a new patient is saved with this value turned into a string.
     */
    private long examTime;
    private LinearLayout formLayout;
    private MyDatePickerDialog datePickerDiaog;
    private TextView eddView;
    private TextView mMenopauseView;
    /**
     * Milliseconds at noon of the chosen last menstrual date; stays null and is sent as null if
     * the picker is never used.
     */
    private Long mMenopauseTime;
    private View formView, progressView;
    private ArrayAdapter arrayAdapter;
    /**
     * Patient found by an ear-tag lookup; when non-null, confirm builds a modify result instead of
     * a new patient.
     */
    private PatientInfo patientInfo;
    private PatientIdGenerator displayHelper;
    /**
     * True only between onResume and onPause, so ear tags read while the screen is hidden are
     * ignored.
     */
    boolean resumed;
    // 监听设备状态的改变
    MeasureModeState.StateListener connectionListener = new MeasureModeState.StateListener() {
        @Override
        public void onActiveChanged(boolean active) {                                                  //active为true时刷新探头和检查模式，并冻结图像
            // Only a change to active refreshes the form; a change to inactive does nothing here.
            if (active) {
                // The listener may run off the UI thread, so widget updates are posted to a view.
                probeView.post(new Runnable() {
                    @Override
                    public void run() {
                        String probeName = MyApplication.getProbeName(0);
                        probeView.setText(probeName);
                        //时刻更新患者信息中的“选择检查模式”中的内容
                        ArrayList list = getExamModeNames(0);
                        arrayAdapter = new ArrayAdapter(NewPatientActivity.this, android.R.layout.simple_spinner_item,
                                list);
                        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        examSpinner.setAdapter(arrayAdapter);
                        // Reselects the exam the application currently reports, so the spinner
                        // follows the live imaging mode.
                        examSpinner.setSelection(arrayAdapter.getPosition(MyApplication.getExamName(0)));//获取当前图像模式的实时状态
                    }
                });
                // After the refresh, freezes the main imaging screen if it exists and is not
                // frozen yet.
                cysaRioImageShowMainActivity act = cysaRioImageShowMainActivity.getInstance;
                if (act != null) {
                    if (!act.isFreeze) act.OnFragmentButtonClick_Freeze();
                }
            }
        }
    };

    // 读取耳标后，填入患者ID并查找已有患者
    AndroidUSB.UsbDataInfoListener dataListener = new AndroidUSB.UsbDataInfoListener() {
        @Override
        public void onInterruptData(String s) {
        }

        @Override
        public void onProbeIdChanged(int i) {
        }

        @Override
        public void onEarTagRead(String[] data) {
            // Tags are handled only while the state is active and this screen is resumed;
            // otherwise the read is dropped.
            if (!MeasureModeState.isActive()) return;
            if (!resumed) return;
            String countryCode = data[0];
            String tagId = data[1];
            if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(tagId)) return;
            // The ID is the tag number followed by the country code, so tag "123" with code "86"
            // gives "12386".
            final String tag = tagId + countryCode;

            // The sound plays only when the tag differs from the ID already shown, so reading the
            // same tag again stays silent; a playback failure is only printed.
            if (!tag.equals(idEdit.getText().toString().trim())) {
                try {
                    MediaPlayer.create(getBaseContext(), R.raw.ear).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            idEdit.post(new Runnable() {
                @Override
                public void run() {
                    idEdit.setText(tag);
                    // The ID field is locked after a tag fills it, so the typed ID cannot drift
                    // from the tag.
                    idEdit.setEnabled(false);
                    QueryBuilder<PatientInfoEntity> builder = MyApplication.daoSession.queryBuilder(PatientInfoEntity.class);
                    if (!TextUtils.isEmpty(tag))
                        builder = builder.where(PatientInfoTableDao.Properties.PatientId.like("%" + tag + "%"));//查找患者

                    // Takes the first row of the query result; an empty result leaves patientInfo
                    // null and the form unchanged.
                    patientInfo = findFirstPatient(builder);
                    //---查询完成，进行赋值
                    if (patientInfo != null) {
                        nameEdit.setText(patientInfo.PatientName);
                        //examTime是直接拿来用得
                        String patientTime = DateUtils.formatDateMillis(Long.valueOf(patientInfo.getExamTime()));

                        examTimeView.setText(patientTime);
                        otherInfoEdit.setText(patientInfo.getOtherInof());
                        remarkEdit.setText(patientInfo.getRemark());
                        birthdayView.setText(patientInfo.Birthday);
                        birthday = patientInfo.Birthday;
                        if (patientInfo.Gender != null) {
                            // Accepts the localized gender labels or the English values confirm
                            // writes; anything else selects unknown, and a null gender leaves the
                            // radios as they are.
                            if (patientInfo.Gender.equals(genderOptions[0]) || patientInfo.Gender.equals("male")) {
                                manRadio.setChecked(true);
                            } else if (patientInfo.Gender.equals(genderOptions[1]) || patientInfo.Gender.equals("female")) {
                                womanRadio.setChecked(true);
                            } else {
                                unknownRadio.setChecked(true);
                            }
                        }
                        ageEdit.setText(patientInfo.Age);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_patient);
        showActionBarBack();
        setActionBarTitle(getString(R.string.title_activity_new_patient));
        //加入界面控制Exam Time功能
        examTimeView = (TextView) findViewById(R.id.newpatient_time);
        //1.首先显示当前时间
        examTime = System.currentTimeMillis();
        String patientTime = DateUtils.formatDateMillis(examTime);
        examTimeView.setText(patientTime);

        idEdit = (EditText) findViewById(R.id.newpatient_ID);
        //在焦点在这个EditText的时候，将hint的值显示
        idEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The generated ID is shown as a hint only while the field has focus.
                if (hasFocus) {
                    idEdit.setHint(MyApplication.patientIdText);
                } else {
                    idEdit.setHint(null);
                }
            }
        });
        //用于生成患者ID
        displayHelper = new PatientIdGenerator();
        // Generates the next ID, which this screen reads back from MyApplication.patientIdText on
        // the next line.
        displayHelper.nextPatientId(false);
        //在患者ID处显示生成的ID
        idEdit.setText(MyApplication.patientIdText);
        nameEdit = (MyEditText) findViewById(R.id.newpatient_name);
        genderOptions = getResources().getStringArray(R.array.GenderList);
        genderGroup = (RadioGroup) findViewById(R.id.rg_mypatientgender);
        manRadio = (RadioButton) findViewById(R.id.rb_mypatientgender_man);
        womanRadio = (RadioButton) findViewById(R.id.rb_mypatientgender_woman);
        unknownRadio = (RadioButton) findViewById(R.id.rb_mypatientgender_unknown);
        ageEdit = (EditText) findViewById(R.id.mypatientage);
        birthdayView = (TextView) findViewById(R.id.mypatientbirth);
        probeView = (TextView) findViewById(R.id.mypatientprobe);             //探头型号获取
        examSpinner = (Spinner) findViewById(R.id.mypatientexam);

        probeView.setText(MyApplication.getProbeName(0));    //获取探头型号
        probeView.setEnabled(false);
        //当手动的年龄对不上时，出生日期显示“无”
        ageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any age that differs from the one the picker derived marks the birthday view as
                // no birthday; the birthday field itself is not cleared.
                if (!s.toString().equals("" + ageYears))
                    birthdayView.setText(getResources().getString(R.string.patient_NoBirth));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ArrayList list = getExamModeNames(0);
        arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        examSpinner.setAdapter(arrayAdapter);
        examSpinner.setSelection(arrayAdapter.getPosition(MyApplication.getExamName(0)));
        examSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {//获取不同的扫描模式
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The English list is built from the same exam configs in the same order, so the
                // position chosen in the localized list maps to the matching English name.
                ArrayList<String> list = getExamModeNames(1);
                examMode = list.get(position);//保存英文的检查模式名称
                // Shows the obstetric fields for obstetric modes only.
                formLayout.setVisibility(MeasureModeState.isObstetric(examMode) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        formLayout = (LinearLayout) findViewById(R.id.ll_new_patient);
        eddView = (TextView) findViewById(R.id.av_new_patient_edd);
        ageView = (TextView) findViewById(R.id.av_new_patient_age);
        mMenopauseView = (TextView) findViewById(R.id.et_new_patient_menopause);
        otherInfoEdit = (EditText) findViewById(R.id.tv_new_patient_other);
        remarkEdit = (EditText) findViewById(R.id.et_new_patient_remark);
        remarkCountView = (TextView) findViewById(R.id.tv_new_patient_remark_num);
        remarkEdit.addTextChangedListener(new MyEditTextWatcher(500, remarkCountView, remarkEdit));
        // Hidden at start; the spinner listener opens it once an obstetric mode is selected.
        formLayout.setVisibility(View.GONE);

        mMenopauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDiaog = new MyDatePickerDialog();
                datePickerDiaog.setSelectedDate(new Date());
                // 禁止选择当前日期之后的日期
                datePickerDiaog.setMaxDate(new Date());
                datePickerDiaog.show(getSupportFragmentManager(), "date");

                // 设置监听事件，获取日期选项
                datePickerDiaog.setOnDatePickerClickListener(new MyDatePickerDialog.OnDatePickerClickListener() {
                    @Override
                    public void onCancelClick() {
                        Toast.makeText(NewPatientActivity.this, "cancel clicked", Toast.LENGTH_SHORT).show();
                        datePickerDiaog.dismiss();
                    }

                    @Override
                    public void onAcceptClick(Date selectedDate) {
                        // 处理选择后站的日期，date
                        Calendar c = Calendar.getInstance();
                        c.setTime(selectedDate);
                        int year = c.get(Calendar.YEAR);
                        int month = c.get(Calendar.MONTH);
                        int day = c.get(Calendar.DAY_OF_MONTH);

                        String date = DateUtils.formatDateChinese(year, month, day);
                        // 设置末次经期
                        mMenopauseView.setText(date);
                        // 保存数据
                        mMenopauseTime = DateUtils.toMillisFull(year, month, day,
                                12, 0, 0);
                        // 自动设置预产期
                        String eddDate = DateUtils.formatMillisWithPattern(""
                                        + ExpiryFormatter.DaysOffset.addOffset(mMenopauseTime),
                                "yyyy-MM-dd");
                        eddView.setText(eddDate);

                        // 孕周
                        long delta = (System.currentTimeMillis() - mMenopauseTime) / 1000 / 24 / 60 / 60;
                        long week = delta / 7;
                        long day1 = delta % 7;
                        // 45 weeks or more is out of range for a pregnancy, so dashes are shown
                        // instead of numbers.
                        if (week >= 45) {
                            ageView.setText("--" + getString(R.string.ReportWeek) + "--"
                                    + getString(R.string.ReportDay));
                        } else {
                            ageView.setText(week + getString(R.string.ReportWeek) + " "
                                    + day1 + getString(R.string.ReportDay));
                        }
                        datePickerDiaog.dismiss();
                    }
                });
            }
        });

        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDiaog = new MyDatePickerDialog();
                datePickerDiaog.setSelectedDate(new Date());
                // 禁止选择当前日期之后的日期
                datePickerDiaog.setMaxDate(new Date());
                datePickerDiaog.show(getSupportFragmentManager(), "date");
                // 设置监听事件，获取日期选项
                datePickerDiaog.setOnDatePickerClickListener(new MyDatePickerDialog.OnDatePickerClickListener() {
                    @Override
                    public void onCancelClick() {
                        Toast.makeText(NewPatientActivity.this, "cancel clicked", Toast.LENGTH_SHORT).show();
                        datePickerDiaog.dismiss();
                    }

                    @Override
                    public void onAcceptClick(Date selectedDate) {
                        // 处理选择后站的日期，date
                        Calendar c = Calendar.getInstance();
                        c.setTime(selectedDate);
                        int year = c.get(Calendar.YEAR);
                        int month = c.get(Calendar.MONTH);
                        int day = c.get(Calendar.DAY_OF_MONTH);

                        String dateView = DateUtils.formatDateChinese(year, month, day);
                        birthdayView.setText(dateView);
                        // Reuses the calendar for today's date to compare against the chosen
                        // birthday.
                        c.setTime(new Date());
                        int year1 = c.get(Calendar.YEAR);
                        int month1 = c.get(Calendar.MONTH);
                        int day1 = c.get(Calendar.DAY_OF_MONTH);
                        // Whole years lived: subtract the years, then take one off if this year's
                        // birthday is still ahead. Born in month 5 day 20, ten years back, and
                        // today is month 5 day 10 gives 9; a birthday in the current year gives 0.
                        ageYears = 0;
                        if (year1 == year) ageYears = 0;
                        else if (month1 > month) ageYears = year1 - year;
                        else if (month1 == month && day1 >= day) ageYears = year1 - year;
                        else ageYears = year1 - year - 1;
                        ageEdit.setText("" + ageYears);
                        // The saved birthday uses the hyphen format, while the view shows the
                        // Chinese format.
                        birthday = DateUtils.formatDateHyphen(year, month, day);
                        datePickerDiaog.dismiss();
                    }
                });
            }
        });


        confirmButton = (Button) findViewById(R.id.confirm_button);
        //---点击完成返回按钮
        confirmButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已查到患者信息时，修改该患者
                if (patientInfo != null) {
                    //        ---获取用户新插入的信息--
                    String idr = idEdit.getText().toString();                 //新的ID
                    //检测ID是否存在，判断逻辑，输入的ID存在，并且跟当前的ID不一样才错误
                    boolean ifexist = cysaRioImageShowMainActivity.getInstance.checkIfexist(idr);
                    // An empty ID field keeps the patient's existing ID.
                    if (TextUtils.isEmpty(idr))
                        idr = patientInfo.PatientID;
                    // Rejects the ID only if it changed and another patient already uses it;
                    // keeping the same ID always passes.
                    if (!idr.equals(patientInfo.PatientID) && ifexist) {
                        Toast.makeText(NewPatientActivity.this, R.string.patient_IDExisted, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String patientName = nameEdit.getText().toString();
                    String patientAge = ageEdit.getText().toString();

                    String remark = remarkEdit.getText().toString().trim();
                    String other = otherInfoEdit.getText().toString().trim();
                    Intent intent = new Intent(NewPatientActivity.this, PatientsInfoActivity.class);
                    // Stores gender in English whatever the display language; with no button
                    // checked, gender keeps its previous value.
                    switch (genderGroup.getCheckedRadioButtonId()) {
                        case R.id.rb_mypatientgender_man:
                            gender = "male";
                            break;
                        case R.id.rb_mypatientgender_woman:
                            gender = "female";
                            break;
                        case R.id.rb_mypatientgender_unknown:
                            gender = "unknown";
                            break;
                    }
                    // Number 0 here, against 1 for a new patient, is passed to PatientInfo along
                    // with the original exam time.
                    PatientInfo p1 = new PatientInfo(0, idr, patientName, gender, patientAge, birthday, patientInfo.getExamTime(), remark, other);

                    // Carries the existing check records over, so edits to the details keep the
                    // patient's earlier exam data.
                    p1.mCheckInofs = patientInfo.mCheckInofs;//将原有patient的信息保存

                    // The receiver tells modify results apart by the modifypatientinfo extra.
                    intent.putExtra("modifypatientinfo", p1);
                    setResult(Activity.RESULT_OK, intent);
                } else {//新建patient
//        ---获取用户新插入的信息--
                    String idr = idEdit.getText().toString().trim();                 //新的ID
                    //检测输入的ID是否已存在
                    boolean ifexist = cysaRioImageShowMainActivity.getInstance.checkIfexist(idr);
                    // An empty ID falls back to the generated ID, but the existence check above
                    // ran on the empty text.
                    if (TextUtils.isEmpty(idr))
                        idr = MyApplication.patientIdText;                    //如果IDR为操空，则直接获取默认ID
                    // In the new-patient branch any existing match is rejected, since no current
                    // patient may keep its ID.
                    if ( ifexist) {
                        Toast.makeText(NewPatientActivity.this, R.string.patient_IDExisted, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String patientName = nameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(patientName))   //如果患者没有填写患者姓名，自动填写“佚名”
                        patientName = getResources().getString(R.string.patient_NoName);

                    //---性别的读取==========
                    switch (genderGroup.getCheckedRadioButtonId()) {
                        case R.id.rb_mypatientgender_man:
                            gender = "male";
                            break;
                        case R.id.rb_mypatientgender_woman:
                            gender = "female";
                            break;
                        case R.id.rb_mypatientgender_unknown:
                            gender = "unknown";
                            break;
                    }

                    String patientAge = ageEdit.getText().toString().trim();
                    String probe = probeView.getText().toString().trim();                     //返回的当前扫查模块中的探头型号
                    String remark = remarkEdit.getText().toString().trim();
                    String other = otherInfoEdit.getText().toString().trim();

                    // No selected item means the probe returned no exam modes, so the patient
                    // cannot be created.
                    if (examSpinner.getSelectedItem() == null) {
                        Toast.makeText(NewPatientActivity.this, getResources().getString(R.string.error_inof_probe_not_found), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //---当没有选择生日时，对字段做默认赋值成“无”
                    if (TextUtils.isEmpty(birthday)) {
                        birthday = getResources().getString(R.string.patient_NoBirth);
                    }

                    // New patients are sent as separate extras rather than one object, together
                    // with the exam mode, probe, menstrual time and notes.
                    PatientInfo p1 = new PatientInfo(1, idr, patientName, gender, patientAge, birthday, examTime + "", remark, other);
                    Intent intent = new Intent(NewPatientActivity.this, PatientsInfoActivity.class);
                    intent.putExtra("Age", p1.Age);
                    intent.putExtra("Birthday", p1.Birthday);
                    intent.putExtra("ExamTime", p1.ExamTime);
                    intent.putExtra("Gender", p1.Gender);
                    intent.putExtra("NO", p1.NO);
                    intent.putExtra("PatientID", p1.PatientID);
                    intent.putExtra("PatientName", p1.PatientName);

                    //---特殊字段添加
                    intent.putExtra("MenopauseTime", mMenopauseTime);
                    intent.putExtra("examMode", examMode);
                    intent.putExtra("patientProbe", probe);
                    intent.putExtra("remark", p1.getRemark());
                    intent.putExtra("other", p1.getOtherInof());
                    // examMode holds the English name, but both names are compared; a later match
                    // overwrites an earlier examModeEn extra.
                    for (BodyPartsInfo bp : plist) {
                        if (bp.getExamNameZh().equals(examMode) || bp.getExamNameEn().equals(examMode))
                            intent.putExtra("examModeEn", bp.getExamNameEn());
                    }
                    LogUtils.logWarn("NewPatientActivity", "onActivityResult11  " + p1.toString());

                    setResult(Activity.RESULT_OK, intent);
                }
                // Both branches reach here only when validation passed; every failed check returns
                // earlier and leaves the screen open.
                finish();
            }
        });

        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        formView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);

        // The state listener is always set, but the USB tag listener only if the state is active
        // when the screen is created.
        MeasureModeState.setListener(connectionListener);
        if (MeasureModeState.isActive())
            AndroidUSB.setOnUSBDataInofChangeListener(dataListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * 返回第一个患者，没有时返回null
     *
     * @param builder
     * @return
     */
    @NonNull
    private PatientInfo findFirstPatient(QueryBuilder<PatientInfoEntity> builder) {
        // Runs the query at once and converts only the first entity into a PatientInfo; with no
        // rows it returns null.
        List<PatientInfoEntity> list = builder.list();
        Iterator<PatientInfoEntity> iterator = list.iterator();
        PatientInfo info = null;
        while (iterator.hasNext()) {
            PatientInfoEntity next = iterator.next();
            info = new PatientInfo();
            info.setPatientInfoTable(next);
            break;
        }
        return info;
    }

    //点击返回按钮，消除本界面
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 得到当前探头的检查模式名称，lang为0时按系统语言显示，否则为英文
     */
    public ArrayList<String> getExamModeNames(int lang) {
        String language;
        // Each call also replaces plist and examModeArray with the current probe's configs, and
        // confirm later reads plist.
        ArrayList<String> list = new ArrayList();

        String activeProbeModel = MyApplication.getProbeName(0);
        // A null config list for the probe yields an empty list, so the spinner has no items.
        plist = MyApplication.engineManager.getExamConfigs(activeProbeModel);
        if (plist != null) {
            examModeArray = new BodyPartsInfo[plist.size()];
            plist.toArray(examModeArray);

            // Mode 0 follows the system language, Chinese names for "zh" and English otherwise;
            // any other value always gives English names.
            if (lang == 0) {
                language = LocaleUtils.getLanguageCode();
                for (BodyPartsInfo bdi : examModeArray) {
                    if (language.equals("zh")) list.add(bdi.getExamNameZh());
                    else list.add(bdi.getExamNameEn());
                }
            } else {
                for (BodyPartsInfo bdi : examModeArray) {
                    list.add(bdi.getExamNameEn());
                }
            }
        }
        return list;
    }
}
