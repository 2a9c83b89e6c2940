package com.cysario.www.imageengine;

/*
 * 显示帧
 */
public class FrameInfo {
    public float fFrameRate = 0.0f;       //帧率
    public float fResolution = 0.0f;      //分辨率
    public int nFrameWidthPixels = 0;      //像素宽
    public int nFrameHeightPixels = 0;     //像素高
    public int nImageWidthPixels = 0;      //图像宽
    public int nImageHeightPixels = 0;     //图像高
    public int nHour = 0;                 //时
    public int nMinute = 0;               //分
    public int nSecond = 0;               //秒
    public int nMilliseconds = 0;         //毫秒
    public int nDepth = 0;                //深度
    public int nFrameNumber = 0;          //帧号

}
