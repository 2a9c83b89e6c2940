/*
 * Depth ruler drawn along the right edge of the view: onDraw calls UpdateScaleMarks, which spaces
 * long primary and short secondary tick marks over the image height set by setImageSize, scaled by
 * the zoom derived in setCurrentScreenSize. Once setCanRecvTouchEvent(true) has been called,
 * vertical drags are turned into whole steps of one sixth of the view height and reported to the
 * OnDepthViewListener, followed by DepthChangeEnd when the gesture ends. setMaxDepth and the step
 * setters do not redraw; the next invalidate picks them up.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class ScaleMarksView extends View {
    // 刻度尺视图

    private Context mContext;

    private final int mDefaultScreenHeight = 2560;
    private final int mDefaultScreenWidth = 1440;
    private int mCurrentScreenHeight = mDefaultScreenHeight;
    private int mCurrentScreenWidth = mDefaultScreenWidth;

    /**
     * Multiplies tick lengths and stroke width; stays 1.0 until setCurrentScreenSize runs.
     */
    private float mZoomScale = 1.0f;  // 缩放比例（以默认的高为基准）

    private int mCurrentImageHeight = 0;
    private int mCurrentImageWidth = 0;
    private OnDepthViewListener mDVlistener;    // 监听深度改变的事件
    private boolean mCanRecvTouchEvent = false;    // 是否可以接收触摸事件
    /**
     * Drag distance in pixels per depth step; onSizeChanged replaces the initial value with one
     * sixth of the view height.
     */
    private int mChangeStep_Depth_Px = 200;

    private double mMaxDepth = 0.0;    // 最大深度
    private float mPrimaryDepthStep = 1.0f;
    private float mSecondaryDepthStep = 0.5f;
    private int mScaleMarksStartPos = 0;

    public ScaleMarksView(Context context) {
        super(context);
        this.mContext = context;
        init(null, 0);
    }

    public ScaleMarksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs, 0);
    }

    public ScaleMarksView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ScaleMarks_B_View, defStyle, 0);

        // Indices 0 to 3 feed max depth, primary step, secondary step and start offset, with the
        // current field values as defaults when an attribute is absent.
        mMaxDepth = a.getFloat(
                0,
                (float) mMaxDepth);
        mPrimaryDepthStep = a.getFloat(
                1,
                mPrimaryDepthStep);
        mSecondaryDepthStep = a.getFloat(
                2,
                mSecondaryDepthStep);
        mScaleMarksStartPos = a.getInteger(
                3,
                mScaleMarksStartPos);

        a.recycle();
    }

    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        mCanRecvTouchEvent = canRecvTouchEvent;
    }

    public void setOnDepthViewListener(OnDepthViewListener listener) {
        mDVlistener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With a view height of 1200 px, one depth step needs a 200 px drag.
        mChangeStep_Depth_Px = h / 6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        UpdateScaleMarks(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without dispatching means onTouchEvent never runs and the view takes no
        // part in the gesture.
        if (mCanRecvTouchEvent) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * Anchor (1) and current (2) touch positions; only the y values decide the steps.
     */
    private float mDepth_x1, mDepth_x2;
    private float mDepth_y1, mDepth_y2;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDepth_x1 = event.getX();
                mDepth_y1 = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int depth_step = 0;
                mDepth_x2 = event.getX();
                mDepth_y2 = event.getY();
                // Steps fire only once the drag covers a full step: with a step of 200, a 450 px
                // upward move (decreasing y) gives 450 / 200 = 2 and DepthChange(false, 2).
                if ((int) Math.abs(mDepth_y2 - mDepth_y1) / mChangeStep_Depth_Px >= 1) {
                    if (mDepth_y2 - mDepth_y1 < 0) {
                        depth_step = Math.abs((int) (mDepth_y2 - mDepth_y1)) / mChangeStep_Depth_Px;
                        if (mDVlistener != null) {
                            mDVlistener.DepthChange(false, depth_step);
                        }
                    } else {
                        depth_step = Math.abs((int) (mDepth_y2 - mDepth_y1)) / mChangeStep_Depth_Px;
                        if (mDVlistener != null) {
                            mDVlistener.DepthChange(true, depth_step);
                        }
                    }
                    // Moving the anchor to the current point drops the remainder, 50 px in that
                    // example, so the next step needs another full step of travel.
                    mDepth_x1 = mDepth_x2;
                    mDepth_y1 = mDepth_y2;
                }
                break;
            // ACTION_UP clears the positions and has no break, so it falls through and also
            // reports DepthChangeEnd.
            case MotionEvent.ACTION_UP:
                mDepth_x1 = 0;
                mDepth_y1 = 0;
                mDepth_x2 = 0;
                mDepth_y2 = 0;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (mDVlistener != null) {
                    // The step argument evaluates to 0.
                    mDVlistener.DepthChangeEnd(true, 0 / mChangeStep_Depth_Px);
                }
                break;
        }
        return true;
    }

    private void UpdateScaleMarks(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        // Height comes from setImageSize rather than the view, so nothing is drawn until an image
        // height larger than the vertical padding has been set.
        int contentHeight = this.mCurrentImageHeight - paddingTop - paddingBottom;

        if (mMaxDepth <= 0 || contentHeight <= 0) {// 无效图片尺寸
            return;
        }

        canvas.drawColor(Color.TRANSPARENT);

        int mPrimaryDepthStepScale = (int) (mMaxDepth / mPrimaryDepthStep);    // 主刻度的个数
        boolean mPreciseDepth = mMaxDepth % mPrimaryDepthStep == 0;    // 最大深度是否为主刻度间距的整数倍

        // Pixels per primary step: content 1000, start 0, max depth 10 and primary step 1 give 100
        // px; with secondary step 0.5 the secondary spacing is 50 px.
        float mPrimaryStepHeight = (float) ((contentHeight - mScaleMarksStartPos) / mMaxDepth * mPrimaryDepthStep);    // 主刻度间距（像素）
        int markWidth = (int) (60.0f * mZoomScale);    // 标志的长度
        int stroke = (int) (4.0f * mZoomScale);

        Paint primaryDepthPaint = new Paint();
        primaryDepthPaint.setColor(Color.GREEN);
        primaryDepthPaint.setStrokeWidth(stroke);
        float leftX = contentWidth - markWidth;
        float rightX = contentWidth;
        // In that example primary marks land at 0, 100, up to 900, shifted down by the start
        // position; the bottom edge is handled separately below.
        for (float m = 0; m < contentHeight - mScaleMarksStartPos; m += mPrimaryStepHeight) {
            canvas.drawLine(leftX, m + mScaleMarksStartPos, rightX, m + mScaleMarksStartPos, primaryDepthPaint);
        }

        // Because 10 is a whole multiple of 1, the closing primary mark is drawn at 999, the last
        // pixel row of the content.
        if (mPreciseDepth) {    // 非精确的情况等到在次要刻度处理里面进行处理
            canvas.drawLine(leftX, contentHeight - 1, rightX, contentHeight - 1, primaryDepthPaint);
        }

        // 次要刻度
        float mSecondaryStepHeight = (float) ((contentHeight - mScaleMarksStartPos) / mMaxDepth * mSecondaryDepthStep);
        markWidth = (int) (30.0f * mZoomScale);    // 标志的长度
        stroke = (int) (4.0f * mZoomScale);

        primaryDepthPaint.setStrokeWidth(stroke);
        leftX = contentWidth - markWidth;
        rightX = contentWidth;
        int num = 0;

        // num counts secondary positions from 0, so num times the secondary step is the depth at
        // each position; depths that are multiples of the primary step are skipped because a
        // primary mark already sits there.
        for (float m = 0; m < contentHeight - mScaleMarksStartPos; m += mSecondaryStepHeight) {
            float primaryDepth = (num * mSecondaryDepthStep) % mPrimaryDepthStep;
            if (primaryDepth != 0) {    // 不输出主刻度对应的次要刻度
                canvas.drawLine(leftX, m + mScaleMarksStartPos, rightX, m + mScaleMarksStartPos, primaryDepthPaint);
            }
            num++;
        }

        // After the example loop num is 20 and 20 * 0.5 = 10 is a multiple of 1, so no extra mark
        // is drawn; otherwise the bottom gets a secondary-length mark.
        if (num * mSecondaryDepthStep % mPrimaryDepthStep != 0) {    // 表示不是主刻度
            canvas.drawLine(leftX, contentHeight - mScaleMarksStartPos - 1, rightX, contentHeight - mScaleMarksStartPos - 1, primaryDepthPaint);
        }
    }

    // 深度监听
    public interface OnDepthViewListener {
        /**
         * depth_Px receives the number of whole drag steps, not a pixel count; increate is true
         * for a downward drag.
         */
        void DepthChange(boolean increate, int depth_Px);

        void DepthChangeEnd(boolean increate, int depth_Px);
    }

    public double getMaxDepth() {
        return mMaxDepth;
    }

    public void setMaxDepth(double maxDepth) {
        this.mMaxDepth = maxDepth;
    }

    public float getPrimaryDepthStep() {
        return mPrimaryDepthStep;
    }

    public void setPrimaryDepthStep(float primaryDepthStep) {
        this.mPrimaryDepthStep = primaryDepthStep;
    }

    public float getSecondaryDepthStep() {
        return mSecondaryDepthStep;
    }

    public void setSecondaryDepthStep(float secondaryDepthStep) {
        this.mSecondaryDepthStep = secondaryDepthStep;
    }

    public int getScaleMarksStartPos() {
        return mScaleMarksStartPos;
    }

    public void setScaleMarksStartPos(int scaleMarksStartPos) {
        this.mScaleMarksStartPos = scaleMarksStartPos;
    }

    /**
     * Zoom is the longer side divided by mDefaultScreenHeight: a 1280 by 720 screen gives 0.5, so
     * primary marks become 30 px long, secondary marks 15 px and the stroke 2 px.
     */
    public void setCurrentScreenSize(int currentHeight, int currentWidth) {
        mCurrentScreenHeight = currentHeight;
        mCurrentScreenWidth = currentWidth;
        if (mCurrentScreenHeight > mCurrentScreenWidth) {
            mZoomScale = mCurrentScreenHeight * 1.0f / mDefaultScreenHeight;
        } else {
            mZoomScale = mCurrentScreenWidth * 1.0f / mDefaultScreenHeight;
        }
        invalidate();
    }

    /**
     * invalidate schedules a redraw so the ruler follows the new content height.
     */
    public void setImageSize(int imageHeight, int imageWidth) {
        mCurrentImageHeight = imageHeight;
        mCurrentImageWidth = imageWidth;
        invalidate();
    }
}
