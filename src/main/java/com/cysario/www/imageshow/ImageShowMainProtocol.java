/*
 * Holds the logic behind the image display activity. It lays out the parameter list, and it
 * attaches screenshots, videos and menopause time to the current patient's exam record, saving
 * that record through the app-wide DAO session. It maps parameter changes from the UI onto B-mode
 * and PW control objects, and it builds or refreshes the measurement label list from measurement
 * records. Most shared state lives in MyApplication statics (patientInfo, currentCheckNum, the
 * exam map, the selected exam), which these methods read and replace. Parameter methods write into
 * caller-owned control, parameter-info and Message objects and return a flag. Measurement methods
 * change the caller's label list in place, matching each label's measure index to a record's
 * startIndex.
 */
package com.cysario.www.imageshow;

import static com.cysario.www.imageengine.Common.Geometry.ellipseArea;
import static com.cysario.www.imageengine.Common.Geometry.ellipsePerimeter;
import static com.cysario.www.imageengine.Common.Geometry.ellipsoidVolume;
import static com.cysario.www.imageengine.Common.Geometry.measureStrokeArea;
import static com.cysario.www.imageengine.Common.Geometry.normalizedPathLength;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cysario.www.bean.MeasureLabels;
import com.cysario.www.measure.MeasureBean;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;
import com.cysario.www.imageengine.Common.GateShape;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.measure.MeasurePath;
import com.cysario.www.imageengine.Common.measure.MeasureRecord;
import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.IEControlParam;
import com.cysario.www.imageengine.IEPWControlParam;
import com.cysario.www.imageengine.ImageEngineCtrl;
import com.cysario.www.imageengine.ImageParamInfo;
import com.cysario.www.imageengine.PWParamInfo;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.enums.MeasureKind;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MainParameterAdapter;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.MeasureHelper;
import com.cysario.www.util.PatientIdGenerator;
import com.cysario.www.util.ResourceHelper;
import com.cysario.www.util.SharedPrefs;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import patientmessage.db.PatientInfoEntity;
import patientmessage.db.PatientInfoTableDao;

/**
 * Description :  ImageShowMainActivity  逻辑处理类
 */
public class ImageShowMainProtocol {
    /**
     * Activity passed to the constructor; it is stored once and not reassigned.
     */
    private cysaRioImageShowMainActivity activity;
    /**
     * Fills the OB and MQE specific fields of a label whenever a measurement belongs to one of
     * those groups.
     */
    MeasureHelper measureHelper = new MeasureHelper();
    /**
     * Image engine singleton, called directly for gray and pseudocolor map changes instead of
     * going through a control parameter object.
     */
    ImageEngineCtrl imageEngine = ImageEngineCtrl.GetInstance();
    /**
     * Advanced in createCheckInfo each time a temporary patient takes the current generated ID.
     */
    private PatientIdGenerator patientManager = new PatientIdGenerator();



    /**
     * The constructor only stores the activity; it has no other setup.
     */
    public ImageShowMainProtocol(cysaRioImageShowMainActivity cysaRioImageShowMainActivity) {
        this.activity = cysaRioImageShowMainActivity;
    }

    /**
     * Shows the parameter list only when the stored show-probe-parameter preference equals 32; for
     * any other value it hides the list and returns before any layout work. The layout depends on
     * the screen's shape: in portrait it uses one column with an extra 25dp top margin, and in
     * landscape it uses two columns. When hasData is true, the list is pushed down by a further
     * 39dp. For example, portrait with data gives a top margin of dpToPx(39) + dpToPx(25), while
     * landscape without data gives a top margin of 0. The right margin is always 5dp.
     */
    public void layoutResultList(RecyclerView recyclerView, boolean hasData, Activity mActivity) {
        int namePosition;

        // This gate runs first, so a hidden list keeps whatever layout params it had before.
        if (SharedPrefs.getShowProbeParameter() == 32) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            return;
        }

        // Position preference read only after the list is known to be visible; 49 selects right
        // alignment below, any other value selects left.
        namePosition = SharedPrefs.getPositionProbeParameter();
        RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Current display size in pixels; width and height swap with rotation, which is what the
        // orientation test below relies on.
        WindowManager manager = (WindowManager) mActivity
                .getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        manager.getDefaultDisplay().getSize(outSize);

        int offset = 0;
        // Extra top offset so the list clears other content when there is data to show.
        if (hasData) {
            offset = BitmapUtils.dpToPx(39);
        }
        // Strict less-than, so a square display (x == y) takes the landscape branch.
        if (outSize.x < outSize.y) {
            // 竖屏
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
            // Portrait margins: top is offset plus 25dp, right is 5dp, left and bottom are 0.
            reParams.setMargins(0, offset + BitmapUtils.dpToPx(25), BitmapUtils.dpToPx(5), 0);
        } else {
            // 横屏
            recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
            // Landscape margins: top is only the data offset, right is 5dp.
            reParams.setMargins(0, offset, BitmapUtils.dpToPx(5), 0);
        }
        // 49: 参数列表靠右显示
        if (namePosition == 49) {
            reParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            reParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        // The freshly built params object replaces the view's previous layout params, rules
        // included.
        recyclerView.setLayoutParams(reParams);


    }

    /**
     * Records a menopause time on the current exam, creating a temporary patient first when the
     * current patient ID is not in the database. For an existing patient there are three cases.
     * With no check info, or with fewer OB fetus tables than the current measure type, a new exam
     * is started and its tables are built from the exam map. Otherwise the exam map is merged into
     * the existing tables. Either way the patient is then renewed in the database, and the
     * temporary-patient preference is updated to match the patient's name.
     */
    public void updateMenopauseTime(long menopauseTime) {
        // Checked against the database each call, so an in-memory patient that was never saved is
        // treated as absent.
        if (!isPatientExist(MyApplication.patientInfo.PatientID)) {
            LogUtils.logWarn("ImageShowMainProtocol", "当前没有选择病人, 创建一个新的病人信息");
            // createCheckInfo replaces MyApplication.patientInfo, so every later reference in this
            // method points to the new temporary patient.
            CheckInfo inof = createCheckInfo(null);

            // 同步绝经期时间
            inof.setMenopauseTime(menopauseTime);

            // Builds the OB and MQE tables on the new record before it is first saved.
            fillMeasureInfo(inof);

            // 保存信息到本地
            MyApplication.daoSession.savePatientInfo(MyApplication.patientInfo);
        } else {
            LogUtils.logWarn("ImageShowMainProtocol", "当前已经选择了 一个人 信息" + MyApplication.patientInfo.toString());
            if (MyApplication.patientInfo.mCheckInofs == null) {
                // A null fileName makes startNewExam take its table-building branch and store the
                // menopause time.
                startNewExam(null, null, menopauseTime);
            } else {
                CheckInfo item = MyApplication.patientInfo.mCheckInofs;
                LogUtils.logWarn("ImageShowMainProtocol", "item.examMode:" + item.getExamMode() + "    MyApplication.getCurrentConnectBodyPart(0):" + MyApplication.getExamName(0));
                // fillMeasureInfo places OB items into fetus table number getMeasureType(), so it
                // is used only when that table exists. For example, a measure type of 2 with one
                // fetus table starts a new exam instead.
                if (item.getoBMeasureInof().size() >= MyApplication.getMeasureType()) {
                    // The existing record is reused, so its menopause time is not changed by this
                    // path.
                    fillMeasureInfo(item);
                } else {
                    startNewExam(null, null, menopauseTime);
                }

                // Logs the record read before the branch, which is the previous check info if a
                // new exam was just started.
                LogUtils.logWarn("ImageShowMainProtocol", "examMode:" + item.getExamMode() + "   nowChickNum:" + MyApplication.currentCheckNum);
            }

            LogUtils.logWarn("ImageShowMainProtocol", "MyApplication.CurrentPatientInof:" + MyApplication.patientInfo.toString());
            // Persists the updated in-memory patient under its own ID.
            MyApplication.daoSession.renewPatientInfo(MyApplication.patientInfo, MyApplication.patientInfo.PatientID);
        }

        LogUtils.logWarn("ImageShowMainProtocol", "截图信息:" + MyApplication.patientInfo.toString());
        // Compared against the localized temporary-patient name; PatientName must not be null,
        // since equals is called on it.
        if (MyApplication.patientInfo.PatientName.equals(MyApplication.getAppContext().getString(R.string.temporary_patient))) {
            // 临时病人信息
            SharedPrefs.setTemporaryPatient(MyApplication.patientInfo.PatientID);
        } else {
            // Any named patient clears the stored temporary ID.
            SharedPrefs.setTemporaryPatient("");
        }

        // mCheckInofs must be non-null here, since toString is called on it in every branch.
        LogUtils.logInfo("ImageShowMainProtocol", MyApplication.patientInfo.mCheckInofs.toString());

    }

