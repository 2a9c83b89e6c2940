/*
 * Keeps per-probe, per-exam imaging and PW settings in the ProbeParamSetting SharedPreferences
 * file, seeded from XML files in the app assets under Param. initParams must run first:
 * loadAllParams reads the probe list, then each probe's exam list, and copies each exam's image
 * and PW XML values into preferences, and only then do getExamConfigs and setParam have lists to
 * look in. Every value lives under a key built from probe name, exam name and a suffix; image
 * suffixes start with an underscore and PW suffixes do not, so probe P and exam E give P_E_Gain
 * but P_EPW_Gain. A stored -999 reads as missing.
 */
package com.cysario.www.imageengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 存储所有探头及各检查参数
 */
public class ProbeParamStorage {
    // 参数枚举，key = 探头名_检查部位名_参数名
    public enum ParamType {
        /**
         * Each constant picks one preference key suffix in setParam; the GAIN to ColorizeMap group
         * uses the underscore form and the PW group the form without it.
         */
        GAIN,
        DEPTH,
        DR,
        SRI,
        PERSISTENCE,
        GrayMap,
        ColorizeMap,
        PW_GAIN,
        PW_DR,
        PW_PRF,
        PW_Baseline,
        PW_WallFilter,
        PW_Angle,
        PW_TimeScale,
        PW_LaunchDeflection,
        PW_SamplingVolume
    }

    private final String logTag = "ProbeParamStorage";

    /**
     * Created by the first getInstance call; the constructor is public too, and every instance
     * reads and writes the same preference file.
     */
    private static ProbeParamStorage instance = null;

    // 保存app启动时读取参数化配置文件，存放首次启动的信息
    private SharedPreferences prefs = null;
    /**
     * One editor is kept for the object's lifetime; each apply after a batch of puts commits them
     * to memory at once and to disk in the background.
     */
    private SharedPreferences.Editor prefsEditor = null;

    // 探头列表，与探头配置文件文件夹名对应
    private ArrayList<ProbeItem> probeConfigs = null;
    // 检查部位列表，key为探头名
    private Map<String, ArrayList<BodyPartsInfo>> examConfigs = null;
    // 未获取到参数时返回值
    private int invalidValue = -999;

    public ProbeParamStorage() {
        prefs = MyApplication.getAppContext().getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        prefsEditor.apply();
    }


    /**
     * Reads Param/ProbeConfig.xml for the probe list, then Param/<probe>/ExamConfig.xml for each
     * probe, filling a new exam map so a reload drops the old lists; isSave is passed down to
     * decide whether stored values are overwritten. An IOException or XmlPullParserException ends
     * the whole loop and is only logged, so probes after the failing one get no exam list and no
     * seeded values, and if the probe list itself fails both fields keep their earlier values.
     */
    private void loadAllParams(boolean isSave) {
        AssetManager am = MyApplication.getAppContext().getAssets();

        ProbeConfigParser configParser = null;
        InputStream is = null;
        String filePath = "";
        String path = "Param" + File.separator;
        long s = System.currentTimeMillis();
        try {
            //获取探头个数
            filePath = path + "ProbeConfig.xml";
            is = am.open(filePath);
            configParser = new ProbeConfigParser();
            probeConfigs = configParser.readProbeInfos(is);

            examConfigs = new HashMap<>();
            for (ProbeItem probeInfo : probeConfigs) {
                //获取探头的检查项个数
                filePath = path + probeInfo.getName() + File.separator + "ExamConfig.xml";
                is = am.open(filePath);
                ArrayList<BodyPartsInfo> examInfos = configParser.readExamInfos(is);
                examConfigs.put(probeInfo.getName(), examInfos);
                for (BodyPartsInfo info : examInfos) {
                    LogUtils.logWarn("检查部位名称  : ", info.toString());
                    LogUtils.logWarn("检查部位名称中文  : ", info.getExamNameZh());
                }
                //获取检查项的参数
                loadExamParams(probeInfo.getName(), examInfos, isSave);
            }
        } catch (IOException | XmlPullParserException e) {
            Log.e(logTag, e.getMessage());
        }
        long e = System.currentTimeMillis();
        LogUtils.logWarn("初始化参数 所用时间 ", (e - s) + " mm");
    }

