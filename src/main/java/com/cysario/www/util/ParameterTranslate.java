/*
 * Converts between a seekbar position in 0..200 and the integer value of an imaging parameter, for
 * image parameters and for PW parameters. The parameter is picked by comparing its name with
 * string resources. Each branch passes that parameter's range to scaleProgress (position to value)
 * or scaleToProgress (value to position), and both clamp their result. Ranges are read from
 * integer resources when the class is initialised, so the application context must be available by
 * then. Depth is handled separately: its range is 0 to showDepthNum - 1, fetched from the image
 * engine for the current probe and exam on every call.
 */
package com.cysario.www.util;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageEngineCtrl;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.io.File;

public class ParameterTranslate {
    //图像参数范围
    private static int gainMin = MyApplication.getAppContext().getResources().getInteger(R.integer.gainMin);
    /**
     * Each min/max pair is one parameter's range, read once at class initialisation and fixed for
     * the life of the class.
     */
    private static int gainMax = MyApplication.getAppContext().getResources().getInteger(R.integer.gainMax);
    private static int dynamicRangeMin = MyApplication.getAppContext().getResources().getInteger(R.integer.dynamicRangeMin);
    private static int dynamicRangeMax = MyApplication.getAppContext().getResources().getInteger(R.integer.dynamicRangeMax);
    private static int imageEnhancementMin = MyApplication.getAppContext().getResources().getInteger(R.integer.imageEnhancementMin);
    private static int imageEnhancementMax = MyApplication.getAppContext().getResources().getInteger(R.integer.imageEnhancementMax);
    private static int correlationMin = MyApplication.getAppContext().getResources().getInteger(R.integer.correlationMin);
    private static int correlationMax = MyApplication.getAppContext().getResources().getInteger(R.integer.correlationMax);
    private static int pseudocolorLevelMin = MyApplication.getAppContext().getResources().getInteger(R.integer.pseudocolorLevelMin);
    private static int pseudocolorLevelMax = MyApplication.getAppContext().getResources().getInteger(R.integer.pseudocolorLevelMax);
    private static int grayLevelMin = MyApplication.getAppContext().getResources().getInteger(R.integer.grayLevelMin);
    private static int grayLevelMax = MyApplication.getAppContext().getResources().getInteger(R.integer.grayLevelMax);
    //PW参数范围
    private static int gainPwMin = MyApplication.getAppContext().getResources().getInteger(R.integer.gain_PW_ArrayMin);
    /**
     * PW ranges come in the same min/max pairs; the launch-deflection pair is used divided by 20
     * in getPwParameter but undivided in getPwProgress.
     */
    private static int gainPwMax = MyApplication.getAppContext().getResources().getInteger(R.integer.gain_PW_ArrayMax);
    private static int drPwMin = MyApplication.getAppContext().getResources().getInteger(R.integer.DR_PW_ArrayMin);
    private static int drPwMax = MyApplication.getAppContext().getResources().getInteger(R.integer.DR_PW_ArrayMax);
    private static int prfMin = MyApplication.getAppContext().getResources().getInteger(R.integer.PRFMin);
    private static int prfMax = MyApplication.getAppContext().getResources().getInteger(R.integer.PRFMax);
    private static int baselineMin = MyApplication.getAppContext().getResources().getInteger(R.integer.BaseLineMin);
    private static int baselineMax = MyApplication.getAppContext().getResources().getInteger(R.integer.BaseLineMax);
    private static int wallFilterMin = MyApplication.getAppContext().getResources().getInteger(R.integer.WallFilterMin);
    private static int wallFilterMax = MyApplication.getAppContext().getResources().getInteger(R.integer.WallFilterMax);
    private static int angleMin = MyApplication.getAppContext().getResources().getInteger(R.integer.AngleLineMin);
    private static int angleMax = MyApplication.getAppContext().getResources().getInteger(R.integer.AngleLineMax);
    private static int timeScaleMin = MyApplication.getAppContext().getResources().getInteger(R.integer.TimeScaqleMin);
    private static int timeScaleMax = MyApplication.getAppContext().getResources().getInteger(R.integer.TimeScaqleMax);
    private static int launchDeflectionMin = MyApplication.getAppContext().getResources().getInteger(R.integer.LaunchDeflectionMin);
    private static int launchDeflectionMax = MyApplication.getAppContext().getResources().getInteger(R.integer.LaunchDeflectionMax);
    private static int samplingVolumeMin = MyApplication.getAppContext().getResources().getInteger(R.integer.SamplingVolumeMin);
    private static int samplingVolumeMax = MyApplication.getAppContext().getResources().getInteger(R.integer.SamplingVolumeMax);