    /**
     * 测量项根据要求分组
     */
    private void fillMeasureInfo(CheckInfo inof) {
        // Sorts every exam-map item into the record's tables. OB items go into the fetus table
        // selected by MyApplication.getMeasureType(), which counts from 1. If no fetus table
        // exists yet, one is created and the measure type is set to 1. Non-OB items go into the
        // MQE map and are removed from every fetus table. An OB item is silently skipped when the
        // measure type is 0 or points past the last fetus table.
        LinkedHashMap<String, MeasureTableItem> examMap = MyApplication.getExamMap();

        ArrayList<MeasureBean> obMeasure = inof.getoBMeasureInof();
        HashMap<String, MeasureTableItem> mqeMap = inof.getmEQMeasureInof();
        Set<String> keys = examMap.keySet();
        // Keys are copied into a list first; the order still follows the LinkedHashMap's insertion
        // order.
        for (String key : new ArrayList<>(keys)) {
            MeasureTableItem item = examMap.get(key);
            if (MeasureKind.Measure_OB.equals(item.MeasureKind)) {
                // Example: with two fetus tables and measure type 2, type becomes 1 and the item
                // goes into obMeasure.get(1).
                int size = obMeasure.size();
                if (size > 0) {
                    int type = MyApplication.getMeasureType() - 1;
                    if (type >= 0) {
                        if (type < size) {
                            // Same index as type; both guards above keep this within 0..size-1.
                            MeasureBean measure = obMeasure.get(MyApplication.getMeasureType() - 1);
                            measure.getObMeasureInof().put(key, item);
                        }
                    }
                } else {
                    // The first OB item of an empty record creates table one; later OB items reach
                    // the size > 0 branch with measure type 1.
                    LinkedHashMap<String, MeasureTableItem> hashMap = new LinkedHashMap<>();
                    MeasureBean measure = new MeasureBean();
                    measure.setObMeasureInof(hashMap);
                    obMeasure.add(measure);
                    measure.getObMeasureInof().put(key, item);
                    // The list now has one entry, so the measure type becomes 1.
                    MyApplication.setMeasureType(obMeasure.size());
                }
            } else {
                // Puts replace any earlier MQE item under the same key.
                mqeMap.put(key, item);
                // MQE 值只记入 MQE 表：当前胎儿的表即测量表时，从胎儿表中移出
                for (MeasureBean fetus : obMeasure) {
                    // Removal runs over every fetus table, not only the current one, so a key ends
                    // up only in the MQE map.
                    fetus.getObMeasureInof().remove(key);
                }
            }
        }
    }

    /**
     * Attaches a screenshot, and optionally its video, to the current exam. An empty fileName is
     * ignored. If the patient is not in the database, a temporary patient is created and saved
     * with the file on its fresh record. Otherwise the file joins the current record only when
     * that record's check number and exam mode still match the live values; if not, startNewExam
     * replaces the record. The temporary-patient preference is then updated as in
     * updateMenopauseTime.
     */
    public void addImageAndVideo(String fileName, String videoName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        if (!isPatientExist(MyApplication.patientInfo.PatientID)) {
            LogUtils.logWarn("ImageShowMainProtocol", "当前没有选择病人, 创建一个新的病人信息");
            CheckInfo inof = createCheckInfo(null);
            // Always true here because of the early return above.
            if (!TextUtils.isEmpty(fileName)) {
                inof.addPath(fileName);
                // Only still images, with no video name, are also added to the selected exam
                // item's image list.
                if (TextUtils.isEmpty(videoName)) {
                    MeasureTableItem item = MyApplication.getSelectedExam();
                    if (item != null) {
                        item.img.add(fileName);
                    }
                }
            }
            if (!TextUtils.isEmpty(videoName)) {
                // Video entries are keyed by the screenshot file name.
                inof.video = new HashMap<>();
                inof.video.put(fileName, videoName);
            }
            // 保存信息到本地
            MyApplication.daoSession.savePatientInfo(MyApplication.patientInfo);
        } else {
            LogUtils.logWarn("ImageShowMainProtocol", "当前已经选择了 一个人 信息" + MyApplication.patientInfo.toString());
            if (MyApplication.patientInfo.mCheckInofs == null) {
                startNewExam(fileName, videoName, System.currentTimeMillis());
            } else {
                CheckInfo item = MyApplication.patientInfo.mCheckInofs;

                // 根据检查项和检查类型判断此次截图跟上次截图是否是一次检查
                if (item.itemNum == MyApplication.currentCheckNum) {
                    LogUtils.logWarn("ImageShowMainProtocol", "item.examMode:" + item.getExamMode() + "    MyApplication.getCurrentConnectBodyPart(0):" + MyApplication.getExamName(0));
                    // The exam name must also still match; a change of exam between captures
                    // starts a new record.
                    if (item.getExamMode().equals(MyApplication.getExamName(1))) {
                        item.addPath(fileName);
                        if (!TextUtils.isEmpty(videoName)) {
                            // Video map created lazily, since a record may have held only stills
                            // so far.
                            if (item.video == null) {
                                item.video = new HashMap<>();
                            }
                            // Put replaces any earlier video already recorded for the same
                            // screenshot name.
                            item.video.put(fileName, videoName);
                        } else {
                            MeasureTableItem measure = MyApplication.getSelectedExam();
                            if (measure != null) {
                                measure.img.add(fileName);
                            }
                        }
                    } else {
                        // startNewExam with a non-empty fileName only records the file; it does
                        // not rebuild the measure tables, and it replaces the in-memory record.
                        startNewExam(fileName, videoName, System.currentTimeMillis());
                    }

                } else {
                    startNewExam(fileName, videoName, System.currentTimeMillis());
                }
                LogUtils.logWarn("ImageShowMainProtocol", "examMode:" + item.getExamMode() + "   nowChickNum:" + MyApplication.currentCheckNum);
            }

            LogUtils.logWarn("ImageShowMainProtocol", "MyApplication.CurrentPatientInof:" + MyApplication.patientInfo.toString());
            // Saves the patient, including whichever record is now current.
            MyApplication.daoSession.renewPatientInfo(MyApplication.patientInfo, MyApplication.patientInfo.PatientID);
        }

        LogUtils.logWarn("ImageShowMainProtocol", "截图信息:" + MyApplication.patientInfo.toString());
        // The temporary-patient check uses the same string resource as updateMenopauseTime, here
        // read through getResources().
        if (MyApplication.patientInfo.PatientName.equals(MyApplication.getAppContext().getResources().getString(R.string.temporary_patient))) {
            // 临时病人信息
            SharedPrefs.setTemporaryPatient(MyApplication.patientInfo.PatientID);
        } else {
            SharedPrefs.setTemporaryPatient("");
        }

    }

    /**
     * Lists every stored entity whose PatientId equals the given ID and reports whether there was
     * at least one; duplicates still give true.
     */
    public boolean isPatientExist(String mPatientID) {
        List<PatientInfoEntity> patientInofEntities = MyApplication.daoSession.queryBuilder(PatientInfoEntity.class)
                .where(PatientInfoTableDao.Properties.PatientId.eq(mPatientID)).list();

        return patientInofEntities.size() > 0 ? true : false;
    }

    /**
     * Builds a new temporary patient with an unknown gender and makes it
     * MyApplication.patientInfo. A non-empty ID argument is used as given. Otherwise the current
     * generated ID is taken and the generator is advanced. The method returns the check info
     * object already held by the new PatientInfo rather than creating one. It also resets
     * MyApplication.currentCheckNum to 0, and callers must save the patient themselves.
     */
    @NonNull
    public CheckInfo createCheckInfo(String mPatientID) {
        PatientInfo patientInof = new PatientInfo();

        // Exam time is stored as a string of epoch milliseconds, and only if the new object left
        // it empty.
        if (TextUtils.isEmpty(patientInof.ExamTime)) {
            patientInof.ExamTime = new Date().getTime() + "";
        }
        if (!TextUtils.isEmpty(mPatientID)) {
            patientInof.PatientID = mPatientID;
        } else {
            // The ID is copied from patientIdText before nextPatientId is called.
            patientInof.PatientID = MyApplication.patientIdText;
            patientManager.nextPatientId(true);
        }
        patientInof.PatientName = MyApplication.getAppContext().getResources().getString(R.string.temporary_patient);
        patientInof.Gender = MyApplication.getAppContext().getResources().getString(R.string.unknown);

        // mCheckInofs comes from the new PatientInfo itself and is used below without a null
        // check.
        CheckInfo inof = patientInof.mCheckInofs;

        // Reset so that addImageAndVideo's itemNum comparison is made against 0.
        MyApplication.currentCheckNum = 0;
        // Probe name from index 0 and exam name from index 1 are stamped on the record; later
        // captures compare exam mode against getExamName(1).
        inof.setPatientProbe(MyApplication.getProbeName(0));

        //检查项
        inof.setExamMode(MyApplication.getExamName(1));

        // 更新当前病人信息
        MyApplication.patientInfo = patientInof;
        return inof;
    }

