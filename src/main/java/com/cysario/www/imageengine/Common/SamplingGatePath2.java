/*
 * Keeps a sample point on a fan of rays from a virtual apex above the view, found from the probe's
 * curvature radius and aperture, and draws around it a tilted axis line, three short bars across
 * the ray, two dashed lines along the ray and, in envelope mode, two markers with filled
 * triangles. setImageInfo and setViewRange turn depth, view size and probe data into a
 * centimeters-per-pixel scale, the apex and the allowed sweep, while setImageSize, setRange and
 * setViewRect set the clamp box. moveSamplePoint clamps the point in angle and ray length and then
 * recomputes the cached vertices, so draw only reads them. Both do nothing until setImageInfo has
 * set ready and maxX is nonzero. chooseEnvelopeSide picks a marker, and updateEnvelope then moves
 * it along the tilted direction.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.MeasureModeState;

/**
 * All points are view pixels with y growing downward; angles are measured from the vertical
 * through the apex, positive toward larger x.
 */
public class SamplingGatePath2 extends ScalableItem {
    /** 偏转角 (度) */
    private double angleDeg = 0;
    /**
     * Kept back from each sweep edge when moveSamplePoint clamps the angle; 0 allows the full half
     * sweep.
     */
    private double angleMargin = 0;
    private double angleStep = 5;
    protected double rangeLimit = 50;
    /** 当前深度 (cm) */
    protected double totalDepth;
    /** 画布宽 (px) */
    protected int viewWidth;
    /** 画布高 (px) */
    protected int viewHeight;
    /**
     * Apex y; negative (above the view) for a curved probe, 0 when baseDepth is 0.
     */
    private float baseY;
    /** 垂直缩放系数 */
    protected double scale = 0.1;
    /** baseDepth / scale */
    protected double depthRatio;
    /**
     * Sagitta of the probe arc, R - R*cos(half angle), divided by 10; added to totalDepth for
     * scale so the curved face fits the view height.
     */
    private double baseDepth;
    private double imageHeight;
    /**
     * Aperture in degrees: pith*focusNum over the radius gives radians. For 0.3, 128 and 60 that
     * is 0.64 rad, about 36.7°, so the gate swings about ±18.3°.
     */
    private double sweepAngle;
    /**
     * Kept so setViewRange can redo the apex and scale math.
     */
    private ProbeInfo imageInfo;
    /** true => 可绘制 */
    protected boolean ready;
    protected double ratio = 0.5;

    /** 上边界 */
    protected double limitY;

    /**
     * Static, so every instance shares it; draw creates it lazily and resets its color each frame.
     */
    private static Paint sharedPaint;
    private Paint strokePaint = new Paint();
    /**
     * Degrees subtracted from angleDeg to tilt the axis line and envelope direction; with -20 and
     * angleDeg 0 the markers lie along 20° above the horizontal.
     */
    private int angleOffset = -20;
    private DashPathEffect envelopeDash = new DashPathEffect(new float[]{10, 20}, 20);
    private int lineColor = 0xFF00FF00;

    /**
     * Ends of the short dashed segment through the sample point.
     */
    private Point2 innerLeft = new Point2();
    private Point2 innerRight = new Point2();
    /**
     * Ends of the long dashed line from the probe face radius to the bottom edge.
     */
    private Point2 outerLeft = new Point2();
    private Point2 outerRight = new Point2();
    /**
     * Marker centers; placeEnvelopeDown and placeEnvelopeUp replace these objects on every call,
     * even when the bounds check then fails.
     */
    private Point2 envelopeCenter = new Point2();
    private Point2 envelopeUpCenter = new Point2();
    /**
     * Marker segment ends and triangle vertices; which belongs to which marker is set in
     * placeEnvelopeDown and placeEnvelopeUp.
     */
    private Point2 upArrowUp = new Point2();
    private Point2 upArrowDown = new Point2();
    private Point2 aRight = new Point2();
    private Point2 downArrowUp = new Point2();
    private Point2 bLeft = new Point2();
    private Point2 aLeft = new Point2();
    private Point2 downArrowRight = new Point2();
    private Point2 upArrowRight = new Point2();
    private Point2 upArrowLeft = new Point2();
    private Point2 downArrowLEFT = new Point2();
    private Point2 axisStart = new Point2();
    private Point2 axisEnd = new Point2();
    /**
     * Bar centers one stepSize toward and away from the apex, rebuilt on each move.
     */
    Point2 midLeft;
    Point2 midRight;

