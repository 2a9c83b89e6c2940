/*
 * Represents a note drawn over an image as a rectangle, ellipse, arrow or text marker defined by
 * an anchor point and an end point, builds an Android Path for the shape, and moves the note by
 * pointer drags kept inside a bounded area. Callers set the type, paint and both points, then call
 * validateShape, which checks the points, stores the built path and returns a status code that
 * getPath's result depends on. Dragging is a sequence of dragTo calls, each shifting anchor and
 * end by the pointer delta clamped to 0..maxX and 0..maxY; endDrag clears the drag state between
 * gestures. Text notes derive their end point from the paint's font metrics instead of taking it
 * from the caller.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

/**
 * Note on annotation to gate  annotation
 */
public class NoteAnnotation implements GateShape {


    /**
     * validateShape builds a path for RECT_NOTE, ELLIPSE_NOTE and ARROW_NOTE, only fixes the end
     * point for TEXT_NOTE, and returns -1 for BODY_MARK_NOTE and NONE.
     */
    public     enum NoteType
    {
        RECT_NOTE,
        ELLIPSE_NOTE,
        ARROW_NOTE,
        TEXT_NOTE,
        BODY_MARK_NOTE,
        NONE
    }

    /**
     * Upper drag limits used by dragTo; the lower limit on both axes is 0. They stay 0 until set.
     */
    private  float  maxX = 0,maxY=0;

    private    NoteType type = NoteType.NONE;
    /**
     *
     *                      形状                    A                     B
     *
     *                  矩形/椭圆                  一角                  对角
     *                     箭头                    起点                  终点
     *                     文本                    位置               由字体计算
     *
     */
    private     Point2      anchor = null;
    /**
     * Point B from the table above; for text notes it is overwritten from font metrics.
     */
    private     Point2      end    = null;

    /**
     * Set only by a successful validateShape for a rectangle, ellipse or arrow; otherwise keeps
     * its previous value, initially null.
     */
    private     Path        path  = null;
    private     Paint       paint = null;
    private     TextPaint   textPaint = null;

    private     String      text = "Mark  Here" ;

    public    void    setMaxX(float p)
    {
        maxX = p;
    }
    public    void    setMaxY(float p)
    {
        maxY = p;
    }

    public     void     setPaint(Paint p)
    {
        paint = p;
    }
    public     Paint    getPaint()
    {
        return  paint;
    }

    public     void     setTextPaint(TextPaint p)
    {
        textPaint = p;
    }
    public     TextPaint  getTextPaint()
    {
        return  textPaint;
    }


    public    void     setType(NoteType t)
    {
        type = t;
    }
    public    NoteType getType()
    {
        return  type;
    }

    public    void     setAnchor(Point2 p)
    {
        anchor = p;
    }
    public    Point2   getAnchor()
    {
        return  anchor;
    }

    /**
     * The stored point is the caller's object, so for a text note with a paint its coordinates are
     * rewritten in place: fm.top is negative, so with anchor (100,200) and top -30 the end becomes
     * (130,170), a square corner above the baseline.
     */
    public    void     setEnd(Point2 p)
    {
        end = p;

        if (type == NoteType.TEXT_NOTE && paint != null) {

            Paint.FontMetrics fm = paint.getFontMetrics();
            end.y = anchor.y + fm.top;
            end.x = anchor.x + Math.abs(fm.top);

        }
    }
    public    Point2   getEnd()
    {
        return  end;
    }

    public    void     setText(String p)
    {
        text = p;
    }
    public    String   getText()
    {
        return  text;
    }

    /**
     * Default arrow head length along the shaft and head spread; computeArrowPoints shrinks both
     * for short arrows.
     */
    final  private   int arrowWidth = 100;
    final  private   int arrowHeight = 100;

    /**
     * point for last drag
     */
    private   boolean dragging = false;
    /**
     * lastDrag is the previous pointer position; while null, the next dragTo only records a start
     * point and moves nothing.
     */
    private   Point2 lastDrag = null;
    private   Point2 currentDrag = null;




    public     NoteAnnotation()
    {
    }