    /**
     * Creates a new check info and makes it the current record, replacing the previous one in
     * memory; nothing is saved here. With a fileName, the file is recorded and, for stills, also
     * linked to the selected exam. Without a fileName, the menopause time is stored and fetus and
     * MQE tables are built from the exam map. OB items are placed by each item's own ChildNumber
     * in this method, not by the global measure type.
     */
    public void startNewExam(String fileName, String videoName, long menopauseTime) {
        CheckInfo item = new CheckInfo();
        item.setPatientProbe(MyApplication.getProbeName(0));

        item.setExamMode(MyApplication.getExamName(1));

        // The file and table branches are exclusive; a capture never rebuilds tables.
        if (!TextUtils.isEmpty(fileName)) {
            item.addPath(fileName);
            if (TextUtils.isEmpty(videoName)) {
                MeasureTableItem measure = MyApplication.getSelectedExam();
                if (measure != null) {
                    measure.img.add(fileName);
                }
            }
        } else {
            item.setMenopauseTime(menopauseTime);
            // 根据检查项目, 重新生成本次检查需要的表格
            LinkedHashMap<String, MeasureTableItem> examMap = MyApplication.getExamMap();
            ArrayList<MeasureBean> obMeasure = item.getoBMeasureInof();
            HashMap<String, MeasureTableItem> mqeMap = item.getmEQMeasureInof();
            Set<String> keys = examMap.keySet();
            for (String key : keys) {
                MeasureTableItem measureTableItem = examMap.get(key);
                if (MeasureKind.Measure_OB.equals(measureTableItem.MeasureKind)) {
                    int size = obMeasure.size();
                    // ChildNumber counts from 1; an in-range value reuses that table, while 0, a
                    // negative value or a number past the end appends a new table. Example: with
                    // an empty list, ChildNumber 2 appends table one; a second ChildNumber 2 item
                    // sees size 1 and appends table two; a third sees size 2 and goes to get(1).
                    if (measureTableItem.ChildNumber > 0 && measureTableItem.ChildNumber <= size) {
                        MeasureBean measure = obMeasure.get(measureTableItem.ChildNumber - 1);
                        measure.getObMeasureInof().put(key, measureTableItem);
                    } else {

                        LinkedHashMap<String, MeasureTableItem> hashMap = new LinkedHashMap<>();
                        MeasureBean measure = new MeasureBean();
                        measure.setObMeasureInof(hashMap);
                        obMeasure.add(measure);
                        measure.getObMeasureInof().put(key, measureTableItem);
                    }
                } else {
                    // Non-OB items only go into the MQE map; unlike fillMeasureInfo, no fetus
                    // table exists yet to remove them from.
                    mqeMap.put(key, measureTableItem);
                }
            }
        }
        // A video map is created only when a video name is given, keyed by the screenshot file
        // name.
        if (!TextUtils.isEmpty(videoName)) {
            item.video = new HashMap<>();
            item.video.put(fileName, videoName);
        }
        // 更新当前截图信息
        MyApplication.patientInfo.mCheckInofs = item;
    }

    /**
     * 根据参数名设置对应的B模式图像参数, 返回是否处理了该参数
     */
    public boolean applyImageParamChange(int brightness, String material,
                                         ImageParamInfo listview_parameter, Message msg,
                                         IEControlParam mHdr_Level_Param) {
        // Applies an absolute level chosen in the B-mode list; material is compared with localized
        // parameter names. Dynamic range, correlation, image enhancement and gain are always
        // applied. Gray map, pseudocolor and depth are applied only when the value differs from
        // the stored one; an unchanged value falls through to the final else and returns false.
        // Gray and pseudocolor call the engine directly, but they still return true. Each handled
        // branch sets msg.obj to the display text, which is the name followed by the value.
        boolean isUseEngine = true;
        // Names are read from resources on each call, so matching follows the current localized
        // strings.
        if (material.equals(ResourceHelper.getString(R.string.dynamicRangeEN))) {
            mHdr_Level_Param
                    .setIEControlParamType(16);
            mHdr_Level_Param.setDRLevel(brightness);
            // The stored list value and the engine level get the same number.
            listview_parameter.setDR(brightness);
            msg.obj = material + brightness;
        } else if (material.equals(ResourceHelper.getString(R.string.correlationEN))) {
            mHdr_Level_Param
                    .setIEControlParamType(64);
            mHdr_Level_Param.setCorrelationLevel(brightness);
            // Correlation is stored in the list as persistence.
            listview_parameter.setPersistence(brightness);
            msg.obj = material + brightness;
        } else if (material.equals(ResourceHelper
                .getString(R.string.imageEnhancementEN))) {
            mHdr_Level_Param
                    .setIEControlParamType(32);
            mHdr_Level_Param.setImageEnhancementLevel(brightness);
            // Image enhancement is stored in the list as SRI.
            listview_parameter.setSRI(brightness);
            msg.obj = material + brightness;
        } else if (material.equals(ResourceHelper.getString(R.string.grayLevelEN))
                && listview_parameter.getGrayMap() != brightness) {
            // The gray map and pseudocolor map are always sent together, so the current
            // pseudocolor value goes along with the new gray value.
            imageEngine.setColorMap(brightness, listview_parameter.getColorizeMap());
            listview_parameter.setGrayMap(brightness);
            msg.obj = material + brightness;
        } else if (material.equals(ResourceHelper
                .getString(R.string.pseudocolorLevelEN))
                && listview_parameter.getColorizeMap() != brightness) {
            // The current gray map goes along with the new pseudocolor value.
            imageEngine.setColorMap(listview_parameter.getGrayMap(), brightness);
            listview_parameter.setColorizeMap(brightness);
            // Pseudocolor is stored counting from 0 and shown counting from 1; for example, stored
            // 2 is displayed as name + 3.
            msg.obj = material + (brightness + 1);
        } else if (material.equals(ResourceHelper.getString(R.string.depthEN))
                && listview_parameter.getDepth() != brightness) {
            // Depth is stored and sent without the +1 display shift that stepImageParam uses.
            listview_parameter.setDepth(brightness);
            mHdr_Level_Param.setIEControlParamType(4);

            mHdr_Level_Param.setDepthLevel(brightness);
            msg.obj = material + brightness;
        } else if (material.equals(ResourceHelper.getString(R.string.gainEN))) {
            mHdr_Level_Param
                    .setIEControlParamType(8);
            // Gain is applied without clamping here; stepGain clamps only in the stepping path.
            listview_parameter.setGain(brightness);
            mHdr_Level_Param.setGainLevel(brightness);
            msg.obj = material + brightness;

        } else {
            // Unknown names, and unchanged gray, pseudocolor or depth values, leave every object
            // untouched.
            isUseEngine = false;
        }
        return isUseEngine;
    }