    /**
     * With isSave true every exam is rewritten from XML; otherwise a group is written only when
     * loading it returns null, meaning at least one of its keys is absent, so values changed
     * through setParam survive ordinary restarts.
     */
    private void loadExamParams(String probeName, ArrayList<BodyPartsInfo> examInfos, boolean isSave) {
        for (BodyPartsInfo exam : examInfos) {
            String examNameEn = exam.getExamNameEn();
            ImageParamInfo imageParams = loadImageParams(probeName, examNameEn);
            if (isSave || imageParams == null) // 首次启动，把xml中保存的参数存入
                saveImageParams(probeName, examNameEn);
            PWParamInfo pwParams = loadPWParams(probeName, examNameEn); // 首次启动，把xml中保存的参数存入
            if (isSave || pwParams == null) {
                savePWParams(probeName, examNameEn);
            }

        }
    }

    /**
     * Reads Param/<probe>/<exam>/ImageParamConfig.xml into the seven image keys. If the file
     * cannot be read nothing is written, so the load keeps returning null and the next start tries
     * again.
     */
    private void saveImageParams(String probeName, String examName) {
        AssetManager am = MyApplication.getAppContext().getAssets();
        String path = "Param" + File.separator;
        String filePath = path + probeName + File.separator + examName + File.separator + "ImageParamConfig.xml";
        InputStream is = null;

        try {
            is = am.open(filePath);
            ProbeConfigParser configParser = new ProbeConfigParser();
            ImageParamInfo imageParams = configParser.readImageParams(is);
            //初始时采用xml内容保存
            prefsEditor.putInt(probeName + "_" + examName + "_Gain", imageParams.getGain());
            prefsEditor.putInt(probeName + "_" + examName + "_Depth", imageParams.getDepth());
            prefsEditor.putInt(probeName + "_" + examName + "_DR", imageParams.getDR());
            prefsEditor.putInt(probeName + "_" + examName + "_SRI", imageParams.getSRI());
            prefsEditor.putInt(probeName + "_" + examName + "_Persistence", imageParams.getPersistence());
            // The gray map is stored one higher than in the XML, so 0 there becomes 1;
            // loadImageParams returns the stored value unchanged and setParam stores its value as
            // given.
            prefsEditor.putInt(probeName + "_" + examName + "_GrayMap", imageParams.getGrayMap() + 1);
            prefsEditor.putInt(probeName + "_" + examName + "_ColorizeMap", imageParams.getColorizeMap());
            prefsEditor.apply();
        } catch (IOException | XmlPullParserException e) {
            Log.e(logTag, e.getMessage());
        }
    }

    /**
     * Same pattern for the eight PW keys from PWParamConfig.xml, with sampling volume stored as a
     * step index. On a read or parse failure the fixed values in the catch block are written
     * instead, so unlike the image group the PW keys still end up present.
     */
    public void savePWParams(String probeName, String examName) {
        AssetManager am = MyApplication.getAppContext().getAssets();
        String path = "Param" + File.separator;
        String filePath = "";
        InputStream is = null;
        try {
            filePath = path + probeName + File.separator + examName + File.separator + "PWParamConfig.xml";
            is = am.open(filePath);
            ProbeConfigParser configParser = new ProbeConfigParser();

            PWParamInfo pwParamInfo = configParser.readPwParams(is);
            prefsEditor.putInt(probeName + "_" + examName + "PW_Gain", pwParamInfo.getPwGain());
            prefsEditor.putInt(probeName + "_" + examName + "PW_DR", pwParamInfo.getPwDr());
            prefsEditor.putInt(probeName + "_" + examName + "PW_PRF", pwParamInfo.getPwPrf());
            prefsEditor.putInt(probeName + "_" + examName + "PW_Baseline", pwParamInfo.getPwBaseline());
            prefsEditor.putInt(probeName + "_" + examName + "PW_WallFilter", pwParamInfo.getPwWallFilter());
            prefsEditor.putInt(probeName + "_" + examName + "PW_Angle", pwParamInfo.getPwAngle());
            prefsEditor.putInt(probeName + "_" + examName + "PW_TimeScale", pwParamInfo.getPwTimeScale());
            prefsEditor.putInt(probeName + "_" + examName + "PW_LaunchDeflection", pwParamInfo.getPwLaunchDeflection());
            int pwSamplingVolume = pwParamInfo.getPwSamplingVolume();
            int index = 1;
            // Halves the volume while half of it is at least 32, counting steps from 1: 64 gives
            // 2, 128 gives 3 and 100 gives 2, while anything under 64, zero or negative gives 1.
            while ((pwSamplingVolume / 2) >= 32) {
                pwSamplingVolume = pwSamplingVolume / 2;
                index++;
            }
            prefsEditor.putInt(probeName + "_" + examName + "PW_SamplingVolume", index);
            prefsEditor.apply();
        } catch (IOException | XmlPullParserException e) {
            Log.e(logTag, e.getMessage());
            prefsEditor.putInt(probeName + "_" + examName + "PW_Gain", 0);
            prefsEditor.putInt(probeName + "_" + examName + "PW_DR", 40);
            prefsEditor.putInt(probeName + "_" + examName + "PW_PRF", 2);
            prefsEditor.putInt(probeName + "_" + examName + "PW_Baseline", -2);
            prefsEditor.putInt(probeName + "_" + examName + "PW_WallFilter", 2);
            prefsEditor.putInt(probeName + "_" + examName + "PW_Angle", 0);
            prefsEditor.putInt(probeName + "_" + examName + "PW_TimeScale", 6);
            prefsEditor.putInt(probeName + "_" + examName + "PW_LaunchDeflection", -20);
            // The fallback is already an index, not a raw volume.
            prefsEditor.putInt(probeName + "_" + examName + "PW_SamplingVolume", 2);
            prefsEditor.apply();
        }
    }