    /**
     * 根据用户使用的seekbar的拖动的百分比返回相应的图像参数数值
     *
     * @param text     参数名称
     * @param progress seekbar进度(0~200)
     * @return
     */
    public static int getParameter(String text, int progress) {
        int i;
        // The name must be non-null; any name not matched below, gain included, falls through to
        // the gain range.
        if (text.equals(ResourceHelper.getString(R.string.dynamicRangeEN))) {
            i=scaleProgress(progress, dynamicRangeMax, dynamicRangeMin);
        } else if (text.equals(ResourceHelper.getString(R.string.correlationEN))) {
            i=scaleProgress(progress, correlationMax, correlationMin);
        } else if (text.equals(ResourceHelper.getString(R.string.imageEnhancementEN))) {
            i=scaleProgress(progress, imageEnhancementMax, imageEnhancementMin);
        } else if (text.equals(ResourceHelper.getString(R.string.grayLevelEN))) {
            i=scaleProgress(progress, grayLevelMax, grayLevelMin);
        } else if (text.equals(ResourceHelper.getString(R.string.pseudocolorLevelEN))) {
            i=scaleProgress(progress, pseudocolorLevelMax, pseudocolorLevelMin);
        } else if (text.equals(ResourceHelper.getString(R.string.depthEN))) {
            // The engine fills probeInfo from the path "Param/<probe>/<exam>", and the result is a
            // depth index, e.g. showDepthNum 10 gives 0..9.
            String configName = MyApplication.getProbeName(0);
            String partName = MyApplication.getExamName(1);
            String path = "Param" + File.separator + configName + File.separator + partName;
            ProbeInfo probeInfo = new ProbeInfo();
            ImageEngineCtrl.GetInstance().getProbeInfo(probeInfo, path);
            i=scaleProgress(progress, (int) probeInfo.showDepthNum - 1, 0);
        } else {
            i=scaleProgress(progress, gainMax, gainMin);
        }
        return i;
    }
    private static int scaleProgress(int progress, int max, int min) {
        LogUtils.logWarn("MyParameterTranslate getParameter", "progress:" + progress + "  max:" + max + "  min:" + min);
        // The span is max - min + 1, so positions split into equal bands with integer division
        // truncating. For 0..9, progress 100 gives 10 × 100 / 200 = 5, while progress 200 gives
        // 10, which is clamped to 9. The clamp also absorbs positions outside 0..200.
        int i = (max - min + 1) * progress / 200 + min;
        if (i <= min) {
            i = min;
        } else if (i >= max) {
            i = max;
        }
        return i;
    }