    /**
     * 根据参数名设置对应的PW参数
     */
    public boolean applyPwParamChange(int brightness, String material,
                                      PWParamInfo listview_parameter_pw, Message msg,
                                      IEPWControlParam mPW_Level_Param) {
        // Applies an absolute level chosen in the PW list. Gain, dynamic range, PRF and sampling
        // volume are always applied. Baseline and wall filter are applied only when the value
        // changed. Angle and launch deflection update only the stored list value and the message,
        // but they return true. Time scale updates the list and message and returns false.
        // Unmatched names return false.
        boolean isUseEngine = true;
        if (material.equals(ResourceHelper.getString(R.string.gain_Pw_EN))) {
            // Gain's stored list value and engine level are identical.
            mPW_Level_Param.setControlParamType(8);
            mPW_Level_Param.setGainLevel(brightness);
            listview_parameter_pw.setPwGain(brightness);
            msg.obj = material + brightness;

        } else if (material.equals(ResourceHelper.getString(R.string.dynamicRange_Pw_EN))) {
            mPW_Level_Param.setControlParamType(16);
            mPW_Level_Param.setDRLevel(brightness);
            listview_parameter_pw.setPwDr(brightness);
            msg.obj = material + brightness;

        } else if (material.equals(ResourceHelper.getString(R.string.PRF_Pw_EN))) {
            // The list keeps the UI step value; only the engine level is remapped below.
            listview_parameter_pw.setPwPrf(brightness);
            mPW_Level_Param.setControlParamType(4);
            // UI steps 5 to 8 map to engine levels 6, 8, 12 and 16; every other step is passed
            // through. For example, brightness 7 is stored as 7 and sent as 12.
            if (brightness == 5) {
                mPW_Level_Param.setPRFLevel(6);
            } else if (brightness == 6) {
                mPW_Level_Param.setPRFLevel(8);
            } else if (brightness == 7) {
                mPW_Level_Param.setPRFLevel(12);
            } else if (brightness == 8) {
                mPW_Level_Param.setPRFLevel(16);
            } else {
                mPW_Level_Param.setPRFLevel(brightness);
            }
            // PRF display text comes from the adapter's formatter rather than the raw step.
            msg.obj = material + MainParameterAdapter.formatPrf(brightness);

        } else if (material.equals(ResourceHelper.getString(R.string.Baseline_Pw_EN))
                && listview_parameter_pw.getPwBaseline() != brightness) {
            // 基线超声
            mPW_Level_Param.setControlParamType(128);
            // Baseline display text is also built with formatPrf.
            mPW_Level_Param.setBaseLineLevel(brightness);
            listview_parameter_pw.setPwBaseline(brightness);
            msg.obj = material + MainParameterAdapter.formatPrf(brightness);
            LogUtils.logWarn("ImageShowMainProtocol", "onPW_ParameterChange :"
                    + "BaseLine_Level_Param: ");
        }

        else if (material.equals(ResourceHelper.getString(R.string.WallFilter_Pw_EN))
                && listview_parameter_pw.getPwWallFilter() != brightness) {
            // 壁滤波
            mPW_Level_Param
                    .setControlParamType(256);
            // The engine wall filter level is one below the list value; for example, list value 3
            // is sent as 2.
            mPW_Level_Param.setWallFilterLevel(brightness - 1);
            listview_parameter_pw.setPwWallFilter(brightness);
            msg.obj = material + brightness;
            LogUtils.logWarn("ImageShowMainProtocol", "onPW_ParameterChange :"
                    + "Wall_Level_Param: ");
        } else if (material.equals(ResourceHelper.getString(R.string.Angle_Pw_EN))) {
            // 角度
            listview_parameter_pw.setPwAngle(brightness);
            // Angle sets no control type or level on the PW parameter object.
            msg.obj = material + brightness;
            LogUtils.logWarn("ImageShowMainProtocol", "onPW_ParameterChange :" + "Angle: ");
        } else if (material.equals(ResourceHelper.getString(R.string.TimeScale_Pw_EN))) {
            // 调节信号时间
            listview_parameter_pw.setPwTimeScale(brightness);
            // Time scale text is formatted by the adapter.
            msg.obj = material + MainParameterAdapter.formatTimeScale(brightness);
            LogUtils.logWarn("ImageShowMainProtocol", "onPW_ParameterChange :"
                    + "TimeScale_Pw_EN: ");
            // Time scale is the one handled PW name that returns false.
            isUseEngine = false;
        } else if (material.equals(ResourceHelper
                .getString(R.string.SamplingVolume_Pw_EN))) {
            // 采样容积
            mPW_Level_Param.setControlParamType(512);
            listview_parameter_pw.setPwSamplingVolume(brightness);
            mPW_Level_Param.setSamplingVolumeLevel(brightness);
            msg.obj = material + brightness;
            LogUtils.logWarn("ImageShowMainProtocol", "onPW_ParameterChange :"
                    + "Sampling_Volume_Param: ");
        } else if (material.equals(ResourceHelper
                .getString(R.string.LaunchDeflection_Pw_EN))) {
            // 速度线偏移
            // 发射线偏移

            String sModel = MyApplication.getProbeName(1);
            // The two model names listed use a scale of 10 per step; every other probe uses 20.
            if ("UL10-5E".equals(sModel) || "UCL".equals(sModel)) {
                // Example: brightness 2 on a listed probe stores and shows 20; on another probe it
                // stores 40.
                listview_parameter_pw.setPwLaunchDeflection(brightness * 10);
                msg.obj = material + brightness * 10;
            } else {
                listview_parameter_pw.setPwLaunchDeflection(brightness * 20);
                msg.obj = material + brightness * 20;
            }
            LogUtils.logWarn("ImageShowMainProtocol", "onPW_ParameterChange :"
                    + "LaunchDeflection_Pw_EN: ");
        } else {
            // Unmatched names leave the control object, the list value and the message unchanged.
            isUseEngine = false;
        }

        return isUseEngine;
    }

    public boolean stepImageParam(boolean isAdd, int step, String text, ImageParamInfo listview_parameter, Message msg,
                                  IEControlParam mHdr_Level_Param, int[] control_type) {
        // Moves one B-mode parameter by a relative step in the direction given by isAdd.
        // control_type is an output array of at least two entries: [0] receives a category code
        // and [1] receives the value shown. A step of 0 returns false at once. A result outside
        // the resource limits leaves the stored value, writes the old value to msg and
        // control_type[1], and returns false. Gray and pseudocolor changes succeed without setting
        // the flag, so they also return false. An unmatched name is treated as gain.
        boolean isUseEngine = false;

        // Limits are read from integer resources on every call, before the zero-step check.
        int DR_Max = MyApplication.getAppContext().getResources().getInteger(R.integer.dynamicRangeMax);
        int DR_Min = MyApplication.getAppContext().getResources().getInteger(R.integer.dynamicRangeMin);
        int SRI_Max = MyApplication.getAppContext().getResources().getInteger(R.integer.imageEnhancementMax);
        int SRI_Min = MyApplication.getAppContext().getResources().getInteger(R.integer.imageEnhancementMin);
        int Persistence_Max = MyApplication.getAppContext().getResources().getInteger(R.integer.correlationMax);
        int Persistence_Min = MyApplication.getAppContext().getResources().getInteger(R.integer.correlationMin);
        int Pseudocolor_Max = MyApplication.getAppContext().getResources().getInteger(R.integer.pseudocolorLevelMax);
        int Pseudocolor_Min = MyApplication.getAppContext().getResources().getInteger(R.integer.pseudocolorLevelMin);
        int GrayMap_Max = MyApplication.getAppContext().getResources().getInteger(R.integer.grayLevelMax);
        int GrayMap_Min = MyApplication.getAppContext().getResources().getInteger(R.integer.grayLevelMin);
        // No output is written for a zero step; control_type and msg keep their previous contents.
        if (step == 0) {
            return isUseEngine;
        }
        if (!isAdd) {
            // From here on, step is a signed delta; for example, isAdd false with step 3 gives -3.
            step = -step;
        }
        if (text.equals(ResourceHelper.getString(R.string.dynamicRangeEN))) {
            control_type[0] = 1;
            mHdr_Level_Param.setIEControlParamType(16);
            // Example: stored 5 and step -3 give 2, which is applied only if it lies within
            // DR_Min..DR_Max inclusive.
            step = step + listview_parameter.getDR();
            if (step < DR_Min || step > DR_Max) {
                msg.obj = text + listview_parameter.getDR();
                // On rejection, the caller still gets the current value for display.
                control_type[1] = listview_parameter.getDR();
                return isUseEngine;
            }
            mHdr_Level_Param.setDRLevel(step);
            listview_parameter.setDR(step);
            msg.obj = text + step;
            control_type[1] = step;
            isUseEngine = true;
        } else if (text.equals(ResourceHelper.getString(R.string.correlationEN))) {
            // 关联


            control_type[0] = 4;
            mHdr_Level_Param.setIEControlParamType(64);
            // Correlation steps against the stored persistence value.
            step = step + listview_parameter.getPersistence();
            if (step < Persistence_Min || step > Persistence_Max) {
                msg.obj = text + listview_parameter.getPersistence();
                control_type[1] = listview_parameter.getPersistence();
                return isUseEngine;
            }
            mHdr_Level_Param.setCorrelationLevel(step);
            listview_parameter.setPersistence(step);
            msg.obj = text + step;
            control_type[1] = step;
            isUseEngine = true;
        } else if (text.equals(ResourceHelper.getString(R.string.imageEnhancementEN))) {
            //精细度

            control_type[0] = 1;
            mHdr_Level_Param.setIEControlParamType(32);
            // Image enhancement steps against the stored SRI value.
            step = step + listview_parameter.getSRI();
            if (step < SRI_Min || step > SRI_Max) {
                msg.obj = text + listview_parameter.getSRI();
                control_type[1] = listview_parameter.getSRI();
                return isUseEngine;
            }
            mHdr_Level_Param.setImageEnhancementLevel(step);
            listview_parameter.setSRI(step);
            msg.obj = text + step;
            control_type[1] = step;
            isUseEngine = true;
        } else if (text.equals(ResourceHelper.getString(R.string.grayLevelEN))) {
            //灰度
            control_type[0] = 2;
            // Gray steps against the stored gray map; a successful change leaves isUseEngine
            // false.
            step = step + listview_parameter.getGrayMap();
            if (step < GrayMap_Min || step > GrayMap_Max) {
                msg.obj = text + listview_parameter.getGrayMap();
                control_type[1] = listview_parameter.getGrayMap();
                return isUseEngine;
            }
            // The current pseudocolor value is sent with the new gray value.
            imageEngine.setColorMap(step, listview_parameter.getColorizeMap());
            listview_parameter.setGrayMap(step);
            msg.obj = text + step;
            control_type[1] = step;
        } else if (text.equals(ResourceHelper.getString(R.string.pseudocolorLevelEN))) {
            //伪彩

            control_type[0] = 2;
            step = step + listview_parameter.getColorizeMap();
            if (step < Pseudocolor_Min || step > Pseudocolor_Max) {
                // A rejected pseudocolor step reports the stored value plus 1, matching the
                // display numbering.
                msg.obj = text + (listview_parameter.getColorizeMap() + 1);
                control_type[1] = (listview_parameter.getColorizeMap() + 1);
                return isUseEngine;
            }
            imageEngine.setColorMap(listview_parameter.getGrayMap(), step);
            listview_parameter.setColorizeMap(step);
            // A success also reports step + 1; for example, stored 0 stepped up becomes 1 and is
            // shown as 2.
            msg.obj = text + (step + 1);
            control_type[1] = (step + 1);
        } else if (text.equals(ResourceHelper.getString(R.string.depthEN))) {
            //深度

            control_type[0] = 4;
            // Depth levels count from 0 and are shown counting from 1.
            int depthLevel = listview_parameter.getDepth() + step;
            mHdr_Level_Param.setIEControlParamType(4);
            // The probe info lookup key is "Param", the probe name and the exam name joined with
            // the platform file separator.
            String probe_model_key = "Param" + File.separator + MyApplication.getProbeName(0) + File.separator + MyApplication.getExamName(1);
            ProbeInfo mProbeInfo = new ProbeInfo();
            ImageEngineCtrl.GetInstance().getProbeInfo(mProbeInfo, probe_model_key);
            // The last valid level is showDepthNum - 1, truncated to int; for example, 8 depth
            // choices allow levels 0 through 7.
            int maxDepth = (int) mProbeInfo.showDepthNum - 1;

            if (depthLevel < 0 || depthLevel > maxDepth) {
                msg.obj = text + listview_parameter.getDepth();
                control_type[1] = (listview_parameter.getDepth());
                return isUseEngine;
            }

            isUseEngine = true;
            listview_parameter.setDepth(depthLevel);
            mHdr_Level_Param.setDepthLevel(depthLevel);

            // The message and control_type[1] show the depth counting from 1.
            msg.obj = text + (depthLevel + 1);
            control_type[1] = (depthLevel + 1);

        } else {
            // Any unmatched name, including gain, lands here and always returns true.
            isUseEngine = true;
            control_type[0] = 1;//修改控制变量
            // step 已按方向取反, 这里传入原始步长
            stepGain(isAdd, isAdd ? step : -step, listview_parameter, mHdr_Level_Param);
            // The displayed value is read back after stepGain clamps it.
            step = listview_parameter.getGain();
            msg.obj = text + step;
            control_type[1] = step;
        }
        return isUseEngine;
    }

