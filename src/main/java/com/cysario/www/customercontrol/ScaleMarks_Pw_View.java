/*
 * Draws a velocity scale on a plain View: a baseline labelled cm/s, tick marks above and below it
 * labelled with signed multiples of a step chosen from the maximum velocity, optional dashed guide
 * lines, and a time axis along the bottom. The baseline sits on one of longitudinalNum equal
 * divisions of the height. Vertical drags move it between divisions and report its offset from the
 * middle through OnLSNumChangeListener, while horizontal drags pass their pixel distance to
 * OnTransverseChangeListener. Both kinds of drag need setCanChangeScaleNum(true), and all touches
 * need setCanRecvTouchEvent(true). A short, still touch is reported as a click through
 * MyOnClickListener.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cysario.www.util.BitmapUtils;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class ScaleMarks_Pw_View extends View {

    private static final String TAG = "ScaleMarks_Pw_View";
    private double mMaxVelocity = 2; // 最大流速
    private float mPrimaryVelocityStep = 1;// 主标尺步长，默认1cm/s(长标尺)
    private float mSecondaryVelocityStep = .2f;// 副标尺步长，默认0.2cm/s(短标尺)

    private int mScaleMarksStartPos = 0; // 标尺区起点像素
    private Context mContext;// 上下文

    private float mZoomScale = 1.0f;// 当前缩放比例

    private float mVelocity_x1, mVelocity_x2;
    private float mVelocity_y1, mVelocity_y2;
    private int mChangeStep_Velocity_Px = 100;// px作为基本变化单位

    /**
     * X offset of the marker circle drawn on the baseline; reset to 0 whenever the marker is shown
     * or hidden.
     */
    private int refreshLinePosition; // 坐标精准定位
    private boolean showLinePosition = true;//是否创建坐标精准定位图标

    private boolean mCanRecvTouchEvent = false;// 是否可以接受触屏事件
    private boolean mCanDraw = true;

    private MyOnClickListener myOnClickListener = null;
    private OnLSNumChangeListener mLSNumChangeListener = null;
    public OnTransverseChangeListener mTransverseChangeListener = null;

    /**
     * Time and point of the down event, used on up to tell a tap from a drag.
     */
    long downTime = 0;
    float downX = 0;
    float downY = 0;
    /**
     * Number of divisions on the bottom time axis.
     */
    private int timeNum = 4;//横坐标标尺格式
    private boolean isDrawDottedLine = true;//是否画虚线
    /**
     * Index of the division, out of longitudinalNum, that the baseline sits on; 4 of 8 puts it in
     * the middle.
     */
    private int baseLongitudinalScaleNum = 4;//基准线对应主标尺的第几个刻度
    /**
     * Value between adjacent ticks, chosen by setMaxVelocity.
     */
    private int longitudinalBase = 1;//主标尺步长
    private boolean canChangeScaleNum = false;//是否可以改变标尺（基准线对应主标尺的第几个刻度）
    private int baseLongitudinalScaleQuantity = 11;
    /**
     * Number of divisions of the height the baseline can sit on; it also divides the maximum
     * velocity when the tick step is picked.
     */
    private int longitudinalNum = 4 * 2;//主标尺数量
    /**
     * Cached pixel Y of the baseline; 0 means not yet computed, and getBaseLine_Y and the draw
     * then compute it.
     */
    float baseLine_Y; // 以主标尺中间为基准线
    /**
     * Left end of the tick marks and right end of the baseline; overwritten on every draw.
     */
    private float line_X1; //长标尺的 x坐标
    /**
     * Pixel distance between ticks; 100 until setMaxVelocity computes it from the view height.
     */
    private double longitudinalSpacing = 100;//主标尺之间的大小
    /**
     * Largest absolute value on the scale; 0 or less suppresses drawing.
     */
    private double maxVelocity = 100;// 最大流速


    public ScaleMarks_Pw_View(Context context) {
        super(context);
        mContext = context;
        init(null, 0);
    }

    public ScaleMarks_Pw_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs, 0);
    }

    public ScaleMarks_Pw_View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
    }

    public void setCanRecvTouchEvent(boolean state) {
        mCanRecvTouchEvent = state;
    }

    public void setmCanDraw(boolean state) {
        mCanDraw = state;
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    public void setRefreshLinePosition(int refreshLinePosition) {
        this.refreshLinePosition = refreshLinePosition;
        invalidate();
    }

    public void setShowLinePosition(boolean showLinePosition) {
        this.showLinePosition = showLinePosition;
        // Showing or hiding the marker also resets its position to 0.
        this.refreshLinePosition=0;
        invalidate();
    }

    public void setOnLSNumChangeListener(OnLSNumChangeListener onLSNumChangeListener) {
        this.mLSNumChangeListener = onLSNumChangeListener;
    }

    public void setOnTransverseChangeListener(OnTransverseChangeListener onTransverseChangeListener) {
        this.mTransverseChangeListener = onTransverseChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Pixels of vertical drag per baseline division; a view 1200 px tall gives 100.
        mChangeStep_Velocity_Px = h / 12;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mCanDraw)
            UpdateScaleMarks(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super keeps the gesture away from onTouchEvent.
        if (mCanRecvTouchEvent)
            return super.dispatchTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int nDiffStep;
        // These bound the offset sent to the listener to -3..3.
        int PWNumLimit = 3;//（PW）长波峰 开始位置限制
        int maxPWNum = 3;//（PW）长波峰 最大偏移量限制

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();

                // Anchor point that move deltas are measured from.
                mVelocity_x1 = event.getX();
                mVelocity_y1 = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:

                mVelocity_x2 = event.getX();
                mVelocity_y2 = event.getY();

                // Deltas are taken from the anchor, and the larger of the two decides whether the
                // move counts as horizontal or vertical.
                float f_diff_y = mVelocity_y2 - mVelocity_y1;
                float f_diff_x = mVelocity_x2 - mVelocity_x1;
                if (canChangeScaleNum) {
                    if (Math.abs(f_diff_x) > Math.abs(f_diff_y)) {
                        if(null!=mTransverseChangeListener){
                            // Horizontal moves re-anchor on every event, so each callback receives
                            // only the distance since the previous move.
                            mTransverseChangeListener.onBitmapChange(f_diff_x);
                        }
                        mVelocity_x1 = mVelocity_x2;
                        mVelocity_y1 = mVelocity_y2;
                    } else {
                        // The cast truncates toward zero, so a drag shorter than one division in
                        // either direction waits for more. Example: with 100 px divisions, a 230
                        // px downward drag gives 2 and moves the baseline from index 4 to 6.
                        nDiffStep = (int) (f_diff_y / mChangeStep_Velocity_Px);
                        if (Math.abs(nDiffStep) >= 1) {
                            int cursNum = baseLongitudinalScaleNum + nDiffStep;
                            // Index 0 and longitudinalNum are refused so the baseline never lands
                            // on the top or bottom edge; the anchor still moves even when the new
                            // index is refused.
                            if (cursNum >= 1 && cursNum < longitudinalNum) {
                                baseLongitudinalScaleNum = cursNum;
                                refreshBaseLine();
                                if (mLSNumChangeListener != null) {
                                    // The offset is counted upward from the middle, so index 6 of
                                    // 8 gives 4 - 6 = -2. With longitudinalNum 8, the accepted
                                    // indices 1..7 already keep it within -3..3.
                                    int currentPWNum = longitudinalNum / 2 - baseLongitudinalScaleNum;
                                    if (currentPWNum > PWNumLimit) {
                                        currentPWNum = maxPWNum;
                                    } else if (currentPWNum < -PWNumLimit) {
                                        currentPWNum = -PWNumLimit;
                                    }
                                    mLSNumChangeListener.onBaseLineNumChange(currentPWNum);
                                }
                            }
                            mVelocity_x1 = mVelocity_x2;
                            mVelocity_y1 = mVelocity_y2;
                            // Redraw so the ticks follow the moved baseline.
                            invalidate();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Counts as a click only when the finger moved under 20 px on each axis and stayed
                // down under 200 ms.
                if (Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20 && System.currentTimeMillis() - downTime < 200) {
                    if (myOnClickListener != null) {
                        myOnClickListener.myOnClick(ScaleMarks_Pw_View.this);
                    }
                }

                break;
        }

        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 刷新基准线的位置
     */
    private void refreshBaseLine() {
        // Integer arithmetic: a padded height of 800 with index 4 of 8 gives 800 * 4 / 8 = 400,
        // the middle. The product is formed before dividing, so the fraction is not truncated to
        // zero.
        baseLine_Y = (getHeight() - getPaddingTop() - getPaddingBottom()) * baseLongitudinalScaleNum / longitudinalNum;
    }

    public float getScaleMarksLeft() {
        // Before the first draw sets line_X1, it is estimated from the full view width less 31 dp.
        if(line_X1==0){
            line_X1 = getWidth()-BitmapUtils.dpToPx(29) - BitmapUtils.dpToPx(2);
        }
        return line_X1;
    }

    public void setLine_X1(float line_X1) {
        this.line_X1 = line_X1;
    }

    public float getBaseLine_Y() {
        // Computes the baseline when the cache is still 0.
        if (baseLine_Y == 0)
            refreshBaseLine();
        return baseLine_Y;
    }

    private void UpdateScaleMarks(Canvas canvas) {

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int scaleMarksWidth = getWidth() - paddingLeft - paddingRight;// 标尺区宽度
        // The scale spans the view's own padded height.
        int scaleMarksHeight = getHeight() - paddingTop - paddingBottom;// 标尺区高度

        if (maxVelocity <= 0 || scaleMarksHeight <= 0)
            return;

        canvas.drawColor(Color.TRANSPARENT);

        // Tick length in pixels; mZoomScale stays 1.0 in this class, so ticks are 20 px long with
        // 3 px strokes.
        int unitTickLen = (int) (20 * mZoomScale);
        int strokeWidth = (int) (3 * mZoomScale);// 线的宽度

        Paint paint = new Paint();
        paint.setColor(this.getResources().getColor(R.color.color_tick_mark));
        int textSize = BitmapUtils.dpToPx(12);// 字体的大小
        paint.setTextSize(textSize);
        paint.setStrokeWidth(strokeWidth);

        // x0 is where tick labels start, line_X1 where ticks start, and x1 = x0 - 2 dp where they
        // end, so each tick is unitTickLen long and its label sits 2 dp to its right.
        float x0 = scaleMarksWidth - BitmapUtils.dpToPx(32)+ unitTickLen;
        line_X1 = scaleMarksWidth - BitmapUtils.dpToPx(32) - BitmapUtils.dpToPx(2);
        float x1 = x0 - BitmapUtils.dpToPx(2);
        float y0, y1;

        // Dashes are 20 px on and 10 px off, shifted by 10 px, and the guide-line paint is drawn
        // at alpha 55 of 255 so it stays faint.
        float[] Rect = new float[]{20f, 10f};//他们分别为虚线的 实线长度  虚线的间隔的长度
        float phase = 10f;//虚线开始的位置
        DashPathEffect effects = new DashPathEffect(Rect, phase);//虚线
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);//将抗锯齿功能开启
        mPaint.setColor(this.getResources().getColor(R.color.color_tick_mark));
        mPaint.setAlpha(55);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(effects);



        // Computes the baseline here if no drag or setter has done so yet.
        if (baseLine_Y == 0) {
            refreshBaseLine();
        }
        Rect rect = new Rect();

        // Draws 2 * longitudinalNum ticks each way from the baseline (i from -16 to 15), so the
        // scale still reaches both edges when the baseline is moved off centre; lines beyond the
        // canvas are clipped.
        for (int i = -longitudinalNum * 2; i < longitudinalNum * 2; i++) {
            y0 = baseLine_Y + (float) (i * longitudinalSpacing);
            y1 = y0;
            // The baseline runs from the left edge to line_X1 in the second colour, with the unit
            // text just right of it, centred vertically by half the text height.
            if (i == 0) {
                paint.setColor(this.getResources().getColor(R.color.color_tick_mark2));
                canvas.drawLine(0, y0, line_X1, y1, paint);
                paint.setColor(this.getResources().getColor(R.color.color_tick_mark));
                paint.getTextBounds("cm/s", 0, "cm/s".length(), rect);
                paint.getTextBounds("cm/s", 0, "cm/s".length(), rect);
                canvas.drawText("cm/s", line_X1, (rect.bottom - rect.top) / 2 + y0, paint);
                if(showLinePosition){
                // Marker circle of radius 8 on the baseline at the position set by
                // setRefreshLinePosition.
                canvas.drawCircle(refreshLinePosition+5, y0, 8f, paint);
                }
                continue;

            } else {
                // Ticks above the baseline (negative i) get positive labels: with step 5, i = -1
                // is labelled 5 and i = 2 is labelled -10.
                String s = "" + (-i) * longitudinalBase;
                paint.getTextBounds(s, 0, s.length(), rect);
                canvas.drawLine(line_X1, y0, x1, y1, paint);
                float h = (rect.bottom - rect.top) / 2;
                // A label is drawn only when its whole height fits between 0 and the padded
                // height, so cut-off numbers are not shown; the tick itself is always drawn.
                if (y0 + h < scaleMarksHeight && y0 - h > 0) {
                    canvas.drawText(s, x0, h + y0, paint);
                }
                if (isDrawDottedLine) {//画虚线的
                    Path path = new Path();
                    path.moveTo(0, y0);
                    path.lineTo(x1, y0);
                    canvas.drawPath(path, mPaint);
                }
            }
        }

        // The time axis divides the width left of the ticks into timeNum parts, and its short
        // ticks rise half the text size from the bottom.
        float xx0 = line_X1 / timeNum;
        float yy0 = scaleMarksHeight;
        float yy1 = scaleMarksHeight - textSize / 2;
        paint.setColor(this.getResources().getColor(R.color.color_tick_mark2));
        for (int i = 0; i <= timeNum; i++) {
            float xx = xx0 * i;
            canvas.drawLine(xx, yy0, xx, yy1, paint);//画 小标尺的
            if (i != timeNum) {//最后一笔不画
                if (isDrawDottedLine) {//画虚线的
                    Path path = new Path();
                    path.moveTo(xx, 0);
                    path.lineTo(xx, yy1);
                    canvas.drawPath(path, mPaint);
                }
                // Labels count back from the present: with timeNum 4 they read -4s, -3s, -2s and
                // -1s, and the final tick at line_X1 gets no label or guide line.
                canvas.drawText((i - timeNum) + "s", xx + 10, yy0, paint);
            }
        }
    }

    public int getTimeNum() {
        return timeNum;
    }

    public void setTimeNum(int timeNum) {
        this.timeNum = timeNum;
        invalidate();
    }

    /**
     * Takes effect on the next draw; nothing is invalidated here.
     */
    public void setDrawDottedLine(boolean drawDottedLine) {
        isDrawDottedLine = drawDottedLine;
    }

    public boolean isCanChangeScaleNum() {
        return canChangeScaleNum;
    }

    public void setCanChangeScaleNum(boolean canChangeScaleNum) {
        this.canChangeScaleNum = canChangeScaleNum;
    }

    public void setMaxVelocity(int maxVelocity) {
        // Delegates to the double overload.
        setMaxVelocity((double) maxVelocity);
    }


    public int getBaseLineNum() {
        // The same offset from the middle that is reported during a drag, clamped to -3..3.
        int currentPWNum = longitudinalNum / 2 - baseLongitudinalScaleNum;
        if (currentPWNum > 3) {//最大偏移量的限制
            currentPWNum = 3;
        } else if (currentPWNum < -3) {
            currentPWNum = -3;
        }
        return currentPWNum;
    }


    /**
     * 设置基准线的长波峰位置
     *
     * @param lineNum 基准线偏移的刻度数
     */
    public void setBaseLineNum(int lineNum) {
        // Inverse of getBaseLineNum: lineNum 2 puts the baseline at index 4 - 2 = 2, above the
        // middle. No clamping is applied here.
        baseLongitudinalScaleNum = longitudinalNum / 2 - lineNum;
        refreshBaseLine();//刷新基准线
        invalidate();
    }

    public double getMaxVelocity() {
        return maxVelocity;
    }

    /**
     * 设置 标尺的最大绝对值
     *
     * @param max_cm 标尺的最大绝对值（-max_cm --> 0 --> max_cm  ）
     */
    public void setMaxVelocity(double max_cm) {
        this.maxVelocity = max_cm;
        // Example: max 40 over 8 divisions gives 5, kept as the tick value; max 200 gives 25,
        // rounded down to 20; max 12 gives 1.5, rounded up to 2; anything up to 8 gives 1, and
        // anything above 400 gives 50.
        double step = maxVelocity / longitudinalNum;//标尺的最大绝对值 除 主标尺的个数 = 步长

        //设置主标尺的步长
        if (step <= 1) {
            longitudinalBase = 1;
        } else if (step > 1 && step < 2) {
            longitudinalBase = 2;
        } else if (step > 10 && step <= 50) {
            longitudinalBase = (int) step / 10 * 10;// 10 20 30 40 50
        } else if (step > 50) {
            longitudinalBase = 50;
        } else {
            longitudinalBase = (int) step;
        }

        // Pixels per tick use the height at the time of this call: an 800 px view with max 40 and
        // tick value 5 gives 100 px. Before layout the height is 0, so the 100 px fallback keeps
        // the ticks apart.
        longitudinalSpacing = (double) getHeight() / maxVelocity * (double) longitudinalBase;
        if (longitudinalSpacing == 0) {
            longitudinalSpacing = 100;
        }
        invalidate();
    }

    /**
     * 获取主标尺步长
     */
    public float getPrimaryVelocityStep() {
        return mPrimaryVelocityStep;
    }

    /**
     * 设置主标尺步长 长标尺
     */
    public void setPrimaryVelocityStep(float primaryVelocityStep) {
        this.mPrimaryVelocityStep = primaryVelocityStep;
    }

    /**
     * 获取副标尺步长
     */
    public float getSecondaryVelocityStep() {
        return mSecondaryVelocityStep;
    }

    /**
     * 设置副标尺步长 短标尺
     */
    public void setSecondaryVelocityStep(float secondaryVelocityStep) {
        this.mSecondaryVelocityStep = secondaryVelocityStep;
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
     * 当标尺值改变时触发监听
     */
    public interface OnLSNumChangeListener {
        /**
         * 更新 标尺改变后 基准线与标尺原始基准线的距离
         *
         * @param moveNum 偏移的刻度数（-3 ~ 3）
         */
        void onBaseLineNumChange(int moveNum);
    }

    /**
     * 当点击view的时候，会触发回调
     */
    public interface MyOnClickListener {
        void myOnClick(View v);
    }

    /**
     * Receives the horizontal pixel distance moved since the previous move event while scale
     * changes are enabled; positive values mean a drag to the right.
     */
    public interface OnTransverseChangeListener {

        void onBitmapChange(float fdiff);
    }
}
