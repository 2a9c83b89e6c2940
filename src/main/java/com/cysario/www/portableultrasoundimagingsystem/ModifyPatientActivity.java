/*
 * Shows a form prefilled from the PatientInfo passed in the "SendModify" extra and hands an edited
 * copy back to the caller as the activity result. onCreate binds each view to a field of that
 * record and wires the listeners. The age and birthday fields are shared between the date picker
 * callback and the age watcher, so the two stay consistent. The confirm handler checks the new ID
 * against existing patients, builds a new PatientInfo that keeps the original exam time and check
 * entries, and finishes with RESULT_OK. AuthTask and showProgress switch the login form and
 * progress views.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cysario.www.customercontrol.MyDatePickerDialog;
import com.cysario.www.customercontrol.MyEditText;
import com.cysario.www.customercontrol.MyEditTextWatcher;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for editing the basic information of an existing patient.
 */
public class ModifyPatientActivity extends BaseActivity {
    /**
     * Set back to null by AuthTask when it finishes or is cancelled.
     */
    private AuthTask authTask = null;

    private SharedPreferences prefs = null;
    /**
     * Opened on the same "ProbeParamSetting" file as prefs, so writes through it update the
     * counter that prefs reads.
     */
    private SharedPreferences.Editor prefsEditor = null;

    /**
     * Holds the stored counter plus one after onCreate; it is written back only when the confirm
     * button is accepted.
     */
    private int patientInfoId = 0;

    private TextView remarkCountView;
    private EditText remarkInput;
    private EditText otherInfoInput;

    private EditText patientIdInput;

    // UI references.
    private MyEditText patientNameInput;
    private TextView examTimeView;
    private RadioGroup genderGroup;
    private EditText ageInput;
    private TextView birthView;

    private View formView;
    private View progressView;

    // Date
    private String todayDate = null;
    private String birthday = null;
    private Button confirmButton;

    private BodyPartsInfo[] examModes = null;

    // 性别
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private RadioButton unknownRadio;
    private String[] genderList;
    private String genderValue;

    private MyDatePickerDialog datePickerDialog;

