/*
 * Keeps one, two or three measurement points (chosen by setType) on a waveform view, limits how
 * far they can move, and draws flags with text readouts at them. The sample array is shifted by
 * sampleRate entries and multiplied by yScale into derived. computeLabels turns the three-point
 * positions into indices into derived and builds averaged velocity, flow and ratio strings, which
 * are cached in labels. Setters that change an input either rebuild labels at once or set it to
 * null, so drawThreePointFlags rebuilds it on the next draw. setType must be called before draw,
 * because drawWithPaints calls equals on type and draws from the point slots that setType creates.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.MeasureModeState;

import java.text.DecimalFormat;

/**
 * 测量对象之间的距离
 */
public class DistanceMeasurePath2 extends BasicMeasurePath {

    /**
     * These markers stay null in this class, so each draw call builds fresh FlagMarker objects for
     * the start, end and third flags.
     */
    private FlagMarker startMarker = null;
    private FlagMarker endMarker = null;
    private FlagMarker thirdMarker = null;
    /**
     * The x factor divides a screen x, after offset is removed, to get a sample index; the y
     * factor multiplies raw samples into derived. Both default to 1 when no scale array is given.
     */
    private double xScale = 1;
    private double yScale = 1;
    private Point2 origin2;
    /**
     * This is the previous drag position used by addMeasurePoint to turn absolute touch points
     * into movement deltas.
     */
    private Point2 firstPoint = null;
    private Point2 secondPoint = null;
    /**
     * When this is 0, an unselected center flag uses the normal paints; any other value uses the
     * label paints. Selecting the center flag sets it back to 0.
     */
    private int drawState = 0;
    private DecimalFormat velocityFormat = new DecimalFormat("#0.0");
    private DecimalFormat bpmFormat = new DecimalFormat("#0");
    private DecimalFormat flowFormat = new DecimalFormat("#0");
    private DecimalFormat distanceFormat = new DecimalFormat("#0.0");
    private DecimalFormat ratioFormat = new DecimalFormat("#0.00");
    /**
     * This is the derived-sample index whose value gives the end-diastolic reading in
     * computeLabels. It is overwritten from the third point's x whenever that point exists.
     */
    private int cycleIndex = 1;
    /**
     * This caches the output of computeLabels. A null value means it is stale, and
     * drawThreePointFlags recomputes it before use.
     */
    private String[] labels;
    private double velocity;
    private int startIndex;
    private int endIndex;
    private double measuringTime;
    private double measuringRange;
    private int[] samples;
    private int sampleRate;
    /**
     * This is samples with the first sampleRate entries skipped and each value scaled by yScale.
     * It is rebuilt whenever samples, sampleRate or the constructor input changes.
     */
    private int[] derived;
    private float lineTop;
    private float lineBottom;
    private int offset;
    private float baseLine;

    /**
     * 测量对象之间的距离类型
     */
    public enum MeasureType {
        PW_DROP_MEASURE,
        PW_DISTANCE_MEASURE,
        PW_TWO_POINTS_MEASURE,
        NONE,
    }

    /**
     * 测量对象之间的距离类型赋值
     */
    private MeasureType type;

