/*
 * Drives the main screen's title bar: it shows the connected probe and exam mode, the current
 * patient name, USB and battery status and a brightness slider, and it forwards user and system
 * events to the host activity through UiCallbacks.ViewEventListener. The host is bound in
 * onAttach. onCreateView looks up the views, wires the click handlers and builds the brightness
 * popup. onResume registers two broadcast receivers, which onDestroy removes. USB state is cached
 * in usbConnected and, together with dialogShowing, gates the probe and patient taps; those taps
 * open a shared static dialog that either picks an exam mode or launches a patient activity whose
 * result returns through onActivityResult under request code 6 or 7. Much of the state lives in
 * static fields of MyApplication, which these methods read and overwrite directly.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.cysario.www.customercontrol.MyAlertDialog;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.SharedPrefs;
import com.cysario.www.util.ResourceHelper;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.UiCallbacks;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.imageengine.ProbeItem;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainTitlebarFragment extends Fragment
{
    private final String logTag = "MainTitlebarFragment";

    /**
     * 消息回调时间
     */
    UiCallbacks.ViewEventListener listener;

    /**
     * 主界面
     */
    private View rootView = null;

    /**
     * 环境上下文
     */
    private Context context = null;

    /**
     * Opened on the "ProbeParamSetting" preferences file in onCreateView.
     */
    private SharedPreferences prefs = null;
    /**
     * Written only by the mode dialog, which stores the picked exam's English name under
     * "UseCheckBodyPart" and applies the change asynchronously.
     */
    private SharedPreferences.Editor prefsEditor = null;

    /**
     * 探头名称
     */
    private TextView probeNameView = null;

    /**
     * 扫描模式
     */
    private TextView examModeView = null;

    private TextView titleView = null;

    /**
     * 病人名字
     */
    private TextView patientNameView = null;

    /**
     * 电源广播接收
     */
    private BatteryReceiver batteryReceiver = null;

    /**
     * USB广播监听
     */
    private UsbReceiver usbReceiver = null;

    /**
     * USB 连接图标
     */
    private ImageView usbIconView = null;

    /**
     * 语音控制控件
     */
    private View speechControlView = null;

    /**
     * 语音控制图标
     */
    private ImageView speechControlIcon = null;

    /**
     * 电源电量
     */
    private TextView batteryLevelView = null;

    private ImageView batteryIconView = null;

    private ImageView brightnessButton = null;
    /**
     * Built by setupBrightnessPopup at the end of onCreateView; the brightness button toggles it
     * and the slider dismisses it when a drag ends.
     */
    PopupWindow brightnessPopup;

    private ImageView speechArrowView = null;

    /**
     * Display names of the exams offered by the last mode dialog, in the same order as
     * bodyPartItems, so one list position indexes both arrays.
     */
    private String[] modeNames = null;
    /**
     * Refreshed at the start of showModeDialog; "zh" selects the Chinese exam names and any other
     * code selects the English ones.
     */
    private String languageCode = LocaleUtils.getLanguageCode();
    /**
     * Last exam mode and probe applied through the mode dialog; while the mode is empty, the
     * dialog seeds both from MyApplication before comparing.
     */
    private String selectedModeName;
    private String selectedProbeName;
    private LinearLayout probeLayout;
    /**
     * 动态注册的USB广播和电池电量广播的注册状态标志
     */
    private boolean usbReceiverRegistered = false;
    /**
     * onPause leaves the receivers registered, so these flags are what stop a repeated onResume
     * from registering the same receiver twice; onDestroy checks them before unregistering.
     */
    private boolean batteryReceiverRegistered = false;
    /**
     * Filled by showModeDialog from the engine's exam configs for the current probe; the dialog's
     * item positions index into it.
     */
    BodyPartsInfo[] bodyPartItems = null;

    /**
     * Binds the host as listener. A host that does not implement UiCallbacks.ViewEventListener
     * fails at once with a RuntimeException. The context is kept for receiver registration,
     * drawables and preferences.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        if (context instanceof UiCallbacks.ViewEventListener)
        {
            listener = (UiCallbacks.ViewEventListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        this.context = context;
    }

    /**
     * Inflates the title bar and wires its click handlers. It shows the USB icon as disconnected
     * until a scan or broadcast reports otherwise, and it builds the brightness popup. The else
     * branch is reached only when inflation returned null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_main_titlebar,
                container, false);

        if (null == rootView)
        {
            Log.e(logTag, " onCreateView is null");
        }

        if (null != rootView)
        {
            probeLayout = (LinearLayout) rootView.findViewById(R.id.ll_currentConnectProbe);
            // Opens the exam mode picker only when all of these hold: a probe is connected (the
            // cached flag, or a fresh scan that leaves the icon alone), no dialog is already
            // showing, and both getProbeName(1) and getExamName(1) are non-empty.
            probeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (usbConnected || checkUsbConnected(false)) {
                        if (!dialogShowing) {
                            if (!TextUtils.isEmpty(MyApplication.getProbeName(1))) {
                                if (!TextUtils.isEmpty(MyApplication.getExamName(1))) {
                                    showModeDialog();
                                }
                            }
                        }
                    }
                }
            });
            probeNameView = (TextView) rootView
                    .findViewById(R.id.currentConnectProbe);

            examModeView = (TextView) rootView
                    .findViewById(R.id.currentSelectedExamMode);

            patientNameView = (TextView) rootView.findViewById(R.id.currentSelectedPatientName);

            // Same gates as the probe tap, but this one opens the new/edit patient menu.
            patientNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (usbConnected || checkUsbConnected(false)) {
                        if (!dialogShowing) {
                            if (!TextUtils.isEmpty(MyApplication.getProbeName(1))) {
                                if (!TextUtils.isEmpty(MyApplication.getExamName(1))) {
                                    showPatientDialog();
                                }
                            }
                        }
                    }
                }

            });

            speechControlView = rootView.findViewById(R.id.ll_speech_control);
            // Taps on the speech area go to the host unchanged.
            speechControlView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onArrowClick();
                }
            });

            speechControlIcon = (ImageView) rootView.findViewById(R.id.iv_speech_control);

            usbIconView = (ImageView) rootView.findViewById(R.id.usbConnView);
            batteryLevelView = (TextView) rootView
                    .findViewById(R.id.batteryLevel);

            batteryIconView = (ImageView) rootView.findViewById(R.id.batteryView);

            brightnessButton = (ImageView) rootView.findViewById(R.id.iv_title_brightness);
            speechArrowView = (ImageView) rootView.findViewById(R.id.iv_speech_arrow);

            // brightnessPopup is assigned further down in this method, before the view is
            // returned, so it is set by the time any click arrives.
            brightnessButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!brightnessPopup.isShowing())
                    {
                        brightnessPopup
                                .showAtLocation(rootView, Gravity.TOP, rootView.getWidth(), 0);
                    }
                    else
                    {
                        brightnessPopup.dismiss();
                    }
                }
            });
            prefs = context.getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE);
            prefsEditor = context.getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE).edit();
            // 设置USB默认状态为未连接
            Drawable usbConnectDrawable = context.getDrawable(
                    R.drawable.ic_usb_disconnect);
            LogUtils.logWarn(logTag, "isUsbConnected  onCreateView");
            usbIconView.setImageDrawable(usbConnectDrawable);
            // Shows the current probe and exam from MyApplication. The text appears only if USB is
            // found connected when the delayed update runs.
            showProbeAndMode(MyApplication.getProbeName(1), MyApplication.getExamName(0));
            hideSpeechIcon(0);
            // 顶部亮度条
            setupBrightnessPopup(inflater, container);
        }
        else
        {
            Log.e(logTag, " onActivityCreated is null");
        }
        return rootView;
    }

    /**
     * Handles the results of the two patient activities launched from showPatientDialog: 6 for the
     * new-patient screen and 7 for the edit screen. For every code the patient label is refreshed
     * at the end, including after the early break for a recalled patient.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                // A result that carries "modifypatientinfo" means an existing patient was picked
                // rather than created, so the creation path below is skipped.
                if (null != data && data.hasExtra("modifypatientinfo")) {
                    // 耳标找到的已有患者: 更新该患者并设为当前患者
                    PatientInfo recalled = (PatientInfo) data.getSerializableExtra("modifypatientinfo");
                    MyApplication.patientInfo = recalled;
                    MyApplication.daoSession.updatePatient(recalled, recalled.PatientID);
                    break;
                }
                if (null != data) {
                    String age = data.getStringExtra("Age");
                    String birthday = data.getStringExtra("Birthday");
                    String examTime = data.getStringExtra("ExamTime");
                    String gender = data.getStringExtra("Gender");
                    // Missing extras fall back to defaults: NO to 1 and MenopauseTime to 0.
                    // Missing strings stay null.
                    int no = data.getIntExtra("NO", 1);
                    String patientID = data.getStringExtra("PatientID");
                    String patientName = data.getStringExtra("PatientName");
                    String patientProbe = data.getStringExtra("patientProbe");
                    String examMode = data.getStringExtra("examMode");
                    Long menopauseTime = data.getLongExtra("MenopauseTime",
                            0L);
                    String remark = data.getStringExtra("remark");
                    String other = data.getStringExtra("other");
                    PatientInfo newpatientInfo = new PatientInfo(no, patientID,
                            patientName, gender, age, birthday,
                            examTime, remark, other);
                    // A check record is attached only when both exam mode and probe came back.
                    // Otherwise the new patient has no check, and MyApplication.menopauseTime
                    // keeps its old value.
                    if (!TextUtils.isEmpty(examMode) && !TextUtils.isEmpty(patientProbe)) {
                        ArrayList<String> imageArray = new ArrayList<>();
                        CheckInfo checkInfo = new CheckInfo(examMode, patientProbe, imageArray, 0);
                        checkInfo.setMenopauseTime(menopauseTime);
                        MyApplication.menopauseTime = menopauseTime;
                        newpatientInfo.setCheckInofs(checkInfo);
                    }
                    LogUtils.logWarn(logTag, "onActivityResult11  " + newpatientInfo.toString());
                    MyApplication.patientInfo = newpatientInfo;
                    // Measurements from the previous patient are cleared only when
                    // MyApplication.hasExamMap() reports true.
                    if (MyApplication.hasExamMap()) {
                        cysaRioImageShowMainActivity.getInstance.clearAllMeasure();
                    }
                    LogUtils.logWarn("MainTitlebarFragment", "-----------------newpatientInfo" + newpatientInfo.toString());
                    // A patient with an empty ID still becomes current but is not inserted into
                    // the database.
                    if (!TextUtils.isEmpty(newpatientInfo.PatientID)) {
                        MyApplication.daoSession.insertPatient(newpatientInfo);
                        LogUtils.logWarn("newpatientinof", newpatientInfo.toString());
                    }
                    String examModeEn = data.getStringExtra("examModeEn");
                    // The mode is switched only when the returned English mode differs from
                    // getExamName(1). A returned value equal to the current one leaves the mode
                    // unchanged, and only the name refresh below runs.
                    if (!TextUtils.isEmpty(examModeEn) && !TextUtils.isEmpty(patientProbe)) {
                        if (!examModeEn.equals(MyApplication.getExamName(1)))
                            onExamModeSelected(patientProbe, examModeEn);
                    }
                }
                break;

            case 7:
                if (null != data) {
                    PatientInfo patientInfo = (PatientInfo) data.getSerializableExtra("modifypatientinfo");
                    // ModifyPatientActivity 修改的总是当前患者, ID 也可能被修改: 按原 ID 更新
                    String oldPatientID = MyApplication.patientInfo.PatientID;
                    MyApplication.patientInfo = patientInfo;
                    // A patient named with the temporary-patient string has its ID stored as the
                    // temporary patient in SharedPrefs; any other name clears that marker with an
                    // empty string.
                    if (patientInfo.PatientName.equals(getResources().getString(R.string.temporary_patient))) {
                        SharedPrefs.setTemporaryPatient(MyApplication.patientInfo.PatientID);
                    } else {
                        SharedPrefs.setTemporaryPatient("");
                    }
                    MyApplication.daoSession.updatePatient(patientInfo, oldPatientID);
                    // 新检查（ModifyPatientNewInofActivity）：末次月经时间与检查模式随之生效
                    String newExamModeEn = data.getStringExtra("examModeEn");
                    // The menopause time (default 0) and the mode are applied only when the edit
                    // screen returned an English exam mode. Unlike request 6, onExamModeSelected
                    // runs here even if the mode equals the current one, and it may then take its
                    // same-mode path.
                    if (!TextUtils.isEmpty(newExamModeEn)) {
                        MyApplication.menopauseTime = data.getLongExtra("MenopauseTime", 0L);
                        onExamModeSelected(data.getStringExtra("patientProbe"), newExamModeEn);
                    }
                }
                break;
            default:
                break;
        }
        refreshPatientName();
    }

    /**
     * Builds the brightness popup from its own layout. The slider maps 0..255 onto the 0..1
     * brightness kept by BaseActivity. A stored 0.5 starts the bar at 127 because the cast
     * truncates 127.5, and dragging to 204 sets 204/255 = 0.8, after which the host is asked to
     * reapply it.
     */
    private void setupBrightnessPopup(LayoutInflater inflater,
                                      ViewGroup container)
    {
        // 顶部亮度条
        View popupContentView = inflater.inflate(
                R.layout.titlebar_brightness_popupwindow, container, false);

        SeekBar brightnessBar = (SeekBar)popupContentView.findViewById(R.id.pb_title_brightness);
        brightnessBar.setProgress((int)(BaseActivity.getBrightnessNow() * 255));
        brightnessBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // Releasing the slider closes the popup, so each adjustment is a single drag.
                brightnessPopup.dismiss();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser)
            {
                // Programmatic progress changes are ignored; only user drags write the brightness
                // and ask the host to apply it.
                if (fromUser)
                {
                    BaseActivity.setBrightnessNow((float) ((float)progress / 255));
                    listener.refreshActivityBrightness();
                }
            }
        });

        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values: the popup is full width
        // and as tall as its content.
        brightnessPopup = new PopupWindow(popupContentView, -1, -2);
        // Being focusable and outside-touchable lets a tap outside the popup dismiss it.
        brightnessPopup.setFocusable(true);
        brightnessPopup.setOutsideTouchable(true);
    }

    /**
     * Registers both receivers on every resume; the registration flags turn repeats into no-ops.
     * The receivers stay registered while the fragment is paused and are removed only in
     * onDestroy.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        registerBatteryReceiver();
        registerUsbReceiver();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Drops the host reference and removes both receivers through the same context they were
     * registered on in onResume.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        listener = null;
        unregisterBatteryReceiver();
        unregisterUsbReceiver();
    }

    /**
     * Updates the probe and exam labels 10 ms later through handler. The connection flag is
     * captured at call time. If it was false, the posted task rescans USB without touching the
     * icon and skips the update when nothing matches. Consecutive calls each post a task, and the
     * tasks run in posting order, so the last call's text is what stays.
     */
    public void showProbeAndMode(final String probeName, final String examMode) {
        final boolean firstLine = usbConnected;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstLine || checkUsbConnected(false)) {
                    if (!TextUtils.isEmpty(probeName)) {
                        // 探头有对应的型号时显示型号，否则显示探头名称
                        String model = null;
                        // Looks the probe up by name among the engine's probe configs and shows
                        // the config's path instead of the name when that path is non-empty. The
                        // loop has no break, so the last matching entry wins: a probe named A
                        // whose config path is B is shown as B.
                        List<ProbeItem> items = MyApplication.engineManager.getProbeConfigs();
                        for (ProbeItem item : items) {
                            if (item.getName().equals(probeName)) {
                                model = item.getPath();
                            }
                        }
                        if (!TextUtils.isEmpty(model)) {
                            probeNameView.setText(model);
                        } else {
                            probeNameView.setText(probeName);
                        }
                    } else {
                        // An empty or null name is written unchanged, which blanks the label.
                        probeNameView.setText(probeName);
                    }
                    examModeView.setText(examMode);
                    LogUtils.logInfo(logTag, "setSelectProbeAndExamMode-4:" + probeName + examMode);
                }
            }
        }, 10);
    }

    public void hideSpeechIcon(int index)
    {
        speechControlIcon.setVisibility(View.GONE);
    }

    /**
     * Applies an exam mode chosen elsewhere. The patient label is set first from the name alone,
     * without the ID check that refreshPatientName uses. When probe and mode are non-empty, the
     * mode equals getExamName(1) and a listener exists, the method only notifies the host and
     * redraws the labels. Otherwise it overwrites MyApplication's probe and exam, redraws the
     * labels, notifies the host with the "autokinetic" tag and refreshes the patient name.
     */
    public void onExamModeSelected(String probeName, String examMode) {
        if (!TextUtils.isEmpty(MyApplication.patientInfo.PatientName)) {
            patientNameView.setText(MyApplication.patientInfo.PatientName);
            LogUtils.logWarn("MainTitlebarFragment", "获取到的病人名字 temporary_patient 4:" + MyApplication.patientInfo.PatientName);
        } else {
            patientNameView.setText(ResourceHelper.getString(R.string.temporary_patient));
            LogUtils.logWarn("MainTitlebarFragment", "获取到的病人名字 temporary_patient 5:" + getText(R.string.temporary_patient));
        }
        LogUtils.logWarn(logTag, "probeName, examMode, hasShow" + probeName + ":" + examMode + dialogShowing);
        /**
         * 如果是切换到同一模式下，只通知模式变化并刷新显示
         */
        if (!TextUtils.isEmpty(probeName) && !TextUtils.isEmpty(examMode) &&
                examMode.equals(MyApplication.getExamName(1)) && null != listener) {
            listener.OnExamModeChange(probeName, examMode, "autokinetic");
            showProbeAndMode(probeName, MyApplication.getExamName(0));
            LogUtils.logWarn(logTag, "setSelectProbeAndExamMode-1:" + probeName + examMode);
        } else {
            // The first redraw uses the raw arguments and the second uses getExamName(0) after the
            // state update. Both are delayed, so the second one's text is what remains on screen.
            showProbeAndMode(probeName, examMode);
            LogUtils.logWarn(logTag, "setSelectProbeAndExamMode-2:" + probeName + examMode);
            // 更新系统状态
            MyApplication.setProbeName(probeName);
            MyApplication.setExamName(examMode);
            showProbeAndMode(probeName, MyApplication.getExamName(0));
            LogUtils.logWarn(logTag, "setSelectProbeAndExamMode-3:" + probeName + MyApplication.getExamName(0));
            // 更新应用状态
            if (null != listener) {
                listener.OnExamModeChange(probeName, examMode, "autokinetic");
            }
            // 更新病人名称
            refreshPatientName();
        }
    }

    /**
     * 更新病人名字
     */
    public void refreshPatientName() {
        // The isAdded check skips the update once the fragment is detached, when getString cannot
        // be used. A patient is shown by name only when both ID and name are non-empty; otherwise
        // the temporary-patient string is shown.
        if (this.isAdded()) {
            if (!TextUtils.isEmpty(MyApplication.patientInfo.PatientID) && !TextUtils.isEmpty(MyApplication.patientInfo.PatientName)) {
                patientNameView.setText(MyApplication.patientInfo.PatientName);
                LogUtils.logWarn("MainTitlebarFragment", "获取到的病人名字 temporary_patient 3:" + MyApplication.patientInfo.PatientName);
            } else {
                patientNameView.setText(ResourceHelper.getString(R.string.temporary_patient));
                LogUtils.logWarn("MainTitlebarFragment", "获取到的病人名字 temporary_patient 2:" + getString(R.string.temporary_patient));
            }
            patientNameView.setSelected(true);
        }
    }

    /**
     * One receiver handles USB attach and detach and also locale and date changes. It is created
     * once, reused across registrations, and registered on the host context.
     */
    private void registerUsbReceiver()
    {
        if (false == usbReceiverRegistered)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
            intentFilter.addAction("android.intent.action.DATE_CHANGED");
            if(null == usbReceiver){
                usbReceiver = new UsbReceiver();
            }
            context.registerReceiver(usbReceiver, intentFilter);
            usbReceiverRegistered = true;
        }
    }

    private void unregisterUsbReceiver() {
        if (true == usbReceiverRegistered) {
            context.unregisterReceiver(usbReceiver);
            usbReceiverRegistered = false;
        }
    }

    /**
     * Cached connection state. It is set true only when a matching device is reported while a
     * listener exists, and set false only by a matching detach broadcast with a listener present.
     * The probe and patient taps and showProbeAndMode read it before rescanning.
     */
    boolean usbConnected;

    /**
     * Scans the USB device list for the first device that has vendor ID 1204 and one of four
     * product IDs, and returns whether one is present. With updateUi true it also sets the icon,
     * and on a match it notifies the host and sets usbConnected; with false it only reports. It
     * returns false before onAttach, while context is null.
     */
    public boolean checkUsbConnected(boolean updateUi) {
        boolean usbConneted = false;
        LogUtils.logWarn(logTag, "isUsbConnected");
        if (null == context)
            return usbConneted;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceHashMap = usbManager.getDeviceList();
        Iterator<Map.Entry<String, UsbDevice>> deviceIterator = deviceHashMap.entrySet().iterator();
        while (deviceIterator.hasNext()) {
            Map.Entry<String, UsbDevice> entry = deviceIterator.next();
            String deviceName = entry.getKey();
            UsbDevice usbDevice = entry.getValue();
            if (1204 == usbDevice.getVendorId() && (usbDevice.getProductId() == 243 || usbDevice.getProductId() == 241
                    || usbDevice.getProductId() == 130 || usbDevice.getProductId() == 4100)) {
                LogUtils.logWarn(logTag, "isUsbConnected" + " VendorId" + usbDevice.getVendorId() + " ProductId:" + usbDevice.getProductId());
                if (updateUi) {
                    Drawable usbConnectDrawable = context.getDrawable(
                            R.drawable.ic_usb_connect);
                    usbIconView.setImageDrawable(usbConnectDrawable);
                    if (null != listener) {
                        listener.OnUsbConnectStateChange(true, usbDevice);
                        usbConnected = true;
                    }
                }
                usbConneted = true;
                break;
            }
        }

        // With no match and updateUi set, only the icon changes: the host is not notified and
        // usbConnected keeps its value.
        if (!usbConneted && updateUi) {
            LogUtils.logWarn(logTag, "testusb probeFilePath isUsbConnected" + usbConneted);
            Drawable usbConnectDrawable = context.getDrawable(
                    R.drawable.ic_usb_disconnect);
            usbIconView.setImageDrawable(usbConnectDrawable);
        }
        return usbConneted;
    }

    /**
     * Reacts to the four actions registered in registerUsbReceiver. Attach and detach events for
     * other devices are ignored, using the same ID test as checkUsbConnected.
     */
    private final class UsbReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                UsbDevice usbDeviceDetached = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (1204 == usbDeviceDetached.getVendorId() && (usbDeviceDetached.getProductId() == 243 || usbDeviceDetached.getProductId() == 241
                        || usbDeviceDetached.getProductId() == 130 || usbDeviceDetached.getProductId() == 4100)) {
                    Drawable usbConnectDrawable = MainTitlebarFragment.this.context.getDrawable(
                            R.drawable.ic_usb_disconnect);
                    usbIconView.setImageDrawable(usbConnectDrawable);
                    Log.e(logTag, "MyUSB close");
                    // The cached flag and the host change together, and only when a listener
                    // exists; the icon changes either way.
                    if (null != listener){
                        listener.OnUsbConnectStateChange(false, usbDeviceDetached);
                        usbConnected = false;
                    }
                }
            } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                UsbDevice usbDeviceAttached = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (1204 == usbDeviceAttached.getVendorId() && (usbDeviceAttached.getProductId() == 243 || usbDeviceAttached.getProductId() == 241
                        || usbDeviceAttached.getProductId() == 130 || usbDeviceAttached.getProductId() == 4100)) {
                    Drawable usbConnectDrawable = MainTitlebarFragment.this.context.getDrawable(
                            R.drawable.ic_usb_connect);
                    usbIconView.setImageDrawable(usbConnectDrawable);
                    Log.e(logTag, "MyUSB ATTACHED");
                    if (null != listener){
                        Log.d(logTag, "USB连接时间 USBBroadcaseReceiver time: " + System.currentTimeMillis());
                        listener.OnUsbConnectStateChange(true, usbDeviceAttached);
                        usbConnected = true;
                    }
                }
            } else if ("android.intent.action.LOCALE_CHANGED".equals(action)){
                LocaleUtils.applyLanguage(MyApplication.getAppContext());
                listener.OnLanguageChange();
                LogUtils.logWarn(logTag,"语言改变了 : " + System.currentTimeMillis());
            } else if ("android.intent.action.DATE_CHANGED".equals(action)){
                LogUtils.logWarn(logTag,"日期改变了 : " + System.currentTimeMillis());
                // The current time is recorded before the host is notified of the date change.
                DateUtils.recordCurrentTime();
                listener.OnDateChange();
            }
        }
    }

    /**
     * Only logs locale changes; the handling that updates the app and notifies the host is in
     * UsbReceiver.
     */
    public class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent){
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_LOCALE_CHANGED)){
                Log.d(logTag, "语言改变了 : " + System.currentTimeMillis());
            }
        }
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the latest battery
     * state at once and the label fills in on the first resume. The receiver is created once and
     * reused.
     */
    private void registerBatteryReceiver()
    {
        if (false == batteryReceiverRegistered)
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            if (null == batteryReceiver){
                batteryReceiver = new BatteryReceiver();
            }
            context.registerReceiver(batteryReceiver, intentFilter);
            batteryReceiverRegistered = true;
        }
    }

    private void unregisterBatteryReceiver()
    {
        if (true == batteryReceiverRegistered)
        {
            context.unregisterReceiver(batteryReceiver);
            batteryReceiverRegistered = false;
        }
    }

    private final class BatteryReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action))
            {
                // Missing extras default to -1. A status of -1 falls into the switch's default
                // branch and counts as not charging.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                updateBattery(level, scale, status);
            }
        }
    }

    /**
     * Shows the level as a percentage and picks an icon band: up to 20, 21 to 50, 51 to 80 and 81
     * to 100, with charging variants used only for STATUS_CHARGING. For example, level 65 while
     * charging gives ic_battery_charging_80, and level 100 with STATUS_FULL gives ic_battery_full.
     */
    private void updateBattery(int level, int max, int status)
    {
        batteryLevelView.setText(level + "%");
        boolean bCharge = false;
        switch (status)
        {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                bCharge = true;
                break;
            // A full battery uses the plain icons even while it is plugged in.
            case BatteryManager.BATTERY_STATUS_FULL:
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                bCharge = false;
                break;
            default:
                break;
        }

        int powerLevel = -1;
        if (level <= 20)
        {
            powerLevel = bCharge ? R.drawable.ic_battery_charging_20
                    : R.drawable.ic_battery_20;

        }
        else if (level > 20 && level <= 50)
        {
            powerLevel = bCharge ? R.drawable.ic_battery_charging_50
                    : R.drawable.ic_battery_50;
        }
        else if (level > 50 && level <= 80)
        {
            powerLevel = bCharge ? R.drawable.ic_battery_charging_80
                    : R.drawable.ic_battery_80;
        }
        else if (level > 80 && level <= 100)
        {
            powerLevel = bCharge ? R.drawable.ic_battery_charging_full
                    : R.drawable.ic_battery_full;
        }
        Drawable batteryDrawable = context.getDrawable(powerLevel);
        batteryIconView.setImageDrawable(batteryDrawable);
    }

    /**
     * 当前显示的模态对话框
     */
    public static AlertDialog dialog;
    /**
     * True from the moment a dialog is shown until its onDismiss runs; the probe and patient taps
     * check it so a second dialog does not open over the first.
     */
    boolean dialogShowing;

    /**
     * Bound to the looper of the thread that creates the fragment; showProbeAndMode posts its
     * delayed label updates here.
     */
    Handler handler = new Handler();

    /**
     * dialog is static, so this closes whichever dialog any instance opened last.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Lets other code set the remembered mode that the mode dialog compares against before
     * applying a pick.
     */
    public void setSelectedModeName(String name) {
        this.selectedModeName = name;
    }

    /**
     * 调整扫描模式
     */
    private void showModeDialog() {
        // Fetches the exam list for getProbeName(0). A null list shows nothing and leaves
        // dialogShowing false.
        languageCode = LocaleUtils.getLanguageCode();
        ArrayList<BodyPartsInfo> items = MyApplication.engineManager.getExamConfigs(MyApplication.getProbeName(0));
        if (null != items) {
            bodyPartItems = new BodyPartsInfo[items.size()];
            items.toArray(bodyPartItems);
            List<String> para = new ArrayList<>();
            int lens = bodyPartItems.length;
            // Names follow the current language, and modeNames keeps the same order as
            // bodyPartItems.
            for (int i = 0; i < bodyPartItems.length; i++) {
                if (languageCode.equals("zh")) {
                    para.add(bodyPartItems[i].getExamNameZh());
                } else {
                    para.add(bodyPartItems[i].getExamNameEn());
                }
            }
            modeNames = new String[lens];
            for (int i = 0; i < para.size(); i++) {
                modeNames[i] = para.get(i);
            }
            final MyAlertDialog myAlertDialog = new MyAlertDialog(getActivity(), items);
            // Any dialog still open, whether mode picker or patient menu, is closed first because
            // both share the static field.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = myAlertDialog.showAlertDialog(ResourceHelper.getString(R.string.MainTitebarSelect), "",
                    "", "", new MyAlertDialog.MyOnClick() {
                        @Override
                        public void onCancel(AlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onButton1(AlertDialog dialog) {
                        }

                        @Override
                        public void onButton2(AlertDialog dialog) {
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogShowing = false;
                        }

                        @Override
                        public void onItemClick(AlertDialog dialog, String text, int position) {
                            // Before the first pick, the remembered selection is seeded from
                            // MyApplication so the comparison below has values to compare.
                            if (TextUtils.isEmpty(selectedModeName)) {
                                selectedModeName = MyApplication.getExamName(0);
                                selectedProbeName = MyApplication.getProbeName(0);
                            }
                            // A pick is applied only if it names a different mode or the probe has
                            // changed since the last pick. With A remembered on probe P, tapping A
                            // again on P does nothing and the dialog stays open. Tapping B sets
                            // the exam name, saves B's English name, updates the label, tells the
                            // host with the "me" tag and closes the dialog.
                            if (!modeNames[position].equals(selectedModeName)
                                    || !MyApplication.getProbeName(0).equals(selectedProbeName)) {
                                selectedModeName = modeNames[position];
                                selectedProbeName = MyApplication.getProbeName(0);
                                if (languageCode.equals("zh")) {
                                    MyApplication.setExamName(bodyPartItems[position].getExamNameZh());
                                } else {
                                    MyApplication.setExamName(bodyPartItems[position].getExamNameEn());
                                }
                                if ("" != MyApplication.getExamName(0)) {
                                    // The English name is stored and sent to the host whatever the
                                    // display language.
                                    prefsEditor.putString("UseCheckBodyPart", bodyPartItems[position].getExamNameEn());
                                    prefsEditor.apply();
                                }
                                examModeView.setText(modeNames[position]);
                                if (null != listener) {
                                    listener.OnExamModeChange(MyApplication.getProbeName(0),
                                            bodyPartItems[position].getExamNameEn(), "me");
                                }
                                dialog.dismiss();
                            }
                        }
                    });
            dialogShowing = true;
        }
    }

    /**
     * Offers two items. Position 0 starts NewPatientActivity under request 6, and position 1
     * starts ModifyPatientActivity under request 7 with the current patient as "SendModify". Both
     * are started for a result, and the menu closes after either choice.
     */
    private void showPatientDialog() {
        final MyAlertDialog myAlertDialog = new MyAlertDialog(getActivity(), null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ArrayList<String> stringArrayList = new ArrayList<>();
        stringArrayList.add(ResourceHelper.getString(R.string.new_patient));
        stringArrayList.add(ResourceHelper.getString(R.string.patient_edit));
        dialog = myAlertDialog.showItemAlertDialog(" ", "",
                "", "", stringArrayList, new MyAlertDialog.MyOnClick() {
                    @Override
                    public void onCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onButton1(AlertDialog dialog) {
                    }

                    @Override
                    public void onButton2(AlertDialog dialog) {
                    }

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                    }

                    @Override
                    public void onItemClick(AlertDialog dialog, String text, int position) {
                        if (position == 0) {
                            Intent intent = new Intent(getActivity(), NewPatientActivity.class);
                            getActivity().startActivityForResult(intent, 6);
                        } else if (position == 1) {
                            Intent intent = new Intent(getActivity(), ModifyPatientActivity.class);
                            intent.putExtra("SendModify", MyApplication.patientInfo);
                            getActivity().startActivityForResult(intent, 7);
                        }
                        dialog.dismiss();
                    }
                });
        dialogShowing = true;
    }
}