    // 创建患者时的系统时期
    private int year;
    private int month;
    private int day;
    /**
     * Last age computed from a picked birthday, starting at 0; the age watcher compares the typed
     * text against it to tell a picker update from a manual edit.
     */
    private int age;   //年龄

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_patient);

        showActionBarBack();

        setActionBarTitle(getString(R.string.title_activity_modify_patient));

        // Must run before any listener below, since each one reads patientRecord.
        patientRecord = (PatientInfo) getIntent().getSerializableExtra("SendModify");

        prefs = getSharedPreferences("ProbeParamSetting", MODE_PRIVATE);
        prefsEditor = getSharedPreferences("ProbeParamSetting", MODE_PRIVATE).edit();

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);     //获取年
        month = calendar.get(Calendar.MONTH);   //获取月份，0表示1月份
        day = calendar.get(Calendar.DAY_OF_MONTH);//获取当前天数
        todayDate = DateUtils.formatDateHyphen(year, month, day);

        // The stored counter is incremented before formatting, so a stored 41 becomes 42 and
        // formats as "0042" with the four-digit pattern.
        patientInfoId = prefs.getInt("PatientInfoID", 0);
        DecimalFormat PatIDFormat = new DecimalFormat("0000");
        String created_now = PatIDFormat.format(++patientInfoId);

        patientIdInput = (EditText) findViewById(R.id.newpatient_ID);
        // The original ID is shown as a hint only while the field has focus, and it is visible
        // only if the user clears the text.
        patientIdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Log.e("tag", "hasFocushasFocushasFocushasFocushasFocus");
                    patientIdInput.setHint(patientRecord.PatientID);
                } else {
                    patientIdInput.setHint(null);
                }
            }
        });
        patientIdInput.setText(patientRecord.PatientID);

        patientNameInput = (MyEditText) findViewById(R.id.newpatient_name);
        patientNameInput.setText(patientRecord.PatientName);
        doNothing();

        examTimeView = (TextView) findViewById(R.id.newpatient_time);
        examTimeView.setText(DateUtils.formatDateMillis(patientRecord.getExamTime()));

        manRadio = (RadioButton) findViewById(R.id.rb_mypatientgender_man);
        womanRadio = (RadioButton) findViewById(R.id.rb_mypatientgender_woman);
        unknownRadio = (RadioButton) findViewById(R.id.rb_mypatientgender_unknown);
        genderGroup = (RadioGroup) findViewById(R.id.rg_mypatientgender);

        otherInfoInput = (EditText) findViewById(R.id.tv_modify_patient_other);
        // The watcher is attached before the saved remark is set, so it also sees that initial
        // text and the 500-character limit and counter cover it.
        otherInfoInput.setText(patientRecord.getOtherInof());

        //备注
        remarkInput = (EditText) findViewById(R.id.et_modify_patient_remark);
        //备注已输入字符个数显示
        remarkCountView = (TextView) findViewById(R.id.tv_modify_patient_remark_num);
        //限制备注输入字符最多500个字符
        remarkInput.addTextChangedListener(new MyEditTextWatcher(500, remarkCountView, remarkInput));
        remarkInput.setText(patientRecord.getRemark());

        genderList = this.getResources().getStringArray(R.array.GenderList);
        // A localized entry at index 0 or 1 of GenderList, or the literal "male" or "female",
        // selects that button, and any other non-null value selects unknown. A null gender leaves
        // all three buttons unchecked.
        if (patientRecord.Gender != null) {
            if (patientRecord.Gender.equals(genderList[0]) || patientRecord.Gender.equals("male")) {
                manRadio.setChecked(true);
            } else if (patientRecord.Gender.equals(genderList[1]) || patientRecord.Gender.equals("female")) {
                womanRadio.setChecked(true);
            } else {
                unknownRadio.setChecked(true);
            }
        }

        ageInput = (EditText) findViewById(R.id.mypatientage);
        // The stored age is set before the watcher below is attached, so filling the form does not
        // replace the stored birthday.
        ageInput.setText(patientRecord.Age);
        TextView myPatientProbe = (TextView) findViewById(R.id.et_mypatientprobe);
        myPatientProbe.setText(MyApplication.getProbeName(0));

        ageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The picker writes the computed age, which matches this field, so its text keeps
                // the birthday. A typed value that differs from the last computed age marks the
                // birthday as unknown. For example, with age 30 from the picker, typing 31
                // replaces the birthday with the patient_NoBirth string.
                if (!s.toString().equals("" + age)) {
                    birthday = ModifyPatientActivity.this.getResources().getString(R.string.patient_NoBirth);
                    birthView.setText(birthday);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });  //手动修改年龄后，生日显示为无

        //隐藏病历信息
        LinearLayout llpatientprobe = (LinearLayout) findViewById(R.id.ll_patientprobe);
        ImageView ivpatientprobe = (ImageView) findViewById(R.id.iv_patientprobe);
        llpatientprobe.setVisibility(View.GONE);
        ivpatientprobe.setVisibility(View.GONE);
        LinearLayout llpatientexam = (LinearLayout) findViewById(R.id.ll_patientexam);
        ImageView ivpatientexam = (ImageView) findViewById(R.id.iv_patientexam);
        llpatientexam.setVisibility(View.GONE);
        ivpatientexam.setVisibility(View.GONE);

        //隐藏病历信息
        findViewById(R.id.ll_modify_patient).setVisibility(View.GONE);

        birthView = (TextView) findViewById(R.id.mypatientbirth);
        birthView.setText(patientRecord.Birthday);
        birthday = patientRecord.Birthday;
        birthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on every click, with the current time as both the
                // initial selection and the maximum date.
                datePickerDialog = new MyDatePickerDialog();
                datePickerDialog.setSelectedDate(new Date());
                datePickerDialog.setMaxDate(new Date());
                datePickerDialog.show(getSupportFragmentManager(), "date");
                datePickerDialog.setOnDatePickerClickListener(new MyDatePickerDialog.OnDatePickerClickListener() {

                    @Override
                    public void onCancelClick() {
                        Toast.makeText(ModifyPatientActivity.this, "cancel clicked", Toast.LENGTH_SHORT).show();
                        datePickerDialog.dismiss();
                    }

                    @Override
                    public void onAcceptClick(Date selectedDate) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(selectedDate);

                        int selectedYear = calendar.get(Calendar.YEAR);
                        int selectedMonth = calendar.get(Calendar.MONTH);
                        int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

                        // Calendar months are zero-based, and the year, month and day from the
                        // calendar are passed on as they are.
                        String chineseDate = DateUtils.formatDateChinese(selectedYear, selectedMonth, selectedDay);
                        calendar.setTime(new Date());

                        int currentYear = calendar.get(Calendar.YEAR);
                        int currentMonth = calendar.get(Calendar.MONTH);
                        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                        // Whole years are counted and one is taken off if this year's birthday has
                        // not yet come. For example, a date five years back in a later month gives
                        // 5 - 1 = 4, and a date in the current year gives 0.
                        age = 0;
                        if (currentYear == selectedYear) {
                            age = 0;
                        } else if (currentMonth > selectedMonth) {
                            age = (currentYear - selectedYear);
                        } else if (currentMonth == selectedMonth && currentDay >= selectedDay) {
                            age = (currentYear - selectedYear);
                        } else {
                            age = (currentYear - selectedYear - 1);
                        }
                        // age is already updated, so the watcher sees equal text and does not
                        // reset the birthday. birthday is assigned on the next line in any case.
                        ageInput.setText("" + age);
                        // Always stored in hyphen form, whatever form the label shows on the next
                        // lines.
                        birthday = DateUtils.formatDateHyphen(selectedYear, selectedMonth, selectedDay);
                        if (LocaleUtils.getLanguageCode().equals("zh")) {
                            birthView.setText(chineseDate);
                        } else {
                            birthView.setText(birthday);
                        }
                        datePickerDialog.dismiss();
                    }
                });
            }
        });

        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String patientID = patientIdInput.getText().toString();
                // The lookup uses the raw text, before an empty field falls back to the original
                // ID.
                boolean patientIdExist = cysaRioImageShowMainActivity.getInstance.checkIfexist(patientID);
                if (TextUtils.isEmpty(patientID)) patientID = patientRecord.PatientID;
                // If the field is empty, patientID now equals the original ID, so the record is
                // saved with its old ID and the duplicate check does not apply.
                if (!patientID.equals(patientRecord.PatientID) && patientIdExist) {
                    //做判重，如果新的ID和原来的ID不同，且新ID和其他人重复，则提示重复
                    Toast.makeText(ModifyPatientActivity.this, R.string.patient_IDExisted, Toast.LENGTH_SHORT).show();
                } else {
                    String patientName = patientNameInput.getText().toString();
                    String patientAge = ageInput.getText().toString();
                    String remarkInf = remarkInput.getText().toString().trim();
                    String otherInof = otherInfoInput.getText().toString().trim();
                    Intent intentModify = new Intent(ModifyPatientActivity.this,
                            PatientsInfoActivity.class);
                    // Saves the incremented counter from onCreate, so each accepted edit moves the
                    // stored value up by one.
                    prefsEditor.putInt("PatientInfoID", patientInfoId);
                    prefsEditor.apply();

                    // 获取性别
                    switch (genderGroup.getCheckedRadioButtonId()) {
                        case R.id.rb_mypatientgender_man:
                            genderValue = "male";
                            break;
                        case R.id.rb_mypatientgender_woman:
                            genderValue = "female";
                            break;
                        case R.id.rb_mypatientgender_unknown:
                            genderValue = "unknown";
                            break;
                    }
                    // The new record takes id 0 and the original exam time. The next line carries
                    // over the check entries, because the constructor does not take them.
                    PatientInfo modifiedRecord = new PatientInfo(0, patientID, patientName,
                            genderValue, patientAge, birthday,
                            patientRecord.getExamTime(), remarkInf, otherInof);
                    modifiedRecord.mCheckInofs = patientRecord.mCheckInofs;
                    intentModify.putExtra("modifypatientinfo", modifiedRecord);
                    Log.e("TAG", "exam = 2130903046");
                    // The caller receives the edited record under the "modifypatientinfo" extra.
                    setResult(RESULT_OK, intentModify);
                    finish();
                }
            }
        });

        formView = (View) findViewById(R.id.login_form);
        progressView = (View) findViewById(R.id.login_progress);
    }

    private PatientInfo patientRecord;

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            age = 0;
            if (currentYear == year) {
                age = 0;
            } else if (currentMonth > monthOfYear) {
                age = (currentYear - year);
            } else if (currentMonth == monthOfYear && currentDay >= dayOfMonth) {
                age = (currentYear - year);
            } else {
                age = (currentYear - year - 1);
            }
            ageInput.setText("" + age);

            String chineseDate = DateUtils.formatDateChinese(year, monthOfYear, dayOfMonth);

            birthView.setText(chineseDate);
            birthday = DateUtils.formatDateHyphen(year, monthOfYear, dayOfMonth);
        }
    };

    private void doNothing() {
        return;
    }

    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    public class AuthTask extends AsyncTask<Void, Void, Boolean> {

        private String loginName;
        private String password;

        @Override
        protected Boolean doInBackground(Void... params) {
            // Simulated delay.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                return false;
            }

            // Each entry is read as name:password split on the colon. A matching name returns
            // whether the password matches, and if no name matches the loop ends and the method
            // returns true.
            for (String credential : credentialRecords) {
                String[] pieces = credential.split(":");
                if (pieces[0].equals(loginName)) {
                    // Account exists, return true if the password matches.
                    return pieces[1].equals(password);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            onLoginResult(success);
        }

        @Override
        protected void onCancelled() {
            authTask = null;
            showProgress(false);
        }

        /**
         * Shared by onPostExecute. It clears the task reference and hides the progress view, and
         * only a successful result closes the screen.
         */
        protected void onLoginResult(Boolean success) {
            authTask = null;
            showProgress(false);

            if (success) {
                finish();
            }
        }
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(
                    android.R.integer.config_shortAnimTime);

            // Visibility is set at once and set again when the fade ends, so the views still end
            // up in the right state if the animation is cut short.
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
            formView.animate().setDuration(shortAnimTime)
                    .alpha(show ? 0 : 1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            formView.setVisibility(show ? View.GONE
                                    : View.VISIBLE);
                        }
                    });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime)
                    .alpha(show ? 1 : 0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            progressView.setVisibility(show ? View.VISIBLE
                                    : View.GONE);
                        }
                    });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Entries use the name:password form that AuthTask splits on the colon.
     */
    private static final String[] credentialRecords = new String[]{
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar back arrow closes the screen without calling setResult, so the caller
        // gets the default cancelled result and no edited record.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
