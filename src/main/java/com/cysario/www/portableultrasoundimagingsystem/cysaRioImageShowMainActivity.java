/*
 * Runs the main imaging screen. It starts the imaging engine, hosts the title bar, menu, B image
 * and OB measure fragments, and turns the button codes from those fragments into engine commands
 * in OnFragmentButtonClick. The mode lives in MeasureModeState's level: 34 starts Doppler and
 * shows the PW panel, and 50 adds a second B image. setMode switches the level and reloads
 * parameters. List controls, depth and gain drags and the PW scale all go through the protocol,
 * which edits controlParam or pwControlParam before they are sent to the engine and echoed into
 * the parameter adapter. A 50 ms main-thread loop updates the frame rate and freezes after idle
 * time.
 */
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
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysario.www.customercontrol.GainView;
import com.cysario.www.customercontrol.ImageShowView;
import com.cysario.www.customercontrol.ImageShowView_PW;
import com.cysario.www.customercontrol.Measure_PW_View;
import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.customercontrol.ScaleMarks_B_View;
import com.cysario.www.customercontrol.ScaleMarks_Pw_View;
import com.cysario.www.enums.MeasureKind;
import com.cysario.www.imageengine.AndroidUSB;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.ScalableItem;
import com.cysario.www.imageengine.Common.UiCallbacks;
import com.cysario.www.imageengine.Common.measure.DistanceMeasurePath2;
import com.cysario.www.imageengine.Common.measure.MeasurePath;
import com.cysario.www.imageengine.IEControlParam;
import com.cysario.www.imageengine.IEPWControlParam;
import com.cysario.www.imageengine.ImageEngineCtrl;
import com.cysario.www.imageengine.ImageParamInfo;
import com.cysario.www.imageengine.PWInfo;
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
import com.cysario.www.util.ResourceHelper;
import com.cysario.www.util.SharedPrefs;
import com.cysario.www.util.VelocityCalculator;
import com.cysario.www.util.VideoRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主界面：标题栏、菜单、B 图像、产科测量面板与参数列表
 */
public class cysaRioImageShowMainActivity extends BaseActivity implements UiCallbacks.ViewEventListener {
    /**
     * Static handle set in onCreate. onDestroy clears it only if it still refers to this instance.
     */
    public static cysaRioImageShowMainActivity getInstance;
    /**
     * Holds an ActivityInfo SCREEN_ORIENTATION_* value, not a Configuration.ORIENTATION_* one.
     * setingOrientation compares against it to skip repeat requests.
     */
    public static int nowOrientation;
    /**
     * Flipped only by the imageMode 33 branch. While true, the frame loop skips its fps and idle
     * checks, every parameter except PW angle is locked, and PW baseline drags only redraw the
     * frozen spectrum.
     */
    public boolean isFreeze = false;
    public ObMeasureFragment obMeasureFragment;

    private ImageShowMainProtocol protocol;
    private ImageEngineCtrl imageEngineCtrl;
    private MainTitlebarFragment titlebarFragment;
    private MainMenuFragment menuFragment;
    private MeasureMenuFragment measureMenuFragment;
    private B_ImageShowFragment2 bFragment;
    private B_ImageShowFragment2 bFragment2; // 双B的第二幅图像
    private MainParameterAdapter paramAdapter;
    private RecyclerView parameterList;
    private View obPanel;
    private View parameterControl;
    private TextView parameterName;
    private SeekBar parameterSeekBar;
    private View parameterMinus;
    private View parameterPlus;
    private TextView bodyNameView;
    private View pwPanel;
    private ImageShowView_PW pwView;
    /**
     * Set whenever a measure menu is shown and cleared by imageMode 35. Fragments read it through
     * isbeingMeasured.
     */
    private boolean measuring = false;
    /**
     * Loaded by loadParams for the current probe and exam. If the engine manager returns null, B
     * steps and seek bar changes are ignored.
     */
    private ImageParamInfo bParams;
    private PWParamInfo pwParams;
    /**
     * One object reused for every B send. The protocol edits it in place and the engine is handed
     * the same instance each time.
     */
    private final IEControlParam controlParam = new IEControlParam();
    private final IEPWControlParam pwControlParam = new IEPWControlParam();
    private final Handler frameHandler = new Handler(Looper.getMainLooper());
    /**
     * Uptime of the last user interaction, which is the base for the auto-freeze check in
     * frameLoop.
     */
    private long lastTouchTime = SystemClock.uptimeMillis();

