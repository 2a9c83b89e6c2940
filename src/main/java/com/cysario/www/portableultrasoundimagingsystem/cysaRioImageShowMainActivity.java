package com.cysario.www.portableultrasoundimagingsystem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysario.www.customercontrol.ImageShowView;
import com.cysario.www.customercontrol.ImageShowView_PW;
import com.cysario.www.customercontrol.Measure_PW_View;
import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.customercontrol.ScaleMarks_Pw_View;
import com.cysario.www.enums.MeasureKind;
import com.cysario.www.imageengine.AndroidUSB;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.UiCallbacks;
import com.cysario.www.imageengine.Common.measure.DistanceMeasurePath2;
import com.cysario.www.imageengine.Common.measure.MeasurePath;
import com.cysario.www.imageengine.IEControlParam;
import com.cysario.www.imageengine.IEPWControlParam;
import com.cysario.www.imageengine.ImageEngineCtrl;
import com.cysario.www.imageengine.ImageParamInfo;
import com.cysario.www.imageengine.PWParamInfo;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.imageengine.ProbeItem;
import com.cysario.www.imageshow.ImageShowMainProtocol;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MainParameterAdapter;
import com.cysario.www.portableultrasoundimagingsystem.fragment.B_ImageShowFragment2;
import com.cysario.www.portableultrasoundimagingsystem.fragment.ObMeasureFragment;
import com.cysario.www.storage.StoragePaths;
import com.cysario.www.util.AnimationHelper;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.MeasureModeState;
import com.cysario.www.util.ParameterTranslate;
import com.cysario.www.util.PatientIdGenerator;
import com.cysario.www.util.SharedPrefs;
import com.cysario.www.util.VideoRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主界面：标题栏、菜单、B 图像、产科测量面板与参数列表
 */
public class cysaRioImageShowMainActivity extends BaseActivity implements UiCallbacks.ViewEventListener {
    public static cysaRioImageShowMainActivity getInstance;
    public static int nowOrientation;
    public boolean isFreeze = false;
    public ObMeasureFragment obMeasureFragment;

    private ImageShowMainProtocol protocol;
    private ImageEngineCtrl imageEngineCtrl;
    private MainTitlebarFragment titlebarFragment;
    private MainMenuFragment menuFragment;
    private MeasureMenuFragment measureMenuFragment;
    private B_ImageShowFragment2 bFragment;
    private MainParameterAdapter paramAdapter;
    private RecyclerView parameterList;
    private View obPanel;
    private View parameterControl;
    private TextView parameterName;
    private SeekBar parameterSeekBar;
    private TextView bodyNameView;
    private View pwPanel;
    private ImageShowView_PW pwView;
    private boolean measuring = false;
    private ImageParamInfo bParams;
    private PWParamInfo pwParams;
    private final IEControlParam controlParam = new IEControlParam();
    private final IEPWControlParam pwControlParam = new IEPWControlParam();
    private final Handler frameHandler = new Handler(Looper.getMainLooper());
    private long lastTouchTime = SystemClock.uptimeMillis();

