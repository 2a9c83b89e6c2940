/*
 * Stores nine PW settings as ints with plain getters and setters that do no range checks, plus a
 * validity test over five of them; toString prints all nine.
 */
package com.cysario.www.imageengine;

/**
 * Description: PW模式参数
 */
public class PWParamInfo {
    /**
     * Every field starts at 0, which isPwParamValid rejects for the five fields it checks.
     */
    private int pwGain;              //PW 增益
    private int pwDr;           //PW 动态
    private int pwPrf;           //PW 脉冲 重复频率
    private int pwBaseline;           //PW 基线
    private int pwWallFilter;           //PW 滤波
    private int pwAngle;           //PW 角度值
    private int pwTimeScale;           //PW 时间线
    private int pwLaunchDeflection;           //PW 发射偏转
    private int pwSamplingVolume;           //PW 取样容量

    public int getPwGain() {
        return pwGain;
    }

    public void setPwGain(int pwGain) {
        this.pwGain = pwGain;
    }

    public int getPwDr() {
        return pwDr;
    }

    public void setPwDr(int pwDr) {
        this.pwDr = pwDr;
    }

    public int getPwPrf() {
        return pwPrf;
    }

    public void setPwPrf(int pwPrf) {
        this.pwPrf = pwPrf;
    }

    public int getPwBaseline() {
        return pwBaseline;
    }

    public void setPwBaseline(int pwBaseline) {
        this.pwBaseline = pwBaseline;
    }

    public int getPwWallFilter() {
        return pwWallFilter;
    }

    public void setPwWallFilter(int pwWallFilter) {
        this.pwWallFilter = pwWallFilter;
    }

    public int getPwAngle() {
        return pwAngle;
    }

    public void setPwAngle(int pwAngle) {
        this.pwAngle = pwAngle;
    }

    public int getPwTimeScale() {
        return pwTimeScale;
    }

    public void setPwTimeScale(int pwTimeScale) {
        this.pwTimeScale = pwTimeScale;
    }

    public int getPwLaunchDeflection() {
        return pwLaunchDeflection;
    }

    public void setPwLaunchDeflection(int pwLaunchDeflection) {
        this.pwLaunchDeflection = pwLaunchDeflection;
    }

    public int getPwSamplingVolume() {
        return pwSamplingVolume;
    }

    public void setPwSamplingVolume(int pwSamplingVolume) {
        this.pwSamplingVolume = pwSamplingVolume;
    }

    @Override
    public String toString() {
        return "ImageParam_B_Info{" +
                ", PW_Gain=" + pwGain +
                ", PW_DR=" + pwDr +
                ", PW_PRF=" + pwPrf +
                ", PW_Baseline=" + pwBaseline +
                ", PW_WallFilter=" + pwWallFilter +
                ", PW_Angle=" + pwAngle +
                ", PW_TimeScale=" + pwTimeScale +
                ", PW_LaunchDeflection=" + pwLaunchDeflection +
                ", PW_SamplingVolume=" + pwSamplingVolume +
                '}';
    }

    /**
     * PW参数是否有效
     *
     * @return 动态、PRF、滤波、时间线、取样容量均非0时为true
     */
    public boolean isPwParamValid() {
        // Gain, baseline, angle and launch deflection are not checked, so 0 is accepted for them.
        // A fresh object returns false. After dr, prf, wall filter, time scale and sampling volume
        // are each set to a nonzero value such as 1, it returns true. Negative values also count
        // as valid, since only 0 is rejected.
        return pwDr != 0 && pwPrf != 0 && pwWallFilter != 0 && pwTimeScale != 0 && pwSamplingVolume != 0;
    }
}