    public boolean stepPwParam(boolean isAdd, int step, String text, PWParamInfo listview_parameter_pw, Message msg,
                               IEPWControlParam mPW_Level_Param, int[] control_type) {
        // Moves one PW parameter by a relative step, using the same control_type, message and
        // zero-step rules as stepImageParam. PRF and time scale move opposite to isAdd, and time
        // scale moves two units per step. Launch deflection is scaled by probe, range-checked,
        // then snapped to one of three values. Angle touches no control type. The final gain
        // branch sets the flag before its range check, so a rejected gain step still returns true.
        boolean isUseEngine = false;

        // Every limit is read from resources per call; the range checks below are all inclusive.
        int gain_PW_ArrayMin = MyApplication.getAppContext().getResources().getInteger(R.integer.gain_PW_ArrayMin);
        int gain_PW_ArrayMax = MyApplication.getAppContext().getResources().getInteger(R.integer.gain_PW_ArrayMax);
        int DR_PW_ArrayMin = MyApplication.getAppContext().getResources().getInteger(R.integer.DR_PW_ArrayMin);
        int DR_PW_ArrayMax = MyApplication.getAppContext().getResources().getInteger(R.integer.DR_PW_ArrayMax);
        int PRF_Min = MyApplication.getAppContext().getResources().getInteger(R.integer.PRFMin);
        int PRF_Max = MyApplication.getAppContext().getResources().getInteger(R.integer.PRFMax);
        int BaseLine_Min = MyApplication.getAppContext().getResources().getInteger(R.integer.BaseLineMin);
        int BaseLine_Max = MyApplication.getAppContext().getResources().getInteger(R.integer.BaseLineMax);
        int WallFilter_Min = MyApplication.getAppContext().getResources().getInteger(R.integer.WallFilterMin);
        int WallFilter_Max = MyApplication.getAppContext().getResources().getInteger(R.integer.WallFilterMax);
        int Angle_Min = MyApplication.getAppContext().getResources().getInteger(R.integer.AngleLineMin);
        int Angle_Max = MyApplication.getAppContext().getResources().getInteger(R.integer.AngleLineMax);
        int TimeScale_Min = MyApplication.getAppContext().getResources().getInteger(R.integer.TimeScaqleMin);
        int TimeScale_Max = MyApplication.getAppContext().getResources().getInteger(R.integer.TimeScaqleMax);
        int LaunchDeflection_Min = MyApplication.getAppContext().getResources().getInteger(R.integer.LaunchDeflectionMin);
        int LaunchDeflection_Max = MyApplication.getAppContext().getResources().getInteger(R.integer.LaunchDeflectionMax);
        int SamplingVolume_Min = MyApplication.getAppContext().getResources().getInteger(R.integer.SamplingVolumeMin);
        int SamplingVolume_Max = MyApplication.getAppContext().getResources().getInteger(R.integer.SamplingVolumeMax);
        if (step == 0) {
            return isUseEngine;
        }
        if (!isAdd) {
            // After this, step is signed: positive when adding.
            step = -step;
        }
        if (text.equals(ResourceHelper.getString(R.string.dynamicRange_Pw_EN))) {
            //动态范围

            control_type[0] = 1;
            mPW_Level_Param.setControlParamType(16);
            // Dynamic range steps forward from the stored value.
            step = step + listview_parameter_pw.getPwDr();
            if (step < DR_PW_ArrayMin || step > DR_PW_ArrayMax) {
                msg.obj = text + listview_parameter_pw.getPwDr();
                control_type[1] = listview_parameter_pw.getPwDr();
                return isUseEngine;
            }
            mPW_Level_Param.setDRLevel(step);
            listview_parameter_pw.setPwDr(step);
            msg.obj = text + step;
            control_type[1] = step;
            isUseEngine = true;
        } else if (text.equals(ResourceHelper.getString(R.string.PRF_Pw_EN))) {
            //重复频率PRF

            control_type[0] = 3;
            mPW_Level_Param.setControlParamType(4);
            // PRF subtracts the delta; for example, stored 6 with add 1 gives 5, which is sent to
            // the engine as level 6.
            step = listview_parameter_pw.getPwPrf() - step;
            if (step < PRF_Min || step > PRF_Max) {
                msg.obj = text + MainParameterAdapter.formatPrf(listview_parameter_pw.getPwPrf());
                control_type[1] = listview_parameter_pw.getPwPrf();
                return isUseEngine;
            }
            // Same remap as applyPwParamChange: steps 5, 6, 7 and 8 become 6, 8, 12 and 16.
            if (step == 5) {
                mPW_Level_Param.setPRFLevel(6);
            } else if (step == 6) {
                mPW_Level_Param.setPRFLevel(8);
            } else if (step == 7) {
                mPW_Level_Param.setPRFLevel(12);
            } else if (step == 8) {
                mPW_Level_Param.setPRFLevel(16);
            } else {
                mPW_Level_Param.setPRFLevel(step);
            }
            // The list keeps the unmapped step.
            listview_parameter_pw.setPwPrf(step);
            msg.obj = text + MainParameterAdapter.formatPrf(step);
            control_type[1] = step;
            isUseEngine = true;

        } else if (text.equals(ResourceHelper.getString(R.string.Baseline_Pw_EN))) {
            //基线
            control_type[0] = 3;
            mPW_Level_Param.setControlParamType(128);
            // Baseline adds the delta directly.
            step = listview_parameter_pw.getPwBaseline() + step;
            if (step < BaseLine_Min || step > BaseLine_Max) {
                msg.obj = text + listview_parameter_pw.getPwBaseline();
                control_type[1] = (listview_parameter_pw.getPwBaseline());
                return isUseEngine;
            }
            mPW_Level_Param.setBaseLineLevel(step);
            listview_parameter_pw.setPwBaseline(step);
            msg.obj = text + step;
            control_type[1] = (step);
            isUseEngine = true;
        } else if (text.equals(ResourceHelper.getString(R.string.WallFilter_Pw_EN))) {
            //壁滤波
            control_type[0] = 4;
            mPW_Level_Param.setControlParamType(256);
            step = listview_parameter_pw.getPwWallFilter() + step;
            if (step < WallFilter_Min || step > WallFilter_Max) {
                msg.obj = text + listview_parameter_pw.getPwWallFilter();
                control_type[1] = (listview_parameter_pw.getPwWallFilter());
                return isUseEngine;
            }
            // Engine wall filter level is list value minus 1, as in applyPwParamChange.
            mPW_Level_Param.setWallFilterLevel(step - 1);
            listview_parameter_pw.setPwWallFilter(step);
            msg.obj = text + step;
            control_type[1] = (step);
            isUseEngine = true;
        } else if (text.equals(ResourceHelper.getString(R.string.Angle_Pw_EN))) {
            //标尺线的角度修改
            int JiaoDu = listview_parameter_pw.getPwAngle();
            control_type[0] = 1;
            // Angle changes only the stored list value; no engine level is set.
            step = JiaoDu + step;
            if (step < Angle_Min || step > Angle_Max) {
                msg.obj = text + listview_parameter_pw.getPwAngle();
                control_type[1] = (listview_parameter_pw.getPwAngle());
                return isUseEngine;
            }
            listview_parameter_pw.setPwAngle(step);
            msg.obj = text + step;
            control_type[1] = (step);
            isUseEngine = true;
        } else if (text.equals(ResourceHelper.getString(R.string.TimeScale_Pw_EN))) {
            //信号时间
            control_type[0] = 4;
            int Time = listview_parameter_pw.getPwTimeScale();
            // Time scale moves twice the step in the opposite direction; for example, stored 10
            // with add 1 gives -2 + 10 = 8.
            step = -(step * 2) + Time;
            if (step < TimeScale_Min || step > TimeScale_Max) {
                msg.obj = text + MainParameterAdapter.formatTimeScale(listview_parameter_pw.getPwTimeScale()) + "";
                control_type[1] = (listview_parameter_pw.getPwTimeScale());
                return isUseEngine;
            }
            // No control type is set here, so the PW parameter object keeps whichever type it
            // already held.
            mPW_Level_Param.setTimeScaleLevel(step);
            listview_parameter_pw.setPwTimeScale(step);
            msg.obj = text + MainParameterAdapter.formatTimeScale(step);
            control_type[1] = (step);
            isUseEngine = true;
        } else if (text.equals(ResourceHelper.getString(R.string.SamplingVolume_Pw_EN))) {
            // 采样容积
            control_type[0] = 4;
            mPW_Level_Param.setControlParamType(512);
            int Volume = listview_parameter_pw.getPwSamplingVolume();
            step = Volume + step;
            if (step < SamplingVolume_Min || step > SamplingVolume_Max) {
                msg.obj = text + listview_parameter_pw.getPwSamplingVolume();
                control_type[1] = listview_parameter_pw.getPwSamplingVolume();
                return isUseEngine;
            }
            mPW_Level_Param.setSamplingVolumeLevel(step);
            listview_parameter_pw.setPwSamplingVolume(step);
            msg.obj = text + step;
            control_type[1] = step;
            isUseEngine = true;
        } else if (text.equals(ResourceHelper.getString(R.string.LaunchDeflection_Pw_EN))) {
            //速度线偏移
            //发射线偏移
            control_type[0] = 4;
            String modelName = MyApplication.getProbeName(1);
            // The two listed model names move 10 units per step, and every other probe moves 20.
            if ("UL10-5E".equals(modelName) || "UCL".equals(modelName)) {
                int ShuXian = listview_parameter_pw.getPwLaunchDeflection();
                // Example: stored 0 with add 1 gives 10, which is kept as 10 after snapping;
                // stored 10 with subtract 1 gives 0.
                step = ShuXian + step * 10;
                if (step < LaunchDeflection_Min || step > LaunchDeflection_Max) {
                    msg.obj = text + listview_parameter_pw.getPwLaunchDeflection();
                    control_type[1] = listview_parameter_pw.getPwLaunchDeflection();
                    return isUseEngine;
                }
                // After the range check, any value below -7 snaps to -10, any above 7 snaps to 10,
                // and anything in between becomes 0.
                if (step < -7) {
                    step = -10;
                } else if (step > 7) {
                    step = 10;
                } else {
                    step = 0;
                }
                // Only the list value and message change; no engine control is set for deflection.
                listview_parameter_pw.setPwLaunchDeflection(step);
                msg.obj = text + step;
                control_type[1] = step;
                isUseEngine = true;
            } else {
                int ShuXian = listview_parameter_pw.getPwLaunchDeflection();
                // Example: stored -20 with add 1 gives 0, which stays 0.
                step = ShuXian + step * 20;
                if (step < LaunchDeflection_Min || step > LaunchDeflection_Max) {
                    msg.obj = text + listview_parameter_pw.getPwLaunchDeflection();
                    control_type[1] = listview_parameter_pw.getPwLaunchDeflection();
                    return isUseEngine;
                }
                // Same snapping thresholds, to -20, 0 or 20.
                if (step < -7) {
                    step = -20;
                } else if (step > 7) {
                    step = 20;
                } else {
                    step = 0;
                }
                listview_parameter_pw.setPwLaunchDeflection(step);
                msg.obj = text + step;
                control_type[1] = step;
                isUseEngine = true;
            }

        } else {
            //增益
            control_type[0] = 1;
            // The flag is set before the range check, so a rejected gain step also returns true.
            isUseEngine = true;
            mPW_Level_Param.setControlParamType(8);
            // Gain adds the delta to the stored PW gain.
            step = listview_parameter_pw.getPwGain() + step;
            if (step < gain_PW_ArrayMin || step > gain_PW_ArrayMax) {
                msg.obj = text + listview_parameter_pw.getPwGain();
                control_type[1] = listview_parameter_pw.getPwGain();
                return isUseEngine;
            }
            // Control type 8 was already set above, before the range check.
            mPW_Level_Param.setGainLevel(step);
            listview_parameter_pw.setPwGain(step);
            msg.obj = text + step;
            control_type[1] = step;

        }
        return isUseEngine;
    }