    /**
     * Reposts itself every 50 ms for the life of the activity, also while frozen. It is removed
     * only in onDestroy.
     */
    private final Runnable frameLoop = new Runnable() {
        @Override
        public void run() {
            if (!isFreeze && bFragment != null && bFragment.isAdded()) {
                // The rate is floored at 1 so the label never reads 0 fps. For example, an engine
                // rate of 0.4 truncates to 0 and is shown as "1fps".
                int rate = Math.max(1, (int) imageEngineCtrl.getCurrentFrameRate());
                bFragment.updateFpsText(rate, 0, rate + "fps");
                if (MeasureModeState.getLevel() == 34) {
                    pwView.FramePWUpdated();
                }
                if (MeasureModeState.getLevel() == 50 && bFragment2 != null && bFragment2.isAdded()) {
                    bFragment2.updateFpsText(rate, 0, rate + "fps");
                }
                int frozenTime = SharedPrefs.getFrozenTime();
                // The frozen time is in minutes. With a setting of 3, the screen freezes once more
                // than 180000 ms pass since the last touch. The check is skipped while frozen, so
                // it fires once per idle period, and 0 turns it off.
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
        // Maps the current configuration to the ActivityInfo constant that setRequestedOrientation
        // expects.
        nowOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // A level of 0 counts as unset, and the screen starts in level 1.
        if (MeasureModeState.getLevel() == 0) {
            MeasureModeState.setLevel(1);
        }
        new PatientIdGenerator().nextPatientId(false);

        // The engine is initialised with assets and started before the protocol is built and
        // before anything sends parameters to it.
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
        parameterMinus = findViewById(R.id.bt_main_parameter_minus);
        parameterPlus = findViewById(R.id.bt_main_parameter_plus);
        bodyNameView = (TextView) findViewById(R.id.tv_main_body_name);
        pwPanel = findViewById(R.id.rl_main_pw);
        pwView = (ImageShowView_PW) findViewById(R.id.isv_main_pw);
        // PW 流速标尺：上下拖动改基线，冻结时左右拖动滚动频谱；未在测量时触摸穿过测量层到达标尺
        ((Measure_PW_View) findViewById(R.id.mv_main_pw)).setCanRecvTouchEvent(false);
        ScaleMarks_Pw_View pwScaleView = (ScaleMarks_Pw_View) findViewById(R.id.smv_main_pw);
        pwScaleView.setCanRecvTouchEvent(true);
        pwScaleView.setCanChangeScaleNum(true);
        pwScaleView.setOnLSNumChangeListener(new ScaleMarks_Pw_View.OnLSNumChangeListener() {
            @Override
            public void onBaseLineNumChange(int moveNum) {
                changePwBaseline(moveNum);
            }
        });
        pwScaleView.setOnTransverseChangeListener(new ScaleMarks_Pw_View.OnTransverseChangeListener() {
            @Override
            public void onBitmapChange(float fdiff) {
                if (isFreeze) {
                    pwView.setMove(fdiff);
                }
            }
        });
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

        FragmentManager fragments = getSupportFragmentManager();
        // A fresh start adds all four fragments with commitNow, so they are attached before the
        // listeners below and the posted title-bar check use them.
        if (savedInstanceState == null) {
            titlebarFragment = new MainTitlebarFragment();
            menuFragment = new MainMenuFragment();
            bFragment = new B_ImageShowFragment2();
            obMeasureFragment = new ObMeasureFragment();
            fragments.beginTransaction()
                    .add(R.id.fl_main_titlebar, titlebarFragment)
                    .add(R.id.fl_main_menu, menuFragment)
                    .add(R.id.fl_main_image, bFragment)
                    .add(R.id.fl_main_ob_measure, obMeasureFragment)
                    .commitNow();
        } else {
            // 重建（切换语言、旋转）时沿用恢复的碎片；测量不随重建保留，测量菜单换回主菜单
            titlebarFragment = (MainTitlebarFragment) fragments.findFragmentById(R.id.fl_main_titlebar);
            bFragment = (B_ImageShowFragment2) fragments.findFragmentById(R.id.fl_main_image);
            obMeasureFragment = (ObMeasureFragment) fragments.findFragmentById(R.id.fl_main_ob_measure);
            Fragment menu = fragments.findFragmentById(R.id.fl_main_menu);
            menuFragment = menu instanceof MainMenuFragment ? (MainMenuFragment) menu : new MainMenuFragment();
            if (menu != menuFragment) {
                swapMenu(menuFragment);
            }
        }

        paramAdapter = new MainParameterAdapter(this);
        protocol.layoutResultList(parameterList, false, this);
        parameterList.setAdapter(paramAdapter);
        // The seek bar range is 0 to 200. Progress is turned into a parameter level by
        // ParameterTranslate before it reaches the engine.
        parameterSeekBar.setMax(200);
        parameterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags apply a change. The setProgress call in showParameterControlItem
                // also fires this callback, and that call must not resend the value.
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
        View.OnClickListener stepListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share one listener. The plus button steps up by one, and any other
                // view steps down by one.
                stepParameter(paramAdapter.getSelectedKey(), v == parameterPlus, 1);
            }
        };
        parameterMinus.setOnClickListener(stepListener);
        parameterPlus.setOnClickListener(stepListener);

        AndroidUSB.getInstance().setOnUsbListener(new AndroidUSB.UsbConnectionListener() {
            @Override
            public void onConnectionChanged(boolean isConnected) {
                // The USB state gates measuring. Each connect picks the probe and its exam mode
                // again.
                MeasureModeState.setActive(isConnected);
                if (isConnected) {
                    showConnectedProbe();
                }
            }
        });
        // Posted, so the USB check runs on a later main-loop turn, after onCreate has returned.
        frameHandler.post(new Runnable() {
            @Override
            public void run() {
                titlebarFragment.checkUsbConnected(true);
            }
        });
        frameHandler.post(frameLoop);
    }

