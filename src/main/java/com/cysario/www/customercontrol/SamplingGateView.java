/*
 * Draws a pulsed-wave sampling gate over an ultrasound image, together with a depth scale bar, and
 * turns touch gestures into gate moves, envelope changes and taps. Two gate models are kept in
 * static fields, one linear and one convex, so every instance of the view shares them. The low
 * bits of showKind pick which model is drawn and edited. Callers feed in depth, view size, image
 * size and probe data through setters, and those values fix the scale spacing, the zoom and the
 * image boundaries. The touch code changes the chosen model step by step and reports each change
 * to the registered listeners.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.SamplingGatePath;
import com.cysario.www.imageengine.Common.SamplingGatePath2;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.LogUtils;

public class SamplingGateView extends View {
    private static final String TAG = "SamplingGateView";
    /**
     * showKind values are bit flags, and the code only compares (showKind & SHOW_KIND_PW_NUM).
     * That gives 1 for the linear gate and 2 for the convex gate. SHOW_KIND_NONE masks to 0, so it
     * selects neither gate.
     */
    public static int SHOW_KIND_NONE = 0x0001000;
    public static int SHOW_KIND_PW_Q = 0x0000001;
    public static int SHOW_KIND_PW_S = 0x0000002;
    public static int SHOW_KIND_PW_NUM = 0x000000f;
    public static float[] msrc;
    /**
     * These are static, so one pair of gate models is shared by every SamplingGateView instance
     * and outlives any single view.
     */
    private static SamplingGatePath samplingGatePathPW_linear;
    private static SamplingGatePath2 samplingGatePathPW_convex;
    /**
     * Set by setImageSize. A value of 0 or less makes UpdateScaleMarks skip drawing.
     */
    public int imageLeftBoundary;
    public int imageRightBoundary;
    /**
     * True when the image leaves no room beside it for the scale. The boundary getters and the
     * minor tick x position then shift outward by markWidth * mZoomScale.
     */
    public boolean isBeyondRightBoundary;
    public int imageBottomBoundary;
    int mImageViewHeight;
    int mImageViewWidth;
    int mImageWidth;
    int mImageHeight;
    double mCurrentDepth;
    onScaleMarksChangeListener scaleMarksChangeListener;


    private ProbeInfo probeInfo;
    /**
     * The reference height that mZoomScale is measured against. A 2560 px long side gives zoom
     * 1.0.
     */
    final int mDefaultScreenHeight = 2560;
    /**
     * Holds the last touch phase handled, or -1 before any touch.
     */
    private int mTouchEventAction = -1;
    private OnEnvelopeChangeListener onEnvelopeChangeListener;
    private OnSamplingGateChangeListener onSamplingGateChangeListener;
    private MyOnClickListener myOnClickListener;
    private int showImageMode = 1;
    private boolean mCanRecvTouchEvent = false;
    private boolean mCanShow = false;
    private int showKind = SHOW_KIND_PW_Q;
    private boolean canMeasuringVelocity;
    private boolean mCanShowEnvelope = false;
    private boolean mCanMovePath = true;
    /**
     * Picks which gate a drag moves. setShowKind keeps it equal to showKind, but setMovePathkind
     * can set it apart.
     */
    private int canMovePathkind = SHOW_KIND_PW_Q;
    private int showPathkind = SHOW_KIND_PW_Q;

    public float mZoomScale = 1;
    public float mPrimaryDepthStep = 1; //默认大刻度间隔
    public float mSecondaryDepthStep = (float) 0.5; //默认小刻度间隔
    public float mScaleMarksStartPos = 0; //刻度线起始位置
    private int markWidth = 30;

    public SamplingGateView(Context context) {
        super(context);
        init();
    }

    public SamplingGateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SamplingGateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int getmTouchEventAction() {
        return mTouchEventAction;
    }

    public void setShowImageMode(int showImageMode) {
        this.showImageMode = showImageMode;
    }

    public int getShowKind() {
        // Reports SHOW_KIND_NONE while hidden, whatever kind is stored.
        return mCanShow ? showKind : SHOW_KIND_NONE;
    }

    public boolean isCanMeasuringVelocity() {
        return canMeasuringVelocity;
    }

    public void setCanMeasuringVelocity(boolean canMeasuringVelocity) {
        this.canMeasuringVelocity = canMeasuringVelocity;
    }

    public int getShowPathkind() {
        return showPathkind;
    }

    public void setShowPathkind(int showPathkind) {
        this.showPathkind = showPathkind;
    }

    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        mCanRecvTouchEvent = canRecvTouchEvent;
        invalidate();
    }

    public void setCanMovePath(boolean canMovePath) {
        mCanMovePath = canMovePath;
        invalidate();
    }

    public void setMovePathkind(int kind) {
        canMovePathkind = kind;
    }

    public void setCanShow(boolean canShow) {
        mCanShow = canShow;
        // Showing or hiding always clears the selection, so setShowKind must be called after this
        // to make either gate appear or accept edits.
        showKind = SHOW_KIND_NONE;
        invalidate();
    }

    public void setShowKind(int kind) {
        // Deselects both gates before switching, and makes drags follow the new kind too.
        samplingGatePathPW_linear.setSelected(false);
        samplingGatePathPW_convex.setSelected(false);
        showKind = kind;
        setMovePathkind(kind);
        invalidate();
    }


    private void init() {

        // Only the first view builds the shared models. In a constructor getWidth and getHeight
        // still return 0 and mCurrentDepth is 0, so the models start unsized until
        // setSamplingGateDepth and setImageSize reach them.
        if (samplingGatePathPW_linear == null) {
            samplingGatePathPW_linear = new SamplingGatePath(getWidth(), getHeight(), getWidth(), getHeight());
            samplingGatePathPW_convex = new SamplingGatePath2(mCurrentDepth);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCanShow) {
            // Only the gate matching the masked kind is drawn. The scale below is drawn even when
            // the gate is hidden.
            if (samplingGatePathPW_linear != null && (showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_Q) {
                samplingGatePathPW_linear.drawGate(canvas);
            }
            if (samplingGatePathPW_convex != null && (showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_S) {
                samplingGatePathPW_convex.draw(canvas);
            }
        }

        //绘制刻度条
        UpdateScaleMarks(canvas);

    }

    /**
     * Returns depth units per pixel of the scale area below the probe offset. Example: height
     * 1000, offset 0, depth 10 gives 0.01. It also refreshes mScaleMarksStartPos as a side effect.
     */
    public float getfStep() { //刻度范围
        int a = getHeight() - getPaddingTop() - getPaddingBottom();// 该组件的实际高度
        mScaleMarksStartPos = getProbDepth(a);
        float fStep = (float) (mCurrentDepth / (a - mScaleMarksStartPos));
        return fStep;
    }


    private void UpdateScaleMarks(Canvas canvas) {
        // Nothing is drawn until setImageSize has placed the right boundary, or while depth or
        // drawable height is not positive.
        if (imageRightBoundary <= 0) {
            return;
        }
        float fStart = imageRightBoundary;

        int a = getHeight() - getPaddingTop() - getPaddingBottom();// 该组件的实际高度
        if (mCurrentDepth <= 0.0f || a <= 0) {
            return;
        }
        mScaleMarksStartPos = getProbDepth(a);  //刻度创启始位置
        canvas.drawColor(Color.TRANSPARENT);
        // When the depth is a whole number of major steps, an extra major tick is drawn on the
        // last pixel row to close the scale.
        boolean eq = mCurrentDepth % mPrimaryDepthStep == 0; //是否满足最后一段刻度
        int iTickW = 30;// 刻度宽（线段长）
        // Pixel gap between major ticks. Example: height 1000, offset 0, depth 10, step 1 gives
        // ticks every 100 px, at y = 0, 100, … 900, plus the closing one at 999.
        float fPrimaryDepthH = (float) (mPrimaryDepthStep * ((float) (a - mScaleMarksStartPos) / mCurrentDepth)); //大刻度值
        // Tick length and stroke scale with mZoomScale. At zoom 1 the stroke is 15 and the radius
        // 7, and with integer division the line starts 3 px right of the boundary.
        int width = (int) (iTickW * mZoomScale);
        int w = 15;
        int strokeWidth = (int) (w * mZoomScale);
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.color_tick_mark1));
        p.setStrokeWidth(strokeWidth);

        //绘制刻度的两个点

        int circleRadius = strokeWidth / 2;
        float fStartN = fStart + circleRadius / 2;
        float fEndN = fStart + width;
        float ff = 0;

        // Each major tick is a line with a round dot at both ends.
        for (float fDepth = 0; fDepth < a - mScaleMarksStartPos; fDepth += fPrimaryDepthH) {
            ff = fDepth + mScaleMarksStartPos;
            canvas.drawLine(fStartN, ff, fEndN, ff, p);
            canvas.drawCircle(fStartN, ff, circleRadius, p); //绘制刻度点
            canvas.drawCircle(fEndN, ff, circleRadius, p);   //绘制刻度点
        }

        if (eq) {  //最后一格
            ff = a - 1;
            canvas.drawLine(fStartN, ff, fEndN, ff, p);
            canvas.drawCircle(fStartN, ff, circleRadius, p);
            canvas.drawCircle(fEndN, ff, circleRadius, p);
        }

        TextPaint pTextWhite = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        pTextWhite.setColor(getResources().getColor(R.color.color_tick_mark1));
        pTextWhite.setTextAlign(Paint.Align.LEFT);
        pTextWhite.setTextSize(BitmapUtils.dpToPx(20)); //设置字号
        // Whole depths print without a decimal, so 10.0 shows as "10 cm" and 7.5 as "7.5 cm". The
        // label is right-aligned just left of the scale, near the bottom.
        String numberToBeFormatted = mCurrentDepth + " cm";

        if (mCurrentDepth % 1 == 0) {
            numberToBeFormatted = (int) mCurrentDepth + " cm";
        }

        Rect textBounds = new Rect();
        pTextWhite.getTextBounds(numberToBeFormatted, 0, numberToBeFormatted.length(), textBounds);


        canvas.drawText(numberToBeFormatted, imageRightBoundary - (textBounds.right - textBounds.left) - circleRadius, getBottom() - strokeWidth - BitmapUtils.dpToPx(1), pTextWhite);


        // Minor ticks are single dots. With the numbers above and a 0.5 step they are spaced 50 px
        // apart.
        float fSecondaryDepthH = (float) (mSecondaryDepthStep * ((float) (a - mScaleMarksStartPos) / mCurrentDepth));//小刻度值
        //画小刻度
        float fSecondaryEndP = fStart + (int) (10 * mZoomScale);//小刻度长
        p.setStrokeWidth(strokeWidth);
        p.setColor(getResources().getColor(R.color.color_tick_mark));
        float fX = fStart;
        if (isBeyondRightBoundary) {
            // When the image fills the width, the minor dots move out to the far end of the major
            // tick length.
            fX = fStart + markWidth * mZoomScale - circleRadius / 2;
        }
        int i = 0;
        for (float fDepth = 0; fDepth < a - mScaleMarksStartPos; fDepth += fSecondaryDepthH, i++) {
            // Skips minor positions that land on a major tick. With a 0.5 step and a 1 step, odd i
            // draw at 50, 150 and so on, and even i are skipped.
            if ((i * mSecondaryDepthStep) % mPrimaryDepthStep != 0) {
                canvas.drawCircle(fX, mScaleMarksStartPos + fDepth, circleRadius, p);//小刻度点
            }
        }

        // After the loop, i counts the minor slots. A closing minor dot goes on the last row only
        // if that slot is not a major one and no major tick was already drawn there.
        if ((i * mSecondaryDepthStep) % mPrimaryDepthStep != 0 && ff != a - 1) {  //最后一格
            canvas.drawCircle(fX, a - 1, circleRadius, p);  //小刻度点
        }
    }


    public void setScaleMarksChangeListener(onScaleMarksChangeListener scaleMarksChangeListener) {
        this.scaleMarksChangeListener = scaleMarksChangeListener;
    }

    public void setmCanShowEnvelope(boolean mCanShowEnvelope) {
        this.mCanShowEnvelope = mCanShowEnvelope;
        // The envelope flag only reaches the gate that is currently selected.
        if (samplingGatePathPW_linear != null && (showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_Q) {
            samplingGatePathPW_linear.setEnvelopeEnabled(mCanShowEnvelope);
        }
        if (samplingGatePathPW_convex != null && (showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_S) {
            samplingGatePathPW_convex.setEnvelopeEnabled(mCanShowEnvelope);
        }
        invalidate();
    }

    private float len = BitmapUtils.dpToPx(30);
    private long downTime = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While touch is disabled the view refuses every event, so onTouchEvent never runs and the
        // events stay with other views.
        return mCanRecvTouchEvent ? super.dispatchTouchEvent(event) : false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            //设置手指停留在屏幕上的时间
            case MotionEvent.ACTION_DOWN:
                // Records where and when the press began for tap detection, and seeds the point
                // that move deltas are measured from.
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                startX = event.getX();
                startY = event.getY();
                LogUtils.logInfo(TAG, "ACTION_DOWN;" + downX + ":" + downY);
                mTouchEventAction = MotionEvent.ACTION_DOWN;
                // Returning true claims the gesture so that the later MOVE and UP events arrive.
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is an UP within 15 px of the press on both axes and within 200 ms of it.
                // Anything else counts as the end of a drag.
                if (Math.abs(event.getX() - downX) < 15 && Math.abs(event.getY() - downY) < 15) { //小于阈值并且时间小于200 为点击事件
                    if (System.currentTimeMillis() - downTime < 200) {
                        // Outside velocity measuring, a tap passes its position to both gate
                        // models whatever the selection, so they can act on the envelope.
                        if (!canMeasuringVelocity) {
                            samplingGatePathPW_linear.resizeEnvelope(downX, downY);
                            samplingGatePathPW_convex.chooseEnvelopeSide(downX, downY);
                        }
                        if (myOnClickListener != null) {
                            myOnClickListener.myOnClick(this);
                        }
                        invalidate();
                        // Breaks to the end-of-gesture code below instead of resetting drag mode.
                        break;
                    }
                }
                if (!canMeasuringVelocity) {
                    samplingGatePathPW_linear.setDragMode(0);
                    samplingGatePathPW_convex.setDragMode(0);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float newX = event.getX();
                float newY = event.getY();
                // Deltas are taken from the previous move, not from the press, because startX and
                // startY advance on each event. The gate therefore moves in small steps.
                float dX = newX - startX;
                float dY = newY - startY;
                LogUtils.logInfo(TAG, "ACTION_MOVE;" + dX + ":" + dY);

                startX = newX;
                startY = newY;


                // A non-zero drag moves the gate chosen by canMovePathkind. Otherwise, including a
                // zero-delta move, the selected gate's envelope is adjusted and its new radii are
                // reported.
                if (mCanMovePath && ((dX != 0) || (dY != 0))) {
                    if (samplingGatePathPW_linear != null && (canMovePathkind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_Q) {
                        samplingGatePathPW_linear.movePosition(dX, dY);
                    }
                    if (samplingGatePathPW_convex != null && (canMovePathkind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_S) {
                        samplingGatePathPW_convex.moveSamplePoint(dX, dY);
                    }
                    if (onSamplingGateChangeListener != null) {
                        onSamplingGateChangeListener.onSamplingGateChange(dX, dY);
                    }
                    invalidate();
                    mTouchEventAction = MotionEvent.ACTION_MOVE;
                    // Both move branches return here, so a MOVE never reaches the end-of-gesture
                    // code.
                    return true;
                } else {
                    if ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_Q && samplingGatePathPW_linear != null) {
                        samplingGatePathPW_linear.dragEnvelope(dX, dY);
                        if (onEnvelopeChangeListener != null) {
                            onEnvelopeChangeListener.onEnvelopeChange(samplingGatePathPW_linear.getEnvelopeRadii());
                        }
                    }

                    if ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_S && samplingGatePathPW_convex != null) {
                        samplingGatePathPW_convex.updateEnvelope(dX, dY);
                        if (onEnvelopeChangeListener != null) {
                            onEnvelopeChangeListener.onEnvelopeChange(samplingGatePathPW_convex.getRadii());
                        }

                    }
                    invalidate();
                    mTouchEventAction = MotionEvent.ACTION_MOVE;
                    return true;

                }
            }
            // Cancel and outside fall through to the end-of-gesture code as an UP would.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                break;
            default:
                return true;
        }
        if (onSamplingGateChangeListener != null && mCanMovePath) {
            // The end callback fires only if the finger ended more than 5 px from the press on
            // either axis. A completed tap stays below this because it needs less than 15 px.
            if (Math.abs(event.getX() - downX) > 5 || Math.abs(event.getY() - downY) > 5) {
                onSamplingGateChangeListener.onSamplingGateChangeEnd(event.getX(), event.getY());
            }
        }
        // Every gesture end is recorded as ACTION_UP, cancels included.
        mTouchEventAction = MotionEvent.ACTION_UP;
        return true;
    }

    protected Point2 AuxiliaireSCP = new Point2();
    protected Point2 AuxiliaireSLP = new Point2();
    protected Point2 AuxiliaireSRP = new Point2();

    private DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 20}, 20);

    public void setOnEnvelopeChangeListener(OnEnvelopeChangeListener onEnvelopeChangeListener) {
        this.onEnvelopeChangeListener = onEnvelopeChangeListener;
    }

    public void setOnSamplingGateChangeListener(OnSamplingGateChangeListener onSamplingGateChangeListener) {
        this.onSamplingGateChangeListener = onSamplingGateChangeListener;
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    private float downX;
    private float downY;
    private float startX;
    private float startY;

    public double getmCurrentDepth() {
        return mCurrentDepth; //cm
    }

    public void setPrimaryDepthStep(float PrimaryDepthStep) { //大刻度间隔
        mPrimaryDepthStep = PrimaryDepthStep;
    }

    public float getSecondaryDepthStep() {
        return mSecondaryDepthStep;
    }

    public void setSecondaryDepthStep(float SecondaryDepthStep) { //小刻度间隔
        mSecondaryDepthStep = SecondaryDepthStep;
    }

    public void setScaleMarksStartPos(int ScaleMarksStartPos) { //刻度起始点
        mScaleMarksStartPos = ScaleMarksStartPos;
    }

    public float getScaleMarksStartPos() {
        return mScaleMarksStartPos;
    }

    /**
     * Stores depth and image view size, then recomputes the probe offset and zoom. The zoom is the
     * longer side over 2560, so 1440x2560 gives 1.0 and 1920x1080 gives 0.75.
     */
    public void setSamplingGateDepth(double depth, int imageWidth, int imageHeight) {
        LogUtils.logInfo(TAG, "pointCentral  setViewRangeAndShowDepth mImageViewHeight:" + imageHeight + "     imageWidth:" + imageWidth
                + "     depth:" + depth);

        mCurrentDepth = depth; //cm
        mImageViewWidth = imageWidth;
        mImageViewHeight = imageHeight;
        mScaleMarksStartPos = getProbDepth(getHeight() - getPaddingTop() - getPaddingBottom());
        if (mImageViewHeight > mImageViewWidth) {
            mZoomScale = 1.0F * mImageViewHeight / mDefaultScreenHeight;
        } else {
            mZoomScale = 1.0F * imageWidth / mDefaultScreenHeight;
        }
        if (samplingGatePathPW_linear != null) {
            // A model takes the new range if it is enabled or currently selected, so a model that
            // is neither keeps its old range.
            if (samplingGatePathPW_linear.isEnabled() || ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_Q)) {
                samplingGatePathPW_linear.setViewRangeAndDepth(imageWidth, imageHeight, mCurrentDepth);
            }
        }
        if (samplingGatePathPW_convex != null) {
            if (samplingGatePathPW_convex.isEnabled() || ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_S)) {
                samplingGatePathPW_convex.setViewRange(imageWidth, imageHeight, mCurrentDepth);
            }
        }

    }

    /**
     * The gear value goes to both models whatever is selected.
     */
    public void setSamplingGateGear(int iValue) {
        if (samplingGatePathPW_linear != null) {
            samplingGatePathPW_linear.setScaleLevel(iValue);
        }
        if (samplingGatePathPW_convex != null) {
            samplingGatePathPW_convex.setDepth(iValue);
        }
        invalidate();
    }

    public void setMeasureDagle(int value) {
        if (samplingGatePathPW_linear != null && (showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_Q) {
            samplingGatePathPW_linear.setTilt(value);
        }
        if (samplingGatePathPW_convex != null && (showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_S) {
            samplingGatePathPW_convex.setAngleOffset(value);
        }
        invalidate();
    }


    public void setEnvelopeRadius(float value, float value2) {
        if (samplingGatePathPW_linear != null) {
            samplingGatePathPW_linear.setEnvelopeRadii(value, value2);
        }
        if (samplingGatePathPW_convex != null) {
            samplingGatePathPW_convex.setEnvelopeRadius(value, value2);
        }
        invalidate();
    }


    public int getMeasureDagle() {
        if ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_Q && samplingGatePathPW_linear != null) {
            return samplingGatePathPW_linear.getTilt();
        }

        if ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_S && samplingGatePathPW_convex != null) {
            return samplingGatePathPW_convex.getAngleOffset();
        }
        // -999 means no gate is selected.
        return -999;
    }

    /**
     * Only the linear model has a deflection angle here.
     */
    public void setDeflectionAngle(int iValue) {
        if (samplingGatePathPW_linear != null) {
            if (samplingGatePathPW_linear.isEnabled() || ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_Q)) {
                samplingGatePathPW_linear.setAngle(iValue);
                invalidate();
            }

        }
    }

    public Point2 getCoordinates() { //坐标
        // Any kind other than linear, SHOW_KIND_NONE included, reads the convex model.
        if ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_Q) {
            return samplingGatePathPW_linear.getPointCentral();
        } else {
            return samplingGatePathPW_convex.getSamplePoint();
        }
    }

    /**
     * Reads the convex model only when it is selected, and the linear model in every other case.
     */
    public int getDatumDagle() {
        if ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_S) {
            return samplingGatePathPW_convex.getAngle();
        }
        return samplingGatePathPW_linear.getAngle();
    }

    public int getSamplingGateGear() {
        if ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_Q) {
            return samplingGatePathPW_linear.getScaleLevel();  //liner
        } else {
            return samplingGatePathPW_convex.getDepth(); //Convex
        }
    }

    /**
     * Also stored for getProbDepth, which feeds the scale start offset.
     */
    public void setProbeInfo(ProbeInfo imageInfo) {
        probeInfo = imageInfo;

        if (samplingGatePathPW_convex != null) {
            samplingGatePathPW_convex.setImageInfo(imageInfo);
        }
        invalidate();
    }

    /**
     * When the image fills the width, the reported boundaries widen by the mark width on each
     * side.
     */
    public long getImageLeftBoundary() {
        if (isBeyondRightBoundary) {
            return (long) (imageLeftBoundary - markWidth * mZoomScale);
        }
        return imageLeftBoundary;
    }

    public long getImageRightBoundary() {
        if (isBeyondRightBoundary) {
            return (long) (imageRightBoundary + markWidth * mZoomScale);
        }
        return imageRightBoundary;
    }

    public double getImageBottomBoundary() {
        return imageBottomBoundary;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Normalises the visible rect so that left ≤ right and top ≤ bottom using absolute values. For
     * example, left -20 and right 100 become left 20 and right 100. The result is passed to
     * whichever models are enabled or selected.
     */
    public void setGlobeRect() { //上下左右边界
        Rect tmp = new Rect();
        this.getLocalVisibleRect(tmp);
        int left = Math.min(Math.abs(tmp.left), Math.abs(tmp.right));
        int top = Math.min(Math.abs(tmp.top), Math.abs(tmp.bottom));
        int right = Math.max(Math.abs(tmp.left), Math.abs(tmp.right));
        int bottom = Math.max(Math.abs(tmp.top), Math.abs(tmp.bottom));
        tmp.set(left, top, right, bottom);
        LogUtils.logWarn(TAG, "setGlobeRect :" + tmp.toString());
        if (samplingGatePathPW_linear != null) {
            if (samplingGatePathPW_linear.isEnabled() || ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_Q)) {
                samplingGatePathPW_linear.setImageRect(tmp);
            }
        }


        if (samplingGatePathPW_convex != null) {
            if (samplingGatePathPW_convex.isEnabled() || ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_S)) {
                samplingGatePathPW_convex.setViewRect(tmp);
            }
        }

    }

    /**
     * Refreshes the visible rect first, then sizes the models and derives the image boundaries. It
     * uses the mZoomScale left by the last setSamplingGateDepth call, or 1 if that has not been
     * called.
     */
    public void setImageSize(int imageWidth, int imageHeight) {
        setGlobeRect();
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        if (samplingGatePathPW_linear != null) {
            if (samplingGatePathPW_linear.isEnabled() || ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_Q)) {
                samplingGatePathPW_linear.setImageSize(imageWidth, imageHeight);
            }
        }

        if (samplingGatePathPW_convex != null) {
            if (samplingGatePathPW_convex.isEnabled() || ((showKind & SHOW_KIND_PW_NUM) == SHOW_KIND_PW_S)) {
                samplingGatePathPW_convex.setImageSize(imageWidth, imageHeight);
            }
        }

        double tmpLeft = (getWidth() - imageWidth);
        // If the spare width exceeds one mark width, the image is centred. At zoom 1, a 1080 px
        // view with a 900 px image gives boundaries 90 and 990. A 1070 px image leaves only 10 px,
        // so the boundaries become 30 and 1050 and the beyond flag is set.
        if (tmpLeft > markWidth * mZoomScale) {
            imageLeftBoundary = (int) (tmpLeft / 2.0);
            imageRightBoundary = (int) (getWidth() - tmpLeft / 2.0);
            isBeyondRightBoundary = false;
        } else {
            imageLeftBoundary = (int) (markWidth * mZoomScale);
            imageRightBoundary = (int) (getWidth() - markWidth * mZoomScale);
            isBeyondRightBoundary = true;
        }

        LogUtils.logInfo(TAG, "setImageSize : imageWidth:  " + imageWidth + "  imageHeight:  " + imageHeight);
        LogUtils.logInfo(TAG, "setImageSize : imageLeftBoundary:  w" + imageLeftBoundary + "  :  " + imageRightBoundary + "  : " + getWidth() + " : " + getWidth());
        imageBottomBoundary = mImageHeight;

        invalidate();
    }

    public interface OnEnvelopeChangeListener {
        public void onEnvelopeChange(float[] radius);

        public void onEnvelopeChangeEnd(float distance);
    }

    public interface OnSamplingGateChangeListener {
        public void onSamplingGateChange(float x, float y);

        public void onSamplingGateChangeEnd(float x, float y);

    }

    public interface MyOnClickListener {
        public void myOnClick(View view);
    }

    /**
     * Returns the scale start offset in pixels, which is the sagitta r - r·cos(θ) with θ =
     * pith·focusNum / r / 2. It is scaled by 1/10 to be added to mCurrentDepth, then mapped as
     * height · probeDepth / (depth + probeDepth). Example: probeDepth 1, depth 9, height 1000
     * gives 100 px. Without probe info or curvature it returns 0.
     */
    public float getProbDepth(int height) {  //每个图像的探头深度 r-(r·cosθ)
        float fDepth = 0;
        if (probeInfo != null) {
            if (probeInfo.radiusCurvature != 0) {
                double probeDepth = (probeInfo.radiusCurvature - (probeInfo.radiusCurvature * Math.cos(probeInfo.pith * probeInfo.focusNum / probeInfo.radiusCurvature / 2.0F))) / 10.0;
                fDepth = (float) (probeDepth / ((mCurrentDepth + probeDepth) / height));
            }
        }
        return fDepth;
    }


    /**
     * Re-enables both models, so the enabled-or-selected checks let them take later size and range
     * updates.
     */
    public void refreshGate() {
        samplingGatePathPW_convex.setEnabled(true);
        samplingGatePathPW_linear.setEnabled(true);
    }


    public interface onScaleMarksChangeListener {
        public void onScaleMarksChange(float start, float end);
    }


}