    /**
     * Clamps B-mode gain to 0..100 and applies it. The step here is a magnitude for both
     * directions: adding uses gain + step, subtracting uses gain - step. For example, gain 98 with
     * add 5 gives 100, and gain 3 with subtract 5 gives 0. Nothing happens for a zero step, and
     * the control type is set only when a value is written.
     */
    private void stepGain(boolean isAdd, int step, ImageParamInfo listview_parameter, IEControlParam mHdr_Level_Param) {
        if (step != 0) {
            if (isAdd) {
                // A sum of exactly 100 or more becomes 100.
                if (listview_parameter.getGain() + step < 100) {
                    step = listview_parameter.getGain() + step;
                } else {
                    step = 100;
                }
            } else {

                // Any negative difference is clamped to 0.
                if (listview_parameter.getGain() - step < 0) {
                    step = 0;
                } else {
                    step = listview_parameter.getGain() - step;
                }
            }
            listview_parameter.setGain(step);
            mHdr_Level_Param.setIEControlParamType(8);
            mHdr_Level_Param.setGainLevel(step);
        }
    }


    /**
     * 添加测量结果
     *
     * @param measureRecord 测量数据
     * @param measureLabels 测量label
     * @param measureKind   组类型
     */
    public void addMeasureResult(MeasureRecord measureRecord, ArrayList<MeasureLabels> measureLabels, MeasureKind measureKind) {
        // Builds one label for the record's mode and appends it to the list. Index is set to
        // startIndex and count to endIndex, which the update, remove and refresh methods later use
        // to find the label. OB and MQE records are filled by measureHelper from the formatted
        // main value. Other kinds get a generic name prefix and value. Modes not listed append
        // nothing. The pattern "#0.00" gives two decimals and at least one integer digit; for
        // example, 0.5 becomes "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        if (measureRecord.mode == MeasurePath.MeasureType.DISTANCE_MEASURE) {
            //线型测量
            MeasureLabels result = new MeasureLabels();

            // Distance values are formatted directly, not through formatValue, so NaN is not
            // turned into "--" here.
            String bufString = decimalFormat.format(measureRecord.startValue);
            result.setMeasureUnit(" cm");

            if (MeasureKind.Measure_OB.equals(measureKind)) {
                measureHelper.measureOb(measureRecord, decimalFormat, result, bufString, "0");
            } else if (MeasureKind.Measure_MQE.equals(measureKind)) {
                measureHelper.measureMqe(measureRecord, decimalFormat, result, bufString, "0");
            } else {
                result.setMeasureSD(bufString);
                result.setMeasureNameZH("D: ");
            }
            // Index and count let later updates and undo steps find this label again.
            result.setMeasureIndex(measureRecord.startIndex);
            result.setMeasureCount(measureRecord.endIndex);
            measureLabels.add(result);


        } else if (measureRecord.mode == MeasurePath.MeasureType.DISTANCE_MEASURE_Y) {
            //矩阵测量内的线型
            MeasureLabels result = new MeasureLabels();

            // The line inside a rectangle measurement is handled exactly like a plain distance.
            String bufString = decimalFormat.format(measureRecord.startValue);
            result.setMeasureUnit(" cm");

            if (MeasureKind.Measure_OB.equals(measureKind)) {
                measureHelper.measureOb(measureRecord, decimalFormat, result, bufString, "0");

            } else if (MeasureKind.Measure_MQE.equals(measureKind)) {
                measureHelper.measureMqe(measureRecord, decimalFormat, result, bufString, "0");

            } else {

                result.setMeasureSD(bufString);
                result.setMeasureNameZH("D: ");
            }
            result.setMeasureIndex(measureRecord.startIndex);

            result.setMeasureCount(measureRecord.endIndex);
            measureLabels.add(result);

        } else if (measureRecord.mode == MeasurePath.MeasureType.AREA_MEASURE) {
            MeasureLabels result = new MeasureLabels();

            result.setMeasureIndex(measureRecord.startIndex);
            result.setMeasureCount(measureRecord.endIndex);
            // Area uses peakValue and endValue as the two ellipse inputs; formatValue turns NaN
            // into "--".
            String bufString = formatValue(decimalFormat, ellipseArea(measureRecord.peakValue, measureRecord.endValue));
            result.setMeasureUnit(" cm");
            // Superscript 2 combines with the " cm" unit to show square centimetres.
            result.setMeasureSuperscript("2");

            if (MeasureKind.Measure_OB.equals(measureKind)) {
                measureHelper.measureOb(measureRecord, decimalFormat, result, bufString, "0");
            } else if (MeasureKind.Measure_MQE.equals(measureKind)) {
                measureHelper.measureMqe(measureRecord, decimalFormat, result, bufString, "0");
            } else {
                result.setMeasureSD(bufString);
                result.setMeasureNameZH("A: ");
                // The generic area label also carries the ellipse perimeter, reusing the weeks
                // field for the value and the days field for its "D: " prefix.
                result.setMeasureWeeks(formatValue(decimalFormat, ellipsePerimeter(measureRecord.peakValue, measureRecord.endValue)));
                result.setMeasureDays("D: ");
                result.setMeasureRemark("");
            }
            measureLabels.add(result);
        } else if (measureRecord.mode == MeasurePath.MeasureType.PERIMETER_MEASURE) {
            MeasureLabels result = new MeasureLabels();

            // The perimeter uses the same two ellipse inputs as the area.
            String bufString = formatValue(decimalFormat, ellipsePerimeter(measureRecord.peakValue, measureRecord.endValue));
            result.setMeasureUnit(" cm");

            if (MeasureKind.Measure_OB.equals(measureKind)) {
                measureHelper.measureOb(measureRecord, decimalFormat, result, bufString, "0");

            } else if (MeasureKind.Measure_MQE.equals(measureKind)) {
                measureHelper.measureMqe(measureRecord, decimalFormat, result, bufString, "0");

            } else {
                result.setMeasureSD(bufString);
                result.setMeasureNameZH("D: ");
            }
            result.setMeasureIndex(measureRecord.startIndex);
            result.setMeasureCount(measureRecord.endIndex);
            measureLabels.add(result);
        } else if (measureRecord.mode == MeasurePath.MeasureType.VOLUME_MEASURE) {
            //体积测量假定都是用椭球体公式计算，不区分AB长短轴
            MeasureLabels result = new MeasureLabels();
            result.setMeasureIndex(measureRecord.startIndex);
            result.setMeasureCount(measureRecord.endIndex);
            result.setMeasureNameZH("V: ");
            // Stays 0 when there is no result or no case matches, and is then shown as "0.00".
            double measurevalue = 0f;
            if (measureRecord.result != null) {

                // Every case doubles the stored values before calling ellipsoidVolume. The ellipse
                // mode repeats peak for the third axis. The one-distance mode uses systolic for
                // all three axes. The two-distance mode repeats diastolic.
                switch (measureRecord.result.resultMode) {
                    case ELLIPSE_VOLUME_MEASURE:
                        measurevalue = ellipsoidVolume(measureRecord.result.index * 2.0, measureRecord.result.peak * 2.0, measureRecord.result.peak * 2.0);
                        break;
                    case ELLIPSE_ONEDIS_VOLUME_MEASURE:
                        measurevalue = ellipsoidVolume(measureRecord.result.index * 2.0, measureRecord.result.peak * 2.0, measureRecord.result.systolic * 2.0);
                        break;
                    case ONEDIS_VOLUME_MEASURE:
                        measurevalue = ellipsoidVolume(measureRecord.result.systolic * 2.0, measureRecord.result.systolic * 2.0, measureRecord.result.systolic * 2.0);

                        break;
                    case TWODIS_VOLUME_MEASURE:
                        measurevalue = ellipsoidVolume(measureRecord.result.systolic * 2.0, measureRecord.result.diastolic * 2.0, measureRecord.result.diastolic * 2.0);

                        break;
                    case THREEDIS_VOLUME_MEASURE:
                        measurevalue = ellipsoidVolume(measureRecord.result.systolic * 2.0, measureRecord.result.diastolic * 2.0, measureRecord.result.mean * 2.0);

                        break;
                }

            }
            result.setMeasureSD(formatValue(decimalFormat, measurevalue));
            result.setMeasureUnit(" cm");
            // Superscript 3 with " cm" shows cubic centimetres; volume never goes through
            // measureHelper.
            result.setMeasureSuperscript("3");
            measureLabels.add(result);


        } else if (measureRecord.mode == MeasurePath.MeasureType.FREE_MEASURE) {
            //自由线
            MeasureLabels result = new MeasureLabels();
            result.setMeasureIndex(measureRecord.startIndex);
            result.setMeasureCount(measureRecord.endIndex);
            result.setMeasureUnit(" cm");
            // Without a selection, the label carries only its unit, index and count, with no
            // value.
            if (measureRecord.selection != null) {
                // Area of the traced stroke from its points and scale; the third argument is
                // passed as null.
                double tmpTraceArea = measureStrokeArea(measureRecord.selection.points, measureRecord.selection.scale,
                        null);
                String bufString = formatValue(decimalFormat, tmpTraceArea);
                result.setMeasureNameZH("A: ");
                result.setMeasureSuperscript("2");
                result.setMeasureSD(bufString);

                // The generic name and value were set above, and OB or MQE handling may then fill
                // the label further.
                if (MeasureKind.Measure_OB.equals(measureKind)) {
                    measureHelper.measureOb(measureRecord, decimalFormat, result, bufString, "0");
                } else if (MeasureKind.Measure_MQE.equals(measureKind)) {
                    measureHelper.measureMqe(measureRecord, decimalFormat, result, bufString, "0");
                } else {
                    // The generic trace label adds the normalized path length as a second readout
                    // in the weeks field.
                    double perimeter = normalizedPathLength(measureRecord.selection.points, measureRecord.selection.scale);
                    result.setMeasureDays("D: ");
                    result.setMeasureWeeks(formatValue(decimalFormat, perimeter));
                    result.setMeasureRemark("");
                    result.setMeasureSD(bufString);
                    result.setMeasureNameZH("A: ");
                    result.setMeasureSuperscript("2");


                }
            }
            // The unit is set again after the branches, so it is " cm" whichever branch ran.
            result.setMeasureUnit(" cm");
            measureLabels.add(result);
        }
    }


    public boolean updateMeasureResult(MeasureRecord measureRecord, ArrayList<MeasureLabels> resultListData, MeasureKind measureKind) {
        // Finds the first label whose measure index equals the record's startIndex, refreshes its
        // count and value for the record's mode, then stops. It returns true once a match is
        // found, even for a mode with no branch, and false when nothing matches. Null entries are
        // skipped. Volume writes only the plain value, whatever the kind. Area and trace do not
        // rebuild superscripts or names; they keep what addMeasureResult set.
        boolean hasData = false;
        for (MeasureLabels item : resultListData) {
            // 查找 item 项
            if (item == null) {
                continue;
            }

            // Only the first match is touched because of the break below.
            if (item.getMeasureIndex() == measureRecord.startIndex) {
                // 找到缓存里对应的测量项, 更新
                item.setMeasureCount(measureRecord.endIndex);

                // Same "#0.00" pattern as addMeasureResult, so added and updated values read
                // alike.
                DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                if (measureRecord.mode == MeasurePath.MeasureType.DISTANCE_MEASURE) {
                    //线型测量
                    String bufString = decimalFormat.format(measureRecord.startValue);
                    if (MeasureKind.Measure_OB.equals(measureKind)) {

                        measureHelper.measureOb(measureRecord, decimalFormat, item, bufString, "0");
                    } else if (MeasureKind.Measure_MQE.equals(measureKind)) {

                        measureHelper.measureMqe(measureRecord, decimalFormat, item, bufString, "0");
                    } else {

                        item.setMeasureSD(bufString);
                    }
                    hasData = true;
                } else if (measureRecord.mode == MeasurePath.MeasureType.DISTANCE_MEASURE_Y) {
                    //矩阵测量内的线型
                    String bufString = decimalFormat.format(measureRecord.startValue);
                    if (MeasureKind.Measure_OB.equals(measureKind)) {

                        measureHelper.measureOb(measureRecord, decimalFormat, item, bufString, "0");
                    } else if (MeasureKind.Measure_MQE.equals(measureKind)) {

                        measureHelper.measureMqe(measureRecord, decimalFormat, item, bufString, "0");
                    } else {
                        item.setMeasureSD(bufString);
                    }
                    hasData = true;
                } else if (measureRecord.mode == MeasurePath.MeasureType.AREA_MEASURE) {
                    // Area value recomputed from the current peak and end values.
                    String bufString = formatValue(decimalFormat, ellipseArea(measureRecord.peakValue, measureRecord.endValue));
                    if (bufString.equals("NaN")) {
                        bufString = "--";
                    }
                    if (MeasureKind.Measure_OB.equals(measureKind)) {
                        measureHelper.measureOb(measureRecord, decimalFormat, item, bufString, "0");
                    } else if (MeasureKind.Measure_MQE.equals(measureKind)) {
                        measureHelper.measureMqe(measureRecord, decimalFormat, item, bufString, "0");
                    } else {
                        item.setMeasureSD(bufString);
                        // The generic area label's perimeter readout in the weeks field is
                        // refreshed along with the area.
                        item.setMeasureWeeks(formatValue(decimalFormat, ellipsePerimeter(measureRecord.peakValue, measureRecord.endValue)));
                    }

                    hasData = true;
                } else if (measureRecord.mode == MeasurePath.MeasureType.VOLUME_MEASURE) {
                    // Defaults to 0 when there is no result or its mode has no case.
                    double measurevalue = 0f;
                    if (measureRecord.result != null) {

                        // Same axis choices and doubling as in addMeasureResult.
                        switch (measureRecord.result.resultMode) {
                            case ELLIPSE_VOLUME_MEASURE:
                                measurevalue = ellipsoidVolume(measureRecord.result.index * 2.0, measureRecord.result.peak * 2.0, measureRecord.result.peak * 2.0);
                                break;
                            case ELLIPSE_ONEDIS_VOLUME_MEASURE:
                                measurevalue = ellipsoidVolume(measureRecord.result.index * 2.0, measureRecord.result.peak * 2.0, measureRecord.result.systolic * 2.0);
                                break;
                            case ONEDIS_VOLUME_MEASURE:
                                measurevalue = ellipsoidVolume(measureRecord.result.systolic * 2.0, measureRecord.result.systolic * 2.0, measureRecord.result.systolic * 2.0);

                                break;
                            case TWODIS_VOLUME_MEASURE:
                                measurevalue = ellipsoidVolume(measureRecord.result.systolic * 2.0, measureRecord.result.diastolic * 2.0, measureRecord.result.diastolic * 2.0);

                                break;
                            case THREEDIS_VOLUME_MEASURE:
                                measurevalue = ellipsoidVolume(measureRecord.result.systolic * 2.0, measureRecord.result.diastolic * 2.0, measureRecord.result.mean * 2.0);

                                break;
                        }

                    }
                    // Volume always writes the plain value, even for OB or MQE kinds.
                    item.setMeasureSD(formatValue(decimalFormat, measurevalue));
                    hasData = true;
                } else if (measureRecord.mode == MeasurePath.MeasureType.PERIMETER_MEASURE) {
                    // Perimeter recomputed from the same ellipse inputs as the area.
                    String bufString = formatValue(decimalFormat, ellipsePerimeter(measureRecord.peakValue, measureRecord.endValue));
                    if (MeasureKind.Measure_OB.equals(measureKind)) {
                        measureHelper.measureOb(measureRecord, decimalFormat, item, bufString, "0");
                    } else if (MeasureKind.Measure_MQE.equals(measureKind)) {
                        measureHelper.measureMqe(measureRecord, decimalFormat, item, bufString, "0");
                    } else {
                        item.setMeasureSD(bufString);
                    }
                    hasData = true;
                } else if (measureRecord.mode == MeasurePath.MeasureType.FREE_MEASURE) {
                    //自由线
                    item.setMeasureIndex(measureRecord.startIndex);
                    item.setMeasureCount(measureRecord.endIndex);
                    // Without a selection, only count and unit are refreshed.
                    if (measureRecord.selection != null) {
                        double tmpTraceArea = measureStrokeArea(measureRecord.selection.points, measureRecord.selection.scale,
                                null);
                        String bufString = formatValue(decimalFormat, tmpTraceArea);

                        if (MeasureKind.Measure_OB.equals(measureKind)) {
                            measureHelper.measureOb(measureRecord, decimalFormat, item, bufString, "0");
                        } else if (MeasureKind.Measure_MQE.equals(measureKind)) {
                            measureHelper.measureMqe(measureRecord, decimalFormat, item, bufString, "0");
                        } else {
                            double perimeter = normalizedPathLength(measureRecord.selection.points, measureRecord.selection.scale);
                            item.setMeasureWeeks(formatValue(decimalFormat, perimeter));
                            item.setMeasureSD(bufString);
                        }
                    }
                    item.setMeasureUnit(" cm");
                    hasData = true;
                } else {
                    // A matched label with an unlisted mode still reports true without changing
                    // its value.
                    hasData = true;
                }
                break;
            }
        }
        return hasData;
    }


    /**
     * 对double类型数值进行处理
     */
    @NonNull
    private String formatValue(DecimalFormat decimalFormat, double value) {
        String bufString = decimalFormat.format(value);//返回值为NaN时，将数值 设置为--
        if (bufString.equals("NaN")) {
            bufString = "--";
        }
        return bufString;
    }


    public boolean removeMeasureResult(ArrayList<MeasureLabels> resultListData, int index) {
        // Returns false only for an empty list. For an index above 0, it removes the last label
        // carrying that measure index; if none carries it, nothing is removed but true is still
        // returned. For an index of 0 or below, it removes the last element. For example, with
        // indices [3, 5, 3] and index 3, position 2 is removed.
        int position = resultListData.size();
        if (position > 0) {
            if (index > 0) {
                int lastIndex = -1;
                for (int i = 0; i < resultListData.size(); i++) {
                    MeasureLabels item = resultListData.get(i);
                    // The scan runs to the end, so the last match wins.
                    if (index == item.getMeasureIndex()) {
                        lastIndex = i;
                    }
                }
                if (lastIndex >= 0) {
                    resultListData.remove(lastIndex);
                }
            } else {
                // Without a usable index, the most recently added label is dropped.
                resultListData.remove(position - 1);
            }
            return true;
        }
        return false;
    }

    /**
     * 撤销测量后,重新调整测量结果中的终点索引
     *
     * @param pathShow        后台保存的显示数据
     * @param measurePath     正在测量的数据
     * @param resultShowIndex 当前正在显示的列表数据
     */
    public void refreshShowIndex(CopyOnWriteArrayList<GateShape> pathShow, MeasurePath measurePath, ArrayList<MeasureLabels> resultShowIndex) {
        // Rebuilds the shown list after an undo, keeping only labels whose measure index matches
        // the start index of a saved path or of the path being drawn. Each kept label takes that
        // path's end index as its count. Unmatched labels are dropped. A label that matches
        // several paths, or both a saved path and the current one, is added once per match. The
        // original order of labels is kept.
        LogUtils.logInfo("ImageShowMainProtocol", "开始撤销测量  refreshShowIndexShow");
        ArrayList<MeasureLabels> muItemResult = new ArrayList<>();

        for (int i = 0; i < resultShowIndex.size(); i++) {
            MeasureLabels item = resultShowIndex.get(i);

            int id = item.getMeasureIndex();
            LogUtils.logInfo("ImageShowMainProtocol", "resultShowpathID id " + item.getMeasureIndex());
            for (int j = 0; j < pathShow.size(); j++) {
                // Each saved shape is cast to MeasurePath.
                MeasurePath p = (MeasurePath) pathShow.get(j);
                LogUtils.logInfo("ImageShowMainProtocol", "measurePath id " + p.getStartIndex());
                if (id == p.getStartIndex()) {
                    item.setMeasureCount(p.getEndIndex());
                    muItemResult.add(item);
                }

            }
            // The in-progress path is optional; a null skips this check.
            if (measurePath != null && id == measurePath.getStartIndex()) {
                item.setMeasureCount(measurePath.getEndIndex());
                muItemResult.add(item);
            }
        }
        // Cleared and refilled in place, so the caller's list object holds the result.
        resultShowIndex.clear();
        resultShowIndex.addAll(muItemResult);

        LogUtils.logInfo("ImageShowMainProtocol", "结束撤销测量  refreshShowIndexShow");
    }


    /**
     * 删除第一个对象,并给剩余对象重新编号
     */
    public void removeFirstAndRenumber(ArrayList<MeasureLabels> resultListData) {
        // 删除第一个对象
        Iterator<MeasureLabels> iterator = resultListData.iterator();
        // Removes the head element, if any, through the iterator.
        if (iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
        // 给剩余对象重新编号
        int index = 1;
        // Counts restart at 1 and skip nulls without using up a number; for example, [a, b, null,
        // c] becomes b = 1, c = 2 after a is removed.
        for (MeasureLabels object : resultListData) {
            if (object != null) {
                object.setMeasureCount(index++);
            }
        }
    }
    /**
     * 查找测量结果中需要修改的选中数据, 有多个匹配时取最后一个
     */
    public MeasureLabels findMatchingResult(ArrayList<MeasureLabels> resultListData, boolean found) {
        // Returns null at once when found is false. Otherwise it returns the last label whose
        // author name contains MyApplication.selectedItem.authorName. An empty or null selected
        // name matches nothing. For example, labels named "A1" and "A12" both contain "A1", so the
        // second one is returned.
        MeasureLabels result = null;
        if (found) {
            int index = -1;
            for (int i = 0; i < resultListData.size(); i++) {
                MeasureLabels measureInfo = resultListData.get(i);
                if (null == measureInfo ) {
                    continue;
                }
                String measureIdex = measureInfo.getAuthorName();

                // Substring match, not equality; null entries and null names are skipped.
                if (null == measureIdex || TextUtils.isEmpty(MyApplication.selectedItem.authorName) || !measureIdex.contains(MyApplication.selectedItem.authorName)) {
                    continue;
                }
                index = i;
            }
            // index stays -1 when nothing matched, leaving the result null.
            if (index >= 0) {
                result = resultListData.get(index);
            }
        }
        return result;
    }
}
