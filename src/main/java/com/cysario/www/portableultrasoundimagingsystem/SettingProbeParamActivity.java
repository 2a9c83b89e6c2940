/*
 * Lets the user view and edit the stored B-mode and PW imaging parameters for the connected probe
 * and a chosen exam type. At creation the probe name and its exam list are loaded. Picking an exam
 * resolves its English name, stores it as the current exam mode, and rebuilds every parameter
 * spinner from values that engineManager loads for that probe and exam. Each spinner listener
 * writes its choice straight back through engineManager.setParam, so there is no separate save
 * step. The reset button reloads all stored params and rebuilds the lists. Leaving by back or by
 * the action bar home button compares freshly loaded params with the snapshots from the last
 * rebuild and flags any change in the result intent.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.ImageParamInfo;
import com.cysario.www.imageengine.PWParamInfo;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.MeasureModeState;
import com.cysario.www.util.SharedPrefs;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageEngineCtrl;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 探头参数设置Activity，可设置B、PW参数
 */
public class SettingProbeParamActivity extends BaseActivity {

    @BindView(R.id.probeParamSetting)
    ScrollView probeParamSetting;
    @BindView(R.id.probeList)
    Spinner probeList;
    @BindView(R.id.checkBodyPartList)
    Spinner checkBodyPartList;
    @BindView(R.id.sp_b_gainList)
    Spinner spBGainList;

    /**
     * Model key of the connected probe (name variant 0). While it is empty, setupBodyPartList and
     * setupParamSpinners do nothing.
     */
    private String probeModel = "";
    /**
     * English exam name resolved from the exam spinner. It stays empty when the selected label
     * matches no config, and that stops setupParamSpinners.
     */
    private String bodyPart = "";
    /**
     * Snapshot of the B params taken at the last spinner rebuild. saveResult compares its toString
     * form with freshly loaded params.
     */
    private ImageParamInfo imageParamB; // 探头参数里面的B模式参数
    /**
     * PW snapshot, used the same way as imageParamB. It is null when the engine returns no PW
     * params for the exam, and then the PW spinners are not set up in that pass.
     */
    private PWParamInfo imageParamPW;