    /**
     * 根据图像参数和最大和最小值返回相应的百分比
     *
     * @param text     参数名称
     * @param progress 参数
     * @return
     */
    public static int getProgress(String text, int progress) {
        int num;
        // Mirrors getParameter's name matching, with unmatched names again using the gain range.
        if (text.equals(ResourceHelper.getString(R.string.dynamicRangeEN))) {
            num = scaleToProgress(progress, dynamicRangeMax, dynamicRangeMin);
        } else if (text.equals(ResourceHelper.getString(R.string.correlationEN))) {
            num = scaleToProgress(progress, correlationMax, correlationMin);
        } else if (text.equals(ResourceHelper.getString(R.string.imageEnhancementEN))) {
            num = scaleToProgress(progress, imageEnhancementMax, imageEnhancementMin);
        } else if (text.equals(ResourceHelper.getString(R.string.grayLevelEN))) {
            num = scaleToProgress(progress, grayLevelMax, grayLevelMin);
        } else if (text.equals(ResourceHelper.getString(R.string.pseudocolorLevelEN))) {
            num = scaleToProgress(progress, pseudocolorLevelMax, pseudocolorLevelMin);
        } else if (text.equals(ResourceHelper.getString(R.string.depthEN))) {
            String configName = MyApplication.getProbeName(0);
            String partName = MyApplication.getExamName(1);
            String path = "Param" + File.separator + configName + File.separator + partName;
            ProbeInfo probeInfo = new ProbeInfo();
            ImageEngineCtrl.GetInstance().getProbeInfo(probeInfo, path);
            num = scaleToProgress(progress, (int) probeInfo.showDepthNum - 1, 0);
        } else {
            num = scaleToProgress(progress, gainMax, gainMin);
        }
        LogUtils.logWarn("MyParameterTranslate getNum", "num" + num);
        return num;
    }
    private static int scaleToProgress(int parameter, int max, int min) {
        LogUtils.logWarn("MyParameterTranslate getNum", "parameter:" + parameter + "  max:" + max + "  min:" + min);
        // Divides by max - min, so a range with max equal to min throws ArithmeticException. Round
        // trip for 0..9: value 5 gives 1000 / 9 = 111, and scaleProgress turns 111 back into 5.
        int i = (parameter - min) * 200 / (max - min);
        if (i <= 0) {
            i = 0;
        } else if (i >= 200) {
            i = 200;
        }
        return i;
    }
    /**
     * 根据用户使用的seekbar的拖动的百分比返回相应的图像参数数值
     *
     * @param text     参数名称
     * @param progress seekbar进度(0~200)
     * @return
     */
    public static int getPwParameter(String text, int progress) {
        // There is no PW gain comparison here; any unmatched name, PW gain included, uses the PW
        // gain range.
        if (text.equals(ResourceHelper.getString(R.string.dynamicRange_Pw_EN))) {
            return scaleProgress(progress, drPwMax, drPwMin);
        } else if (text.equals(ResourceHelper.getString(R.string.PRF_Pw_EN))) {
            return scaleProgress(progress, prfMax, prfMin);
        } else if (text.equals(ResourceHelper.getString(R.string.Baseline_Pw_EN))) {
            return scaleProgress(progress, baselineMax, baselineMin);
        } else if (text.equals(ResourceHelper.getString(R.string.WallFilter_Pw_EN))) {
            return scaleProgress(progress, wallFilterMax, wallFilterMin);
        } else if (text.equals(ResourceHelper.getString(R.string.Angle_Pw_EN))) {
            return scaleProgress(progress, angleMax, angleMin);
        } else if (text.equals(ResourceHelper.getString(R.string.TimeScale_Pw_EN))) {
            // Halving and doubling with integer division rounds the value down to an even number,
            // e.g. 7 becomes 6.
            return ((scaleProgress(progress, timeScaleMax, timeScaleMin)) / 2) * 2;
        } else if (text.equals(ResourceHelper.getString(R.string.SamplingVolume_Pw_EN))) {
            return scaleProgress(progress, samplingVolumeMax, samplingVolumeMin);
        } else if (text.equals(ResourceHelper.getString(R.string.LaunchDeflection_Pw_EN))) {
            // Both bounds are divided by 20 with integer division before scaling, so the result
            // lies on a scale one twentieth of the resource range.
            return scaleProgress(progress, launchDeflectionMax / 20, launchDeflectionMin / 20);
        } else {
            return scaleProgress(progress, gainPwMax, gainPwMin);
        }
    }


    /**
     * 根据图像参数和最大和最小值返回相应的百分比，未匹配的参数名称原样返回参数
     *
     * @param text     参数名称
     * @param progress 参数
     * @return
     */
    public static int getPwProgress(String text, int progress) {
        // Unlike getProgress, an unmatched name returns the input unchanged, and PW gain is
        // matched by name.
        int num = progress;
        if (text.equals(ResourceHelper.getString(R.string.gain_Pw_EN))) {
             num = scaleToProgress(progress, gainPwMax, gainPwMin);
        } else if (text.equals(ResourceHelper.getString(R.string.dynamicRange_Pw_EN))) {
             num = scaleToProgress(progress, drPwMax, drPwMin);
        } else if (text.equals(ResourceHelper.getString(R.string.PRF_Pw_EN))) {
             num = scaleToProgress(progress, prfMax, prfMin);
        } else if (text.equals(ResourceHelper.getString(R.string.Baseline_Pw_EN))) {
             num = scaleToProgress(progress, baselineMax, baselineMin);
            LogUtils.logWarn("MyParameterTranslate getNum", "parameter:" + progress + "  num:" + num);
        } else if (text.equals(ResourceHelper.getString(R.string.WallFilter_Pw_EN))) {
             num = scaleToProgress(progress, wallFilterMax, wallFilterMin);
        } else if (text.equals(ResourceHelper.getString(R.string.Angle_Pw_EN))) {
             num = scaleToProgress(progress, angleMax, angleMin);
        } else if (text.equals(ResourceHelper.getString(R.string.TimeScale_Pw_EN))) {
             num = scaleToProgress(progress, timeScaleMax, timeScaleMin);
        } else if (text.equals(ResourceHelper.getString(R.string.LaunchDeflection_Pw_EN))) {
             // Scales against the undivided launch-deflection range, while getPwParameter uses the
             // range divided by 20.
             num = scaleToProgress(progress, launchDeflectionMax, launchDeflectionMin);
        } else if (text.equals(ResourceHelper.getString(R.string.SamplingVolume_Pw_EN))) {
             num = scaleToProgress(progress, samplingVolumeMax, samplingVolumeMin);
        }
        LogUtils.logWarn("MyParameterTranslate getNum", "num" + num);
        return num;
    }

}
