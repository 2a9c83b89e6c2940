/*
 * Screen where the user edits app-wide display and behaviour settings, most of them stored the
 * moment a control changes. onCreate looks up the views, restores each control from storage and
 * only then attaches its listener. Seven choices go through SharedPrefs, six of them as fixed
 * integer codes, while the centre-line and scale-line switches are stored as booleans in the
 * "ProbeParamSetting" preferences file. The auto-freeze spinner is filled from an integer resource
 * array whose order matches its labels. The hospital name is handled differently: it is compared
 * with the value read at start-up and written only when the screen is left through the home arrow
 * or back.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.cysario.www.util.SharedPrefs;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingSystemActivity extends BaseActivity {

    private Spinner autoFrozenSpinner;

    /**
     * Labels shown in the spinner, one per entry of frozenTimeValues at the same index, so a
     * spinner position indexes both lists.
     */
    List<String> frozenTimeLabels;
    int[] frozenTimeValues;

    /**
     * Name as loaded in onCreate; saveHospitalName compares against it so an unchanged name is not
     * written again.
     */
    private String savedHospitalName;
    private EditText hospitalNameEdit;

    /**
     * 保存中线状态
     */
    private SharedPreferences preferences = null;
    /**
     * Editor for the same preferences file as preferences; only the centre-line and scale-line
     * listeners write through it.
     */
    private SharedPreferences.Editor preferencesEditor = null;
    /**
     * 中线按钮组
     */
    private RadioGroup centerLineGroup = null;
    /**
     * 中线开按钮
     */
    private RadioButton centerLineYesButton = null;
    /**
     * 中线关按钮
     */
    private RadioButton centerLineNoButton = null;
    /**
     * 刻度线按钮组
     */
    private RadioGroup tableLineGroup = null;
    /**
     * 刻度线开按钮
     */
    private RadioButton tableLineYesButton = null;
    /**
     * 刻度线关按钮
     */
    private RadioButton tableLineNoButton = null;
    /**
     * Only the centre-line listener assigns it, so it starts false whatever is stored; if a
     * checked id matches neither button, the last value held here is saved again.
     */
    private boolean centerLineShown = false;
    /**
     * 刻度线开关
     */
    private boolean tableLineShown = false;
    private RadioGroup screenshotRangeGroup;
    private RadioButton fullScreenButton;
    private RadioButton imageRegionButton;
    private RadioGroup showProbeParamGroup;
    private RadioButton showProbeParamYesButton;
    private RadioButton showProbeParamNoButton;
    private RadioGroup positionProbeParamGroup;
    private RadioButton positionProbeParamLeftButton;
    private RadioButton positionProbeParamRightButton;


    private Intent resultIntent = new Intent();
    private RadioGroup screenOrientationGroup;
    private RadioButton screenOrientationHorizontalButton;
    private RadioButton screenOrientationVerticalButton;
    private RadioButton screenOrientationVoluntarilyButton;

    private RadioGroup hideSeekBarGroup;
    private RadioButton parameterSeekbarShowButton;
    private RadioButton parameterSeekbarHideButton;
    private RadioGroup speechControlGroup;
    private RadioButton speechControlYesButton;
    private RadioButton speechControlNoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        //保存中线开关
        preferences = getSharedPreferences("ProbeParamSetting", MODE_PRIVATE);
        // Both calls name the same file, so what this editor applies is what preferences reads
        // back.
        preferencesEditor = getSharedPreferences("ProbeParamSetting", MODE_PRIVATE).edit();
        showActionBarBack();
        setActionBarTitle(getResources().getString(R.string.softwareSetting));
        autoFrozenSpinner = (Spinner) findViewById(R.id.AutoFrozenList);

        // Read once here; later saves compare against this snapshot, not a fresh read.
        savedHospitalName = SharedPrefs.getHospitalName();

        hospitalNameEdit = (EditText) findViewById(R.id.et_hospital_name);
        hospitalNameEdit.setText(savedHospitalName);

        // 滚动时隐藏输入法
        NestedScrollView svSystemSeting = (NestedScrollView) findViewById(R.id.sv_system_seting);
        // Scrolling hides the keyboard, so a keyboard opened for the hospital name field does not
        // stay over the settings being scrolled.
        svSystemSeting.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                hideKeyboard();
            }
        });

        centerLineGroup = (RadioGroup) findViewById(R.id.showCenterLine);
        centerLineYesButton = (RadioButton) findViewById(R.id.CenterLineYes);
        centerLineNoButton = (RadioButton) findViewById(R.id.CenterLineNo);
        tableLineGroup = (RadioGroup) findViewById(R.id.showTableLine);
        tableLineYesButton = (RadioButton) findViewById(R.id.TableLineYes);
        tableLineNoButton = (RadioButton) findViewById(R.id.TableLineNo);
        screenshotRangeGroup = (RadioGroup) findViewById(R.id.rg_screenshot_range);
        fullScreenButton = (RadioButton) findViewById(R.id.rb_full_screen);
        imageRegionButton = (RadioButton) findViewById(R.id.rb_image_region);

        showProbeParamGroup = (RadioGroup) findViewById(R.id.rg_show_probe_parameter);
        showProbeParamYesButton = (RadioButton) findViewById(R.id.rb_show_probe_parameter_yes);
        showProbeParamNoButton = (RadioButton) findViewById(R.id.rb_show_probe_parameter_no);
        positionProbeParamGroup = (RadioGroup) findViewById(R.id.rg_position_probe_parameter);
        positionProbeParamLeftButton = (RadioButton) findViewById(R.id.rb_position_probe_parameter_left);
        positionProbeParamRightButton = (RadioButton) findViewById(R.id.rb_position_probe_parameter_right);
        hideSeekBarGroup = (RadioGroup) findViewById(R.id.rg_hide_seekbar);
        parameterSeekbarShowButton = (RadioButton) findViewById(R.id.rb_parameter_seekbar_show);
        parameterSeekbarHideButton = (RadioButton) findViewById(R.id.rb_parameter_seekbar_hide);
        screenOrientationGroup = (RadioGroup) findViewById(R.id.rg_screen_orientation);
        screenOrientationHorizontalButton = (RadioButton) findViewById(R.id.rb_screen_orientation_horizontal);
        screenOrientationVerticalButton = (RadioButton) findViewById(R.id.rb_screen_orientation_vertical);
        screenOrientationVoluntarilyButton = (RadioButton) findViewById(R.id.rb_screen_orientation_voluntarily);

        speechControlGroup = (RadioGroup) findViewById(R.id.rg_speech_control);
        speechControlYesButton = (RadioButton) findViewById(R.id.rb_speech_control_yes);
        speechControlNoButton = (RadioButton) findViewById(R.id.rb_speech_control_no);

        // Each array value becomes one label: -1 becomes the "never" text and any other value its
        // number followed by the unit string, so 5 gives "5" plus the unit.
        frozenTimeValues = getResources().getIntArray(R.array.FrozenTimeArray);
        String autofrozenTimeUnit = getString(R.string.autofrozenTimeUnit);
        String autofrozenTimeNever = getString(R.string.autofrozenTimeNever);
        frozenTimeLabels = new ArrayList<String>();
        for (int frozenTimeValue : frozenTimeValues) {
            if (frozenTimeValue == -1) {
                frozenTimeLabels.add(autofrozenTimeNever);
            } else {
                frozenTimeLabels.add(frozenTimeValue + autofrozenTimeUnit);
            }
        }

        ArrayAdapter<String> SpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, frozenTimeLabels);
        SpinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);// 设置下接列表风格
        autoFrozenSpinner.setAdapter(SpinnerAdapter);

        // The stored value is found by rebuilding its label and searching the list, so it is
        // located only when it equals one of the array entries.
        int autofrozenTimeValue = SharedPrefs.getFrozenTime();
        if (autofrozenTimeValue == -1) {
            autoFrozenSpinner.setSelection(frozenTimeLabels.indexOf(autofrozenTimeNever));
        } else {
            autoFrozenSpinner.setSelection(frozenTimeLabels.indexOf(autofrozenTimeValue + autofrozenTimeUnit));
        }

        // The position maps straight into frozenTimeValues because the labels were added in the
        // same order, one per value.
        autoFrozenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int value = frozenTimeValues[position];
                SharedPrefs.setFrozenTime(value);
                hideKeyboard();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                hideKeyboard();
            }
        });

        // The initial check is set before the listener is attached, so restoring the control does
        // not trigger a save; the same order is kept for every group below.
        if (Boolean.valueOf(preferences.getBoolean("CenterLine", false))) {
            centerLineYesButton.setChecked(true);
        } else {
            centerLineNoButton.setChecked(true);
        }
        centerLineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                hideKeyboard();
                if (i == centerLineYesButton.getId()) {
                    centerLineShown = true;
                } else if (i == centerLineNoButton.getId()) {
                    centerLineShown = false;
                }
                // Written even when neither button matched; in that case the previous field value
                // is stored again.
                preferencesEditor.putBoolean("CenterLine", centerLineShown);
                preferencesEditor.apply(); //对数据实现异步处理
            }
        });
        if (Boolean.valueOf(preferences.getBoolean("TableLine", false))) {
            tableLineYesButton.setChecked(true);
        } else {
            tableLineNoButton.setChecked(true);
        }
        // Same pattern as the centre line, writing the "TableLine" key through the shared editor.
        tableLineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                hideKeyboard();
                if (i == tableLineYesButton.getId()) {
                    tableLineShown = true;
                } else if (i == tableLineNoButton.getId()) {
                    tableLineShown = false;
                }
                preferencesEditor.putBoolean("TableLine", tableLineShown);
                preferencesEditor.apply();
            }
        });

        // 17 checks the image-region button; any other stored value checks full screen.
        int screenshotRange = SharedPrefs.getScreenshotRange();
        if (screenshotRange == 17) {
            imageRegionButton.setChecked(true);
        } else {
            fullScreenButton.setChecked(true);
        }
        screenshotRangeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                hideKeyboard();
                // Writes 16 for full screen and 17 for the image region, the same codes the
                // restore step tests; any other id writes nothing.
                if (i == fullScreenButton.getId()) {
                    SharedPrefs.setScreenshotRange(16);
                } else if (i == imageRegionButton.getId()) {
                    SharedPrefs.setScreenshotRange(17);
                }
            }
        });

        // Only 32 restores the yes button; the listener stores 32 for yes and 33 for no.
        int showProbeParameter = SharedPrefs.getShowProbeParameter();
        if (showProbeParameter == 32) {
            showProbeParamYesButton.setChecked(true);
        } else {
            showProbeParamNoButton.setChecked(true);
        }
        showProbeParamGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                hideKeyboard();
                if (i == showProbeParamYesButton.getId()) {
                    SharedPrefs.setShowProbeParameter(32);
                } else if (i == showProbeParamNoButton.getId()) {
                    SharedPrefs.setShowProbeParameter(33);
                }
            }
        });

        // Only 80 restores the show button; the listener stores 80 for show and 81 for hide.
        int probeParameterUseSeekbar = SharedPrefs.getProbeParameterUseSeekbar();
        if (probeParameterUseSeekbar == 80) {
            parameterSeekbarShowButton.setChecked(true);
        } else {
            parameterSeekbarHideButton.setChecked(true);
        }
        hideSeekBarGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                hideKeyboard();
                if (i == parameterSeekbarShowButton.getId()) {
                    SharedPrefs.setProbeParameterUseSeekbar(80);
                } else if (i == parameterSeekbarHideButton.getId()) {
                    SharedPrefs.setProbeParameterUseSeekbar(81);
                }
                // Runs after the new code has been stored, so refreshSetingOrientation is called
                // with the setting already updated.
                refreshSetingOrientation();
            }
        });

        // Codes are 48 for left and 49 for right; only 49 restores the right button, so any other
        // stored value shows left.
        int positionProbeParameter = SharedPrefs.getPositionProbeParameter();
        if (positionProbeParameter == 49) {
            positionProbeParamRightButton.setChecked(true);
        } else {
            positionProbeParamLeftButton.setChecked(true);
        }
        positionProbeParamGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                hideKeyboard();
                if (i == positionProbeParamLeftButton.getId()) {
                    SharedPrefs.setPositionProbeParameter(48);
                } else if (i == positionProbeParamRightButton.getId()) {
                    SharedPrefs.setPositionProbeParameter(49);
                }
            }
        });


        // Three codes: 64 checks horizontal, 65 vertical, and any other value checks the third
        // button, which the listener stores as 66.
        int screenOrientation = SharedPrefs.getScreenOrientation();
        if (screenOrientation == 64) {
            screenOrientationHorizontalButton.setChecked(true);
        } else if (screenOrientation == 65) {
            screenOrientationVerticalButton.setChecked(true);
        } else {
            screenOrientationVoluntarilyButton.setChecked(true);
        }
        screenOrientationGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                        hideKeyboard();
                        if (i == screenOrientationHorizontalButton.getId()) {
                            SharedPrefs.setScreenOrientation(64);
                        } else if (i == screenOrientationVerticalButton.getId()) {
                            SharedPrefs.setScreenOrientation(65);
                        } else {
                            SharedPrefs.setScreenOrientation(66);
                        }
                        // The stored code is read back and passed to MyApplication.setProbeMode
                        // before refreshSetingOrientation runs, so both act after the same saved
                        // value.
                        MyApplication.setProbeMode(SharedPrefs.getScreenOrientation());
                        refreshSetingOrientation();
                    }
                }
        );
        //语音控制
        int speechControl=SharedPrefs.getSpeechControl();
        // Only 96 restores the yes button; the listener stores 96 for yes and 97 for any other
        // checked id.
        if (speechControl == 96) {
            speechControlYesButton.setChecked(true);
        } else {
            speechControlNoButton.setChecked(true);
        }

        speechControlGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                        hideKeyboard();
                        if (i == speechControlYesButton.getId()) {
                            SharedPrefs.setSpeechControl(96);
                        } else {
                            SharedPrefs.setSpeechControl(97);
                        }
                        refreshSetingOrientation();
                    }
                }
        );
    }

    /**
     * 隐藏输入法
     */
    private void hideKeyboard() {
        // Any exception from the input method lookup is printed and swallowed, so the listeners
        // that call this first still go on to save.
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses the decor view's window token, which belongs to this window whichever view
            // holds focus.
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // The action-bar arrow saves the name and then finishes the activity itself rather
            // than passing the item to super.
            case android.R.id.home:
                saveHospitalName();
                finish();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Saving after super still works because finishing only schedules teardown, and the edit
        // field remains readable.
        super.onBackPressed();
        saveHospitalName();
    }

    private void saveHospitalName() {
        String name = hospitalNameEdit.getText().toString().trim();
        // Skipped only when the trimmed text is non-empty and equals the loaded name: a saved
        // "Clinic" with the field " Clinic " trims to a match and nothing is written, while a
        // blank field is always passed to setHospitalName.
        if (!TextUtils.isEmpty(name) && name.equals(savedHospitalName)) {
            return;
        }

        SharedPrefs.setHospitalName(name);
    }


}