    @BindView(R.id.sp_b_depthList)
    Spinner spBDepthList;
    @BindView(R.id.sp_b_correlationList)
    Spinner spBCorrelationList;
    @BindView(R.id.sp_b_dynamicRangeList)
    Spinner spBDynamicRangeList;
    @BindView(R.id.sp_b_imageEnhancementList)
    Spinner spBImageEnhancementList;
    @BindView(R.id.sp_b_grayLevelList)
    Spinner spBGrayLevelList;
    @BindView(R.id.sp_b_pseudocolorLevelList)
    Spinner spBPseudocolorLevelList;
    private SharedPreferences prefs = null;
    /**
     * Editor for the same "ProbeParamSetting" file. The exam listener stores the chosen English
     * exam name under "UseCheckBodyPart".
     */
    private SharedPreferences.Editor prefsEditor = null;
    private ImageEngineCtrl engineCtrl = null;
    private ProbeParamStorage imageParamManager = null;
    private String selectedBodyPart;
    private Button resetButton;
    /**
     * Created once per activity instance, so extras that saveResult puts on it stay there across
     * repeated calls.
     */
    private Intent resultIntent;
    /**
     * Set only after a reset completes without an exception. It forces both change flags in
     * saveResult even if the reloaded values equal the snapshots.
     */
    private boolean paramsReset = false; // 判断是否进行了复位操作

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probe_param_setting);
        // Binding must happen after setContentView and before setupViews, because loadProbe writes
        // to the bound probeName view and to the spinner fields.
        ButterKnife.bind(this);
        showActionBarBack();
        setActionBarTitle(getResources().getString(R.string.probeParamSetting));
        prefs = getSharedPreferences("ProbeParamSetting", MODE_PRIVATE);
        prefsEditor = getSharedPreferences("ProbeParamSetting", MODE_PRIVATE).edit();

        // Singleton engine control, used only to read probe info when the depth list is built.
        engineCtrl = ImageEngineCtrl.GetInstance();
        setupViews();

        resultIntent = new Intent();

        // The PW section is shown only when MeasureModeState.checkParameter does not return -1 for
        // the current probe and exam (name variant 1). The PW spinners are still filled either
        // way.
        if (-1 != MeasureModeState.checkParameter(MyApplication.getProbeName(1), MyApplication.getExamName(1))) {
            llProbeParamPWShow.setVisibility(View.VISIBLE);
        } else {
            llProbeParamPWShow.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares parameter storage, wires the reset button and then does the first probe and exam
     * load.
     */
    private void setupViews() {
        imageParamManager = new ProbeParamStorage();
        // This fresh ProbeParamStorage is initialised here, while the reset path below works on
        // the shared ProbeParamStorage.getInstance().
        imageParamManager.initParams();

        resetButton = (Button) findViewById(R.id.bt_probe_param_default_seting);
        resetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for confirmation first. Cancel only dismisses the dialog, so nothing is
                // reloaded and paramsReset keeps its value.
                showCentralAlertDialog(null,
                        getString(R.string.SettingFactoryReset),
                        getString(R.string.cancel),
                        getString(R.string.button_OK),
                        new BaseActivity.ActivityDialogListener() {
                            @Override
                            public void onCancel(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                            }

                            @Override
                            public void onConfirm(AlertDialog alertDialog) {
                                // paramsReset is set only when both the reload and the rebuild
                                // finish. An exception is printed, the dialog still closes, and
                                // the flag stays as it was.
                                try {
                                    ProbeParamStorage.getInstance().reloadAllParams();
                                    // Rebuilds the probe label and the exam list so the spinners
                                    // can show the reloaded values.
                                    loadProbe();
                                    paramsReset = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                alertDialog.dismiss();
                            }
                        });
            }
        });

        loadProbe();
    }

    /**
     * Reads the probe's display name and model key, then rebuilds the exam list. It runs at
     * creation and after each confirmed reset.
     */
    private void loadProbe() {
        probeName.setText(MyApplication.getLocalizedProbeName());
        probeModel = MyApplication.getProbeName(0);
        setupBodyPartList();
    }

    /**
     * Exam configs for probeModel, kept in adapter order, so a shown label can be mapped back to
     * its English exam name.
     */
    private BodyPartsInfo[] checkBodyPartItems = null;

    private void setupBodyPartList() {
        // Without a probe model the exam list is left untouched and no listener is attached.
        if (!"".equals(probeModel)) {
            ArrayList<BodyPartsInfo> BodyPartsInfoList = MyApplication.engineManager.getExamConfigs(probeModel);
            checkBodyPartItems = new BodyPartsInfo[BodyPartsInfoList.size()];
            BodyPartsInfoList.toArray(checkBodyPartItems);

            // Labels are Chinese only when the language code is exactly "zh"; every other locale
            // gets the English names.
            String language = LocaleUtils.getLanguageCode();
            List<String> listItems = new ArrayList<String>();
            for (int i = 0; i < checkBodyPartItems.length; ++i) {
                if (language.equals("zh"))
                    listItems.add(checkBodyPartItems[i].getExamNameZh());
                else
                    listItems.add(checkBodyPartItems[i].getExamNameEn());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    this,
                    android.R.layout.simple_spinner_item,
                    listItems
            );
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            checkBodyPartList.setAdapter(adapter);
            // Preselects the current exam by matching its name (variant 0) against the shown
            // labels. ArrayAdapter.getPosition returns -1 when no label matches.
            checkBodyPartList.setSelection(adapter.getPosition(MyApplication.getExamName(0)));

            checkBodyPartList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ArrayAdapter<String> adapter = (ArrayAdapter<String>) parent.getAdapter();
                    // Cleared first so that a label that matches no config leaves bodyPart empty
                    // instead of keeping the previous exam.
                    bodyPart = "";
                    selectedBodyPart = adapter.getItem(position);
                    // find body part name
                    for (BodyPartsInfo bodyPartsInfo : checkBodyPartItems) {
                        // A label may be either the Chinese or the English name, so both are
                        // compared. The first config that matches either one wins, and its English
                        // name is used as the key.
                        if (bodyPartsInfo.getExamNameEn().equals(selectedBodyPart) || bodyPartsInfo.getExamNameZh().equals(selectedBodyPart)) {
                            bodyPart = bodyPartsInfo.getExamNameEn();
                            break;
                        }
                    }
                    // Only a resolved exam is persisted, both as the app's exam mode and in local
                    // prefs. setupParamSpinners runs either way and returns at once when bodyPart
                    // is empty.
                    if (!"".equals(bodyPart)) {
                        SharedPrefs.setExamMode(probeModel, bodyPart);
                        prefsEditor.putString("UseCheckBodyPart", bodyPart);
                        prefsEditor.apply();
                    }
                    setupParamSpinners();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Rebuilds every B spinner and, when PW params exist, every PW spinner for the current probe
     * and exam, each one preselected from the stored values and wired to write changes back.
     */
    private void setupParamSpinners() {
        if (!"".equals(probeModel) && !"".equals(bodyPart)) {
            // Loaded again on every exam change or reset, so this snapshot always belongs to the
            // exam now shown.
            imageParamB = MyApplication.engineManager.loadImageParams(probeModel, bodyPart);
            LogUtils.logWarn("SettingProbeParamActivity","---------------------------------imageParam_B_Info"+imageParamB.toString());

            ArrayAdapter<CharSequence> gainAdapter = ArrayAdapter.createFromResource(this, R.array.gainArray, android.R.layout.simple_spinner_item);
            gainAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spBGainList.setAdapter(gainAdapter);
            // Each B spinner is preselected by matching the stored value's decimal text against
            // its resource array. A value that is not in the array gives getPosition -1.
            spBGainList.setSelection(gainAdapter.getPosition("" + imageParamB.getGain()));
            // The listener is attached after the preselection. Each choice is parsed back to an
            // int and written at once through setParam, so the resource items must be integer
            // strings or parseInt throws.
            spBGainList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                    int GainValue = Integer.parseInt(adapter.getItem(position) + "");
                    MyApplication.engineManager.setParam(probeModel, bodyPart,ProbeParamStorage.ParamType.GAIN,GainValue);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            ArrayAdapter<CharSequence> depthAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
            // Depth options come from the engine's probe info for this probe and exam, read from
            // the relative path Param/<model>/<exam> built with the platform separator.
            String pathname = "Param" + File.separator + probeModel + File.separator + bodyPart;
            ProbeInfo probeInfo = new ProbeInfo();
            engineCtrl.getProbeInfo(probeInfo, pathname);
            // Only the first showDepthNum entries of showDepthList are listed, so the list length
            // follows the engine's count, not the array length.
            for(int i = 0; i < probeInfo.showDepthNum; i++) {
                // Each stored depth is shown divided by ten, so an entry of 45 appears as "4.5".
                depthAdapter.add((probeInfo.showDepthList[i]/10.0)+ "");
            }
            depthAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spBDepthList.setAdapter(depthAdapter);
            // Depth is preselected by index: getDepth() is used as a position in the depth list,
            // not as a depth value.
            spBDepthList.setSelection(imageParamB.getDepth());
            spBDepthList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Writes the list position, so picking the third item stores 2 whatever depth
                    // it shows.
                    MyApplication.engineManager.setParam(probeModel, bodyPart,ProbeParamStorage.ParamType.DEPTH,position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            ArrayAdapter<CharSequence> dynamicRangeAdapter = ArrayAdapter.createFromResource(this, R.array.dynamicRangeArray, android.R.layout.simple_spinner_item);
            dynamicRangeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spBDynamicRangeList.setAdapter(dynamicRangeAdapter);
            // Same text-matching preselection as gain, against the dynamic range array.
            spBDynamicRangeList.setSelection(dynamicRangeAdapter.getPosition("" + imageParamB.getDR()));
            spBDynamicRangeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                    int dynamicRange = Integer.parseInt(adapter.getItem(position) + "");
                    LogUtils.logWarn("SettingProbeParamActivity","选择的dynamicRange" + dynamicRange);
                    MyApplication.engineManager.setParam(probeModel, bodyPart,ProbeParamStorage.ParamType.DR,dynamicRange);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            ArrayAdapter<CharSequence> imageEnhancementAdapter = ArrayAdapter.createFromResource(this, R.array.imageEnhancementArray, android.R.layout.simple_spinner_item);
            imageEnhancementAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spBImageEnhancementList.setAdapter(imageEnhancementAdapter);
            // SRI value is matched as text against the image enhancement array.
            spBImageEnhancementList.setSelection(imageEnhancementAdapter.getPosition("" + imageParamB.getSRI()));
            spBImageEnhancementList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                    int imageEnhancement = Integer.parseInt(adapter.getItem(position) + "");
                    LogUtils.logWarn("SettingProbeParamActivity","选择的imageEnhancement" + imageEnhancement);
                    MyApplication.engineManager.setParam(probeModel, bodyPart,ProbeParamStorage.ParamType.SRI,imageEnhancement);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            ArrayAdapter<CharSequence> correlationAdapter = ArrayAdapter.createFromResource(this, R.array.correlationArray, android.R.layout.simple_spinner_item);
            correlationAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spBCorrelationList.setAdapter(correlationAdapter);
            // Persistence value is matched as text against the correlation array.
            spBCorrelationList.setSelection(correlationAdapter.getPosition("" + imageParamB.getPersistence()));
            spBCorrelationList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                    int correlation = Integer.parseInt(adapter.getItem(position) + "");
                    LogUtils.logWarn("SettingProbeParamActivity","选择的correlation" + correlation);
                    MyApplication.engineManager.setParam(probeModel, bodyPart,ProbeParamStorage.ParamType.PERSISTENCE,correlation);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            ArrayAdapter<CharSequence> grayLevelAdapter = ArrayAdapter.createFromResource(this, R.array.grayLevelArray, android.R.layout.simple_spinner_item);
            grayLevelAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spBGrayLevelList.setAdapter(grayLevelAdapter);
            // Gray map value is matched as text against the gray level array.
            spBGrayLevelList.setSelection(grayLevelAdapter.getPosition("" + imageParamB.getGrayMap()));
            spBGrayLevelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                    int grayLevel = Integer.parseInt(adapter.getItem(position) + "");
                    MyApplication.engineManager.setParam(probeModel, bodyPart,ProbeParamStorage.ParamType.GrayMap,grayLevel);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            ArrayAdapter<CharSequence> pseudocolorLevelAdapter =
                    ArrayAdapter.createFromResource(this, R.array.pseudocolorLevelArray, android.R.layout.simple_spinner_item);
            pseudocolorLevelAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
            spBPseudocolorLevelList.setAdapter(pseudocolorLevelAdapter);
            int pseudocolorLevel = imageParamB.getColorizeMap();
            // The colorize map is stored zero-based but listed one-based, so a stored 2 preselects
            // the label "3".
            spBPseudocolorLevelList.setSelection(pseudocolorLevelAdapter.getPosition("" + (pseudocolorLevel+1)));
            spBPseudocolorLevelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                    // Reverses the offset: choosing "3" stores 2.
                    int pseudocolorLevel = Integer.parseInt(adapter.getItem(position) + "") - 1;
                    MyApplication.engineManager.setParam(probeModel, bodyPart,ProbeParamStorage.ParamType.ColorizeMap,pseudocolorLevel);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // PW params may be absent for this probe and exam; in that case this pass sets up none
            // of the PW spinners.
            imageParamPW = MyApplication.engineManager.loadPWParams(probeModel, bodyPart);
            if (imageParamPW != null) {
                LogUtils.logWarn("SettingProbeParamActivity","---------------------------------imageParam_PW_Info"+imageParamPW.toString());
                ArrayAdapter<CharSequence> spPwGainAdapter = ArrayAdapter.createFromResource(this, R.array.gain_PW_Array, android.R.layout.simple_spinner_item);
                setupPwSpinner(spPwGainList, spPwGainAdapter, imageParamPW.getPwGain(),ProbeParamStorage.ParamType.PW_GAIN);

                ArrayAdapter<CharSequence> spPwDRAdapter = ArrayAdapter.createFromResource(this, R.array.DR_PW_Array, android.R.layout.simple_spinner_item);
                setupPwSpinner(spPwDynamicRangeList, spPwDRAdapter, imageParamPW.getPwDr(),ProbeParamStorage.ParamType.PW_DR);

                ArrayAdapter<CharSequence> spPwPRFAdapter = ArrayAdapter.createFromResource(this, R.array.PRF, android.R.layout.simple_spinner_item);
                setupPwSpinner(spPwPrf, spPwPRFAdapter, imageParamPW.getPwPrf(),ProbeParamStorage.ParamType.PW_PRF);

                ArrayAdapter<CharSequence> spPwBaseLineAdapter = ArrayAdapter.createFromResource(this, R.array.BaseLine, android.R.layout.simple_spinner_item);
                setupPwSpinner(spPwBaseLine, spPwBaseLineAdapter, imageParamPW.getPwBaseline(),ProbeParamStorage.ParamType.PW_Baseline);

                ArrayAdapter<CharSequence> spPwWallFilterAdapter = ArrayAdapter.createFromResource(this, R.array.WallFilter, android.R.layout.simple_spinner_item);
                setupPwSpinner(spPwWallFilter, spPwWallFilterAdapter, imageParamPW.getPwWallFilter(),ProbeParamStorage.ParamType.PW_WallFilter);

                ArrayAdapter<CharSequence> spPwAngleAdapter = ArrayAdapter.createFromResource(this, R.array.Angle, android.R.layout.simple_spinner_item);
                setupPwSpinner(spPwAngle, spPwAngleAdapter, imageParamPW.getPwAngle(),ProbeParamStorage.ParamType.PW_Angle);

                ArrayAdapter<CharSequence> spPwTimeScaleAdapter = ArrayAdapter.createFromResource(this, R.array.TimeScaqle, android.R.layout.simple_spinner_item);
                setupPwSpinner(spPwTimeScale, spPwTimeScaleAdapter, imageParamPW.getPwTimeScale(),ProbeParamStorage.ParamType.PW_TimeScale);

                String current_probe_name = MyApplication.getProbeName(1);
                // Launch deflection options depend on the probe name (variant 1): the two named
                // probes use the LaunchDeflection_10 array, and every other probe uses the default
                // one.
                if ("UL10-5E".equals(current_probe_name)||"UCL".equals(current_probe_name)){
                    ArrayAdapter<CharSequence> spPwLaunchDeflectionAdapter_10 = ArrayAdapter.createFromResource(this, R.array.LaunchDeflection_10, android.R.layout.simple_spinner_item);
                    setupPwSpinner(spPwLaunchDeflection, spPwLaunchDeflectionAdapter_10, imageParamPW.getPwLaunchDeflection(),ProbeParamStorage.ParamType.PW_LaunchDeflection);
                }else {
                    ArrayAdapter<CharSequence> spPwLaunchDeflectionAdapter = ArrayAdapter.createFromResource(this, R.array.LaunchDeflection, android.R.layout.simple_spinner_item);
                    setupPwSpinner(spPwLaunchDeflection, spPwLaunchDeflectionAdapter, imageParamPW.getPwLaunchDeflection(),ProbeParamStorage.ParamType.PW_LaunchDeflection);
                }

                ArrayAdapter<CharSequence> spPwSamplingVolumeAdapter = ArrayAdapter.createFromResource(this, R.array.SamplingVolume, android.R.layout.simple_spinner_item);
                setupPwSpinner(spPwSamplingVolume, spPwSamplingVolumeAdapter, imageParamPW.getPwSamplingVolume(),ProbeParamStorage.ParamType.PW_SamplingVolume);
            }
        }
    }

    /**
     * Attaches the adapter, preselects the stored value and installs a listener that writes
     * choices back. Time scale and PRF convert between stored numbers and shown labels, and all
     * other types show the stored number as plain text.
     */
    private void setupPwSpinner(Spinner mSpinner, ArrayAdapter<CharSequence> adapter, int postion , final ProbeParamStorage.ParamType paramType) {
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSpinner.setAdapter(adapter);
        // Time scale maps stored 4 to "H" and 6 to "M"; any other value, 8 included, selects "L".
        if(paramType.equals(ProbeParamStorage.ParamType.PW_TimeScale)) {
            if (postion == 4) {
                mSpinner.setSelection(adapter.getPosition("H"));
            } else if (postion == 6) {
                mSpinner.setSelection(adapter.getPosition("M"));
            } else {
                mSpinner.setSelection(adapter.getPosition("L"));
            }
        }else if(paramType.equals(ProbeParamStorage.ParamType.PW_PRF)) {
            int PRF =postion;

            // PRF labels run opposite to stored values, with label = 9 - stored, so a stored 3
            // preselects "6".
            mSpinner.setSelection(adapter.getPosition(9-PRF+""));
        }else {
            mSpinner.setSelection(adapter.getPosition(""+postion));
        }
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter<CharSequence> adapter = (ArrayAdapter<CharSequence>) parent.getAdapter();
                int value;
                if(paramType.equals(ProbeParamStorage.ParamType.PW_TimeScale))  {
                    String h = adapter.getItem(position)+"";
                    // Inverse of the time scale mapping: H gives 4, M gives 6 and anything else
                    // gives 8. A stored value other than 4, 6 or 8 shows as L and becomes 8 if
                    // this fires for that label.
                    if("H".equals(h)) {
                        value = 4;
                    }else if("M".equals(h)) {
                        value = 6;
                    }else{
                        value = 8;
                    }
                }else if (paramType.equals(ProbeParamStorage.ParamType.PW_PRF))  {
                    // Same inversion as the preselection, so choosing "6" stores 3.
                    value =  9 -Integer.parseInt(adapter.getItem(position)+"");
                }else {
                    value = Integer.parseInt(adapter.getItem(position)+"");
                }
                // The write uses the probeModel and bodyPart current when the listener fires, not
                // those current when the spinner was set up.
                MyApplication.engineManager.setParam(probeModel, bodyPart,paramType,value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // saveResult runs before super so the result is set before the activity finishes.
        saveResult();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            // back button in ActionBar
            case android.R.id.home:
                // The home button finishes directly, so the result has to be set here just as it
                // is for the back key.
                saveResult();
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Reloads B and PW params for the current probe and exam and compares their toString forms
     * with the snapshots. Because && binds tighter than ||, paramsReset alone sets each flag, even
     * when a snapshot or a reload is null.
     */
    private void saveResult() {
        ImageParamInfo imageParam2 = MyApplication.engineManager.loadImageParams(probeModel, bodyPart);
        if(imageParamB != null&&imageParam2!=null&&!imageParamB.toString().equals(imageParam2.toString())||paramsReset) {
            // Flags are only ever added, with value 1, and never removed from the shared
            // resultIntent.
            resultIntent.putExtra("BParamHasChange", 1);
        }
        PWParamInfo imagePWParam2 = MyApplication.engineManager.loadPWParams(probeModel, bodyPart);
        if(imageParamPW != null&&imagePWParam2!=null&&!imageParamPW.toString().equals(imagePWParam2.toString())||paramsReset) {
            resultIntent.putExtra("PWParamHasChange", 1);
        }
        // RESULT_OK is sent even when no flag is set, so the caller has to read the extras to
        // learn whether anything changed.
        setResult(Activity.RESULT_OK, resultIntent);
    }
    @BindView(R.id.probeName)
    TextView probeName;
    @BindView(R.id.iv_probeParamB_title)
    ImageView ivProbeParamBTitle;
    @BindView(R.id.ll_probeParamB_title)
    LinearLayout llProbeParamBTitle;
    @BindView(R.id.ll_probeParamB)
    LinearLayout llProbeParamB;
    @BindView(R.id.iv_probeParamPW_title)
    ImageView ivProbeParamPWTitle;
    @BindView(R.id.ll_probeParamPW_title)
    LinearLayout llProbeParamPWTitle;
    /**
     * Visibility is set once in onCreate; the title toggle below changes llProbeParamPW instead.
     */
    @BindView(R.id.ll_probeParamPW_show)
    LinearLayout llProbeParamPWShow;


    @BindView(R.id.ll_probeParamPW)
    LinearLayout llProbeParamPW;

    @BindView(R.id.sp_pw_gainList)
    Spinner spPwGainList;
    @BindView(R.id.sp_pw_dynamicRangeList)
    Spinner spPwDynamicRangeList;
    @BindView(R.id.sp_pw_prf)
    Spinner spPwPrf;
    @BindView(R.id.sp_pw_base_line)
    Spinner spPwBaseLine;
    @BindView(R.id.sp_pw_wall_filter)
    Spinner spPwWallFilter;
    @BindView(R.id.sp_pw_angle)
    Spinner spPwAngle;
    @BindView(R.id.sp_pw_time_scale)
    Spinner spPwTimeScale;
    @BindView(R.id.sp_pw_launch_deflection)
    Spinner spPwLaunchDeflection;
    @BindView(R.id.sp_pw_sampling_volume)
    Spinner spPwSamplingVolume;
    @BindView(R.id.bt_probe_param_default_seting)
    Button btProbeParamDefaultSeting;

    /**
     * Each title row toggles its section's visibility and turns its arrow: 90 degrees when
     * collapsed, -90 when expanded.
     */
    @OnClick({R.id.ll_probeParamB_title, R.id.ll_probeParamPW_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_probeParamB_title:
                // The current visibility decides the direction, so repeated taps alternate between
                // collapsed and expanded.
                if (llProbeParamB.getVisibility() == View.VISIBLE) {
                    llProbeParamB.setVisibility(View.GONE);
                    ivProbeParamBTitle.setRotation(90);
                } else {
                    llProbeParamB.setVisibility(View.VISIBLE);
                    ivProbeParamBTitle.setRotation(-90);
                }
                break;
            case R.id.ll_probeParamPW_title:
                // Same toggle as the B section, applied to the PW body and its arrow.
                if (llProbeParamPW.getVisibility() == View.VISIBLE) {
                    ivProbeParamPWTitle.setRotation(90);
                    llProbeParamPW.setVisibility(View.GONE);
                } else {
                    ivProbeParamPWTitle.setRotation(-90);
                    llProbeParamPW.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
