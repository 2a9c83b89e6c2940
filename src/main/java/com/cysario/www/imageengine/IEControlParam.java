package com.cysario.www.imageengine;

import java.util.Arrays;

/**
 * 算法控制参数类
 */
public class IEControlParam {

    /**
     * 控制参数类型
     */
    private int controlParamType = 0xff;

    /**
     * 深度信号
     */
    private int depthLevel = -999;

    /**
     * 扩展信号: 窗口宽度
     */
    private int imageShowWidth = -999;

    /**
     * 扩展信号: 窗口高度
     */
    private int imageShowHigh = -999;

    /**
     * 增益信号
     */
    private int gainLevel = -999;

    /**
     * 动态范围信号
     */
    private int drLevel = -999;

    /**
     * 图像增强信号 0-8
     */
    private int imageEnhancementLevel = -999;

    /**
     * 相关性信号 0-8
     */
    private int correlationLevel = -999;

    /**
     * TGC 时间增益补偿信号: 6维float
     */
    private float tgcArray[] = new float[6];

    public IEControlParam() {
        //初始化时不使用tgc此处只进行初始化
        for (float item : tgcArray) {

        }
    }

    @Override
    public String toString() {
        return "IEControlParam{" +
                "controlParamType=" + controlParamType +
                ", depthLevel=" + depthLevel +
                ", imageShowWidth=" + imageShowWidth +
                ", imageShowHigh=" + imageShowHigh +
                ", gainLevel=" + gainLevel +
                ", drLevel=" + drLevel +
                ", imageEnhancementLevel=" + imageEnhancementLevel +
                ", correlationLevel=" + correlationLevel +
                ", tgcArray=" + Arrays.toString(tgcArray) +
                '}';
    }

    /**
     * 设置参数类型, 默认为0xff
     *
     * @param controlParamType 参数类型
     * @return 0 设置成功
     */
    public int setIEControlParamType(int controlParamType) {
        this.controlParamType = controlParamType;
        return 0;
    }

    /**
     * @return 获得 参数类型
     */
    public int getIEControlParamType() {
        return controlParamType;
    }

    /**
     * 设置深度信号
     *
     * @param depthLevel 深度信号
     * @return 0 设置成功
     */
    public int setDepthLevel(int depthLevel) {
        this.depthLevel = depthLevel;
        return 0;
    }

    /**
     * @return 获得 深度信号
     */
    public int getDepthLevel() {
        return depthLevel;
    }

    /**
     * 设置扩展信号: 窗口宽度
     *
     * @param imageShowWidth 扩展信号: 窗口宽度
     * @return 0 设置成功
     */
    public int setImageShowWidth(int imageShowWidth) {
        this.imageShowWidth = imageShowWidth;
        return 0;
    }

    /**
     * @return 获得 扩展信号: 窗口宽度
     */
    public int getImageShowWidth() {
        return imageShowWidth;
    }

    /**
     * 设置扩展信号: 窗口高度
     *
     * @param imageShowHigh 扩展信号: 窗口高度
     * @return 0 设置成功
     */
    public int setImageShowHigh(int imageShowHigh) {
        this.imageShowHigh = imageShowHigh;
        return 0;
    }

    /**
     * @return 获得 扩展信号: 窗口高度
     */
    public int getImageShowHigh() {
        return imageShowHigh;
    }

    /**
     * 设置增益信号 0-100
     *
     * @param gainLevel 增益信号
     * @return 0 设置成功  -1 参数不合法设置失败
     */
    public int setGainLevel(int gainLevel) {
        if (gainLevel > 100 || gainLevel < 0) return -1;
        this.gainLevel = gainLevel;
        return 0;
    }

    /**
     * @return 获得 增益信号 (0-100)
     */
    public int getGainLevel() {
        return gainLevel;
    }

    /**
     * 设置为0-100
     *
     * @param drLevel 动态范围信号
     * @return 0 设置成功  -1 参数不合法设置失败
     */
    public int setDRLevel(int drLevel) {
        if (drLevel > 100 || drLevel < 0) return -1;
        this.drLevel = drLevel;
        return 0;
    }

    /**
     * @return 获得 动态范围信号 (0-100)
     */
    public int getDRLevel() {
        return drLevel;
    }

    /**
     * 设置对应0-8档
     *
     * @param imageEnhancementLevel 图像增强参数0-8
     * @return 0 设置成功  -1 参数不合法设置失败
     */
    public int setImageEnhancementLevel(int imageEnhancementLevel) {
        if (imageEnhancementLevel > 8 || imageEnhancementLevel < 0) return -1;
        this.imageEnhancementLevel = imageEnhancementLevel;
        return 0;
    }

    /**
     * @return 获得 图像增强信号
     */
    public int getImageEnhancementLevel() {
        return imageEnhancementLevel;
    }

    /**
     * 设置相关性参数 0-8
     *
     * @param level 相关性参数 0-8
     */
    public int setCorrelationLevel(int level) {
        if (level > 8 || level < 0) return -1;
        this.correlationLevel = level;
        return 0;
    }

    public int getCorrelationLevel() {
        return correlationLevel;
    }

    /**
     * 设置TGC 时间增益补偿信号: 6维浮点数 有效值 -15~15
     *
     * @param tgcValue TGC值
     * @param index    TGC值对应的深度索引
     * @return 0 设置成功  -1 参数不合法设置失败  -2 索引不合法设置失败
     */
    public int setTGC(float tgcValue, int index) {
        if (tgcValue > 15 || tgcValue < -15) return -1;
        if (index > 5 || index < 0) return -2;
        this.tgcArray[index] = tgcValue;
        return 0;
    }

    /**
     * @return 获得TGC 时间增益补偿信号: 6维浮点数
     */
    public float[] getTGC() {
        return tgcArray;
    }

}
