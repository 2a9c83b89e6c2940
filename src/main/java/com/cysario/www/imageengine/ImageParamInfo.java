/*
 * Holds seven B-mode image settings as ints, each with a getter and setter that store and return
 * the value unchanged; the class is Serializable.
 */
package com.cysario.www.imageengine;

import java.io.Serializable;

/**
 * Description: B图像参数信息
 */
public class ImageParamInfo implements Serializable {
    /**
     * Every field starts at 0, and no setter checks its range, so any int is accepted.
     */
    private int Gain;  //增益
    private int Depth; //深度
    private int DR;
    private int SRI;
    private int Persistence;
    private int GrayMap;
    private int ColorizeMap;
    public int getGain() {
        return Gain;
    }
    public void setGain(int gain) {
        Gain = gain;
    }
    public int getDepth() {
        return Depth;
    }
    public void setDepth(int depth) {
        Depth = depth;
    }
    public int getDR() {
        return DR;
    }
    public void setDR(int DR) {
        this.DR = DR;
    }
    public int getSRI() {
        return SRI;
    }
    public void setSRI(int SRI) {
        this.SRI = SRI;
    }
    public int getPersistence() {
        return Persistence;
    }
    public void setPersistence(int persistence) {
        Persistence = persistence;
    }
    public int getGrayMap() {
        return GrayMap;
    }
    public void setGrayMap(int grayMap) {
        GrayMap = grayMap;
    }
    public int getColorizeMap() {
        return ColorizeMap;
    }
    public void setColorizeMap(int colorizeMap) {
        ColorizeMap = colorizeMap;
    }
    /**
     * Prints all seven fields in declaration order under the label ImageParam_B_Info.
     */
    @Override
    public String toString() {
        return "ImageParam_B_Info{" +
                "Gain=" + Gain +
                ", Depth=" + Depth +
                ", DR=" + DR +
                ", SRI=" + SRI +
                ", Persistence=" + Persistence +
                ", GrayMap=" + GrayMap +
                ", ColorizeMap=" + ColorizeMap +
                '}';
    }
}