    /**
     * 创建路径
     *
     * @return 0 成功，-1 不支持的类型，-2 没有起点，-3 没有终点
     */
    public int validateShape() {

        int resultCode;
        switch (type)
        {
            case RECT_NOTE :
                if(anchor == null) {
                    resultCode = -2;
                } else if (end == null) {
                    resultCode = -3;
                } else {
                    path = buildRectPath(anchor,end);
                    resultCode = 0;
                }
                break;
            case ELLIPSE_NOTE :
                if(anchor == null) {
                    resultCode = -2;
                } else if (end == null) {
                    resultCode = -3;
                } else {
                    path = buildOvalPath(anchor,end);
                    resultCode = 0;
                }
                break;
            case ARROW_NOTE :
                if(anchor == null) {
                    resultCode = -2;
                } else if (end == null) {
                    resultCode = -3;
                } else {
                    path = buildArrowPath(anchor,end,arrowWidth);
                    resultCode = 0;
                }
                break;
            case TEXT_NOTE :
                if(anchor == null) {
                    resultCode = -2;
                } else {
                    if (type == NoteType.TEXT_NOTE && paint != null) {

                        // Same derivation as setEnd, but an end point is created here when none
                        // was set.
                        Paint.FontMetrics fm = paint.getFontMetrics();
                        if (end == null)
                            end = new Point2();
                        end.y = anchor.y + fm.top;
                        end.x = anchor.x + Math.abs(fm.top);

                    }
                    resultCode = 0;
                }
                break;
            case BODY_MARK_NOTE :
                resultCode = -1;
                break;
            default:
                resultCode = -1;
                break;
        }

        if(resultCode == 0)
            resultCode = 0;

        return resultCode;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Clearing both points makes the next dragTo start a fresh gesture, so the note does not jump
     * by the distance from the previous gesture's last position.
     */
    public void endDrag() {

        dragging = true;
        lastDrag = null;
        currentDrag = null;
    }

    /**
     * Each call after the first moves anchor and end by the same delta since the previous call; a
     * null point is ignored and keeps the gesture going.
     */
    public void dragTo(Point2 p)
    {
        if(p==null)
            return;

        if(lastDrag == null)
            lastDrag = p;
        else {
            //---当前有效值被采集到
            currentDrag = p;
            //
            //---计算偏移量，并限制在最大值边界内
            //
            float offsetX = currentDrag.x - lastDrag.x;
            float offsetY = currentDrag.y - lastDrag.y;

            // On each axis the larger coordinate is kept at or below the max and the smaller at or
            // above 0, so the note moves as a whole without changing size. Example: anchor.x 90,
            // end.x 40, maxX 100, offsetX 20 gives 110 > 100, so offsetX becomes 10 and the points
            // end at 100 and 50. The lower check runs last, so it wins when both apply. If either
            // point is null, nothing moves.
            if(anchor!=null && end!=null) {
                if(anchor.x >= end.x) {
                    if (anchor.x + offsetX > maxX)
                        offsetX = maxX - anchor.x;
                    if (end.x + offsetX < 0)
                        offsetX = -end.x;
                }
                else {
                    if (end.x + offsetX > maxX)
                        offsetX = maxX - end.x;
                    if (anchor.x + offsetX < 0)
                        offsetX = -anchor.x;
                }

                if(anchor.y >= end.y ) {
                    if (anchor.y + offsetY > maxY)
                        offsetY = maxY - anchor.y;
                    if (end.y + offsetY < 0)
                        offsetY = -end.y;
                }
                else {

                    if (end.y + offsetY > maxY)
                        offsetY = maxY - end.y;
                    if (anchor.y + offsetY < 0)
                        offsetY = -anchor.y;
                }

                anchor.x += offsetX;
                anchor.y += offsetY;

                end.x += offsetX;
                end.y += offsetY;
            }

            // Advancing the baseline makes the next delta relative to this position rather than to
            // the gesture start.
            lastDrag = currentDrag;
        }


    }

    /**
     * Corners are sorted so the RectF has left <= right and top <= bottom whatever direction the
     * user dragged in.
     */
    private Path buildRectPath(Point2 source, Point2 terminal) {

        if(source==null && terminal==null)
        {
            return null;
        }

        RectF rect = new RectF();
        if(source.x < terminal.x)
        {
            rect.left = (float)source.x;
            rect.right = (float)terminal.x;
        }
        else
        {
            rect.left = (float)terminal.x;
            rect.right = (float)source.x;
        }

        if(source.y < terminal.y)
        {
            rect.top = (float)source.y;
            rect.bottom = (float)terminal.y;
        }
        else
        {
            rect.top = (float)terminal.y;
            rect.bottom = (float)source.y;
        }
        Path path = new Path();
        path.addRect(rect, Path.Direction.CW);
        return path;
    }

    /**
     * Same corner sorting as buildRectPath; the ellipse is inscribed in that rectangle.
     */
    private Path buildOvalPath(Point2 source, Point2 terminal) {

        if(source==null && terminal==null)
        {
            return null;
        }

        RectF rect = new RectF();
        if(source.x < terminal.x)
        {
            rect.left = (float)source.x;
            rect.right = (float)terminal.x;
        }
        else
        {
            rect.left = (float)terminal.x;
            rect.right = (float)source.x;
        }

        if(source.y < terminal.y)
        {
            rect.top = (float)source.y;
            rect.bottom = (float)terminal.y;
        }
        else
        {
            rect.top = (float)terminal.y;
            rect.bottom = (float)source.y;
        }

        Path path = new Path();
        path.addOval(rect, Path.Direction.CW);
        return path;
    }

    /**
     * Joins tail, one shaft edge, one barb, tip, other barb, other shaft edge and closes back to
     * the tail, giving a shaft that tapers to a point at the source.
     */
    private Path buildArrowPath(Point2 source, Point2 terminal, int width) {

        if(source==null && terminal==null)
        {
            return null;
        }

        Point2[] po = computeArrowPoints(source,terminal,width);


        Path path = new Path();
        path.moveTo(po[0].x,po[0].y);
        path.lineTo(po[1].x,po[1].y);
        path.lineTo(po[2].x,po[2].y);
        path.lineTo(po[3].x,po[3].y);
        path.lineTo(po[4].x,po[4].y);
        path.lineTo(po[5].x,po[5].y);
        path.close();
        return path;
    }


    /**
     * Direction cosine of the vector start to end; when both points coincide the result is 0/0,
     * which is NaN.
     */
    private double cosOf(Point2 start,Point2 end)
    {
        return (end.x - start.x) / Math.sqrt( (end.x - start.x)*(end.x - start.x) + (end.y - start.y)*(end.y - start.y) );
    }

    private double sinOf(Point2 start,Point2 end)
    {
        return (end.y - start.y) / Math.sqrt( (end.x - start.x)*(end.x - start.x) + (end.y - start.y)*(end.y - start.y) );
    }



    /**
     * (cos, sin) is the unit vector along the arrow; each head point steps back arrowHW from the
     * tip and then sideways along (sin, -cos) by arrowHH/5 for the shaft or arrowHH/2 for the
     * barbs. Example: source (0,0), terminal (300,0) give (200,-20), (200,-50), (300,0), (200,50),
     * (200,20). Slots 0 and 3 hold the caller's own source and terminal objects.
     */
    private Point2[] computeArrowPoints(Point2 source,Point2 terminal,int width)
    {

        Point2 points[] = new Point2[6];

        double cos = cosOf(source,terminal);
        double sin = sinOf(source,terminal);

        points[0] = source;
        points[1] = new Point2();
        points[2] = new Point2();
        points[3] = new Point2();
        points[4] = new Point2();
        points[5] = new Point2();

        //
        //---适当限制箭头大小
        //
        float sourceDistance = Geometry.distance(source,terminal);
        float arrowHW = arrowWidth;//箭头宽度
        float arrowHH = arrowHeight;//箭头高度
        // For arrows shorter than twice the head length the head takes half the length: a
        // 120-pixel arrow gets arrowHW 60, and since 100/100 is integer 1, arrowHH 60.
        if(sourceDistance < arrowHW * 2 )
        {
            arrowHW = sourceDistance / 2;
            arrowHH = (arrowHeight / arrowWidth) * arrowHW;
        }


        // 一侧边
        points[1].x = (float) (terminal.x - arrowHW * cos + (arrowHH / 5) * sin );
        points[1].y = (float) (terminal.y - arrowHW * sin - (arrowHH / 5) * cos);
        //
        points[2].x = (float) (terminal.x - arrowHW * cos + (arrowHH / 2) * sin);
        points[2].y = (float) (terminal.y - arrowHW * sin - (arrowHH / 2) * cos);
        //
        points[3] = terminal;
        //
        // 另一侧边
        //
        points[4].x = (float) (terminal.x - arrowHW * cos - (arrowHH / 2) * sin);
        points[4].y = (float) ((terminal.y - arrowHW * sin + (arrowHH / 2) * cos));
        //
        points[5].x = (float) (terminal.x - arrowHW * cos - (arrowHH / 5) * sin );
        points[5].y = (float) ((arrowHH / 5) * cos + (terminal.y - sin * arrowHW));
        //
        return points;

    }

}
