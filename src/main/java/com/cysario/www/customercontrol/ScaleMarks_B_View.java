/*
 * Draws a vertical depth ruler of green tick marks along the right edge of an ImageView and turns
 * vertical drags into depth step events. The ruler's height comes from setImageSize rather than
 * from the view's own height. Tick lengths and stroke widths scale with the factor set by
 * setCurrentScreenSize, and nothing is drawn until mMaxDepth is positive. Touch events reach
 * onTouchEvent only after setCanRecvTouchEvent(true). Each drag reports whole steps of one
 * twenty-fourth of the view height to OnDepthViewListener, and lifting or cancelling reports the
 * end of the change.
 */
package com.cysario.www.customercontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cysario.www.util.LogUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;

@SuppressLint("AppCompatCustomView")
public class ScaleMarks_B_View extends ImageView {

    /**
     * Depth in the same unit as the two step fields; 0 or less suppresses drawing, and the pixel
     * spacing of every tick is derived from it.
     */
    private double mMaxDepth = 0;// 最大深度
    private float mPrimaryDepthStep = 1;// 主标尺步长，默认1厘米(长标尺)
    private float mSecondaryDepthStep = 0.5f;// 副标尺步长，默认0.5厘米(短标尺)
    /**
     * Pixel offset from the top where the first tick is drawn; it is subtracted from the usable
     * height so the remaining marks still span the ruler.
     */
    private int mScaleMarksStartPos = 0; // 标尺区起点像素
    private Context mContext;

    private final int mDefaultScreenHeight = 2560;// 默认的屏幕高度像素值
    private final int mDefaultScreenWidth = 1440;// 默认的屏幕宽度像素值
    private int mCurrentScreenHeight = mDefaultScreenHeight;// 当前屏幕高度像素值(默认为最佳的屏幕高度)
    private int mCurrentScreenWidth = mDefaultScreenWidth;// 当前屏幕宽度像素值(默认为最佳的屏幕宽度)
    /**
     * Multiplier applied to tick lengths and stroke widths; 1.0 until setCurrentScreenSize derives
     * it.
     */
    private float mZoomScale = 1.0f;// 当前缩放比例
    /**
     * Height supplied by setImageSize; it, not getHeight(), bounds the ruler, so nothing is drawn
     * until it is set.
     */
    private int mCurrentImageHeight = 0;
    private int mCurrentImageWidth = 0;

    private float mDepth_x1, mDepth_x2;
    private float mDepth_y1, mDepth_y2;
    /**
     * Pixels of vertical drag per depth step; replaced by one twenty-fourth of the view height on
     * each size change.
     */
    private int mChangeStep_Depth_Px = 50;// px作为基本变化单位

    private OnDepthViewListener mDVlistener = null;

    /**
     * While false, dispatchTouchEvent returns false so the view never sees the gesture.
     */
    private boolean mCanRecvTouchEvent = false;// 是否可以接受触屏事件
    private boolean mCanDraw = true;


    public ScaleMarks_B_View(Context context) {
        super(context);
        this.mContext = context;
        init(null, 0);
    }

