/*
 * Gathers one measurement's data: the selected points with their path kind and original scale, the
 * chosen index range with values at its ends and the peak, and the computed result. All fields are
 * public and mutable. The constructor zeroes the range and values but leaves selection and result
 * null, so callers must assign them before reading.
 */
package com.cysario.www.imageengine.Common.measure;

import com.cysario.www.imageengine.Common.Point2;

import java.util.ArrayList;

public class MeasureRecord {
    public static class MeasureSelection
    {
        public ArrayList<Point2> points = new ArrayList<>();                        // 测量点
        public FreeMeasurePath.MeasureMode pathType = FreeMeasurePath.MeasureMode.FREE_AREA_MEASURE;   // 测量路径类型
        public double scale;                       // 测量对象原始倍率
    }
    // 计算结果
    public static class MeasureResult
    {
        public VolumeMeasurePath.MeasureType resultMode;
        public double systolic;
        public double diastolic;
        public double mean;
        public double peak;
        public double index;
        public MeasureResult()
        {
            resultMode = VolumeMeasurePath.MeasureType.NONE;
            // The chained assignment zeroes all five values, so an unfilled result reads as 0 with
            // mode NONE.
            systolic = diastolic = mean = peak = index = 0;
        }
    }
    public MeasureRecord()
    {

        mode = MeasurePath.MeasureType.NONE;
        // The range starts as 0..0, unlike IndexPair, whose indices start at -1.
        startIndex = endIndex = 0 ;
        startValue = endValue = 0;
        peakValue = 0;
        result = null;
    }

    public MeasureSelection selection;          // 测量选区
    public MeasurePath.MeasureType mode;            // 测量类型
    public int startIndex;            // 选择范围起始Index
    public int endIndex;              // 选择范围结束Index
    public double startValue;         // 开始计算的局部值
    public double endValue;           // 结束计算的局部值
    public double peakValue;          // 记录峰值
    public MeasureResult result;                // 计算结果
}
