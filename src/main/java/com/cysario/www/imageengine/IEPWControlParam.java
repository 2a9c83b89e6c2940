/*
 * Holds the PW settings that ImageEngineCtrl.setDopplerParam reads through the getters and passes
 * to the native layer. Each field except the type starts at -999 and keeps that value until a
 * setter stores another. The range-checked setters either return 0 and store the value, or return
 * -1 and leave the field unchanged. The other setters store any value.
 */
package com.cysario.www.imageengine;

/**
 * 描述 PW 信号
 */
public class IEPWControlParam {
    /**
     * 控制参数类型
     */
    private int pwControlParamType = 0x3ff;

    /**
     * 扩展信号: 窗口宽度
     */
    private int pwImageShowWidth = -999;

    /**
     * 扩展信号: 窗口高度
     */
    private int pwImageShowHigh = -999;

    /**
     * prf 信号
     */
    private int prfRate = -999;

    /**
     * 增益信号
     */
    private int gainLevel = -999;

    /**
     * 动态范围信号
     */
    private int drLevel = -999;

    /**
     * 频率
     */
    private float frequency = -999;

    /**
     * 时间线
     */
    private int time = -999;

    /**
     * 基线
     */
    private int baseLineLevel = -999;

    /**
     * 滤波
     */
    private int wallLevel = -999;

    /**
     * 取样范围 1-256
     */
    private int samplingVolume = -999;


    /**
     * Prints every field, with prfRate and wallLevel under the labels prf_rate and wall_level.
     */
    @Override
    public String toString() {
        return "IEPWControlParam{" +
                "pwControlParamType=" + pwControlParamType +
                ", pwImageShowWidth=" + pwImageShowWidth +
                ", pwImageShowHigh=" + pwImageShowHigh +
                ", prf_rate=" + prfRate +
                ", gainLevel=" + gainLevel +
                ", drLevel=" + drLevel +
                ", frequency=" + frequency +
                ", time=" + time +
                ", baseLineLevel=" + baseLineLevel +
                ", wall_level=" + wallLevel +
                ", samplingVolume=" + samplingVolume +
                '}';
    }

    public int getPwControlParamType() {
        return pwControlParamType;
    }

    /**
     * No range check is done here, nor in setPwImageShowWidth, setPRFLevel, setFrequency or
     * setTimeScaleLevel.
     */
    public void setControlParamType(int pw_controlParamType) {
        this.pwControlParamType = pw_controlParamType;
    }

    public int getPwImageShowWidth() {
        return pwImageShowWidth;
    }

    public void setPwImageShowWidth(int pw_imageShowWidth) {
        this.pwImageShowWidth = pw_imageShowWidth;
    }

    public int getPwImageShowHigh() {
        return pwImageShowHigh;
    }

    /**
     * 0-1024
     *
     * @param pw_imageShowHigh 窗口高
     * @return 0 成功 -1 参数错误
     */
    public int setPwImageShowHigh(int pw_imageShowHigh) {
        // The bounds are inclusive: 1024 and 0 are stored, while 1025 returns -1.
        if (pw_imageShowHigh > 1024 || pw_imageShowHigh < 0) return -1;
        this.pwImageShowHigh = pw_imageShowHigh;
        return 0;
    }

    public int getPrfRate() {
        return prfRate;
    }

    public void setPRFLevel(int prf_rate) {
        this.prfRate = prf_rate;
    }

    public int getGainLevel() {
        return gainLevel;
    }

    /**
     * 20 ~ -20
     *
     * @param gain 增益
     * @return 0 成功 -1 参数错误
     */
    public int setGainLevel(int gain) {
        // Example: 20 and -20 are stored, while 21 returns -1 and gainLevel keeps its previous
        // value, which is -999 on a fresh object.
        if (gain > 20 || gain < -20) return -1;
        this.gainLevel = gain;
        return 0;
    }

    public int getDrLevel() {
        return drLevel;
    }

    /**
     * 20 ~ 60
     *
     * @param dr 动态
     * @return 0 成功 -1 参数错误
     */
    public int setDRLevel(int dr) {
        // Only 20 through 60 pass; 19 returns -1.
        if (dr > 60 || dr < 20) return -1;
        this.drLevel = dr;
        return 0;
    }

    public float getFrequency() {
        return frequency;
    }

    /**
     * frequency is the only float field, and setDopplerParam passes it as the last argument.
     */
    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    public int getTime() {
        return time;
    }

    public void setTimeScaleLevel(int time) {
        this.time = time;
    }

    public int getBaseLineLevel() {
        return baseLineLevel;
    }

    /**
     * 范围 -3 ~ 3
     *
     * @param baseLine 基线
     * @return 0 成功 -1 参数错误
     */
    public int setBaseLineLevel(int baseLine) {
        // Seven levels pass, -3 through 3; 4 returns -1.
        if (baseLine > 3 || baseLine < -3) return -1;
        this.baseLineLevel = baseLine;
        return 0;
    }

    public int getWallLevel() {
        return wallLevel;
    }

    /**
     * 范围0~2
     *
     * @param wall 滤波
     * @return 0 成功 -1 参数错误
     */
    public int setWallFilterLevel(int wall) {
        // Only 0, 1 and 2 pass.
        if (wall > 2 || wall < 0) return -1;
        this.wallLevel = wall;
        return 0;
    }

    public int getSamplingVolume() {
        return samplingVolume;
    }

    /**
     * 取样范围 1-256
     *
     * @param sampling_volume 取样范围 1-256
     * @return 0 成功 -1 参数错误
     */
    public int setSamplingVolumeLevel(int sampling_volume) {
        // The lower bound is 1, not 0, so 0 returns -1 while 256 is stored.
        if (sampling_volume > 256 || sampling_volume < 1) return -1;
        this.samplingVolume = sampling_volume;
        return 0;
    }
}