    /** B 图像上的深度标尺与增益滑动区（碎片的视图在 onStart 中才建好） */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ScaleMarks_B_View depthView = (ScaleMarks_B_View) findViewById(R.id.smbv_b_imageshow2);
        depthView.setCanRecvTouchEvent(true);
        depthView.setOnDepthViewListener(new ScaleMarks_B_View.OnDepthViewListener() {
            @Override
            public int setSensitivity() {
                return 1;
            }

            @Override
            public void DepthChange(boolean isAdd, int changeCount) {
                // A depth drag steps the depth parameter by changeCount steps in one call.
                stepParameter(ResourceHelper.getString(R.string.depthEN), isAdd, changeCount);
            }

            @Override
            public void DepthChangeEnd() {
            }
        });
        GainView gainView = (GainView) findViewById(R.id.gv_b_imageshow2);
        gainView.setCanRecvTouchEvent(true);
        gainView.setOnGainViewListener(new GainView.OnGainViewListener() {
            @Override
            public int setSensitivity() {
                return 1;
            }

            @Override
            public void GainChange(boolean isIncrease, int value) {
                // A gain drag steps PW gain in level 34 and B gain in any other level.
                stepParameter(ResourceHelper.getString(MeasureModeState.getLevel() == 34 ? R.string.gain_Pw_EN : R.string.gainEN),
                        isIncrease, value);
            }

            @Override
            public void GainStop(long lastFingerTime) {
            }
        });
    }

    /** 探头 ID 对应探头列表（ProbeConfig.xml）中的探头，检查模式取该探头上次使用的或第一个 */
    private void showConnectedProbe() {
        ArrayList<ProbeItem> probes = MyApplication.engineManager.getProbeConfigs();
        int probeId = imageEngineCtrl.getProbeID();
        // Probe IDs are 1-based positions in the config list: ID 2 picks probes.get(1). A missing
        // list or an out-of-range ID leaves the title bar untouched.
        if (probes == null || probeId < 1 || probeId > probes.size()) {
            return;
        }
        String probe = probes.get(probeId - 1).getName();
        String exam = SharedPrefs.getExamMode(probe);
        ArrayList<BodyPartsInfo> exams = MyApplication.engineManager.getExamConfigs(probe);
        // With no saved exam for the probe, the first configured exam is used. If none is
        // configured, the title bar receives the empty value as it is.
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
        // The frame loop is removed before the engine is stopped and released, so no later tick
        // queries the frame rate.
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
        // Request codes 6 and 7 belong to the title bar and are forwarded unchanged. Any other
        // result can name its target code in the "requestCode" extra instead.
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
            // A change flag for either B or PW reloads both parameter sets.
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
            // The engine reads its processing files from <external
            // root>/cysaRioParam/Param/<probe>/<exam>, the same path that paramKey names relative
            // to the root.
            imageEngineCtrl.setDataProcessParamFilePath(StoragePaths.externalStorageRoot
                    + "/cysaRioParam/Param/" + probe + "/" + exam);
            controlParam.setIEControlParamType(0xFF);
            controlParam.setDepthLevel(bParams.getDepth());
            controlParam.setGainLevel(bParams.getGain());
            controlParam.setDRLevel(bParams.getDR());
            controlParam.setImageEnhancementLevel(bParams.getSRI());
            controlParam.setCorrelationLevel(bParams.getPersistence());
            // The output size is fixed at 1024 by 768, whatever the view size is.
            controlParam.setImageShowWidth(1024);
            controlParam.setImageShowHigh(768);
            imageEngineCtrl.setDataProcessParam(controlParam);
            imageEngineCtrl.setColorMap(bParams.getGrayMap(), bParams.getColorizeMap());
            ProbeInfo probeInfo = new ProbeInfo();
            imageEngineCtrl.getProbeInfo(probeInfo, paramKey());
            // The depth is an index into showDepthList. An index past the end skips the depth
            // display instead of throwing.
            if (probeInfo.showDepthList != null && bParams.getDepth() < probeInfo.showDepthList.length) {
                showDepth(probeInfo);
            }
        }
        // PW settings are built and sent only in level 34. In other levels pwParams is still
        // loaded but not sent.
        if (pwParams != null && MeasureModeState.getLevel() == 34) {
            pwControlParam.setControlParamType(0xFFFF);
            pwControlParam.setGainLevel(pwParams.getPwGain());
            pwControlParam.setDRLevel(pwParams.getPwDr());
            pwControlParam.setPRFLevel(pwParams.getPwPrf());
            pwControlParam.setBaseLineLevel(pwParams.getPwBaseline());
            // The stored wall filter is one above the engine level: a stored 3 sends 2.
            pwControlParam.setWallFilterLevel(pwParams.getPwWallFilter() - 1);
            pwControlParam.setSamplingVolumeLevel(pwParams.getPwSamplingVolume());
            pwControlParam.setTimeScaleLevel(pwParams.getPwTimeScale());
            loadPwScale();
            imageEngineCtrl.setDopplerParam(pwControlParam);
        }
        // The adapter is refreshed even when loading returned null.
        paramAdapter.loadBParams();
        if (MeasureModeState.getLevel() == 34) {
            paramAdapter.loadPwParams();
        }
        paramAdapter.notifyDataSetChanged();
        // Imaging restarts only when not frozen, so a reload while frozen keeps the frozen frame
        // on screen.
        if (!isFreeze) {
            imageEngineCtrl.sendStartCmd();
        }
    }

    /** 当前探头/检查模式在探头文件中的键："Param/<探头>/<检查模式>" */
    private static String paramKey() {
        return "Param" + File.separator + MyApplication.getProbeName(1) + File.separator + MyApplication.getExamName(1);
    }

    /** 按探头文件和当前深度级别更新深度标尺、网格线、探头标记和测量深度 */
    private void showDepth(ProbeInfo probeInfo) {
        // Depth list entries are divided by 10 to get cm: an entry of 150 becomes 15.0 cm.
        // bFragment must already have a view here.
        double depth = probeInfo.showDepthList[bParams.getDepth()] / 10.0; // cm
        View image = bFragment.getView().findViewById(R.id.isv_b_imageshow2);
        bFragment.updateSamplingGate(depth, image.getWidth(), image.getHeight(), 1f, 0.5f, probeInfo);
        bFragment.setImageShowDepth(depth);
        bFragment.updateCglv(depth, probeInfo, 0, 1f, 0.5f);
        bFragment.updateLogoImage();
        bFragment.updateLogoMan();
    }

    public LinkedHashMap<String, Integer> get_B_ParameterInof() {
        return null;
    }

    public LinkedHashMap<String, Integer> get_PW_ParameterInof() {
        return null;
    }

    /**
     * Shows the control strip for one parameter: a seek bar when the setting returns 80, otherwise
     * the minus and plus buttons. setProgress runs either way, and since that is not a user
     * change, it sends nothing.
     */
    public void showParameterControlItem(String key, int progress) {
        boolean seekBar = SharedPrefs.getProbeParameterUseSeekbar() == 80;
        parameterControl.setVisibility(View.VISIBLE);
        parameterName.setText(key);
        parameterSeekBar.setVisibility(seekBar ? View.VISIBLE : View.GONE);
        parameterMinus.setVisibility(seekBar ? View.GONE : View.VISIBLE);
        parameterPlus.setVisibility(seekBar ? View.GONE : View.VISIBLE);
        parameterSeekBar.setProgress(progress);
    }

    /** 冻结时参数锁定（PW 角度除外），与参数列表一致 */
    private boolean isLocked(String key) {
        return isFreeze && !ResourceHelper.getString(R.string.Angle_Pw_EN).equals(key);
    }

    /** − / + 与增益、深度滑动：按步调节参数，下发给引擎并更新参数列表；深度还更新标尺和测量深度 */
    private void stepParameter(String key, boolean isAdd, int count) {
        if (isLocked(key)) {
            return;
        }
        Message msg = Message.obtain();
        // The protocol writes the resulting level into control[1], which is then echoed into the
        // parameter list.
        int[] control = new int[2];
        boolean depth = ResourceHelper.getString(R.string.depthEN).equals(key);
        // Depth always takes the B path, even in level 34. Every other key in level 34 is stepped
        // as a PW parameter.
        if (MeasureModeState.getLevel() == 34 && pwParams != null && !depth) {
            // The engine is called only when the protocol reports a change, but the list entry is
            // updated either way.
            if (protocol.stepPwParam(isAdd, count, key, pwParams, msg, pwControlParam, control)) {
                imageEngineCtrl.setDopplerParam(pwControlParam);
            }
            paramAdapter.putPwParam(key, control[1]);
        } else if (bParams != null) {
            if (protocol.stepImageParam(isAdd, count, key, bParams, msg, controlParam, control)) {
                imageEngineCtrl.setDataProcessParam(controlParam);
            }
            // A depth step redraws the depth scale, grid and measurement depth from the probe file
            // instead of updating a list entry.
            if (depth) {
                ProbeInfo probeInfo = new ProbeInfo();
                imageEngineCtrl.getProbeInfo(probeInfo, paramKey());
                showDepth(probeInfo);
            } else {
                paramAdapter.putBParam(key, control[1]);
            }
        }
    }

    /** 参数控件调节后，换算成参数级别并下发给引擎 */
    private void applyParameter(String key, int progress) {
        if (isLocked(key)) {
            return;
        }
        // Seek bar progress goes through the PW or the B translation depending only on the level.
        // In level 34 a depth key takes the PW path here, unlike in stepParameter.
        if (MeasureModeState.getLevel() == 34 && pwParams != null) {
            applyPwParameter(key, ParameterTranslate.getPwParameter(key, progress));
        } else if (bParams != null) {
            int level = ParameterTranslate.getParameter(key, progress);
            if (protocol.applyImageParamChange(level, key, bParams, Message.obtain(), controlParam)) {
                imageEngineCtrl.setDataProcessParam(controlParam);
            }
            paramAdapter.putBParam(key, level);
        }
    }

    /** PW 参数级别经协议下发给引擎，记入参数列表并更新标尺 */
    private void applyPwParameter(String key, int level) {
        if (protocol.applyPwParamChange(level, key, pwParams, Message.obtain(), pwControlParam)) {
            imageEngineCtrl.setDopplerParam(pwControlParam);
        }
        paramAdapter.putPwParam(key, level);
        // The scale is rebuilt after every PW change, because PRF, angle and baseline all feed it.
        loadPwScale();
    }

    public void setingOrientation(int orientation) {
        // Negative values and the orientation already in use are ignored.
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

    /**
     * Goes through the same path as the freeze button, as imageMode 33, passing the inverted
     * freeze state.
     */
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
        // A screenshot range of 17 captures only the image frame, and any other value captures the
        // whole window. A view not yet laid out is skipped, since Bitmap.createBitmap rejects a
        // zero size.
        View view = SharedPrefs.getScreenshotRange() == 17 ? findViewById(R.id.fl_main_image) : getWindow().getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        if (!protocol.isPatientExist(MyApplication.patientInfo.PatientID)) {
            protocol.createCheckInfo(null); // 还没有病人：先建临时病人，图片存进它的目录
        }
        // A failed save is logged, and no image is added to the check.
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
        // Fewer than two cached frames, or an image view not yet laid out, saves nothing.
        if (count < 2 || imageView.getWidth() == 0) {
            return;
        }
        final String tempDir = FileUtils.getTempDir();
        // Counts frame callbacks. The callback that brings the count to the frame total builds the
        // video and records it with its poster: 30 frames give one MP4 after the 30th callback.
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
        // Each cached frame is written to the temp directory at the view's current size, with the
        // sampling gate view passed along. The callbacks above finish the job.
        for (int i = 0; i < count; i++) {
            imageView.FrameSaveVideo(i, 1, imageView.getWidth(), imageView.getHeight(), tempDir, count, gateView);
        }
    }

    /** PW 测量：113 心率（两点时间），114 速度，115 S/D、PI、RI（一个心动周期） */
    private void startPwMeasure(int type) {
        Measure_PW_View measureView = (Measure_PW_View) findViewById(R.id.mv_main_pw);
        ScaleMarks_Pw_View scaleView = (ScaleMarks_Pw_View) findViewById(R.id.smv_main_pw);
        // Type 113 selects the distance measure, 114 the drop measure, and any other value,
        // including 115, the two-point measure.
        measureView.SetMeasureType(type == 113 ? DistanceMeasurePath2.MeasureType.PW_DISTANCE_MEASURE
                : type == 114 ? DistanceMeasurePath2.MeasureType.PW_DROP_MEASURE
                : DistanceMeasurePath2.MeasureType.PW_TWO_POINTS_MEASURE);
        measureView.setBaseLine_Y(scaleView.getBaseLine_Y());
        measureView.setMaxVelocity(scaleView.getMaxVelocity());
        measureView.setMagnification(pwView.getMagnification());
        measureView.setEnvelopeDataArray(pwView.getEnvelopeDataArray());
        measureView.setBitmapLeft(pwView.getBitmapLeft());
        measureView.setInterceptBitmap_X(pwView.getInterceptBitmap_X());
        measureView.setMeasuringRange(pwView.getWidth());
        measureView.setMeasuringTime(pwParams.getPwTimeScale());
        measureView.setCanRecvTouchEvent(true);
    }

    /** PW 标尺：频率、参数列表的 PRF 显示、按 PRF 档位和角度换算的最大流速、基线 */
    private void loadPwScale() {
        PWInfo info = new PWInfo();
        imageEngineCtrl.getPWShowInfo(info, paramKey());
        pwControlParam.setFrequency(info.Frequency);
        // The list scale uses the first PRF entry, while the maximum velocity uses the entry for
        // the current level: PRF level 3 reads PRF[2], together with the stored angle.
        paramAdapter.setScale(info.PRF[0] / 1000);
        ScaleMarks_Pw_View scaleView = (ScaleMarks_Pw_View) findViewById(R.id.smv_main_pw);
        scaleView.setMaxVelocity(VelocityCalculator.maxVelocity(
                info.PRF[pwParams.getPwPrf() - 1] / 1000, info.Frequency, pwParams.getPwAngle()));
        scaleView.setBaseLineNum(pwParams.getPwBaseline());
    }

    /** 标尺拖动后的基线：实时有变化才下发给引擎并记入参数；冻结时不下发，只按新基线重绘冻结的频谱 */
    private void changePwBaseline(int baseline) {
        if (pwParams == null) {
            return;
        }
        // While frozen, the stored baseline stays unchanged. Unfreezing through the 33 branch
        // later sends the scale's current baseline.
        if (isFreeze) {
            pwView.changeBaseLineLevel(pwParams.getPwBaseline(), baseline);
        } else if (baseline != pwParams.getPwBaseline()) {
            applyPwParameter(ResourceHelper.getString(R.string.Baseline_Pw_EN), baseline);
        }
    }

    /** PW 模式在 B 图像上显示取样门；取样门移动时按探头类型（ProbeInfo.nPA：0 线阵，1 凸阵）把位置下发给引擎 */
    private void showSamplingGate(boolean show) {
        final SamplingGateView gateView = (SamplingGateView) bFragment.getView().findViewById(R.id.slgv_b_imageshow2);
        final ProbeInfo probeInfo = new ProbeInfo();
        imageEngineCtrl.getProbeInfo(probeInfo, paramKey());
        gateView.setCanShow(show);
        // Hiding the gate, missing B parameters or an empty depth list clears the shared point
        // listener, so gate moves stop reaching the engine.
        if (!show || bParams == null || probeInfo.showDepthList == null) {
            ScalableItem.pointListener = null;
            return;
        }
        gateView.setShowKind(probeInfo.nPA == 1 ? SamplingGateView.SHOW_KIND_PW_S : SamplingGateView.SHOW_KIND_PW_Q);
        ScalableItem.pointListener = new ScalableItem.PointListener() {
            @Override
            public void onPointChanged(int index, double moveX, double moveY, Point2 point, Point2 lastPoint) {
                // Convex probes (nPA 1) send the gate's datum angle and point.y. Linear probes
                // send point.x, point.y and the gate gear.
                if (probeInfo.nPA == 1) {
                    float angle = gateView.getDatumDagle();
                    imageEngineCtrl.setSamplingGateParam_Convex(angle, angle, point.y, point.y, point.y, point.y, 0);
                } else {
                    imageEngineCtrl.setSamplingGateParam_Line(point.x, 0, point.x, point.y, gateView.getSamplingGateGear(), 0, 0);
                }
            }
        };
        // B 图像让出位置给频谱后，按新的尺寸摆放取样门与流速刻度
        gateView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself, so the gate and depth are refitted only on the
                // first layout after this call.
                v.removeOnLayoutChangeListener(this);
                gateView.refreshGate();
                showDepth(probeInfo);
                ScaleMarks_Pw_View scaleView = (ScaleMarks_Pw_View) findViewById(R.id.smv_main_pw);
                scaleView.setMaxVelocity(scaleView.getMaxVelocity());
            }
        });
        // Forces the layout pass that runs the listener above.
        gateView.requestLayout();
    }

    /**
     * One measure menu is reused across measurements. The type is set first, and the fragment is
     * swapped in only when it is not already showing.
     */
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
        // commitNowAllowingStateLoss lets the swap run even after state was saved, at the cost of
        // not recording it in that saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_menu, fragment).commitNowAllowingStateLoss();
    }

    /**
     * The PW panel shows for levels 33 and 34, Doppler runs only in 34, and the second image frame
     * shows only in 50. bFragment2 is created once and kept. loadParams runs before
     * showSamplingGate, so bParams is current when the gate is set up.
     */
    private void setMode(int level) {
        MeasureModeState.setLevel(level);
        pwPanel.setVisibility(level == 34 || level == 33 ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_main_image2).setVisibility(level == 50 ? View.VISIBLE : View.GONE);
        if (level == 50 && bFragment2 == null) {
            bFragment2 = new B_ImageShowFragment2();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_image2, bFragment2).commitNowAllowingStateLoss();
        }
        if (level == 34) {
            imageEngineCtrl.StartDoppler();
        } else {
            imageEngineCtrl.StopDoppler();
        }
        menuFragment.updateModeIcon();
        bFragment.updateLogoImage();
        bFragment.updateReplayVisibilityForMode();
        loadParams();
        showSamplingGate(level == 34);
    }

    @Override
    public void OnFragmentButtonClick(int fragmentId, int imageMode, int functionId, boolean isChecked) {
        int type = imageMode;
        LogUtils.logWarn(TAG, "OnFragmentButtonClick " + fragmentId + " " + imageMode + " " + functionId);
        switch (type) {
            case 33:
                // The freeze state flips on every call. isChecked is not read in this branch.
                isFreeze = !isFreeze;
                if (isFreeze) {
                    imageEngineCtrl.sendFreezeCmd();
                    if (MeasureModeState.getLevel() == 34 && pwParams != null) {
                        // Freezing renders the PW spectrum at the stored baseline, then starts B
                        // replay.
                        pwView.updatePWBitmap(pwParams.getPwBaseline(), pwParams.getPwBaseline());
                    }
                    bFragment.startReplay();
                    bFragment.showReplayControls();
                } else {
                    // Unfreezing restarts the engine first, then pushes any baseline dragged while
                    // frozen.
                    imageEngineCtrl.sendStartCmd();
                    if (MeasureModeState.getLevel() == 34) {
                        changePwBaseline(((ScaleMarks_Pw_View) findViewById(R.id.smv_main_pw)).getBaseLineNum());
                    }
                    bFragment.hideReplayControls();
                    // Restarts the auto-freeze countdown from now.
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
                // PW measures (113 to 115) open the measure menu, then arm the PW measure view for
                // touch.
                showMeasureMenu(type);
                startPwMeasure(type);
                break;
            case 48:
            case 49:
            case 50:
                showMeasureMenu(type);
                // Types 48 to 50 reset the default kind to ordinary and enable measure input
                // before the B fragment gets event 18.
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
                // Type 54 slides in the OB panel and reloads its measure kinds from index 0.
                startShowObMeasureAnimation(1);
                obMeasureFragment.refreshMeasureKinds(0);
                bFragment.handleEvent(18, 54, 0, isChecked);
                break;
            case 51:
            case 52:
                bFragment.handleEvent(18, type, 0, isChecked);
                break;
            case 35:
                // Type 35 ends measuring: the PW measure view stops taking touches and the main
                // menu returns.
                bFragment.handleEvent(18, 35, 0, isChecked);
                ((Measure_PW_View) findViewById(R.id.mv_main_pw)).setCanRecvTouchEvent(false);
                measuring = false;
                swapMenu(menuFragment);
                break;
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
                // Types 64 to 68 go to the B fragment twice, as event 16 and then event 19.
                bFragment.handleEvent(16, type, 0, isChecked);
                bFragment.handleEvent(19, type, 0, isChecked);
                break;
            case 97:
                setMode(1);
                break;
            case 98:
                // PW mode is entered only when checkParameter returns anything other than -1 for
                // the current probe and exam.
                if (MeasureModeState.checkParameter(MyApplication.getProbeName(1), MyApplication.getExamName(1)) != -1) {
                    setMode(34);
                }
                break;
            case 99:
                // Level 50 is allowed only when the stored screen size is wider than it is tall.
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
        // A long press on imageMode 34 saves a cine clip instead of a single screenshot.
        if (imageMode == 34) {
            saveCine();
        }
    }

    @Override
    public void OnExamModeChange(String probeName, String examMode, String source) {
        // The exam is saved per probe before parameters reload, so showConnectedProbe picks it up
        // on the next connect.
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
        // recreate rebuilds the activity, and the restore branch in onCreate reuses the restored
        // fragments.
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
            // On disconnect, a live image is frozen before measuring is turned off.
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
