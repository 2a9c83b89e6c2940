/*
 * Wraps the app's private "CysaRio" preferences file in static getters and setters, each pair
 * sharing one fixed key and returning a default when nothing is stored. setTemporaryPatient and
 * setExamMode use apply, which writes asynchronously and reports nothing. All other setters use
 * commit and return whether the write succeeded.
 */
package com.cysario.www.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class SharedPrefs {

    /**
     * Created when the class first loads, so MyApplication's app context must already be available
     * by the first access to any member here.
     */
    public static SharedPreferences prefs = MyApplication.getAppContext()
            .getSharedPreferences("CysaRio", Context.MODE_PRIVATE);

    /**
     * Appended to a probe model so each probe keeps its own exam mode; for example, model "X" is
     * stored under "XExamMode".
     */
    private static String examModeKey = "ExamMode";

    public static void setTemporaryPatient(String id) {
        prefs.edit().putString("has_temporary_patient", id).apply();
    }

    /**
     * putLong unboxes the Long, so passing null throws NullPointerException.
     */
    public static boolean setFirstUseTime(Long firstUse) {
        return prefs.edit().putLong("FirstUseTime", firstUse).commit();
    }

    public static long getFirstUseTime() {
        return prefs.getLong("FirstUseTime", 0L);
    }

    public static void setExamMode(String probeModel, String examMode) {
        prefs.edit().putString(probeModel + examModeKey, examMode).apply();
    }

    public static String getExamMode(String probeModel) {
        // Returns an empty string when no mode is stored for this probe.
        String examMode = prefs.getString(probeModel + examModeKey, "");
        // A stored "OICC" is reported as "Vascular" and rewritten, so later reads return
        // "Vascular" without entering this branch.
        if ("OICC".equals(examMode)) {
            examMode = "Vascular";
            setExamMode(probeModel, examMode);
        }
        return examMode;
    }

    public static boolean setCuaKind(String cuaKind) {
        return prefs.edit().putString("CUAKind", cuaKind).commit();
    }

    public static boolean setEfwKind(String efwKind) {
        return prefs.edit().putString("EFWKind", efwKind).commit();
    }

    /**
     * Key strings such as "BSeting" identify data already saved on devices, so respelling one
     * would stop reading its existing value.
     */
    public static boolean setBSetting(String text) {
        return prefs.edit().putString("BSeting", text).commit();
    }

    public static String getBSetting() {
        return prefs.getString("BSeting", "");
    }

    /**
     * Holds the measurement config JSON that MeasureConfigLoader writes and reads; an empty value
     * makes the loader rebuild from XML.
     */
    public static boolean setBobsSetting(String text) {
        return prefs.edit().putString("BOBSSeting", text).commit();
    }

    public static String getBobsSetting() {
        return prefs.getString("BOBSSeting", "");
    }

    /**
     * Holds the body-mark JSON cached by BodyMarkUtils; an empty value makes it re-parse the XML
     * preset.
     */
    public static boolean setBodyMarkString(String json) {
        return prefs.edit().putString("BodyMarkString", json).commit();
    }

    public static String getBodyMarkString() {
        return prefs.getString("BodyMarkString", "");
    }

    public static boolean setFrozenTime(int time) {
        return prefs.edit().putInt("FrozenTime", time).commit();
    }

    public static int getFrozenTime() {

        return prefs.getInt("FrozenTime", 5);
    }


    public static boolean setHospitalName(String temp) {
        return prefs.edit().putString("HospitalName", temp).commit();
    }

    public static String getHospitalName() {
        // The default comes from a string resource, so it is resolved per locale at read time
        // rather than stored. Every read is logged.
        String hospitalName = prefs.getString("HospitalName",
                ResourceHelper.getString(R.string.OBReportHospitalHint));
        LogUtils.logInfo("SharedPreferencesUtils", "HospitalName"
                + " :" + hospitalName);
        return hospitalName;
    }

    public static boolean setScreenshotRange(int ScreenshotRange) {
        return prefs.edit().putInt("ScreenshotRange", ScreenshotRange)
                .commit();
    }

    public static int getScreenshotRange() {
        int value = prefs.getInt("ScreenshotRange", 17);

        LogUtils.logInfo("SharedPreferencesUtils", "getScreenshotRange"
                + " :" + value);
        return value;
    }

    public static boolean setShowProbeParameter(int show) {
        return prefs.edit().putInt("ShowProbeParameter", show).commit();
    }

    public static int getShowProbeParameter() {
        return prefs.getInt("ShowProbeParameter", 32);
    }

    public static boolean setPositionProbeParameter(int position) {
        return prefs.edit().putInt("PositionProbeParameter", position)
                .commit();
    }

    public static int getPositionProbeParameter() {
        return prefs.getInt("PositionProbeParameter", 48);
    }

    public static boolean setProbeParameterUseSeekbar(int isSeekBar) {
        return prefs
                .edit()
                .putInt("ProbeParameterUseSeekbar", isSeekBar)
                .commit();
    }

    public static int getProbeParameterUseSeekbar() {
        return prefs.getInt("ProbeParameterUseSeekbar", 81);
    }

    public static boolean setScreenOrientation(int orientation) {
        return prefs.edit().putInt("ScreenOrientation", orientation)
                .commit();
    }

    public static int getScreenOrientation() {
        return prefs.getInt("ScreenOrientation", 66);
    }

    public static boolean setProbeParamSetting(int position) {
        return prefs.edit().putInt("ProbeParamSetting", position)
                .commit();
    }

    public static int getProbeParamSetting() {
        return prefs.getInt("ProbeParamSetting", 50);
    }

    public static boolean setMeasureArea(int measureArea) {
        return prefs.edit().putInt("MeasureArea", measureArea).commit();
    }

    public static int getMeasureArea() {
        return prefs.getInt("MeasureArea", 0);
    }

    public static boolean setVolumeType(int volumeType) {
        return prefs.edit().putInt("VolumeTpye", volumeType).commit();
    }

    public static int getVolumeType() {
        return prefs.getInt("VolumeTpye", 0);
    }

    public static boolean setSpeechControl(int isSpeechControl) {
        return prefs.edit().putInt("SpeechControl", isSpeechControl).commit();
    }

    public static int getSpeechControl() {
        return prefs.getInt("SpeechControl", 97);
    }
}