    /**
     * Reads the seven image keys in order and returns null at the first one that is missing or
     * holds -999, so a caller never gets a partly filled object.
     */
    public ImageParamInfo loadImageParams(String probeName, String examName) {
        ImageParamInfo imageParamInfo = new ImageParamInfo();
        int gain = prefs.getInt(probeName + "_" + examName + "_Gain", invalidValue);
        if (gain == invalidValue)
            return null;
        imageParamInfo.setGain(gain);
        int depth = prefs.getInt(probeName + "_" + examName + "_Depth", invalidValue);
        if (depth == invalidValue)
            return null;
        imageParamInfo.setDepth(depth);
        int dr = prefs.getInt(probeName + "_" + examName + "_DR", invalidValue);
        if (dr == invalidValue)
            return null;
        imageParamInfo.setDR(dr);
        int sri = prefs.getInt(probeName + "_" + examName + "_SRI", invalidValue);
        if (sri == invalidValue)
            return null;
        imageParamInfo.setSRI(sri);
        int persistence = prefs.getInt(probeName + "_" + examName + "_Persistence", invalidValue);
        if (persistence == invalidValue)
            return null;
        imageParamInfo.setPersistence(persistence);
        int gray = prefs.getInt(probeName + "_" + examName + "_GrayMap", invalidValue);
        if (gray == invalidValue)
            return null;
        imageParamInfo.setGrayMap(gray);
        int color = prefs.getInt(probeName + "_" + examName + "_ColorizeMap", invalidValue);
        if (color == invalidValue)
            return null;
        imageParamInfo.setColorizeMap(color);
        return imageParamInfo;
    }

    /**
     * Same all-or-nothing read for the eight PW keys.
     */
    public PWParamInfo loadPWParams(String probeName, String examName) {
        PWParamInfo pwParamInfo = new PWParamInfo();
        int pwgain = prefs.getInt(probeName + "_" + examName + "PW_Gain", invalidValue);
        if (pwgain == invalidValue)
            return null;
        pwParamInfo.setPwGain(pwgain);
        int pwdr = prefs.getInt(probeName + "_" + examName + "PW_DR", invalidValue);
        if (pwdr == invalidValue)
            return null;
        pwParamInfo.setPwDr(pwdr);
        int pwprf = prefs.getInt(probeName + "_" + examName + "PW_PRF", invalidValue);
        if (pwprf == invalidValue)
            return null;
        pwParamInfo.setPwPrf(pwprf);
        int pwbaseline = prefs.getInt(probeName + "_" + examName + "PW_Baseline", invalidValue);
        if (pwbaseline == invalidValue)
            return null;
        pwParamInfo.setPwBaseline(pwbaseline);
        int pwwallfilter = prefs.getInt(probeName + "_" + examName + "PW_WallFilter", invalidValue);
        if (pwwallfilter == invalidValue)
            return null;
        pwParamInfo.setPwWallFilter(pwwallfilter);
        int pwangle = prefs.getInt(probeName + "_" + examName + "PW_Angle", invalidValue);
        if (pwangle == invalidValue)
            return null;
        pwParamInfo.setPwAngle(pwangle);
        int pwtimescale = prefs.getInt(probeName + "_" + examName + "PW_TimeScale", invalidValue);
        if (pwtimescale == invalidValue)
            return null;
        pwParamInfo.setPwTimeScale(pwtimescale);
        int pwl_deflection = prefs.getInt(probeName + "_" + examName + "PW_LaunchDeflection", invalidValue);
        // For one probe name a stored deflection of 20 or -20 is halved to 10 or -10 on read only;
        // the stored value stays as it was.
        if ("UL10-5E".equals(probeName) && (pwl_deflection == 20 || pwl_deflection == -20)) {
            pwl_deflection = pwl_deflection / 2;
        }
        if (pwl_deflection == invalidValue)
            return null;
        pwParamInfo.setPwLaunchDeflection(pwl_deflection);
        int pwsampling_volume = prefs.getInt(probeName + "_" + examName + "PW_SamplingVolume", invalidValue);
        if (pwsampling_volume == invalidValue)
            return null;
        pwParamInfo.setPwSamplingVolume(pwsampling_volume);
        return pwParamInfo;
    }

