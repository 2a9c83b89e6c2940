/*
 * Application subclass that keeps process-wide state in static fields: the current probe and exam
 * names, patient data, measurement selections and the exam map. onCreate stores the application
 * context, loads probe parameters into engineManager, registers an accelerometer listener, records
 * the language and sets up logging. The name helpers use engineManager, so onCreate must have run
 * before they are called. The listener turns gravity into a rotation angle, maps it to an
 * ActivityInfo orientation and pushes it to the main activity when one exists. getDaoSession opens
 * the patient database on demand.
 */
package com.cysario.www.imageengine.Common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.imageengine.ImageEngineCtrl;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.imageengine.ProbeItem;
import com.cysario.www.imageengine.ProbeParamStorage;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;
import com.cysario.www.measure.OBMeasureGroup.OBSelectedItem;
import com.cysario.www.measure.SpecialMeasureInfo;
import com.cysario.www.note.body.NoteBodyMark;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.util.LogManager;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.SharedPrefs;
import com.cysario.www.util.ToastUtils;

import patientmessage.db.DaoMaster;
import patientmessage.db.DaoSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class MyApplication extends Application {
    /**
     * Not assigned here; getDaoSession returns a newly built session without storing it in this
     * field.
     */
    public static DaoSession daoSession;
    private static Context appContext;
    public static Point screenSize = new Point();
    private static int sensorDelay = 3;
    /**
     * Filled in onCreate; getLocalizedProbeName and getExamName dereference it without a null
     * check.
     */
    public static ProbeParamStorage engineManager = null;
    private static String probeName = "";
    private static String examName = "";
    public static int selectedIndex = -1;
    public static PatientInfo patientInfo = new PatientInfo();
    public static int savedOrientation = -1;
    public static OBSelectedItem obSelected = new OBSelectedItem();
    public static OBSelectedItem mqeSelected = new OBSelectedItem();
    public static OBSelectedItem selectedItem = new OBSelectedItem();
    public static long menopauseTime;
    public static int currentCheckNum = 0;
    public static String patientIdText;
    public static int patientIndex;
    private static NoteBodyMark sessionManager;
    private static SpecialMeasureInfo measureInfo;
    private Sensor sensor;
    private SensorEventListener sensorListener;
    private SensorManager sensorManager;
    public static String pendingProbeName = null;
    /**
     * Loaded from SharedPrefs in initSensor and changed by setProbeMode; the accelerometer
     * listener only updates orientation while it equals 66.
     */
    public static int probeMode;
    private static int measureType;
    private static MeasureTableItem selectedExam;
    public static LinkedHashMap<String,MeasureTableItem> examMap;
    /**
     * Holds the last result of calculateOrientation; -2 is also what that method returns on an
     * exact 45-degree boundary.
     */
    public static int orientation = -2;
    public static long lastTimestamp;
    public static String pendingExamName;
    public static int lastExamIndex;
    /**
     * Overwritten with the current configuration orientation on every calculateOrientation call.
     */
    public int configOrientation = -1;
    private static String language;


    public MyApplication() {
    }

    public static String getLanguage() {
        return language;

    }

    /**
     * The argument is not used; the stored name is returned whatever i is.
     */
    public static String getProbeName(int i) {
        return probeName;
    }

    /**
     * Returns the path of the first ProbeItem whose name matches the stored probe name;
     * parseProbeInfos fills path from the ProberShowName tag. An empty name, or a name with no
     * match, comes back unchanged.
     */
    public static String getLocalizedProbeName() {
        String s = MyApplication.probeName;
        if (!TextUtils.isEmpty(MyApplication.probeName)) {
            Iterator<ProbeItem> iterator = engineManager.getProbeConfigs().iterator();

            while (iterator.hasNext()) {
                ProbeItem item = iterator.next();
                if (item.getName().equals(MyApplication.probeName)) {
                    s = item.getPath();
                    break;
                }
            }
        }

        return s;
    }

    public static void setProbeName(String probeName) {
        MyApplication.probeName = probeName;
    }

    /**
     * Scans the exam configs of the current probe and keeps the last entry whose English or
     * Chinese name equals examName, because the loop does not stop at a match. A null list or no
     * match returns examName as stored.
     */
    public static String getExamName(int languageIndex) {
        ArrayList<BodyPartsInfo> arrayList = engineManager.getExamConfigs(probeName);
        BodyPartsInfo currentItem = null;
        if (arrayList != null) {
            BodyPartsInfo[] examConfigs = new BodyPartsInfo[arrayList.size()];
            arrayList.toArray(examConfigs);
            BodyPartsInfo[] items = examConfigs;
            int count = examConfigs.length;
            for (int index = 0; index < count; ++index) {
                BodyPartsInfo configItem = items[index];
                if (configItem.getExamNameEn().equals(examName) || configItem.getExamNameZh().equals(examName)) {
                    currentItem = configItem;
                }
            }
        }

        if (currentItem == null) {
            return examName;
        } else {
            // languageIndex 1 gives the English name. 0 gives the Chinese name when the locale
            // code is "zh" and the English name otherwise. Any other index returns examName
            // unchanged.
            return languageIndex == 1 ? (currentItem.getExamNameEn()) : (languageIndex == 0 ? (LocaleUtils.getLanguageCode().equals("zh") ? (currentItem.getExamNameZh()) : (currentItem.getExamNameEn())) : examName);
        }
    }

    public static NoteBodyMark getSessionManager() {
        return sessionManager;
    }

    public static void setSessionManager(NoteBodyMark sessionManager) {
        MyApplication.sessionManager = sessionManager;
    }

    public static void setExamName(String examName) {
        MyApplication.examName = examName;
    }

    public static SpecialMeasureInfo getMeasureInfo() {
        return measureInfo;
    }

    public static void setMeasureInfo(SpecialMeasureInfo measureInfo) {
        LogUtils.logDebug("MyApplication   ", " setMeasureInof" + (measureInfo == null ? "null" : measureInfo.toString()));

        MyApplication.measureInfo = measureInfo;
    }

    /**
     * False for both a null map and an empty one.
     */
    public static boolean hasExamMap() {
        return examMap != null && examMap.size() > 0;
    }

    public static int getMeasureType() {
        return measureType;
    }

    public static void setMeasureType(int measureType) {
        MyApplication.measureType = measureType;
    }

    public static MeasureTableItem getSelectedExam() {
        return selectedExam;
    }

    public static void setSelectedExam(MeasureTableItem selectedExam) {
        MyApplication.selectedExam = selectedExam;
    }

    public static LinkedHashMap<String, MeasureTableItem> getExamMap() {
        return examMap;
    }

    public static void setExamMap(LinkedHashMap<String, MeasureTableItem> examMap) {
        MyApplication.examMap = examMap;
    }

    @Override
    public void onCreate() {
        // Set first so that getAppContext, used below for the toast context and the debug check,
        // already has a value.
        MyApplication.appContext = this.getApplicationContext();
        super.onCreate();
        engineManager = ProbeParamStorage.getInstance();
        engineManager.initParams();
        this.initSensor();
        language = LocaleUtils.getLanguageCode();
        ToastUtils.context = getAppContext();
        // In debug mode the log manager is not started and a long toast is shown instead.
        if (!LogUtils.checkDebugMode(getAppContext())) {
            LogManager.getInstance().init(this.getApplicationContext());
        }else{
            Toast.makeText(getAppContext(), "Debug模式 不开启日志保存与Toast", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Re-applies the saved language to the context on every call before returning it; before
     * onCreate the field is still null.
     */
    public static Context getAppContext() {
        LocaleUtils.applyLanguage(appContext);
        return appContext;
    }

    @Override
    public Resources getResources() {
        return super.getResources();

    }

    /**
     * Formats the first two values from the engine as "major.minor", so {2, 5} gives "2.5". A
     * missing engine, or -1 in the first slot, yields an empty string.
     */
    public static String getHardwareVersion() {
        ImageEngineCtrl ctrl = ImageEngineCtrl.GetInstance();
        if (ctrl != null) {
            int[] versionInfo = ctrl.getHardWareVersion();
            if (versionInfo[0] != -1) {
                String string1 = "";
                string1 = string1 + versionInfo[0];
                string1 += "." + versionInfo[1];

                String string = string1;
                LogUtils.logWarn("TAG", string);

                return string;
            }
        }
        return "";
    }

    public static void setProbeMode(int newProbeMode) {
        probeMode = newProbeMode;
    }

    public static void setOrientation(int moblieOrientation) {
        orientation = moblieOrientation;
    }

    /**
     * The null check on sensorListener means repeated calls only refresh probeMode and never
     * register a second listener.
     */
    public void initSensor() {
        probeMode = SharedPrefs.getScreenOrientation();
        if (sensorListener == null) {
            sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    //自动旋转手机方向屏幕

                    if (probeMode == 66) {
                        // Event values are negated before the angle is computed. Upright example:
                        // raw (0, 9.8, 0) gives ax 0 and ay -9.8, and atan2(9.8, 0) is 90 degrees.
                        // Rotation is then 90 - 90 = 0, which maps to portrait.
                        float ax = -event.values[0]; //x values的符号取反
                        float ay = -event.values[1];
                        float az = -event.values[2];

                        int rotation = -1;

                        // Squared tilt in the screen plane. When four times this is below az
                        // squared, the device is near flat and rotation stays -1.
                        float magnitude = ax * ax + ay * ay;


                        // 设备未接近平放时才计算旋转角度
                        if (magnitude * 4 >= az * az) {
                            float oneEightyOverPi = 57.29577957855f;
                            float angle = (float) Math.atan2(-ay, ax) * oneEightyOverPi;
                            // Rotation is 90 minus the angle, wrapped into 0 to 359. Landscape
                            // example: raw (9.8, 0, 0) gives atan2(0, -9.8) = 180, so 90 - 180 =
                            // -90, which wraps to 270. calculateOrientation maps 270 to
                            // SCREEN_ORIENTATION_LANDSCAPE.
                            rotation = 90 - Math.round(angle);

                            // normalize to 0 - 359 range
                            while (rotation >= 360) {
                                rotation -= 360;
                            }
                            while (rotation < 0) {
                                rotation += 360;
                            }
                        }

                        // With no main activity instance, or with a near-flat reading of -1,
                        // neither the static orientation nor the screen is changed.
                        if (cysaRioImageShowMainActivity.getInstance != null) {
                            if (rotation != -1) {
                                int orientation = calculateOrientation(rotation);
                                MyApplication.setOrientation(orientation);
                                cysaRioImageShowMainActivity.getInstance.setingOrientation(orientation);
                            }
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    //将手机自动旋转的数值转换为对应的屏幕方向
    public int calculateOrientation(int rotation) {
        configOrientation = this.getResources().getConfiguration().orientation;
        // Bands: 0 to 44 and 316 to 359 give portrait, 226 to 314 landscape, 46 to 134 reverse
        // landscape, and 136 to 224 reverse portrait. Exactly 45, 135, 225 and 315 match none of
        // these and return -2.
        if (rotation >= 0 && rotation < 45 || rotation > 45 * 7) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (rotation > 45 * 5 && rotation < 45 * 7) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (rotation > 45 && rotation < 45 * 3) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (rotation > 45 * 3 && rotation < 45 * 5) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else {
            return -2;
        }

    }

    /**
     * Builds a new helper, DaoMaster and session for "lenve.db" on every call. If opening the
     * writable database throws, FileUtils.deleteDatabaseCopy runs and opening is tried once more.
     * A second failure is not caught and reaches the caller.
     */
    public static DaoSession getDaoSession() {
        DaoMaster.DevOpenHelper mHelper;
        DaoMaster mDaoMaster;
        DaoSession mDaoSession;
        try {
            mHelper = new DaoMaster.DevOpenHelper(getAppContext(), "lenve.db", null);
            mDaoMaster = new DaoMaster(mHelper.getWritableDb());
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.deleteDatabaseCopy();
            //出错后重新打开数据库
            mHelper = new DaoMaster.DevOpenHelper(getAppContext(), "lenve.db", null);
            mDaoMaster = new DaoMaster(mHelper.getWritableDb());
        }
        mDaoSession = mDaoMaster.newSession();
        int schemaVersion = mDaoMaster.getSchemaVersion();
        // FileUtils.writeDateStamp is called with the schema version every time a session is
        // created, and its result is logged.
        LogUtils.logDebug("Application", "getDaoSession  数据库版本 :" + schemaVersion + "保存 版本" + FileUtils.writeDateStamp(schemaVersion));
        if (mDaoSession == null){
            LogUtils.logWarn("Application", "getDaoSession  创建新的daoSession失败  :" + mDaoSession);
        }

        return mDaoSession;
    }
}