    /**
     * Distance from a marker's midpoint to its triangle base, and also the base width.
     */
    private int arrowLength = 30;
    /**
     * Triangle fills for the down and up markers; yellow while that side is chosen for dragging.
     */
    private Paint fillPaintDown;
    private Paint fillPaintUp;
    protected Point2 samplePoint;
    /**
     * Bar ends: through the sample point, one stepSize toward the apex, and one stepSize away.
     */
    protected Point2 upperLeft;
    protected Point2 upperRight;
    protected Point2 lowerLeft;
    protected Point2 lowerRight;
    protected Point2 bottomLeft;
    protected Point2 bottomRight;
    private int lineLength = 50;
    /**
     * Horizontal clamp for the sample point and markers; maxX 0 keeps draw and moveSamplePoint
     * inactive.
     */
    protected double minX;
    protected double maxX;
    private Point2 center;
    /**
     * Level passed to computeMarkOffset; 3 gives the 0.125 step.
     */
    private int depthLevel = 3;
    private float zoomFactor = 3.5f;
    private float testZoomFactor = 2f;
    private boolean isEnvelopeMode = false;
    /**
     * Drag target: 0 none, 1 the down marker (h1), 2 the up marker (h2).
     */
    private int ptMoveFlag = 0;
    /**
     * Pixel distances from the sample point to the down and up marker centers.
     */
    private float h1 = 1;
    private float h2 = 1;


    /**
     * framework1 must be non-null, since its fields are read before the null-aware helpers run;
     * the math uses the current viewHeight and totalDepth, and setViewRange repeats it when those
     * change.
     */
    public void setImageInfo(ProbeInfo framework1) {
        this.imageInfo = framework1;
        imageHeight = framework1.radiusCurvature;
        sweepAngle = framework1.pith * framework1.focusNum / framework1.radiusCurvature * 180 / Math.PI;
        baseDepth = computeBaseDepth(framework1);
        // Depth 10, sagitta 0.305 and height 700 give 10.305/700 ≈ 0.01472 cm per pixel.
        scale = scaleRatio(totalDepth, viewHeight, baseDepth);
        // With radius 60 this is -(6 - 0.305)/0.01472 ≈ -387, so the apex is about 387 px above
        // the view.
        baseY = computeBaseY(framework1, scale, baseDepth);
        // depthRatio minus baseY equals R/10 over scale, about 408 px here, which moveSamplePoint
        // uses as the shortest ray length.
        depthRatio = baseDepth / scale;
        limitY = viewHeight;
        center = new Point2(viewWidth / 2, baseY);
        ready = true;
    }

    /**
     * Returns 0 for a null probe or zero radius; otherwise R - R*cos(θ/2) with θ =
     * pith*focusNum/R, divided by 10.
     */
    private double computeBaseDepth(ProbeInfo framework1) {
        return ((framework1 != null) && (framework1.radiusCurvature != 0)) ?
                (framework1.radiusCurvature - (framework1.radiusCurvature * Math.cos(
                        framework1.pith * framework1.focusNum / framework1.radiusCurvature / 2)))
                        / 10 : 0;
    }

    /**
     * With viewHeight 0 the double division yields Infinity or NaN instead of throwing.
     */
    private double scaleRatio(double totalDepth, int viewHeight, double baseDepth) {
        return (totalDepth + baseDepth) / viewHeight  ;
    }

    /**
     * Remaining radius (R/10 minus sagitta) in pixels, negated; 0 whenever the probe counts as
     * flat.
     */
    private float computeBaseY(ProbeInfo framework1, double scale, double baseDepth) {
        return ((framework1 != null) && (framework1.radiusCurvature != 0) && (baseDepth != 0)) ?
                (float)( -((framework1.radiusCurvature / 10 - baseDepth) / scale))
                : 0;
    }