    /**
     * 获取单例对象
     */
    public static ProbeParamStorage getInstance() {
        if (instance == null) {
            instance = new ProbeParamStorage();
        }
        return instance;
    }

    /**
     * app进程启动时运行一次，第一次运行时从xml文件读入参数
     */
    public void initParams() {
        // The flag defaults to true when absent, so the first start overwrites from XML. It is
        // cleared after loadAllParams returns even if loading failed, because that method catches
        // its own errors; later starts still seed any exam whose keys are missing.
        boolean firstRun = prefs.getBoolean("FirstSettingParam", true);
        loadAllParams(firstRun);
        if (firstRun) {
            prefsEditor.putBoolean("FirstSettingParam", false);
            prefsEditor.apply();
        }
    }

    /**
     * 获取app启动读取到的探头列表
     */
    public ArrayList<ProbeItem> getProbeConfigs() {
        // Null until initParams has read the probe list.
        return probeConfigs;
    }

    /**
     * 根据探头名获取app启动读取到的对应检查部位列表（不判断探头是否存在，如果不存在，返回为null）
     *
     * @param probeName 探头名
     * @return 检查部位列表
     */
    public ArrayList<BodyPartsInfo> getExamConfigs(String probeName) {
        // Throws NullPointerException if called before initParams has built the map.
        return examConfigs.get(probeName);
    }

    // 从xml文件重新读入并保存所有参数
    public void reloadAllParams() {
        // Overwrites every stored value, including ones changed through setParam, with the XML
        // values.
        loadAllParams(true);
    }

    // 返回值 0：正常执行；-1：不存在探头；-2：不存在对应检查部位
    public int setParam(String probeName, String examName, ParamType paramType, int value) {
        boolean examExist = false;
        ArrayList<BodyPartsInfo> bodyParts = examConfigs.get(probeName);
        if (bodyParts != null) {
            for (BodyPartsInfo part : bodyParts) {
                if (part.getExamNameEn().equals(examName)) {
                    examExist = true;
                    break;
                }
            }
            if (!examExist)
                return -2;
            switch (paramType) {
                case GAIN:
                    prefsEditor.putInt(probeName + "_" + examName + "_Gain", value);
                    break;
                case DEPTH:
                    prefsEditor.putInt(probeName + "_" + examName + "_Depth", value);
                    break;
                case DR:
                    prefsEditor.putInt(probeName + "_" + examName + "_DR", value);
                    break;
                case SRI:
                    prefsEditor.putInt(probeName + "_" + examName + "_SRI", value);
                    break;
                case PERSISTENCE:
                    prefsEditor.putInt(probeName + "_" + examName + "_Persistence", value);
                    break;
                case GrayMap:
                    prefsEditor.putInt(probeName + "_" + examName + "_GrayMap", value);
                    break;
                case ColorizeMap:
                    prefsEditor.putInt(probeName + "_" + examName + "_ColorizeMap", value);
                    break;
                case PW_GAIN:
                    prefsEditor.putInt(probeName + "_" + examName + "PW_Gain", value);
                    break;
                case PW_DR:
                    prefsEditor.putInt(probeName + "_" + examName + "PW_DR", value);
                    break;
                case PW_PRF:
                    prefsEditor.putInt(probeName + "_" + examName + "PW_PRF", value);
                    break;
                case PW_Baseline:
                    prefsEditor.putInt(probeName + "_" + examName + "PW_Baseline", value);
                    break;
                case PW_WallFilter:
                    prefsEditor.putInt(probeName + "_" + examName + "PW_WallFilter", value);
                    break;
                case PW_Angle:
                    prefsEditor.putInt(probeName + "_" + examName + "PW_Angle", value);
                    break;
                case PW_TimeScale:
                    prefsEditor.putInt(probeName + "_" + examName + "PW_TimeScale", value);
                    break;
                case PW_LaunchDeflection:
                    prefsEditor.putInt(probeName + "_" + examName + "PW_LaunchDeflection", value);
                    break;
                case PW_SamplingVolume:
                    prefsEditor.putInt(probeName + "_" + examName + "PW_SamplingVolume", value);
                    break;
                default:
                    break;
            }
            prefsEditor.apply();
            return 0;
        }
        return -1;
    }

}
