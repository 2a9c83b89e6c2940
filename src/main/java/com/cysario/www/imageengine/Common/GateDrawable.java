/*
 * Draws a draggable gate bar on an Android Canvas and moves it with touch drags. draw() translates
 * the canvas to the stored center point, rotates by an angle chosen from the line style, and fills
 * a fixed rectangle with the supplied Paint. onTouch() turns the offset between successive touch
 * points into a move of that same point, clamped to the range 0 to maxX and 0 to maxY.
 * clearPoints() ends a gesture so the next touch starts a fresh drag.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class GateDrawable implements GateShape {
    /**
     * The rotation used by draw: o_Line 0°, right_Line 45°, v_Line 90°, left_line 135°; NONE draws
     * nothing.
     */
    public enum LineStyle {
        o_Line,
        v_Line,
        left_line,
        right_Line,
        NONE
    }

    /**
     * Upper limits for dragging; while they stay 0, every drag clamps the coordinate to 0.
     */
    private float   maxX = 0;
    private float  maxY = 0;
    private LineStyle lineStyle = LineStyle.NONE;
    /**
     * Center of the bar; onTouch changes this object's fields directly rather than replacing it.
     */
    private Point2 point = null;
    private Path path= null;
    private Paint paint= null;
    /**
     * Null means no drag is in progress, so the next touch only records a starting point.
     */
    private Point2 lastPoint=null;
    private Point2 currentPoint=null;
    Point2 anchor = null;
    public  float offsetX= 0;
    public  float offsetY = 0;

    public void setMaxX(float maxX) {
        this.maxX = maxX;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    /**
     * Returns 0 after drawing and -1 for NONE; point and paint must be set for any other style.
     */
    public int draw(Canvas canvas) {
        int ret = -1;
        switch (lineStyle) {
            case o_Line:
                // save/restore keeps the translate and rotate from affecting later drawing on this
                // canvas.
                canvas.save();
                canvas.translate(point.x, point.y);
                path = createRectPath();
                canvas.drawPath(path, paint);
                canvas.restore();
                ret = 0;
                break;
            case right_Line:
                canvas.save();
                canvas.translate(point.x, point.y);
                canvas.rotate(45f);  // 增加45度旋转
                path = createRectPath();
                canvas.drawPath(path, paint);
                canvas.restore();
                ret = 0;
                break;


            case v_Line:
                canvas.save();
                canvas.translate(point.x, point.y);
                canvas.rotate(90f);  // 增加90度旋转
                path = createRectPath();
                canvas.drawPath(path, paint);
                canvas.restore();
                ret = 0;
                break;

            case left_line:
                canvas.save();
                canvas.translate(point.x, point.y);
                canvas.rotate(135f);  // 增加135度旋转
                path = createRectPath();
                canvas.drawPath(path, paint);
                canvas.restore();
                ret = 0;
                break;

            case NONE:
                break;
        }
        return ret == 0 ? 0 : ret;
    }


    //创建矩形的Path对象
    private Path createRectPath() {
        // Integer division gives -100 and -12, so the rect spans x -100..100 and y -12..12: a
        // 200x24 bar centered on the origin, which makes each rotation pivot on the point.
        RectF rectF = new RectF();
        rectF.left = -200/2;
        rectF.right = 100;
        rectF.top = -25/2;
        rectF.bottom = 25-13;
        Path path = new Path();
        path.addRect(rectF, Path.Direction.CW);
        return path;
    }


    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;

    }
    /***手指触摸到门的事件监听*/
    public void onTouch(Point2 point) {
        if(point != null){
            if(lastPoint == null){
                lastPoint = point;
            }else{
                currentPoint = point;
                // Example: point.x 50, drag +30, maxX 60 gives 60, not 80.
                float disX = currentPoint.x - lastPoint.x;
                float disY = currentPoint.y - lastPoint.y;
                if(null != this.point){
                    if((this.point.x + disX) <=0){
                        this.point.x = 0;
                    }else if((this.point.x + disX) >= this.maxX){
                        this.point.x = this.maxX;
                    }else{
                        this.point.x += disX;
                    }
                    if((this.point.y + disY) <=0){
                        this.point.y = 0;
                    }else if((this.point.y + disY) >= this.maxY){
                        this.point.y = this.maxY;
                    }else{
                        this.point.y += disY;
                    }
                }
                // The next delta is measured from this touch, so each move adds only the new
                // offset.
                lastPoint = currentPoint;
            }
        }
    }
    /**
     * Call at the end of each gesture, or the first touch of the next one jumps the bar.
     */
    public void clearPoints() {
        lastPoint = null;
        currentPoint = null;
    }
    public void setPaint(Paint paint) {
        this.paint = paint;

    }

    public Point2 getPoint() {
        return this.point;
    }

    public void  setPoint(Point2 point) {
        this.point =point;
    }
}
