/*
 * Acts as a menu screen: each tapped row opens one settings or patient screen, some of them for a
 * result. onViewClicked(View) picks the screen by view id. onActivityResult gathers returned data
 * into one resultIntent that becomes this screen's own result. The exception is a new-patient
 * result, which goes straight to the main screen instance when one exists.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

/**
 * 设置主界面：系统设置、探头预设、测量设置、系统信息、病人、帮助、体标预设
 * 子界面的结果（探头参数变化、测量设置、新建/修改病人）转交给打开本界面的主界面；
 * 病人结果另带 "requestCode"（6 新建病人，7 修改病人）
 */
public class SettingActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and checked again in onActivityResult; 6 and
     * 7 are also copied into the result as the "requestCode" extra.
     */
    public static final int REQUEST_NEW_PATIENT = 6;
    public static final int REQUEST_MODIFY_PATIENT = 7;
    public static final int REQUEST_PROBE_PARAM = 8;
    public static final int REQUEST_MEASURE_SETTING = 9;

    @BindView(R.id.ll_SoftwareSetting)
    LinearLayout llSoftwareSetting;
    @BindView(R.id.probeParamB)
    LinearLayout probeParamB;
    @BindView(R.id.ll_MeasureSeting)
    LinearLayout llMeasureSeting;
    @BindView(R.id.ll_SetingSystemInfo)
    LinearLayout llSetingSystemInfo;
    @BindView(R.id.ll_patient_create_Info)
    LinearLayout llPatientCreateInfo;
    @BindView(R.id.ll_patient_search)
    LinearLayout llPatientSearch;
    @BindView(R.id.ll_patient_modify)
    LinearLayout llPatientModify;
    @BindView(R.id.ll_patient_new_mode)
    LinearLayout llPatientNewMode;
    @BindView(R.id.settingActivity)
    LinearLayout settingActivity;
    @BindView(R.id.ll_patient_Info)
    LinearLayout llPatientInfo;
    @BindView(R.id.ll_help)
    LinearLayout llHelp;

    /**
     * One Intent is kept for the whole visit. Each accepted result adds its extras here, so data
     * from several sub-screens accumulates, and a later key with the same name replaces an earlier
     * one.
     */
    private final Intent resultIntent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        showActionBarBack();
    }

    @OnClick({R.id.ll_SoftwareSetting, R.id.probeParamB, R.id.ll_MeasureSeting, R.id.ll_SetingSystemInfo,
            R.id.ll_patient_create_Info, R.id.ll_patient_search, R.id.ll_patient_modify, R.id.ll_patient_new_mode,
            R.id.ll_patient_Info, R.id.ll_help, R.id.ll_NoteSeting})
    public void onViewClicked(View view) {
        // ll_patient_Info has no case here and falls to default; the patient list is opened by
        // onViewClicked() instead.
        switch (view.getId()) {
            case R.id.ll_SoftwareSetting:
                startActivity(new Intent(this, SettingSystemActivity.class));
                break;
            case R.id.probeParamB:
                startActivityForResult(new Intent(this, SettingProbeParamActivity.class), REQUEST_PROBE_PARAM);
                break;
            case R.id.ll_MeasureSeting:
                startActivityForResult(new Intent(this, SetingMessageActivity.class), REQUEST_MEASURE_SETTING);
                break;
            case R.id.ll_SetingSystemInfo:
                startActivity(new Intent(this, SystemInfoActivity.class));
                break;
            case R.id.ll_patient_create_Info:
                startActivityForResult(new Intent(this, NewPatientActivity.class), REQUEST_NEW_PATIENT);
                break;
            case R.id.ll_patient_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.ll_patient_modify:
                Intent intent = new Intent(this, ModifyPatientActivity.class);
                // This row and the new-exam row both pass the current MyApplication.patientInfo
                // under "SendModify" and share REQUEST_MODIFY_PATIENT, so their results are
                // labelled alike.
                intent.putExtra("SendModify", MyApplication.patientInfo);
                startActivityForResult(intent, REQUEST_MODIFY_PATIENT);
                break;
            case R.id.ll_patient_new_mode:
                Intent newExam = new Intent(this, ModifyPatientNewInofActivity.class);
                newExam.putExtra("SendModify", MyApplication.patientInfo);
                startActivityForResult(newExam, REQUEST_MODIFY_PATIENT);
                break;
            case R.id.ll_help:
                // The help screen is opened with item_id 0.
                startActivity(new Intent(this, HelpDetailActivity.class).putExtra("item_id", 0));
                break;
            case R.id.ll_NoteSeting:
                startActivity(new Intent(this, NoteBodyMarkActivity.class));
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.ll_patient_Info)
    public void onViewClicked() {
        startActivity(new Intent(this, PatientsInfoActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data change nothing. If no result was ever set,
        // the caller receives RESULT_CANCELED when this screen closes.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The forwarded new-patient result is not added to resultIntent, and the early return
            // skips setResult for it.
            if (requestCode == REQUEST_NEW_PATIENT && cysaRioImageShowMainActivity.getInstance != null) {
                // 新病人即刻交给主界面存入数据库：同一次设置中再建病人时得到下一个 ID
                cysaRioImageShowMainActivity.getInstance.onActivityResult(requestCode, resultCode, data);
                return;
            }
            resultIntent.putExtras(data);
            // Probe and measure results (8 and 9) are passed through without adding the
            // "requestCode" extra.
            if (requestCode == REQUEST_NEW_PATIENT || requestCode == REQUEST_MODIFY_PATIENT) {
                resultIntent.putExtra("requestCode", requestCode);
            }
            setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar back arrow enabled in onCreate just closes this screen, which returns
        // whatever result was last set.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
