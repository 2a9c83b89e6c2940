/*
 * Holds three measurement points and draws them with the inherited three-point drawing. It reports
 * the distance between the first two points, and a value from Geometry.triangleHeight for all
 * three. Each getter logs and returns -1 when a point it needs is unset.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.Geometry;

/**
 * 测量对象之间的距离
 */
public class PerimeterMeasurePath extends BasicMeasurePath {
    public FlagMarker startMarker = null;
    public FlagMarker endMarker = null;
    public FlagMarker thirdMarker = null;

    /**
     * Instantiates a new Distance measure path.
     */
    public PerimeterMeasurePath() {
        // Three slots are made up front, so draw and the getters can index points[0..2] without
        // bounds checks.
        initPoints(3);
    }

    public int draw(Canvas canvas) {
        return drawWithPaints(canvas, getPaint(), getSecondPaint(), getTextPaint(), getSecondTextPaint());
    }

    private int drawWithPaints(Canvas canvas, Paint paint, Paint paint2, TextPaint tp, TextPaint tp2) {
        int nRet = drawThreePoints(canvas, paint, paint2, tp, tp2,
                points[0], points[1], points[2], movable[0], movable[1], movable[2], startMarker, endMarker, thirdMarker);

        return nRet;
    }

    /**
     * 获取周长.
     *
     * @return 两点之间的周长
     */
    public float getPerimeter() {
        if (points[0] == null || points[1] == null) {
            Log.e("PerimeterMeasurePath", "Not set point!");
            return -1;
        }

        // Only the first two points are used, so the third point does not affect this result.
        return Geometry.getDistance(points[0], points[1]);
    }

    /**
     * 获取面积.
     *
     * @return 三点计算的面积
     */
    public float getArea() {
        if (points[0] == null || points[1] == null || points[2] == null) {
            Log.e("PerimeterMeasurePath", "Not set point!");
            return -1;
        }

        // The result is Geometry.triangleHeight of the three points, returned unchanged.
        float area = Geometry.triangleHeight(points[0], points[1], points[2]);
        return area;
    }
}