    private final Runnable frameLoop = new Runnable() {
        @Override
        public void run() {
            if (!isFreeze && bFragment != null && bFragment.isAdded()) {
                int rate = Math.max(1, (int) imageEngineCtrl.getCurrentFrameRate());
                bFragment.updateFpsText(rate, 0, rate + "fps");
                if (MeasureModeState.getLevel() == 34) {
                    pwView.FramePWUpdated();
                }
                int frozenTime = SharedPrefs.getFrozenTime();
                if (frozenTime > 0 && SystemClock.uptimeMillis() - lastTouchTime > frozenTime * 60000L) {
                    OnFragmentButtonClick_Freeze();
                }
            }
            frameHandler.postDelayed(this, 50);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getInstance = this;
        getWindowSize(MyApplication.screenSize);
        nowOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (MeasureModeState.getLevel() == 0) {
            MeasureModeState.setLevel(1);
        }
        new PatientIdGenerator().nextPatientId(false);

        imageEngineCtrl = ImageEngineCtrl.GetInstance();
        imageEngineCtrl.initReadAssets(getAssets());
        imageEngineCtrl.startImageEngineServer();
        protocol = new ImageShowMainProtocol(this);

        setContentView(R.layout.activity_cysario_image_show_main);
        parameterList = (RecyclerView) findViewById(R.id.rv_main_parameter);
        obPanel = findViewById(R.id.fl_main_ob_measure);
        parameterControl = findViewById(R.id.ll_main_parameter_control);
        parameterName = (TextView) findViewById(R.id.tv_main_parameter_name);
        parameterSeekBar = (SeekBar) findViewById(R.id.sb_main_parameter);
        bodyNameView = (TextView) findViewById(R.id.tv_main_body_name);
        pwPanel = findViewById(R.id.rl_main_pw);
        pwView = (ImageShowView_PW) findViewById(R.id.isv_main_pw);
        findViewById(R.id.iv_main_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(cysaRioImageShowMainActivity.this, SettingActivity.class), 8);
            }
        });
        findViewById(R.id.iv_main_patient).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(cysaRioImageShowMainActivity.this, PatientsInfoActivity.class));
            }
        });

        titlebarFragment = new MainTitlebarFragment();
        menuFragment = new MainMenuFragment();
        bFragment = new B_ImageShowFragment2();
        obMeasureFragment = new ObMeasureFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_main_titlebar, titlebarFragment)
                .add(R.id.fl_main_menu, menuFragment)
                .add(R.id.fl_main_image, bFragment)
                .add(R.id.fl_main_ob_measure, obMeasureFragment)
                .commitNow();

        paramAdapter = new MainParameterAdapter(this);
        protocol.layoutResultList(parameterList, false, this);
        parameterList.setAdapter(paramAdapter);
        parameterSeekBar.setMax(200);
        parameterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    applyParameter(paramAdapter.getSelectedKey(), progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        AndroidUSB.getInstance().setOnUsbListener(new AndroidUSB.UsbConnectionListener() {
            @Override
            public void onConnectionChanged(boolean isConnected) {
                MeasureModeState.setActive(isConnected);
                if (isConnected) {
                    showConnectedProbe();
                }
            }
        });
        frameHandler.post(new Runnable() {
            @Override
            public void run() {
                titlebarFragment.checkUsbConnected(true);
            }
        });
        frameHandler.post(frameLoop);
    }

    /** 探头 ID 对应探头列表（ProbeConfig.xml）中的探头，检查模式取该探头上次使用的或第一个 */
    private void showConnectedProbe() {
        ArrayList<ProbeItem> probes = MyApplication.engineManager.getProbeConfigs();
        int probeId = imageEngineCtrl.getProbeID();
        if (probes == null || probeId < 1 || probeId > probes.size()) {
            return;
        }
        String probe = probes.get(probeId - 1).getName();
        String exam = SharedPrefs.getExamMode(probe);
        ArrayList<BodyPartsInfo> exams = MyApplication.engineManager.getExamConfigs(probe);
        if (TextUtils.isEmpty(exam) && exams != null && !exams.isEmpty()) {
            exam = exams.get(0).getExamNameEn();
        }
        titlebarFragment.onExamModeSelected(probe, exam);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        lastTouchTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void onDestroy() {
        frameHandler.removeCallbacks(frameLoop);
        imageEngineCtrl.stopImageEngineServer();
        ImageEngineCtrl.ReleaseInstance();
        AndroidUSB.releaseInstance();
        if (getInstance == this) {
            getInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshSetingOrientation(); // 系统设置中改过的屏幕方向回到主界面即生效
        if (requestCode == 6 || requestCode == 7) {
            titlebarFragment.onActivityResult(requestCode, resultCode, data);
        } else if (data != null) {
            if (data.hasExtra("requestCode")) {
                titlebarFragment.onActivityResult(data.getIntExtra("requestCode", 0), resultCode, data);
            }
            if (data.hasExtra("TagSize")) {
                bFragment.setMeasureFlag(data.getIntExtra("TagSize", getmTagSize()), 5);
            }
            if (data.hasExtra("VolumeTpye")) {
                SharedPrefs.setVolumeType(data.getIntExtra("VolumeTpye", 0));
            }
            if (data.getIntExtra("BParamHasChange", 0) == 1 || data.getIntExtra("PWParamHasChange", 0) == 1) {
                loadParams();
            }
        }
    }

    public ImageShowMainProtocol getiTrasonImageShowMainProtocol() {
        return protocol;
    }

    /** 载入当前探头/检查模式的图像参数并下发给成像引擎 */
    private void loadParams() {
        String probe = MyApplication.getProbeName(1);
        String exam = MyApplication.getExamName(1);
        bParams = MyApplication.engineManager.loadImageParams(probe, exam);
        pwParams = MyApplication.engineManager.loadPWParams(probe, exam);
        if (bParams != null) {
            imageEngineCtrl.setDataProcessParamFilePath(StoragePaths.externalStorageRoot
                    + "/cysaRioParam/Param/" + probe + "/" + exam);
            controlParam.setIEControlParamType(0xFF);
            controlParam.setDepthLevel(bParams.getDepth());
            controlParam.setGainLevel(bParams.getGain());
            controlParam.setDRLevel(bParams.getDR());
            controlParam.setImageEnhancementLevel(bParams.getSRI());
            controlParam.setCorrelationLevel(bParams.getPersistence());
            controlParam.setImageShowWidth(1024);
            controlParam.setImageShowHigh(768);
            imageEngineCtrl.setDataProcessParam(controlParam);
            imageEngineCtrl.setColorMap(bParams.getGrayMap(), bParams.getColorizeMap());
            ProbeInfo probeInfo = new ProbeInfo();
            imageEngineCtrl.getProbeInfo(probeInfo, "Param" + File.separator + probe + File.separator + exam);
            if (probeInfo.showDepthList != null && bParams.getDepth() < probeInfo.showDepthList.length) {
                double depth = probeInfo.showDepthList[bParams.getDepth()] / 10.0;
                bFragment.setImageShowDepth(depth);
                bFragment.updateCglv(depth, probeInfo, 0, 1f, 1f);
            }
        }
        if (pwParams != null && MeasureModeState.getLevel() == 34) {
            pwControlParam.setControlParamType(0xFFFF);
            pwControlParam.setGainLevel(pwParams.getPwGain());
            pwControlParam.setDRLevel(pwParams.getPwDr());
            pwControlParam.setPRFLevel(pwParams.getPwPrf());
            imageEngineCtrl.setDopplerParam(pwControlParam);
        }
        paramAdapter.loadBParams();
        if (MeasureModeState.getLevel() == 34) {
            paramAdapter.loadPwParams();
        }
        paramAdapter.notifyDataSetChanged();
        if (!isFreeze) {
            imageEngineCtrl.sendStartCmd();
        }
    }

    public LinkedHashMap<String, Integer> get_B_ParameterInof() {
        return null;
    }

    public LinkedHashMap<String, Integer> get_PW_ParameterInof() {
        return null;
    }

    public void showParameterControlItem(String key, int progress) {
        parameterControl.setVisibility(View.VISIBLE);
        parameterName.setText(key);
        parameterSeekBar.setProgress(progress);
    }

    /** 参数控件调节后，换算成参数级别并下发给引擎 */
    private void applyParameter(String key, int progress) {
        Message msg = Message.obtain();
        if (MeasureModeState.getLevel() == 34 && pwParams != null) {
            int level = ParameterTranslate.getPwParameter(key, progress);
            if (protocol.applyPwParamChange(level, key, pwParams, msg, pwControlParam)) {
                imageEngineCtrl.setDopplerParam(pwControlParam);
            }
            paramAdapter.putPwParam(key, level);
        } else if (bParams != null) {
            int level = ParameterTranslate.getParameter(key, progress);
            if (protocol.applyImageParamChange(level, key, bParams, msg, controlParam)) {
                imageEngineCtrl.setDataProcessParam(controlParam);
            }
            paramAdapter.putBParam(key, level);
        }
    }

    public void setingOrientation(int orientation) {
        if (orientation != nowOrientation && orientation >= 0) {
            nowOrientation = orientation;
            setRequestedOrientation(orientation);
        }
    }

    public void saveOBInof(long time) {
        protocol.updateMenopauseTime(MyApplication.menopauseTime);
    }

    public void clearMeasure() {
        bFragment.clearAllMeasures();
    }

    public void clearAllMeasure() {
        obMeasureFragment.resetAllMeasure();
        bFragment.clearAllMeasures();
    }

    public boolean checkIfexist(String patientId) {
        return protocol.isPatientExist(patientId);
    }

    public void OnFragmentButtonClick_Freeze() {
        OnFragmentButtonClick(16, 33, 1, !isFreeze);
    }

    public void isHaveMearurePathId(boolean isDel, boolean isObOrMqe) {
        bFragment.findMeasureLabel(isDel, isObOrMqe);
    }

    public Animation startShowObMeasureAnimation(int state) {
        return AnimationHelper.slideView(obPanel, state);
    }

    public int getmTagSize() {
        return SharedPrefs.getProbeParamSetting();
    }

    public boolean isCenterLine() {
        return getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE).getBoolean("CenterLine", false);
    }

    public boolean isTableLine() {
        return getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE).getBoolean("TableLine", false);
    }

    public void setMeasureMode(MeasureKind kind) {
        bFragment.setCurrentMeasureKind(kind);
    }

    public void setMeasureViewStatus(MeasurePath.MeasureType type) {
        bFragment.prepareMeasureBackup();
        bFragment.setMeasureTypes(type, bFragment.getVolumeMeasureType());
    }

    public void showTheBodyName(String name) {
        bodyNameView.setText(name);
    }

    /** 截图保存到当前病人的目录，并记入当前检查 */
    private void saveScreenshot() {
        View view = SharedPrefs.getScreenshotRange() == 17 ? findViewById(R.id.fl_main_image) : getWindow().getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (!protocol.isPatientExist(MyApplication.patientInfo.PatientID)) {
            protocol.createCheckInfo(null); // 还没有病人：先建临时病人，图片存进它的目录
        }
        try {
            protocol.addImageAndVideo(FileUtils.saveBitmap(bitmap), null);
        } catch (java.io.IOException e) {
            LogUtils.logWarn(TAG, "saveScreenshot " + e);
        }
    }

    /** 长按保存：把回放缓存的帧存成图片，合成 MP4，连同首帧记入当前检查 */
    private void saveCine() {
        final int count = imageEngineCtrl.getImageHistoryDisplayDataCount();
        final ImageShowView imageView = (ImageShowView) findViewById(R.id.isv_b_imageshow2);
        if (count < 2 || imageView.getWidth() == 0) {
            return;
        }
        final String tempDir = FileUtils.getTempDir();
        final AtomicInteger saved = new AtomicInteger();
        imageView.setOnSaveVedioBitmap(new ImageShowView.OnSaveVedioBitmap() {
            @Override
            public void onSaveVedioBitmap(int index) {
                onSaveVedioBitmapFinish();
            }

            @Override
            public void onSaveVedioBitmapFinish() {
                if (saved.incrementAndGet() == count) {
                    VideoRecorder recorder = new VideoRecorder();
                    String poster = recorder.readResult(tempDir);
                    String video = FileUtils.createVideoPath();
                    recorder.saveVideo(video, tempDir, count);
                    protocol.addImageAndVideo(poster, video);
                }
            }

            @Override
            public void onSaveVedioBitmapError() {
            }
        });
        SamplingGateView gateView = (SamplingGateView) findViewById(R.id.slgv_b_imageshow2);
        for (int i = 0; i < count; i++) {
            imageView.FrameSaveVideo(i, 1, imageView.getWidth(), imageView.getHeight(), tempDir, count, gateView);
        }
    }

    /** PW 测量：113 心率（两点时间），114 速度，115 S/D、PI、RI（一个心动周期） */
    private void startPwMeasure(int type) {
        Measure_PW_View measureView = (Measure_PW_View) findViewById(R.id.mv_main_pw);
        ScaleMarks_Pw_View scaleView = (ScaleMarks_Pw_View) findViewById(R.id.smv_main_pw);
        measureView.SetMeasureType(type == 113 ? DistanceMeasurePath2.MeasureType.PW_DISTANCE_MEASURE
                : type == 114 ? DistanceMeasurePath2.MeasureType.PW_DROP_MEASURE
                : DistanceMeasurePath2.MeasureType.PW_TWO_POINTS_MEASURE);
        measureView.setBaseLine_Y(scaleView.getBaseLine_Y());
        measureView.setMaxVelocity(scaleView.getMaxVelocity());
        measureView.setMagnification(pwView.getMagnification());
        measureView.setEnvelopeDataArray(pwView.getEnvelopeDataArray());
        measureView.setCanRecvTouchEvent(true);
    }

    private void showMeasureMenu(int type) {
        measuring = true;
        if (measureMenuFragment == null) {
            measureMenuFragment = new MeasureMenuFragment();
        }
        measureMenuFragment.setMeasureType(type);
        if (!measureMenuFragment.isAdded()) {
            swapMenu(measureMenuFragment);
        }
    }

    private void swapMenu(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_menu, fragment).commitNowAllowingStateLoss();
    }

    private void setMode(int level) {
        MeasureModeState.setLevel(level);
        pwPanel.setVisibility(level == 34 || level == 33 ? View.VISIBLE : View.GONE);
        if (level == 34) {
            imageEngineCtrl.StartDoppler();
        } else {
            imageEngineCtrl.StopDoppler();
        }
        menuFragment.updateModeIcon();
        bFragment.updateLogoImage();
        bFragment.updateReplayVisibilityForMode();
        loadParams();
    }

    @Override
    public void OnFragmentButtonClick(int fragmentId, int imageMode, int functionId, boolean isChecked) {
        int type = imageMode;
        LogUtils.logWarn(TAG, "OnFragmentButtonClick " + fragmentId + " " + imageMode + " " + functionId);
        switch (type) {
            case 33:
                isFreeze = !isFreeze;
                if (isFreeze) {
                    imageEngineCtrl.sendFreezeCmd();
                    bFragment.startReplay();
                    bFragment.showReplayControls();
                } else {
                    imageEngineCtrl.sendStartCmd();
                    bFragment.hideReplayControls();
                    lastTouchTime = SystemClock.uptimeMillis();
                }
                menuFragment.setButtonState(33, isFreeze);
                paramAdapter.notifyDataSetChanged();
                break;
            case 34:
                saveScreenshot();
                break;
            case 113:
            case 114:
            case 115:
                showMeasureMenu(type);
                startPwMeasure(type);
                break;
            case 48:
            case 49:
            case 50:
                showMeasureMenu(type);
                MeasureModeState.setDefaultKind(MeasureKind.Measure_Ordinary);
                bFragment.setCurrentMeasureKind(MeasureKind.Measure_Ordinary);
                bFragment.prepareMeasureBackup();
                bFragment.setMeasureInputEnabled(true);
                bFragment.handleEvent(18, type, 0, isChecked);
                break;
            case 54:
                showMeasureMenu(type);
                MeasureModeState.setDefaultKind(MeasureKind.Measure_OB);
                bFragment.setCurrentMeasureKind(MeasureKind.Measure_OB);
                startShowObMeasureAnimation(1);
                obMeasureFragment.refreshMeasureKinds(0);
                bFragment.handleEvent(18, 54, 0, isChecked);
                break;
            case 51:
            case 52:
                bFragment.handleEvent(18, type, 0, isChecked);
                break;
            case 35:
                bFragment.handleEvent(18, 35, 0, isChecked);
                measuring = false;
                swapMenu(menuFragment);
                break;
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
                bFragment.handleEvent(16, type, 0, isChecked);
                bFragment.handleEvent(19, type, 0, isChecked);
                break;
            case 97:
                setMode(1);
                break;
            case 98:
                if (MeasureModeState.checkParameter(MyApplication.getProbeName(1), MyApplication.getExamName(1)) != -1) {
                    setMode(34);
                }
                break;
            case 99:
                if (MyApplication.screenSize.x > MyApplication.screenSize.y) {
                    setMode(50);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnFragmentButtonLongClick(int fragmentId, int imageMode, int functionId) {
        if (imageMode == 34) {
            saveCine();
        }
    }

    @Override
    public void OnExamModeChange(String probeName, String examMode, String source) {
        SharedPrefs.setExamMode(probeName, examMode);
        MyApplication.setProbeName(probeName);
        MyApplication.setExamName(examMode);
        loadParams();
        obMeasureFragment.refreshMeasureKinds(0);
    }

    @Override
    public void OnDateChange() {
        new PatientIdGenerator().nextPatientId(false);
    }

    @Override
    public void OnLanguageChange() {
        LocaleUtils.applyLanguage(this);
        recreate();
    }

    @Override
    public void refreshActivityBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = getBrightnessNow();
        getWindow().setAttributes(lp);
    }

    @Override
    public void OnUsbConnectStateChange(boolean isConnected, UsbDevice usbDevice) {
        if (isConnected) {
            AndroidUSB.getInstance().toCheckUsbDevices();
        } else {
            AndroidUSB.getInstance().checkDisconnectDevice(usbDevice);
            if (!isFreeze) {
                OnFragmentButtonClick_Freeze();
            }
            MeasureModeState.setActive(false);
        }
    }

    @Override
    public void onArrowClick() {
    }

    @Override
    public boolean isbeingMeasured() {
        return measuring;
    }
}