    public ScaleMarks_B_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs, 0);
    }

    public ScaleMarks_B_View(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs, defStyleAttr);
    }

    /**
     * Reads the four styleable attributes by index into max depth, primary step, secondary step
     * and start offset, each falling back to the field's initial value; the TypedArray must be
     * recycled once read.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes (indices into R.styleable.ScaleMarks_B_View)
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.ScaleMarks_B_View, defStyle, 0);

        mMaxDepth = typedArray.getFloat(0, (float) mMaxDepth);
        mPrimaryDepthStep = typedArray.getFloat(1, mPrimaryDepthStep);
        mSecondaryDepthStep = typedArray.getFloat(2, mSecondaryDepthStep);
        mScaleMarksStartPos = typedArray.getInteger(3, mScaleMarksStartPos);

        typedArray.recycle();
    }

    public void setCanRecvTouchEvent(boolean state) {
        mCanRecvTouchEvent = state;
    }

    public void setmCanDraw(boolean state) {
        mCanDraw = state;
    }

    public void setOnDepthViewListener(OnDepthViewListener listener) {
        mDVlistener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a view 1200 px tall gives 50 px per step.
        mChangeStep_Depth_Px = h / 24;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCanDraw)
            UpdateScaleMarks(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps events away from onTouchEvent and tells the
        // parent the gesture was not consumed.
        if (mCanRecvTouchEvent)
            return super.dispatchTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Number of steps a drag must cover before anything is reported; 1 when no listener is
        // set.
        int nSensitivity;

        if (mDVlistener != null)
            nSensitivity = mDVlistener.setSensitivity();
        else
            nSensitivity = 1;

        switch (event.getAction()) {

            // Down records the anchor point that later moves are measured from.
            case MotionEvent.ACTION_DOWN:
                mDepth_x1 = event.getX();
                mDepth_y1 = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                int nDiffY;

                mDepth_x2 = event.getX();
                mDepth_y2 = event.getY();

                // Distance is measured from the anchor, not from the previous event, so slow drags
                // build up until they cross the threshold. Example: with 50 px steps and
                // sensitivity 2, a 130 px downward drag gives 130 / 50 = 2, which passes, and
                // reports DepthChange(true, 130 / 2 / 50 = 1) in integer division.
                nDiffY = (int) Math.abs(mDepth_y2 - mDepth_y1);

                // 如果滑动的有效单位大于或等于灵敏度个单位
                if (nDiffY / mChangeStep_Depth_Px >= nSensitivity) {

                    // 向上滑
                    if (mDepth_y2 - mDepth_y1 < 0) {

                        // An upward drag (y shrinking) reports isAdd as false; a downward drag
                        // reports true.
                        if (mDVlistener != null)
                            mDVlistener.DepthChange(false, nDiffY / nSensitivity
                                    / mChangeStep_Depth_Px);

                    }
                    // 向下滑
                    else {

                        if (mDVlistener != null)
                            mDVlistener
                                    .DepthChange(true, nDiffY / nSensitivity
                                            / mChangeStep_Depth_Px);

                    }

                    // The anchor moves to the current point only after a report, so the part of
                    // the drag left over below one step is dropped and the next report counts from
                    // here.
                    mDepth_x1 = mDepth_x2;
                    mDepth_y1 = mDepth_y2;
                }

                break;

            // Up falls through to cancel, so both end the change with DepthChangeEnd.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_CANCEL:

                if (mDVlistener != null)
                    mDVlistener.DepthChangeEnd();

                break;
        }

        // Always consuming the event keeps the move and up events of the gesture coming to this
        // view.
        return true;
    }

    private void UpdateScaleMarks(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int scaleMarksWidth = getWidth() - paddingLeft - paddingRight;// 标尺区宽度
        int scaleMarksHeight = mCurrentImageHeight - paddingTop - paddingBottom;// 标尺区高度

        // No ruler is drawn without a positive depth or an image taller than the vertical padding.
        if (mMaxDepth <= 0 || scaleMarksHeight <= 0)
            return;

        canvas.drawColor(Color.TRANSPARENT);

        int nDepthCount = (int) (mMaxDepth / mPrimaryDepthStep);
        boolean bZeroTail = (mMaxDepth % mPrimaryDepthStep == 0);

        float realHeight = scaleMarksHeight - mScaleMarksStartPos;
        // Pixels per primary step. Example: image height 1000, no padding or offset, depth 10 and
        // step 1 give realHeight 1000 and fStep 100, so long ticks fall at y 0, 100, ... 900.
        float fStep = (float) ((realHeight / mMaxDepth) * mPrimaryDepthStep);

        // Long ticks are 60 px scaled by mZoomScale; at zoom 0.75 that is 45 px long with a 3 px
        // stroke.
        int centerR = (int) (60 * mZoomScale);
        int strokeWidth = (int) (4 * mZoomScale);

        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(strokeWidth);

        // Ticks run leftward from the right edge of the padded width.
        float x0 = (float) (scaleMarksWidth - centerR);
        float x1 = (float) scaleMarksWidth;
        float y0, y1;

        for (float fPos = 0; fPos < realHeight; fPos += fStep) {
            y0 = fPos + mScaleMarksStartPos;
            y1 = y0;

            canvas.drawLine(x0, y0, x1, y1, paint);
        }

        // When the depth is a whole number of primary steps, the bottom of the scale gets its own
        // long tick one pixel above the image bottom. In the example, depth 10 with step 1 adds
        // one at y 999, since the loop stops before 1000.
        if (bZeroTail) {
            y0 = (float) (scaleMarksHeight - 1);
            y1 = y0;

            canvas.drawLine(x0, y0, x1, y1, paint);
        }

        // Secondary spacing uses the same scale; with step 0.5 the example gives 50 px.
        fStep = (float) ((realHeight / mMaxDepth) * mSecondaryDepthStep);

        // Short ticks are half the length of long ones.
        centerR = (int) (30 * mZoomScale);
        strokeWidth = (int) (4 * mZoomScale);

        paint.setStrokeWidth(strokeWidth);

        x0 = (float) (scaleMarksWidth - centerR);
        x1 = (float) scaleMarksWidth;

        int nCount = 0;

        LogUtils.logWarn("ContentValues", "绘刻度线 短线 centerR" + centerR + " readlHeight:" + realHeight
                + " fStep:" + fStep);

        for (float fPos = 0; fPos < realHeight; fPos += fStep) {

            // Skips positions that coincide with a long tick. With steps 0.5 and 1, nCount 0, 2, 4
            // ... give whole multiples and are skipped, so short ticks land at 50, 150, ... 950.
            if ((nCount * mSecondaryDepthStep % mPrimaryDepthStep) != 0) {
                y0 = fPos + mScaleMarksStartPos;
                y1 = y0;

                canvas.drawLine(x0, y0, x1, y1, paint);
            }

            nCount++;
        }

        // After the loop nCount is one past the last position. If that position falls between long
        // ticks, a short tick closes the scale one pixel above realHeight; in the example nCount
        // ends at 20 and 10 % 1 is 0, so none is drawn.
        if ((nCount * mSecondaryDepthStep % mPrimaryDepthStep) != 0) {
            y0 = realHeight - 1;
            y1 = y0;

            canvas.drawLine(x0, y0, x1, y1, paint);
        }
    }

    /**
     * 获取最大深度
     */
    public double getMaxDepth() {
        return mMaxDepth;
    }

    /**
     * 设置最大深度
     */
    public void setMaxDepth(double maxDepth_cm) {
        // These setters do not invalidate; the new value appears on the next draw.
        this.mMaxDepth = maxDepth_cm;

    }

    /**
     * 获取主标尺步长
     */
    public float getPrimaryDepthStep() {
        return mPrimaryDepthStep;
    }

    /**
     * 设置主标尺步长 长标尺
     */
    public void setPrimaryDepthStep(float primaryDepthStep) {
        this.mPrimaryDepthStep = primaryDepthStep;

    }

    /**
     * 获取副标尺步长
     */
    public float getSecondaryDepthStep() {
        return mSecondaryDepthStep;
    }

    /**
     * 设置副标尺步长 短标尺
     */
    public void setSecondaryDepthStep(float secondaryDepthStep) {
        this.mSecondaryDepthStep = secondaryDepthStep;

    }

    /**
     * 获取标尺区起点的位置
     */
    public int getScaleMarksStartPos() {
        return mScaleMarksStartPos;
    }

    /**
     * 设置标尺区起点的位置
     */
    public void setScaleMarksStartPos(int startPos) {
        this.mScaleMarksStartPos = startPos;
    }

    /**
     * 设置当前的屏幕分辨率
     */
    public void setCurrentScreenSize(int currentScreenHeight,
                                     int currentScreenWidth) {
        this.mCurrentScreenHeight = currentScreenHeight;
        this.mCurrentScreenWidth = currentScreenWidth;

        // 依据分辨率 设置相对默认值缩放的比例
        if (mCurrentScreenHeight > mCurrentScreenWidth) {
            // The zoom is the larger screen dimension over 2560; a 1080 by 1920 screen gives 0.75.
            mZoomScale = mCurrentScreenHeight * 1.0f / mDefaultScreenHeight;
        } else {
            mZoomScale = mCurrentScreenWidth * 1.0f / mDefaultScreenHeight;
        }

        invalidate();
    }

    /**
     * 适配图片大小
     *
     * @param paintimg_width  图片宽
     * @param paintimg_height 图片高
     */
    public void setImageSize(int paintimg_width, int paintimg_height) {

        // Only the height feeds the ruler; invalidate redraws it with the new bounds.
        this.mCurrentImageHeight = paintimg_height;
        this.mCurrentImageWidth = paintimg_width;
        invalidate();
    }

    /**
     * 深度变化监听
     */
    public interface OnDepthViewListener {
        /**
         * 设置灵敏度 一次变化单位*灵敏度后开始进行变化
         */
        int setSensitivity();

        /**
         * 深度修改
         */
        void DepthChange(boolean isAdd, int changeCount);

        /**
         * 停止触摸
         */
        void DepthChangeEnd();
    }

}