    /**
     * 构造函数
     *
     * @param totalDepth 深度 (cm)
     */
    public SamplingGatePath2(double totalDepth) {
        this.totalDepth = totalDepth;
        // viewHeight is still 0 here, so this value is replaced once setImageInfo or setViewRange
        // recomputes scale.
        this.scale = totalDepth / viewHeight;
        this.defaultRange = 7;
        this.currentRange = defaultRange;
        this.angleDeg = 0;
        // Bar half length is 20 dp; stepSize starts at 5 dp until setViewRange or setDepth derives
        // it from depthLevel.
        lineSize = BitmapUtils.dpToPx(20);
        stepSize = BitmapUtils.dpToPx(5);

        center = new Point2(viewWidth / 2, -viewHeight / 2);  // 默认摆角为0,取样框中心点位于取样点上方,值为负
        // View sizes are still 0, so this starts at the origin until setViewRect or refresh
        // centers it.
        samplePoint = new Point2(viewWidth / 2, viewHeight / 2);
        upperLeft = new Point2();
        upperRight = new Point2();
        lowerLeft = new Point2();
        lowerRight = new Point2();
        bottomLeft = new Point2();
        bottomRight = new Point2();
        fillPaintDown = new Paint();
        fillPaintUp = new Paint();
        fillPaintDown.setColor(0xFF00FF00);
        fillPaintUp.setColor(0xFF00FF00);
        fillPaintDown.setStyle(Paint.Style.FILL);
        fillPaintUp.setStyle(Paint.Style.FILL);

    }

    public void draw(Canvas canvas) {
        if (!ready || maxX == 0) return;
        strokePaint.setPathEffect(null);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.FILL);

        if (sharedPaint == null) {
            sharedPaint = new Paint();
        }
        sharedPaint.setColor(lineColor);

        // Axis line through the sample point, tilted by angleOffset.
        canvas.drawLine(
                (float) axisStart.x,
                (float) axisStart.y,
                (float) axisEnd.x,
                (float) axisEnd.y,
                sharedPaint);

        // Bar at the sample point; the next two are one stepSize toward and away from the apex.
        canvas.drawLine(
                (float) upperLeft.x,
                (float) upperLeft.y,
                (float) upperRight.x,
                (float) upperRight.y,
                sharedPaint);

        canvas.drawLine((float) lowerLeft.x, (float) lowerLeft.y, (float) lowerRight.x, (float) lowerRight.y, sharedPaint);

        canvas.drawLine(
                (float) bottomLeft.x,
                (float) bottomLeft.y,
                (float) bottomRight.x,
                (float) bottomRight.y,
                sharedPaint);

        // A new dashed paint is built each draw: 10 px on, 20 px off, phase 20.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 20}, 20);
        Paint p3 = new Paint();
        p3.setAntiAlias(true);
        p3.setColor(lineColor);
        p3.setStyle(Paint.Style.STROKE);
        p3.setPathEffect(dashPathEffect);
        Path path = new Path();
        path.moveTo(outerLeft.x, outerLeft.y);
        path.lineTo(outerRight.x, outerRight.y);

        path.close();
        canvas.drawPath(path, p3);