    /**
     * Instantiates a new Distance measure path.
     */
    public DistanceMeasurePath2(double velocity, float baseLine, double measuringRange,
                                double measuringTime, int[] samples, float lineTop,
                                float lineBottom, int offset, double[] scale, int sampleRate) {

        this.baseLine = baseLine;

        this.velocity = velocity;

        this.measuringTime = measuringTime;

        this.measuringRange = measuringRange;

        this.samples = samples;

        this.lineTop = lineTop;

        this.lineBottom = lineBottom;

        this.offset = offset;

        if (scale != null) {
            xScale = scale[0];
            yScale = scale[1];
        }

        this.sampleRate = sampleRate;

        // sampleRate is passed as the count of leading samples to skip, not as a rate.
        derived = scaleSamples(samples, sampleRate, yScale);

    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Copies the samples from waveStartOffset onward, multiplies each by magnification_Y and
     * truncates toward zero. For example {5,6,7,8} with offset 1 and factor 1.5 gives {9,10,12},
     * because 10.5 truncates to 10. It returns an empty array for null or empty input, or when the
     * offset is at or past the end.
     */
    public int[] scaleSamples(int[] samples, int waveStartOffset, double magnification_Y) {

        int[] result;

        if (samples == null || samples.length == 0 || samples.length - waveStartOffset <= 0) {
            result = new int[0];
        } else {
            int count = samples.length - waveStartOffset;
            result = new int[count];
            for (int i = 0; i < result.length; i++) {
                result[i] = (int) (samples[i + waveStartOffset] * magnification_Y);
            }

        }
        return result;

    }

    /**
     * derived must be rebuilt here, because computeLabels reads derived and not samples. Clearing
     * labels forces a recompute on the next three-point draw.
     */
    public void setSamples(int[]samples) {
        this.samples = samples;
        derived = scaleSamples(samples, sampleRate, yScale);
        labels = null;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        labels = null;
    }

    @Override
    public void setOrigin(Point2 point2) {
        origin2 = point2;
    }

    /**
     * Drop measure gets one point slot and two-points measure gets three; distance and NONE get
     * two. type must not be null, since equals is called on it.
     */
    public void setType(MeasureType type) {
        this.type = type;
        if (type.equals(MeasureType.PW_DROP_MEASURE)) {
            initPoints(1);
        } else if (type.equals(MeasureType.PW_TWO_POINTS_MEASURE)) {
            initPoints(3);
        } else {
            initPoints(2);
        }
    }

    public MeasureType getType() {
        return type;
    }

    public void setBaseLine(float baseLine) {
        this.baseLine = baseLine;
        labels = null;
        LogUtils.logWarn("DistanceMeasurePath", "setBaseLine_Y:" + baseLine);
    }

    /**
     * The labels depend on velocity, so they are rebuilt at once rather than only marked stale.
     */
    public void setVelocity(double velocity) {
        this.velocity = velocity;
        labels = computeLabels();
    }

    /**
     * No label refresh is needed, because measuringTime is read only by formatBpm, which runs on
     * every two-point draw.
     */
    public void setMeasuringTime(int measuringTime) {
        this.measuringTime = measuringTime;
    }

    /**
     * measuringRange is read live by movePoint's clamp and by formatBpm, so no cached value needs
     * refreshing.
     */
    public void setMeasuringRange(int measuringRange) {
        this.measuringRange = measuringRange;
    }

    public void setLineBounds(float top, float bottom) {
        this.lineTop = top;
        this.lineBottom = bottom;

        labels = computeLabels();
    }

    /**
     * A null array leaves both factors and the cached labels as they were.
     */
    public void setScale(double[] scale) {
        if (scale != null) {
            xScale = scale[0];
            yScale = scale[1];
            labels = computeLabels();
        }
    }

    public double[] getScale() {
        return new double[]{xScale, yScale};
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        derived = scaleSamples(samples, sampleRate, yScale);
        labels = null;
    }


    /**
     * Returns 0 after drawing, or -1 when the points needed for the current type are not set.
     */
    public int draw(Canvas canvas) {
        return drawWithPaints(canvas, getPaint(),
                getSecondPaint(),
                getTextPaint(),
                getSecondTextPaint());
    }


    private int drawWithPaints(Canvas canvas,
                               Paint normalPaint,
                               Paint selectedPaint,
                               TextPaint normalTextPaint,
                               TextPaint selectedTextPaint) {

        int nRet;
        if (type.equals(MeasureType.PW_DROP_MEASURE)) {
            nRet = drawSinglePoint(canvas,
                    normalPaint,
                    selectedPaint,
                    normalTextPaint,
                    selectedTextPaint,
                    points[0],
                    movable[0],
                    startMarker,
                    false,
                    0);
        } else if (type.equals(MeasureType.PW_DISTANCE_MEASURE) || type.equals(MeasureType.NONE)) {
            // NONE is drawn the same way as a two-point distance measure.
            nRet = drawTwoPointFlags(canvas,
                    normalPaint,
                    selectedPaint,
                    normalTextPaint,
                    selectedTextPaint,
                    points[0],
                    points[1],
                    movable[0],
                    movable[1],
                    startMarker,
                    endMarker,
                    false,
                    0);
        } else {
            // Only PW_TWO_POINTS_MEASURE reaches here. points[2] is drawn as the center flag,
            // using the extra label paints.
            nRet = drawThreePointFlags(canvas,
                    normalPaint,
                    selectedPaint,
                    normalTextPaint,
                    selectedTextPaint,
                    getLabelPaint(),
                    getLabelTextPaint(),
                    points[0],
                    points[1],
                    points[2],
                    movable[0],
                    movable[1],
                    movable[2],
                    startMarker,
                    endMarker,
                    thirdMarker,
                    false,
                    0);
        }
        return nRet;
    }



    @Override
    public int addPoint(Point2 pt) {
        int nIndex = super.addPoint(pt);
        labels = computeLabels();
        return nIndex;
    }

    @Override
    public int addFixedPoint(Point2 pt) {
        int nIndex = super.addFixedPoint(pt);
        labels = computeLabels();
        return nIndex;
    }

    /**
     * The first call only records the point and returns null. Each later call moves the current
     * point by the offset from the previous call's point and returns the current point. For
     * example (10,10) followed by (15,8) calls movePoint(5,-2).
     */
    public Point2 addMeasurePoint(Point2 point) {
        Point2 point2 = null;

        if (firstPoint == null) {
            firstPoint = point;
        } else {
            secondPoint = point;

            float dx = secondPoint.x - firstPoint.x;
            float dy = secondPoint.y - firstPoint.y;

            movePoint(dx, dy);

            point2 = getCurrentPoint();

            // The new point becomes the reference for the next call, so successive calls add up as
            // a drag.
            firstPoint = secondPoint;
        }

        labels = computeLabels();

        return point2;

    }

    /**
     * Clamps x to the range 0 to measuringRange and y to the range 0 to height after adding the
     * delta. For example, with a range of 100, x at 95 and dx of 10, x becomes 100. It returns
     * false and changes nothing when the path is not movable.
     */
    @Override
    public boolean movePoint(float dx, float dy) {
        if (!isMovable()) {
            return false;
        }

        //  测量点至多只能移动到measuringRange
        if (this.points[this.currentIndex].x + dx <= 0) {
            this.points[this.currentIndex].x = 0;
        } else if (this.points[this.currentIndex].x + dx >= measuringRange) {
            this.points[this.currentIndex].x = (float) measuringRange;
        } else {
            this.points[this.currentIndex].x += dx;
        }

        if (this.points[this.currentIndex].y + dy <= 0) {
            this.points[this.currentIndex].y = 0;
        } else if (this.points[this.currentIndex].y + dy >= this.height) {
            this.points[this.currentIndex].y = this.height;
        } else {
            this.points[this.currentIndex].y += dy;
        }

        return true;
    }

    /**
     * Clears only the drag reference used by addMeasurePoint; the measurement points keep their
     * positions.
     */
    public void reset() {
        firstPoint = null;
        secondPoint = null;
    }

    /**
     * Draws a cross flag at start and an X flag at end, with the BPM readout as the end flag's
     * suffix. A dashed line joins them when both points exist.
     */
    private int drawTwoPointFlags(Canvas canvas,
                                  Paint normalPaint,
                                  Paint selectedPaint,
                                  TextPaint normalTextPaint,
                                  TextPaint selectedTextPaint,
                                  Point2 start,
                                  Point2 end,
                                  boolean bStartSelected,
                                  boolean bEndSelected,
                                  FlagMarker startFlagMarker,
                                  FlagMarker endFlagMarker,
                                  boolean bRangeDraw,
                                  int nDrawLeft) {

        // The method fails only when both points are missing; with one point it still draws that
        // single flag.
        if (start == null && end == null) {
            Log.e("DistanceMeasurePath", "Not set point!");
            return -1;
        }


        // formatBpm reads points[0] and points[1] directly, so the BPM suffix is skipped unless
        // both are set.
        boolean pointersNull = points[0] == null || points[1] == null;

        FlagMarker startMark = startFlagMarker;
        FlagMarker endMark = endFlagMarker;

        if (start != null && startMark == null) {
            startMark = new FlagMarker(FlagMarker.FlagStyle.Cross_Flag);
        }
        if (startMark != null) {
            startMark.setIndex(flagStyle);
            startMark.setRange(bRangeDraw, nDrawLeft);
            startMark.setSize(flagSize);
            startMark.setLinePaint(bStartSelected ? selectedPaint : normalPaint);
            startMark.setTextPaint(bStartSelected ? selectedTextPaint : normalTextPaint);
        }

        if (end != null && endMark == null) {
            endMark = new FlagMarker(FlagMarker.FlagStyle.X_Flag);
        }
        if (endMark != null) {
            endMark.setIndex(flagStyle);
            endMark.setRange(bRangeDraw, nDrawLeft);
            String endSuffix = pointersNull ? "" : formatBpm();
            endMark.setSuffix(endSuffix);
            endMark.setSize(flagSize);
            endMark.setLinePaint(bEndSelected ? selectedPaint : normalPaint);
            endMark.setTextPaint(bEndSelected ? selectedTextPaint : normalTextPaint);
        }


        // 划线
        if (start != null && end != null) {
            // The dash pattern is 10 pixels drawn then 20 skipped, starting 20 pixels into the
            // pattern.
            float intervals[] = {10, 20};
            DashPathEffect effect = new DashPathEffect(intervals, 20);
            // The paint is copied so the dash effect does not stay on the shared paint used by the
            // flags.
            Paint paint = new Paint(bStartSelected || bEndSelected ? selectedPaint : normalPaint);
            paint.setPathEffect(effect);
            Path path = new Path();
            path.moveTo(start.x, start.y);
            path.lineTo(end.x, end.y);
            canvas.drawPath(path, paint);
        }

        if (startMark != null) {
            // save and restore keep the translation local to this marker, so the next flag starts
            // from the untranslated canvas.
            canvas.save();
            canvas.translate(start.x, start.y);
            startMark.drawAt(canvas, start.x, start.y, origin2);
            canvas.restore();
        }
        if (endMark != null) {
            canvas.save();
            canvas.translate(end.x, end.y);
            endMark.drawAt(canvas, end.x, end.y, origin2);
            canvas.restore();
        }


        return 0;
    }

    public void setDrawState(int state) {
        drawState = state;
    }

    /**
     * Draws start, end and center flags with multi-line labels instead of suffixes. It shares the
     * cached labels array with computeLabels and uses drawState to pick the center flag's paint.
     */
    private int drawThreePointFlags(Canvas canvas,
                                    Paint normalPaint,
                                    Paint selectedPaint,
                                    TextPaint normalTextPaint,
                                    TextPaint selectedTextPaint,
                                    Paint labelPaint,
                                    TextPaint labelTextPaint,
                                    Point2 start,
                                    Point2 end,
                                    Point2 center,
                                    boolean bStartSelected,
                                    boolean bEndSelected,
                                    boolean bCenterSelected,
                                    FlagMarker startFlagMarker,
                                    FlagMarker endFlagMarker,
                                    FlagMarker centerFlagMarker,
                                    boolean bRangeDraw,
                                    int nDrawLeft) {

        if (start == null && end == null) {
            Log.e("DistanceMeasurePath", "Not set point!");
            return -1;
        }


        boolean pointersNull = points[0] == null || points[1] == null;

        String[] startLabels = null;
        String[] endLabels = null;

        FlagMarker startMark = startFlagMarker;
        FlagMarker endMark = endFlagMarker;
        FlagMarker centerMark = centerFlagMarker;

        if (start != null && startMark == null) {
            startMark = new FlagMarker(FlagMarker.FlagStyle.Cross_Flag);
        }

        if (!pointersNull) {
            if (this.labels == null) {
                this.labels = computeLabels();
            }

            // With three labels or fewer, all go on the end flag; this covers the S/D, PI and RI
            // set and the single empty entry. Six labels (demo mode) put D, V and FR on the start
            // flag and the ratios on the end flag.
            if (this.labels.length <= 3) {
                endLabels = this.labels;
            } else {
                startLabels = new String[]{labels[0], labels[1], labels[2]};
                endLabels = new String[]{labels[3], labels[4], labels[5]};
            }

        }

        if (startMark != null) {
            startMark.setIndex(flagStyle);
            startMark.setRange(bRangeDraw, nDrawLeft);
            if (startLabels != null) {
                startMark.setLabels(startLabels);
            } else {
                // A flag with no labels gets an empty suffix, so text from a reused marker would
                // not show.
                startMark.setSuffix("");
            }
            startMark.setSize(flagSize);
            startMark.setLinePaint(bStartSelected ? selectedPaint : normalPaint);
            startMark.setTextPaint(bStartSelected ? selectedTextPaint : normalTextPaint);
        }

        if (end != null && endMark == null) {
            endMark = new FlagMarker(FlagMarker.FlagStyle.X_Flag);
        }

        if (endMark != null) {
            endMark.setIndex(flagStyle);
            endMark.setRange(bRangeDraw, nDrawLeft);
            if (endLabels != null) {
                endMark.setLabels(endLabels);
            } else {
                endMark.setSuffix("");
            }
            endMark.setSize(flagSize);
            endMark.setLinePaint(bEndSelected ? selectedPaint : normalPaint);
            endMark.setTextPaint(bEndSelected ? selectedTextPaint : normalTextPaint);
        }

        if (center != null && centerMark == null) {
            centerMark = new FlagMarker(FlagMarker.FlagStyle.X_Flag);
        }
        if (centerMark != null) {
            centerMark.setIndex(flagStyle);
            centerMark.setRange(bRangeDraw, nDrawLeft);
            centerMark.setSize(flagSize);
            if (bCenterSelected) {
                centerMark.setLinePaint(selectedPaint);
                centerMark.setTextPaint(selectedTextPaint);
                // After the center flag has been selected, it keeps normal paints until
                // setDrawState sets a nonzero state again.
                drawState = 0;
            } else {
                if (drawState == 0) {
                    centerMark.setLinePaint(normalPaint);
                    centerMark.setTextPaint(normalTextPaint);
                } else {
                    centerMark.setLinePaint(labelPaint);
                    centerMark.setTextPaint(labelTextPaint);
                }
            }
        }


        if (startMark != null && start != null) {
            canvas.save();
            canvas.translate(start.x, start.y);
            startMark.drawLabels(canvas, start.x, start.y, origin2);
            canvas.restore();
        }
        if (endMark != null && end != null) {
            canvas.save();
            canvas.translate(end.x, end.y);
            endMark.drawLabels(canvas, end.x, end.y, origin2);
            canvas.restore();
        }

        if (centerMark != null && center != null) {
            canvas.save();
            canvas.translate(center.x, center.y);
            centerMark.drawLabels(canvas, center.x, center.y, origin2);
            canvas.restore();
        }


        return 0;
    }

    /**
     * Speed is (baseLine - |y|) * velocity, shown to one decimal. For example, a baseLine of 200,
     * y of 150 and velocity of 0.1 give "   5.0cm/s".
     */
    @NonNull
    private String formatVelocity(Point2 point) {
        double v = (baseLine - Math.abs(point.y)) * velocity;
        LogUtils.logWarn("DistanceMeasurePath", "mathVEl  baseLine_Y:" + baseLine + "  mVelocity:" + velocity);
        String str = velocityFormat.format(v);
        return "   " + str + "cm/s";
    }

    /**
     * 计算 BPM
     *
     * @return String value
     */

    @NonNull
    private String formatBpm() {
        // The rate is measuringRange * 60 / (x distance * measuringTime), taken as an absolute
        // value so the point order does not matter. For example, a range of 400, a time of 4 and
        // points 100 apart give 24000/400 = "   60bpm".
        double v = ((measuringRange * 60) / ((points[1].x - points[0].x) * measuringTime));
        v = Math.abs(v);
        LogUtils.logWarn("DistanceMeasurePath", "mathVEl  measuringTime:" + measuringTime + "  measuringRange:" + measuringRange + "  " +
                "lean:" + (points[1].x - points[0].x) + "  v:" + v);
        String str = bpmFormat.format(v);
        return "   " + str + "bpm";
    }

    public void setCycleIndex(int cycleIndex) {
        this.cycleIndex = cycleIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Returns {""} unless there are three point slots and the type is two-points measure.
     * Otherwise it maps the first two points' x values to sample indices as (x - offset) / xScale,
     * truncated. For example, an offset of 20, an xScale of 2 and x values of 60 and 120 give
     * indices 20 and 50.
     */
    @NonNull
    private
    String[] computeLabels() {


        if (points.length != 3 || !MeasureType.PW_TWO_POINTS_MEASURE.equals(type)) {
            return new String[]{""};
        }

        // The mean of lineTop and lineBottom is used as-is in both the D and FR readouts.
        float diameter = (lineTop + lineBottom) / 2;
        double v = 0;
        double ed, ps, sd = 0, pi = 0, ri = 0, tamsa;

        if (derived.length > 0 && points[1] != null) {
            // Using the smaller and larger x makes the index range the same whichever point is on
            // the left.
            float _s = points[0].x < points[1].x ? points[0].x : points[1].x;
            float _e = points[0].x > points[1].x ? points[0].x : points[1].x;
            startIndex = (int) ((_s - offset) / xScale);
            endIndex = (int) ((_e - offset) / xScale);

            // The start index is clamped only at 0 and the end index only at the last derived
            // entry.
            if (startIndex < 0) {
                startIndex = 0;
            }
            if (endIndex >= derived.length) {
                endIndex = derived.length - 1;
            }

            //  计算ED
            if (points[2] != null) {
                cycleIndex = (int) ((points[2].x - offset) / xScale);
            }
            int edSample = 0;
            // An out-of-range index leaves edSample at 0, so ed becomes baseLine * velocity.
            if (cycleIndex >= 0 && cycleIndex < derived.length) {
                edSample = Math.abs(derived[cycleIndex]);
            }

            // The loop excludes endIndex, and v ends as half the mean converted value. For
            // example, indices 0 and 2 with converted values 4 and 6 give (10 * 0.5) / 2 = 2.5.
            // When startIndex is not below endIndex, v, sd, pi and ri stay 0 and show as zeros.
            if (startIndex < endIndex) {
                for (int i = startIndex; i < endIndex; i++) {
                    v += (baseLine - Math.abs(derived[i])) * velocity;
                }
                v = (v * 0.5 / (endIndex - startIndex));

                // The peak value comes from the sample at endIndex and the end-diastolic value
                // from the sample at cycleIndex, both converted with baseLine and velocity.
                ps = (baseLine - Math.abs(derived[endIndex])) * velocity;
                ed = (baseLine - edSample) * velocity;

                // tamsa undoes the halving, so it equals the plain mean. For example, ps = 60, ed
                // = 20 and tamsa = 40 give S/D 3, PI 1 and RI 0.67.
                tamsa = 2 * v;
                sd = ps / ed;
                pi = Math.abs((ps - ed) / tamsa);
                ri = Math.abs((ps - ed) / ps);
                LogUtils.logInfo("DistanceMeasurePath", "血流测量第三点信息 ps:" + ps + "  ed:" + ed + "  tamsa:" + tamsa + "  sd:" + sd + "  pi:" + pi + "  ri:" + ri);
            }
            LogUtils.logInfo("DistanceMeasurePath", "血流测量包络位置 start:" + startIndex + "  end:" + endIndex + "  magnification_X:" + xScale + "  计算结果:" + v);

        }

        String D = "D:" + distanceFormat.format(diameter * 2f * 10f) + "mm";
        String V = "V:" + ratioFormat.format(v) + "cm/s";
        // Flow is v * pi * diameter squared * 60, rounded to a whole number.
        String FR = "FR:" + flowFormat.format(v * (Math.PI * diameter * diameter) * 60) + "ml/min";
        String SD = "S/D:--";
        String PI = "PI:--";
        String RI = "RI:--  ";


        // Dividing by a zero ed, ps or tamsa yields NaN or infinity; in those cases the ratio
        // keeps its "--" placeholder.
        if (!Double.isNaN(sd) && !Double.isInfinite(sd)) {
            SD = "S/D:" + ratioFormat.format(sd);
        }
        if (!Double.isNaN(pi) && !Double.isInfinite(pi)) {
            PI = "PI:" + ratioFormat.format(pi);
        }
        if (!Double.isNaN(ri) && !Double.isInfinite(ri)) {
            RI = "RI:" + ratioFormat.format(ri) + "    ";
        }


        // The array length here (six or three) is what drawThreePointFlags uses to split labels
        // between the start and end flags.
        if (MeasureModeState.isDemo()) {
            return new String[]{D, V, FR, SD, PI, RI};
        } else {
            return new String[]{SD, PI, RI};
        }

    }

    /**
     * Returns -1 without drawing when point is null. The velocity suffix is read from points[0],
     * which is the point drawWithPaints passes in.
     */
    public int drawSinglePoint(Canvas canvas,
                               Paint normalPaint,
                               Paint selectedPaint,
                               TextPaint normalTextPaint,
                               TextPaint selectedTextPaint,
                               Point2 point,
                               boolean bPointSelected,
                               FlagMarker flagMarker,
                               boolean bRangeDraw,
                               int nDrawLeft) {
        if (point == null) {
            Log.e("DistanceMeasurePath", "Not set point!");
            return -1;
        }

        LogUtils.logWarn("DistanceMeasurePath", "点坐标为: " + points[0]);
        FlagMarker marker = flagMarker;

        if (marker == null) {
            marker = new FlagMarker(FlagMarker.FlagStyle.X_Flag);
        }

        marker.setIndex(flagStyle);
        marker.setRange(bRangeDraw, nDrawLeft);
        marker.setSuffix(formatVelocity(points[0]));
        marker.setSize(flagSize);
        marker.setLinePaint(bPointSelected ? selectedPaint : normalPaint);
        marker.setTextPaint(bPointSelected ? selectedTextPaint : normalTextPaint);

        canvas.save();
        canvas.translate(point.x, point.y);
        marker.drawAt(canvas, point.x, point.y, origin2);
        canvas.restore();

        return 0;
    }
}
