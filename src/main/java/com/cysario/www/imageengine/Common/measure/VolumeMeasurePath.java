/*
 * Holds the points of one volume measurement on an image, in one of five layouts (ellipse, ellipse
 * plus one distance, or one, two or three distances), and draws and measures them. setMeasureType
 * must be called first. It records the layout and sizes the inherited point storage through
 * initPoints, and every later method switches on the stored type to pick which point indexes to
 * read. draw passes the inherited paints to drawMeasurement, which hands each point group and its
 * FlagMarker labels to the inherited drawing helpers. The length getters read the same indexes and
 * return -1 when their layout does not apply or a needed point is unset.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.Geometry;

public class VolumeMeasurePath extends BasicMeasurePath
{

    /**
     * Labels for the three ellipse points, which sit at indexes 0 to 2 in both ellipse layouts.
     */
    public FlagMarker ellipseLabel1 = null;
    public FlagMarker ellipseLabel2 = null;
    public FlagMarker ellipseLabel3 = null;
    /**
     * Labels for the first distance line: points 3 and 4 in ELLIPSE_ONEDIS_VOLUME_MEASURE, and
     * points 0 and 1 in the one-, two- and three-distance layouts.
     */
    public FlagMarker oneDisLabel1 = null;
    public FlagMarker oneDisLabel2 = null;
    /**
     * Labels for the second and third distance lines (points 2-3 and 4-5), which are drawn only by
     * the two- and three-distance layouts.
     */
    public FlagMarker twoDisLabel1 = null;
    public FlagMarker twoDisLabel2 = null;
    public FlagMarker threeDisLabel1 = null;
    public FlagMarker threeDisLabel2 = null;
    
    /**
     * Stays NONE until setMeasureType runs. With NONE, drawMeasurement draws nothing and returns
     * 0, and getPrimaryLength returns 0.0 rather than -1.
     */
    public MeasureType measureType = MeasureType.NONE;
    
    public enum MeasureType{
        ELLIPSE_VOLUME_MEASURE,
        ELLIPSE_ONEDIS_VOLUME_MEASURE,
        ONEDIS_VOLUME_MEASURE,
        TWODIS_VOLUME_MEASURE,
        THREEDIS_VOLUME_MEASURE,
        NONE
    }
    
    public void setMeasureType(MeasureType measureType){
        this.measureType = measureType;
        // allocate as many points as the measurement type needs
        switch (this.measureType) {
        // The counts follow the layout: three ellipse points plus two per distance line, so the
        // ellipse-plus-distance layout needs 3 + 2 = 5.
        case ELLIPSE_VOLUME_MEASURE:
            initPoints(3);
            break;
        case ELLIPSE_ONEDIS_VOLUME_MEASURE:
            initPoints(5);
            break;
        case ONEDIS_VOLUME_MEASURE:
            initPoints(2);
            break;
        case TWODIS_VOLUME_MEASURE:
            initPoints(4);
            break;
        case THREEDIS_VOLUME_MEASURE:
            initPoints(6);
            break;
        // NONE makes no initPoints call, so the point storage is left as it was.
        default:
            break;
        }
        
    }
    
    public int draw(Canvas canvas) {
        return drawMeasurement(canvas, getPaint(), getSecondPaint(), getTextPaint(), getSecondTextPaint());
    }
    
    /**
     * Returns -1 and draws nothing only when every point of the current layout is null, since each
     * guard joins its null tests with &&; in every other case it draws and returns 0.
     */
    private int drawMeasurement(Canvas canvas, Paint paint, Paint secondPaint, TextPaint textPaint, TextPaint secondTextPaint){
        
        switch (measureType) {
        case ELLIPSE_VOLUME_MEASURE:
            if (points[0] == null && points[1] == null && points[2] == null) {
                Log.e("VolumeMeasurePath", "Not set point!");
                return -1;
            }
            break;
        case ELLIPSE_ONEDIS_VOLUME_MEASURE:
            if (points[0] == null && points[1] == null && points[2] == null && points[3] == null && points[4] == null) {
                Log.e("VolumeMeasurePath", "Not set point!");
                return -1;
            }
            break;
        case ONEDIS_VOLUME_MEASURE:
            if (points[0] == null && points[1] == null) {
                Log.e("VolumeMeasurePath", "Not set point!");
                return -1;
            }
            break;
        case TWODIS_VOLUME_MEASURE:
            if (points[0] == null && points[1] == null && points[2] == null && points[3] == null) {
                Log.e("VolumeMeasurePath", "Not set point!");
                return -1;
            }
            break;
        case THREEDIS_VOLUME_MEASURE:
            if (points[0] == null && points[1] == null && points[2] == null && points[3] == null && points[4] == null && points[5] == null) {
                Log.e("VolumeMeasurePath", "Not set point!");
                return -1;
            }
            break;

        default:
            break;
        }
        
        if (measureType == MeasureType.ELLIPSE_VOLUME_MEASURE) {
            drawThreePoints(canvas, paint, secondPaint, textPaint, secondTextPaint, points[0], points[1], points[2], movable[0], movable[1], movable[2], ellipseLabel1, ellipseLabel2, ellipseLabel3);
        }
        // The combined layout draws the ellipse from points 0 to 2, then its extra distance line
        // from points 3 and 4 with the one-distance labels.
        if (measureType == MeasureType.ELLIPSE_ONEDIS_VOLUME_MEASURE) {
            drawThreePoints(canvas, paint, secondPaint, textPaint, secondTextPaint, points[0], points[1], points[2], movable[0], movable[1], movable[2], ellipseLabel1, ellipseLabel2, ellipseLabel3);
            drawTwoPoints(canvas, paint, secondPaint, textPaint, secondTextPaint, points[3], points[4], movable[3], movable[4], oneDisLabel1, oneDisLabel2);
        }
        if (measureType == MeasureType.ONEDIS_VOLUME_MEASURE) {
            drawTwoPoints(canvas, paint, secondPaint, textPaint, secondTextPaint, points[0], points[1], movable[0], movable[1], oneDisLabel1, oneDisLabel2);
        }
        if (measureType == MeasureType.TWODIS_VOLUME_MEASURE) {
            // Each distance line takes two consecutive points, (0,1) then (2,3), plus (4,5) in the
            // three-distance layout, each with its own label pair.
            drawDashedLine(canvas, paint, secondPaint, textPaint, secondTextPaint, points[0], points[1], movable[0], movable[1], oneDisLabel1, oneDisLabel2, true, 1);
            drawDashedLine(canvas, paint, secondPaint, textPaint, secondTextPaint, points[2], points[3], movable[2], movable[3], twoDisLabel1, twoDisLabel2, true, 2);
        }
        if (measureType == MeasureType.THREEDIS_VOLUME_MEASURE) {
            drawDashedLine(canvas, paint, secondPaint, textPaint, secondTextPaint, points[0], points[1], movable[0], movable[1], oneDisLabel1, oneDisLabel2, true, 1);
            drawDashedLine(canvas, paint, secondPaint, textPaint, secondTextPaint, points[2], points[3], movable[2], movable[3], twoDisLabel1, twoDisLabel2, true, 2);
            drawDashedLine(canvas, paint, secondPaint, textPaint, secondTextPaint, points[4], points[5], movable[4], movable[5], threeDisLabel1, threeDisLabel2, true, 3);
        }
        
        return 0;
    }
    
    /**
     * Distance between ellipse points 0 and 1, computed by Geometry.getDistance as a float.
     * Returns -1 for non-ellipse layouts or when either point is unset.
     */
    public float getFirstLength() {
        float result = -1.0f;
        if (measureType == MeasureType.ELLIPSE_VOLUME_MEASURE || measureType == MeasureType.ELLIPSE_ONEDIS_VOLUME_MEASURE) {
            if (points[0] == null || points[1] == null) {
                Log.e("VolumeMeasurePath", "Not set point!");
                return result;
            }
            result = Geometry.getDistance(points[0], points[1]);
        }
        return result;
    }
    
    /**
     * Returns the value Geometry.triangleHeight gives for ellipse points 0, 1 and 2, or -1 for
     * non-ellipse layouts or when any of the three points is unset.
     */
    public float getFirstAngle() {
        float result = -1.0f;
        if (measureType == MeasureType.ELLIPSE_VOLUME_MEASURE || measureType == MeasureType.ELLIPSE_ONEDIS_VOLUME_MEASURE) {
            if (points[0] == null || points[1] == null || points[2] == null) {
                Log.e("VolumeMeasurePath", "Not set point!");
                return result;
            }
            result = Geometry.triangleHeight(points[0], points[1], points[2]);
        }
        return result;
    }
    
    /**
     * Length of the first distance line: points 3 and 4 in the combined layout, points 0 and 1 in
     * the distance layouts. Plain ELLIPSE returns -1 early, a missing point gives -1, and NONE
     * falls through to the initial 0.0.
     */
    public double getPrimaryLength(){
        double result = 0.0;
        if (measureType == MeasureType.ELLIPSE_VOLUME_MEASURE) {
            result = -1.0;
            return result;
        }
        
        switch (measureType) {
        case ELLIPSE_ONEDIS_VOLUME_MEASURE:
            if (points[3] == null || points[4] == null) {
                Log.e("VolumeMeasurePath", "Not set point!");
                result = -1.0;
                break;
            }
            result = Geometry.distance(points[3], points[4]);
            break;
        case ONEDIS_VOLUME_MEASURE:
        case TWODIS_VOLUME_MEASURE:
        case THREEDIS_VOLUME_MEASURE:
            if (points[0] == null || points[1] == null) {
                Log.e("VolumeMeasurePath", "Not set point!");
                result = -1.0;
                break;
            }
            result = Geometry.distance(points[0], points[1]);
            break;

        default:
            break;
        }
        return result;
    }
    
    public double getSecondaryLength(){
        double result = 0.0;
        // Only the two- and three-distance layouts have a second line, at points 2 and 3. Every
        // other type returns -1 here, so the switch below only ever sees those two.
        if (measureType != MeasureType.TWODIS_VOLUME_MEASURE && measureType != MeasureType.THREEDIS_VOLUME_MEASURE) {
            result = -1.0;
            return result;
        }
        
        switch (measureType) {
        case TWODIS_VOLUME_MEASURE:
        case THREEDIS_VOLUME_MEASURE:
            if (points[2] == null || points[3] == null) {
                Log.e("VolumeMeasurePath", "Not set point!");
                result = -1.0;
                break;
            }
            result = Geometry.distance(points[2], points[3]);
            break;
        default:
            break;
        }
        return result;
    }
    
    /**
     * The third line exists only in THREEDIS_VOLUME_MEASURE, at points 4 and 5. The result stays
     * -1 for other layouts or for an unset point, for example when only four points have been
     * placed.
     */
    public double getThirdLength(){
        double result = -1.0;

        if (measureType == MeasureType.THREEDIS_VOLUME_MEASURE) {
            if (points[4] == null || points[5] == null) {
                Log.e("VolumeMeasurePath", "Not set point!");
            } else {
                result = Geometry.distance(points[4], points[5]);
            }
        }
        return result;
    }
   
}