        // Short dashed segment of half length stepSize*zoomFactor over the same ray.
        canvas.drawLine((float) innerLeft.x, (float) innerLeft.y, (float) innerRight.x, (float) innerRight.y, p3);
        // Each marker is a solid segment of length 2*lineLength plus a filled triangle whose tip
        // lies on it; the down marker uses fillPaintDown, the up one fillPaintUp.
        if (isEnvelopeMode) {
            canvas.drawLine(
                    (float) aRight.x,
                    (float) aRight.y,
                    (float) bLeft.x,
                    (float) bLeft.y,
                    sharedPaint);
            canvas.drawLine(
                    (float) downArrowUp.x,
                    (float) downArrowUp.y, (float) aLeft.x,
                    (float) aLeft.y,
                    sharedPaint);
            Path upArrow = new Path();
            upArrow.moveTo(upArrowUp.x, upArrowUp.y);

            upArrow.lineTo(downArrowRight.x, downArrowRight.y);
            upArrow.lineTo(upArrowLeft.x, upArrowLeft.y);
            upArrow.lineTo(upArrowUp.x, upArrowUp.y);  // 闭合形成三角形
            upArrow.close();
            canvas.drawPath(upArrow, fillPaintDown);
            Path downArrow = new Path();
            downArrow.moveTo(upArrowDown.x, upArrowDown.y);
            downArrow.lineTo(upArrowRight.x, upArrowRight.y);
            downArrow.lineTo(downArrowLEFT.x, downArrowLEFT.y);
            downArrow.lineTo(upArrowDown.x, upArrowDown.y);  // 闭合形成三角形
            downArrow.close();

            canvas.drawPath(downArrow, fillPaintUp);
        }

    }

    /**
     * Moves the gate by a drag delta in polar terms about the apex, clamps it and rebuilds the
     * vertices; callers pass (0, 0) to just reclamp and rebuild after a setting changes.
     */
    public void moveSamplePoint(float deltaXSP, float deltaYSP) {
        if (!ready || maxX == 0) return;
        // btm is the ray length to the bottom edge and top the probe radius in pixels, about 1087
        // and 408 in the setImageInfo example.
        double btm = (limitY - center.y);
        double top = (depthRatio - center.y);
        // Horizontal drag becomes an angle: arc over circumference times 360. On a 600 px ray,
        // deltaX 10 adds 360*10/(2π*600) ≈ 0.95°.
        double angle = 360.0F * deltaXSP / (Math.sqrt((samplePoint.y - center.y) * (samplePoint.y - center.y) + (samplePoint.x - center.x) * (samplePoint.x - center.x)) * 2.0 * Math.PI) + angleDeg;
        if (angle > (sweepAngle / 2 - angleMargin)) {
            angle = sweepAngle / 2 - angleMargin;
        } else if (angle < -sweepAngle / 2 + angleMargin) {
            angle = -sweepAngle / 2 + angleMargin;
        }
        angleDeg = angle;
        double angleCentCentDownObjectRad = Math.PI * angleDeg / 180;
        double sin = Math.sin(angleCentCentDownObjectRad);
        double cos = Math.cos(angleCentCentDownObjectRad);
        double aa = samplePoint.x + deltaXSP - center.x;
        double bb = samplePoint.y + deltaYSP - center.y;
        double nowH = Math.sqrt((aa * aa) + bb * bb);
        // Keeps the outer bars between probe face and bottom edge: top 408, btm 1087 and stepSize
        // 8.5 allow 416.5 to 1078.5.
        double barTop = (btm - stepSize);
        double barBottom = stepSize + top;
        if (nowH > barTop) {
            nowH = (float) barTop;
        } else if (nowH < barBottom) {
            nowH = (float) barBottom;
        }
        // x is clamped after the polar placement, which can narrow the angle.
        samplePoint.x = ((float) (nowH * sin) + center.x);
        if (samplePoint.x < minX) {
            samplePoint.x = (float) minX;
        } else if (samplePoint.x > maxX) {
            samplePoint.x = (float) maxX;
        }

        samplePoint.y = (float) (nowH * cos) + center.y;
        // The angle is recomputed from the clamped point so angleDeg matches what is drawn.
        double b1 = Math.atan((samplePoint.x - center.x) / (samplePoint.y - center.y));
        angleDeg = 180 * b1 / Math.PI;
        double sinb = Math.sin(b1);
        double cosb = Math.cos(b1);

        // The vertical clamp comes after the angle, so b1 reflects the unclamped y.
        if (samplePoint.y < 0) {
            samplePoint.y = 0;
        } else if (samplePoint.y > limitY) {
            samplePoint.y = (float) limitY;
        }

        LogUtils.logInfo("BaseSamplingGatePathColor", "pointSCP: " + samplePoint + "  sin :" + sinb + "  cos :" + cosb + "  nowH: " + nowH +
                "  deflectionRadian:" + b1 + " deltaX:" + deltaXSP + " deltaY:" + deltaYSP);
        updateArrowPoints(samplePoint);
        // Bar ends use (cos b, -sin b), perpendicular to the ray direction (sin b, cos b), with
        // half length lineSize.
        upperRight.x =  (float)(samplePoint.x + lineSize * cosb);
        upperRight.y =  (float)(samplePoint.y - lineSize * sinb);
        upperLeft.x = (float) (samplePoint.x - lineSize * cosb) ;
        upperLeft.y = (float)  (samplePoint.y + lineSize * sinb);

        midLeft = new Point2();
        midLeft.y = (float) (samplePoint.y - (stepSize * cosb));
        midLeft.x = (float) (samplePoint.x - (stepSize * sinb));
         lowerLeft.x = (float) (midLeft.x - lineSize * cosb);
        lowerLeft.y = (float) (midLeft.y + lineSize  * sinb);
       lowerRight.x = (float) (midLeft.x + lineSize  * cosb);
         lowerRight.y = (float) (midLeft.y - lineSize  * sinb);

         midRight = new Point2();
        midRight.y = (float) (samplePoint.y + (stepSize * cosb));
        midRight.x = (float) (samplePoint.x + (stepSize * sinb));

        bottomLeft.x = (float)(midRight.x - lineSize  * cosb);
        bottomLeft.y = (float) (midRight.y + lineSize  * sinb);
        bottomRight.x = (float) (midRight.x + lineSize  * cosb);
        bottomRight.y = (float)(midRight.y - lineSize  * sinb);

        innerLeft.y = (float)  (samplePoint.y - stepSize * cosb * zoomFactor);
        innerLeft.x = (float)  (samplePoint.x - stepSize * sinb * zoomFactor) ;
        innerRight.y = (float)  (samplePoint.y + stepSize * cosb * zoomFactor);
        innerRight.x = (float) (samplePoint.x + stepSize * sinb * zoomFactor);

        // Runs along the ray from distance top to distance btm from the apex.
        outerLeft.y = (float) (top * cosb) + center.y;
        outerLeft.x = (float) (top * sinb) + center.x;
        outerRight.y = (float) (btm * cosb) + center.y;
        outerRight.x = (float) (btm * sinb) + center.x;
        // Each radius shrinks by 1 px until its marker fits or it reaches 1; a marker that never
        // fits keeps its previous vertices.
        if (isEnvelopeMode) {
            double sinEnvelope = Math.sin(Math.PI * (angleDeg - angleOffset) / 180);
            double cosEnvelope = Math.cos(Math.PI * (angleDeg - angleOffset) / 180);
            while (!placeEnvelopeDown(sinEnvelope, cosEnvelope, h1  ) && h1 > 1) {
                h1 = h1 - 1;
            }
            while (!placeEnvelopeUp(sinEnvelope, cosEnvelope, h2   ) && h2 > 1) {
                h2 = h2 - 1;
            }
        }

        // The listener also gets placeholderPoint, still holding the previously notified position;
        // it is updated only afterwards.
        if (pointListener != null) {
            pointListener.onPointChanged(SamplingGateView.SHOW_KIND_PW_S, deltaXSP, deltaYSP, samplePoint, placeholderPoint);
            placeholderPoint.x = samplePoint.x;
            placeholderPoint.y = samplePoint.y;
        }
    }

    /**
     * With no probe data the helpers return 0, so scale is depth over height and the apex is at
     * the top center. It neither sets ready nor moves the sample point.
     */
    public void setViewRange( int viewWidth1, int viewHeight1, double totalDepth) {
        this.viewWidth = viewWidth1;
        this.viewHeight = viewHeight1;
        this.totalDepth = totalDepth;
        this.limitY = (double) viewHeight;

        baseDepth = computeBaseDepth(imageInfo);
        scale = scaleRatio(this.totalDepth, viewHeight, baseDepth);
        baseY = computeBaseY(imageInfo, scale, baseDepth);

        depthRatio = baseDepth / scale;
        limitY = viewHeight;
        // A range already set by setRange is kept; only a missing one defaults to the full width.
        if (maxX == 0) {
            maxX = viewWidth1;
        }
        center = new Point2(viewWidth / 2, baseY);
        computeMarkOffset(depthLevel);
        LogUtils.logInfo("BaseSamplingGatePathColor", "setViewRangeAndShowDepth mViewHeight:" + viewHeight + "     depth:" + totalDepth);
    }

    /**
     * Starts empty, so the first setViewRect only centers the sample point.
     */
    protected Rect viewRect = new Rect();
    private double lastScrollY;
    private double lastScrollX;
    protected double lastDepth;
    private double defaultRange;
    private double currentRange;
    private double stepSize;

    private int lineSize;

    /**
     * When old and new depths are known, the sample point is rescaled by lastDepth/totalDepth:
     * depth 10 to 20 gives 0.5, so y 400 becomes 200 as each pixel now covers twice the depth.
     */
    @Override
    public void setImageSize(int width, int height) {
        setRange(width, height);
        if (samplePoint != null && lastDepth != 0 && totalDepth != 0) {
            double factor = lastDepth / totalDepth;
            if (lastDepth == 0) {
                factor = 1.0;
            }
            float mappedX = samplePoint.x;
            float mappedY = (float) (factor * samplePoint.y);
            if (viewRect != null) {
                Point2 frameCenter = new Point2(viewRect.right / 2, viewRect.bottom / 2);
                double[] sampleArray = {samplePoint.x};
                // The frame's horizontal center is passed to scaleValues as both reference points.
                double[] res = scaleValues(factor, frameCenter.x, frameCenter.x, sampleArray);
                mappedX = (float) res[0];
            }
            samplePoint.x = mappedX;
            samplePoint.y = mappedY;
            moveSamplePoint(0, 0);

        }
        lastDepth = totalDepth;
        super.setImageSize(width, height);
    }

    private int getViewWidth() {
        return viewRect == null ? 0 : (viewRect.right - viewRect.left);
    }

    /**
     * Centers content of width offsetX in viewRect: view 1000 and content 800 give minX 100 and
     * maxX 900; content as wide or wider uses 0 to the view width. The second parameter only sets
     * limitY.
     */
    private void setRange(double offsetX, double viewHeight) {
        double real_offset = getViewWidth() - offsetX;
        if (real_offset > 0) {
            this.minX = real_offset / 2;
            this.maxX = getViewWidth() - real_offset / 2;
        } else {
            this.minX = 0;
            this.maxX = getViewWidth();
        }
        this.limitY = viewHeight;
    }

    public void setViewRect(Rect rect) {
        this.lastScrollX = 0;
        this.lastScrollY = 0;
        // Enabled, or no usable previous rectangle: recenter on the new one and leave the range as
        // it was.
        if (isEnabled() || viewRect == null || viewRect.width() == 0) {
            samplePoint = new Point2(rect.right / 2, rect.bottom / 2);
            this.viewRect = rect;
            return;
        }
        // Height ratio, e.g. 600 to 900 px gives 1.5; the point is remapped from the old center to
        // the new, x and y separately.
        double scale = rect.height() * 1.0 / viewRect.height();
        Point2 prePoint = new Point2(viewRect.right / 2, viewRect.bottom / 2);
        Point2 curPoint = new Point2(rect.right / 2, rect.bottom / 2);
        double[] sampleArray = {samplePoint.x};
        double[] res = scaleValues(scale, prePoint.x, curPoint.x, sampleArray);
        samplePoint.x = (float) res[0];
        double[] sampleArrayY = {samplePoint.y};
        res = scaleValues(scale, prePoint.y, curPoint.y, sampleArrayY);
        samplePoint.y = (float) res[0];
        double new_range = posX * scale;
        double newViewHeight = scale * posY;
        // viewRect must be replaced before setRange, which reads its width.
        this.viewRect = rect;
        setRange(new_range, newViewHeight);
    }

    /** 是否启用包络线 */
    public void setEnvelopeEnabled(boolean enabled) {
        // Only in demo mode; moveSamplePoint(0, 0) then places the markers, otherwise the mode is
        // forced off without a rebuild.
        if (MeasureModeState.isDemo()) {
            isEnvelopeMode = enabled;
            moveSamplePoint(0,0);
        } else {
            isEnvelopeMode = false;
        }
    }

    /**
     * Projects the drag onto the unit vector from the up marker center to the down one: centers
     * 100 px apart horizontally and a drag of (5, 3) give 5, so h1 grows by 5 or h2 shrinks by 5.
     */
    public void updateEnvelope(float x, float y) {
        if (ptMoveFlag == 0 || !isEnvelopeMode) {
            return;
        }

        float xx = envelopeCenter.x - envelopeUpCenter.x;
        float yy = envelopeCenter.y - envelopeUpCenter.y;


        double aa = 0;
        // Coincident centers give no direction, so the drag length is used, which is never
        // negative.
        if (xx == 0 && yy == 0) {
            aa = Math.sqrt((x * x) + y * y);
        } else {

            aa = (x * xx + y * yy) / Math.sqrt(xx * xx + yy * yy);

        }
        double aaRad = Math.PI * (angleDeg - angleOffset) / 180;
        double sin = Math.sin(aaRad);
        double cos = Math.cos(aaRad);
        if (ptMoveFlag == 1) {
            float f = (float) (aa + h1);
            // Zero or negative becomes 1; if placement then fails the bounds, the radius stays
            // unchanged.
            if (f <= 0) {
                f = 1;
            }

            placeEnvelopeDown(sin, cos, f);
        } else if (ptMoveFlag == 2) {
            float f2 = (float) (h2 - aa);
            if (f2 <= 0) {
                f2 = 1;
            }
            placeEnvelopeUp(sin, cos, f2);
        }
    }

    /**
     * A new array, so changing it leaves the radii alone.
     */
    public float[] getRadii() {
        return new float[]{h1, h2};
    }

    /**
     * Projects the touch vector from the sample point onto the direction of the down marker
     * center; positive selects the down marker, zero or negative the up one, and the chosen
     * triangle turns yellow.
     */
    public void chooseEnvelopeSide(float xxPos, float yyPos) {
        if (!isEnvelopeMode) {
            return;
        }
        Point2 sample = samplePoint;
        double destWrz = xxPos - sample.x;
        double destWQz = yyPos - sample.y;
        double xxWrz = envelopeCenter.x - sample.x;
        double xxWQz = envelopeCenter.y - sample.y;
        LogUtils.logInfo("BaseSamplingGatePathColor", "setEnvelopeSize;" + destWrz + ":" + destWQz + ":" + xxWrz + ":" + xxWQz);
        double mm = 0;
        if (xxWrz == 0 && xxWQz == 0) {
            mm = Math.sqrt((destWrz * destWrz) + destWQz * destWQz);
        } else {

            mm = (destWrz * xxWrz + destWQz * xxWQz) / Math.sqrt(xxWQz * xxWQz + xxWrz * xxWrz);

        }
        if (mm > 0) {
            ptMoveFlag = 1;
            fillPaintDown.setColor(0xFFFFFF00);
            fillPaintUp.setColor(0xFF00FF00);
        } else {
            ptMoveFlag = 2;
            fillPaintDown.setColor(0xFF00FF00);
            fillPaintUp.setColor(0xFFFFFF00);
        }
        fillPaintDown.setStyle(Paint.Style.FILL);
        fillPaintUp.setStyle(Paint.Style.FILL);

    }

    public void setDragMode(int mode) {
        ptMoveFlag = mode;
        fillPaintDown.setColor(0xFF00FF00);
        fillPaintUp.setColor(0xFF00FF00);
    }

    /*** 设置深度参数 */
    public void setDepth(int depthLevel) {
        this.depthLevel = depthLevel;
        computeMarkOffset(depthLevel);
        moveSamplePoint(0, 0);
    }

    public void setAngleOffset(int angleOffset) {
        this.angleOffset = angleOffset;
        updateArrowPoints(samplePoint);
        if(selected){
            moveSamplePoint(0,0);
        }
    }

    public void setEnvelopeRadius(float testh1, float testh2  ) {
        LogUtils.logInfo("BaseSamplingGatePathColor", "setEnvelopeRadius envelopeRadiusDown:" + testh1 + "   envelopeRadiusUp:  " + testh2);
        // Swapped when angleOffset - angleDeg is not positive: offset -20 and angle 0 give -20, so
        // testh2 becomes h1. A marker placed outside the bounds keeps its old vertices while its
        // radius keeps the new value.
        if (angleOffset - angleDeg > 0) {
            this.h1 = testh1;
            this.h2 = testh2;
        } else {
            this.h1 = testh2;
            this.h2 = testh1;
        }
        if (isEnvelopeMode) {
            double sin2 = Math.sin((angleDeg - angleOffset) * Math.PI / 180);
            double cos2 = Math.cos((angleDeg - angleOffset) * Math.PI / 180);
            placeEnvelopeDown(sin2, cos2, h1);
            placeEnvelopeUp(sin2, cos2, h2);
            fillPaintDown.setColor(0xFF00FF00);
            fillPaintUp.setColor(0xFF00FF00);
            ptMoveFlag = 0;
        }
    }

    public int getAngleOffset() {
        return  angleOffset;
    }

    public Point2 getSamplePoint() {
        if (viewRect == null) {
            return null;
        }
        // The live object, not a copy, so callers see later moves.
        return samplePoint;
    }

    public int getAngle() {
        // Truncates toward zero: 12.7° gives 12, -12.7° gives -12.
        return (int) angleDeg;
    }

    public int getDepth() {
        return depthLevel;
    }

    /** 放置下包络线，超出可视范围时返回 false */
   private  boolean placeEnvelopeDown(double sin, double cos, float f) {
        envelopeCenter = new Point2();
        envelopeCenter.x = (float)  (samplePoint.x + (f * cos)) ;
        envelopeCenter.y = (float)  (samplePoint.y - (f * sin)) ;
       if (envelopeCenter.x < minX || envelopeCenter.x > maxX) return false;
       if (envelopeCenter.y < 0 || envelopeCenter.y > limitY)  return false;

       h1 = f;
        downArrowUp.x = (float) (envelopeCenter.x - (lineLength * sin)) ;
        downArrowUp.y =  (float) (envelopeCenter.y - lineLength * cos);
        aLeft.x = (float) (envelopeCenter.x + lineLength * sin);
        aLeft.y = (float) (envelopeCenter.y + lineLength * cos );

        // Triangle tip is the marker center; its base is centered arrowLength back toward the
        // sample point, half width arrowLength/2, so it points outward.
        upArrowUp.x = (downArrowUp.x + aLeft.x ) / 2;
        upArrowUp.y = (downArrowUp.y + aLeft.y) / 2;
        Point2 upArrowd = new Point2();
        upArrowd.x = (float)  (upArrowUp.x - arrowLength * cos);
        upArrowd.y = (float) (upArrowUp.y + arrowLength * sin );

        downArrowRight.x = (float) (upArrowd.x - (arrowLength * sin / 2)) ;
        downArrowRight.y = (float) (upArrowd.y - (arrowLength * cos / 2));
        upArrowLeft.x = (float) (upArrowd.x + (arrowLength * sin / 2));
        upArrowLeft.y =  (float) (upArrowd.y + (arrowLength * cos / 2 ));
        return true;
    }

    /** 按深度档位计算步长 */
    private double computeMarkOffset(int depth) {
        if (1 == depth) {
            stepSize = (0.03125 )/ scale;
        } else if (2 == depth) {
            stepSize = (0.0625 ) / scale;
        } else if (4 == depth) {
            stepSize = (0.25) / scale;
        } else {
            stepSize = (0.125 ) / scale;
        }
        return stepSize;
    }

    /** 计算过取样点的轴线两端 */
    private void updateArrowPoints(Point2 origin) {

        // Axis angle is the envelope direction minus 90°, so it runs parallel to the markers;
        // offset -20 and angle 0 give direction (0.34, 0.94).
        double halfLen = lineSize * testZoomFactor;
        double angleRad = Math.PI * (angleDeg - angleOffset - 90) / 180;
        axisEnd.x =(float)  (origin.x + (Math.cos(angleRad) * halfLen));
        axisEnd.y = (float) (origin.y - (Math.sin(angleRad) * halfLen));

        axisStart.x = (float) (origin.x - (Math.cos(angleRad) * halfLen));
        axisStart.y =(float)  (halfLen * Math.sin(angleRad) + origin.y);

    }


    /** 放置上包络线，超出可视范围时返回 false */
    private boolean placeEnvelopeUp(double sin, double cos, float f) {
        envelopeUpCenter = new Point2();
        envelopeUpCenter.x = (float)  (samplePoint.x - (f * cos));
        envelopeUpCenter.y = (float)  (samplePoint.y + (f * sin ));
        if (envelopeUpCenter.x < minX || envelopeUpCenter.x > maxX) return false;
        if (envelopeUpCenter.y < 0 || envelopeUpCenter.y > limitY) return false;
        h2 = f;
        aRight.x = (float) (envelopeUpCenter.x + lineLength * sin);
        aRight.y = (float) (envelopeUpCenter.y + lineLength * cos );
        bLeft.x = (float)(envelopeUpCenter.x - (lineLength * sin)) ;
        bLeft.y = (float)  (envelopeUpCenter.y - (lineLength * cos)) ;


        upArrowDown.x = (aRight.x + bLeft.x) / 2;
        upArrowDown.y = (aRight.y + bLeft.y) / 2;
        Point2 downArrowd = new Point2();
        downArrowd.x =(float)  (upArrowDown.x + arrowLength * cos);
        downArrowd.y = (float)  (upArrowDown.y - arrowLength * sin );

        upArrowRight.x = (float) (downArrowd.x + arrowLength * sin / 2);
        upArrowRight.y = (float)  (downArrowd.y + arrowLength * cos / 2 );
        downArrowLEFT.x = (float)  (downArrowd.x - (arrowLength * sin / 2));
        downArrowLEFT.y =  (float) (downArrowd.y - (arrowLength * cos / 2));
        return true;
    }

    @Override
    public void refresh() {
        // Recenters with zero angle and rebuilds, only when viewRect has width.
        if (viewRect != null && viewRect.width() > 0) {
            samplePoint = new Point2(viewRect.right / 2, viewRect.bottom / 2);
            angleDeg = 0;
            moveSamplePoint(0, 0);
        }
    }
}
