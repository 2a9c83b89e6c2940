/*
 * Draws an overlay on an imaging area: a column of depth tick dots with a faint dashed line down
 * the view's horizontal centre, a faint dashed square grid, both, or nothing, as chosen by a bit
 * mask. Callers set the depth range, tick steps, image boundaries and probe, and setShowLineType
 * combines the mask with the view's visibility and requests a redraw. On each draw, the probe's
 * arc offset pushes the first tick down. The height left below it is split into one pixel step per
 * secondary depth step, and the ticks and the grid cells both use that step.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.LogUtils;

public class CenterGridLineView extends View {
    /**
     * Reference portrait size; setCurrentScreenSize divides the longer current side by the height
     * here to get mZoomScale.
     */
    private final int mDefaultScreenHeight = 2560;
    private final int mDefaultScreenWidth  = 1440;
    private int       mCurrentScreenHeight = mDefaultScreenHeight;
    private int       mCurrentScreenWidth  = mDefaultScreenWidth;
    private float mZoomScale        = 1;
    private float paintWidth        = BitmapUtils.dpToPx(1);
    /**
     * Bit flags for mShowLineType; the centre line and grid can be on together as 0b11.
     */
    public static final int HIDE_ALL_LINE   = 0b00;
    public static final int SHOW_CENTER_LINE= 0b01;
    public static final int SHOW_GRID_LINE  = 0b10;
    private int mShowLineType = HIDE_ALL_LINE;
    private ProbeInfo probeInfo;// 探头

    /**
     * Depth range the overlay spans; at zero or below, neither painter draws anything.
     */
    private double mMaxDepth = 0;
    /**
     * The secondary step sets tick spacing; a tick is drawn large when its depth (index times
     * secondary step) is a multiple of the primary step.
     */
    private float mPrimaryDepthStep = 1;
    private float mSecondaryDepthStep = 0.5f;
    /**
     * Pixel offset of the first tick below the top, recomputed from the probe by both painters on
     * every draw.
     */
    private float mScaleMarksStartPos = 0;
    /**
     * Image area edges in pixels, supplied by the caller; the grid takes its width and column
     * positions from left and right.
     */
    private int leftBoundary;
    private int rightBoundary;
    private int bottomBoundary;

    /**
     * Tick dot radius and stroke width in pixels; onDraw overwrites both from the screen size on
     * every pass.
     */
    float centerR = BitmapUtils.dpToPx(5);
    float centerL = BitmapUtils.dpToPx(5);
    float CaiXueSize = 0.7f;

    public CenterGridLineView(Context context) {
        super(context);
        init(null, 0);
    }

    public CenterGridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CenterGridLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
    }

    @Override
    protected void onDraw ( Canvas canvas ) {
        super.onDraw(canvas);

        Point p = MyApplication.screenSize;
        int imageMinWidthScreenDensity = BitmapUtils.pxToDp(
                                        Math.min(p.x, p.y));
        // Screens whose shorter side exceeds 450 dp get a 5 dp radius and 2 dp stroke, others 3.5
        // dp and 1.5 dp.
        centerR = imageMinWidthScreenDensity > 450 ? 5f : 3.5f;
        centerL = imageMinWidthScreenDensity > 450 ? 2f : 1.5f;

        centerR = BitmapUtils.dpToPx(centerR);
        centerL = BitmapUtils.dpToPx(centerL);

        // After setShowLineType hides the view this branch only clears; otherwise each set bit
        // draws its layer, centre ticks first.
        if(mShowLineType == HIDE_ALL_LINE){
            canvas.drawColor(Color.TRANSPARENT);
        }else {
            if((mShowLineType & SHOW_CENTER_LINE) == SHOW_CENTER_LINE){
                PaintCenterLine(canvas);
            }
            if((mShowLineType & SHOW_GRID_LINE) == SHOW_GRID_LINE){
                PaintGridrLine(canvas);
            }
        }
    }

    //彩穴：准星的大小
    public void setCaiXueSize(float CaiXueSize)
    {
        this.CaiXueSize = CaiXueSize;
    }

    private void PaintCenterLine(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        if (mMaxDepth <= 0 || contentWidth <= 0 || contentHeight <= 0) {
            return;
        }

        // Example: maxDepth 4, secondary step 0.5 and 900 px below the start give depthCount 8 and
        // depthStep 112.5 px per tick.
        mScaleMarksStartPos=getProbDepth(contentHeight);
        int depthCount = (int) (mMaxDepth / mSecondaryDepthStep);
        boolean isWholeDepth = mMaxDepth % mSecondaryDepthStep == 0;
        float depthStep = (contentHeight - mScaleMarksStartPos) / (float) depthCount;

        int j = 0;
        // Integer division centres the column on whole pixels of the full view width, ignoring
        // padding.
        float paintX=getWidth()/2;
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.color_tick_mark));
        mPaint.setAlpha(200);
        mPaint.setStrokeWidth(centerL);
        for (float i = 0; i <= contentHeight; i += depthStep, j++) {
            float y=mScaleMarksStartPos+i;
            // With primary 1 and secondary 0.5, j = 0, 2, 4 fall on whole depths and get the full
            // radius; odd j get half.
            if (mSecondaryDepthStep * j % mPrimaryDepthStep == 0) {
                canvas.drawCircle(paintX,y,centerR,mPaint);
            } else {
                canvas.drawCircle(paintX,y,centerR/2,mPaint);
            }
        }

        // When the depth is a whole number of secondary steps and the loop drew only depthCount
        // ticks, the last tick is drawn at the content bottom.
        if ((isWholeDepth == true) && (j == depthCount)) {
            if (mSecondaryDepthStep * j % mPrimaryDepthStep == 0) {
                canvas.drawCircle(paintX,contentHeight,centerR,mPaint);
            } else {
                canvas.drawCircle(paintX,contentHeight,centerR/2,mPaint);
            }
        }

        // Fewer depth steps get more dashes per step: 18 or more give 3, 12 to 17 give 4, fewer
        // give 5.
        int lineStep = 1;
        if(depthCount >= 18){
            lineStep = 3;
        }else if(depthCount >= 12){
            lineStep = 4;
        }else{
            lineStep = 5;
        }
        // Each dash period xxo is one third on and two thirds off, and the phase of xxo/6 starts
        // halfway into the on part, so every dash is centred on a multiple of xxo from the line
        // start and one lands on each tick. Example: depthStep 100 px with lineStep 5 gives xxo 20
        // and dashes about 6.7 px long.
        float xxo = (float) (depthStep / (float) lineStep);
        DashPathEffect dp = new DashPathEffect(new float[]{xxo / 3.0f,
                2.0f * xxo / 3.0f}, xxo / 6.0f);

        Paint mPaintBack = new Paint();
        mPaintBack.setAntiAlias(true);
        mPaintBack.setColor(getResources().getColor(R.color.color_tick_mark));
        mPaintBack.setAlpha(55);
        mPaintBack.setStrokeWidth(centerL);
        mPaintBack.setStyle(Paint.Style.STROKE);
        mPaintBack.setPathEffect(dp);

        // The dashed line runs from the first tick down by contentHeight.
        PaitYLine(canvas,paintX,mScaleMarksStartPos,contentHeight,mPaintBack);
    }

    private void PaintReticle(Canvas canvas, float x,float y,float size,Paint mPaint){
        canvas.drawLine(x-size/2, y, x+size/2, y, mPaint);
        canvas.drawLine(x, y-size/2, x, y+size/2, mPaint);
    }
    private void PaintX(Canvas canvas,float x,float y,float size,Paint mPaint){
        canvas.save();
        canvas.rotate(45,x,y);
        canvas.drawLine(x-size/2, y, x+size/2, y, mPaint);
        canvas.drawLine(x, y-size/2, x, y+size/2, mPaint);
        canvas.restore();
    }

    private void PaintGridrLine(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        LogUtils.logInfo("------------------------", "PaintGridrLine  "
                +getLeft()+" :"+ getTop()+" :"+ getRight() +" :"+getBottom()+" :"+mMaxDepth+" :"+mScaleMarksStartPos);
        // Width comes from the right boundary, not the view width, so the grid draws nothing until
        // setBoundary or setRightBoundary has supplied a large enough value.
        int contentWidth = rightBoundary - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;

        if (mMaxDepth <= 0 || contentWidth <= 0 || contentHeight <= 0) {
            return;
        }

        mScaleMarksStartPos = getProbDepth(contentHeight);
        int depthCount = (int) (mMaxDepth / mSecondaryDepthStep);
        float depthStep = (contentHeight - mScaleMarksStartPos) / (float) depthCount;

        int lineStep = 1;
        if(depthCount >= 18){
            lineStep = 3;
        }else if(depthCount >= 12){
            lineStep = 4;
        }else{
            lineStep = 5;
        }

        float nnn=depthStep;
        float xxo = (float) (nnn / (float) lineStep);

        boolean isWholeDepth = mMaxDepth % mSecondaryDepthStep == 0;
        // Half the boundary width, truncated to whole pixels; each row reaches this far left and
        // right of the view centre.
        float depthStepxxx = (rightBoundary - leftBoundary)/2;
        // Starting the columns at left plus this remainder makes one column land on the boundary
        // midpoint: left 100, right 700 and step 80 give 300 % 80 = 60, so columns fall at 160,
        // 240, 320 and 400 = 100 + 300.
        float yyyyyyyyy = depthStepxxx % nnn + leftBoundary;
        DashPathEffect dp = new DashPathEffect(new float[]{xxo / 3.0f,
                2.0f * xxo / 3.0f}, xxo / 6.0f);
        Paint mPaintBack = new Paint();
        mPaintBack.setAntiAlias(true);
        mPaintBack.setColor(getResources().getColor(R.color.color_tick_mark));
        mPaintBack.setAlpha(55);
        mPaintBack.setStrokeWidth(centerL);
        mPaintBack.setStyle(Paint.Style.STROKE);
        mPaintBack.setPathEffect(dp);

        int j = 0;
        // Rows keep the tick spacing, and the columns below use the same depthStep, so grid cells
        // are square.
        for (float i = 0; i < contentHeight; i += depthStep, j++) {
            float y = i + mScaleMarksStartPos;
            PaitXLine(canvas, getWidth() / 2, y, depthStepxxx, mPaintBack);
            PaitXLine(canvas, getWidth() / 2, y, -depthStepxxx, mPaintBack);
        }

        if ((isWholeDepth == true) && (j == depthCount)) {
            float y=contentHeight;
            PaitXLine(canvas, getWidth() / 2, y, depthStepxxx, mPaintBack);
            PaitXLine(canvas, getWidth() / 2, y, -depthStepxxx, mPaintBack);
        }


        DashPathEffect dp1 = new DashPathEffect(new float[]{xxo / 3.0f,
                2.0f * xxo / 3.0f}, xxo / 6.0f);
        mPaintBack.setPathEffect(dp1);

        float put=yyyyyyyyy;
        j = 0;
        // Columns run from the first offset up to, not including, the right boundary, each
        // spanning the full tick height.
        while (put < rightBoundary) {
            PaitYLine(canvas, put, mScaleMarksStartPos, contentHeight, mPaintBack);
            put += depthStep;
            j++;
        }

        if (put < rightBoundary) {
            PaitYLine(canvas, put, mScaleMarksStartPos, contentHeight, mPaintBack);
        }
    }

    /**
     * Returns 0 when there is no probe or its radius is zero, so ticks then start at the top.
     */
    private float getProbDepth(int contentHeight) {
        float ystart=0;
        if(probeInfo!=null&&probeInfo.radiusCurvature!=0) {
            // half of the arc angle spanned by the probe elements
            double velocitypith = probeInfo.pith * probeInfo.focusNum / probeInfo.radiusCurvature / 2f;
            //弧顶到声元的距离D
            double D = probeInfo.radiusCurvature - probeInfo.radiusCurvature * Math.cos(velocitypith);

            // D is divided by 10 and then counted as extra depth above mMaxDepth, so the offset is
            // D·contentHeight/(mMaxDepth+D): D 0.5, depth 9.5 and 1000 px give 50 px.
            D = D / 10;

            // scale the offset to pixels over the whole depth range
            float y = (float) (D / ((mMaxDepth + D) / contentHeight));

            ystart = y;
        }
        return ystart;

    }

    private void PaitXLine(Canvas canvas, float x, float y, float xLength, Paint mPaint) {
        Path mPath = new Path();
        mPath.moveTo(x , y);
        mPath.lineTo(x + xLength, y);
        canvas.drawPath(mPath, mPaint);
    }

    private void PaitYLine(Canvas canvas, float x, float y, float xLength, Paint mPaint) {
        Path mPath = new Path();
        mPath.moveTo(x, y);
        mPath.lineTo(x, y + xLength);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Sets or clears the given bits and keeps visibility in step: an empty mask makes the view
     * GONE, any set bit makes it VISIBLE. Example: 0b01 with SHOW_GRID_LINE and true becomes 0b11.
     */
    public void setShowLineType(int type, boolean exist){
        if(exist){
            mShowLineType |= type;
        }else {
            mShowLineType &= ~type;
        }
        if(mShowLineType == HIDE_ALL_LINE){
            if(getVisibility() == VISIBLE){
                setVisibility(GONE);
            }
        }else {
            if(getVisibility() == INVISIBLE || getVisibility() == GONE){
                setVisibility(VISIBLE);
            }
        }
        invalidate();
    }

    public double getMaxDepth() {
        return mMaxDepth;
    }

    /**
     * The depth and step setters do not invalidate; new values show on the next draw, such as one
     * requested by setShowLineType or setBoundary.
     */
    public void setMaxDepth(Double mMaxDepth) {
        this.mMaxDepth = mMaxDepth;
    }

    public float getPrimaryDepthStep() {
        return mPrimaryDepthStep;
    }

    public void setPrimaryDepthStep(float mPimaryDepthStep) {
        this.mPrimaryDepthStep = mPimaryDepthStep;
    }

    public float getSecondaryDepthStep() {
        return mSecondaryDepthStep;
    }

    public void setSecondaryDepthStep(float mSecondaryDepthStep) {
        this.mSecondaryDepthStep = mSecondaryDepthStep;
    }

    public float getScaleMarksStartPos() {
        return mScaleMarksStartPos;
    }

    /**
     * Both painters overwrite this on their next run.
     */
    public void setScaleMarksStartPos(int mScaleMarksStartPos) {
        this.mScaleMarksStartPos = mScaleMarksStartPos;
    }

    /**
     * mZoomScale is the longer side over 2560 in both branches: 720 by 1280 gives 0.5.
     */
    public void setCurrentScreenSize(int mCurrentScreenHeight, int mCurrentScreenWidth) {
        this.mCurrentScreenHeight = mCurrentScreenHeight;
        this.mCurrentScreenWidth = mCurrentScreenWidth;
        if(this.mCurrentScreenHeight > this.mCurrentScreenWidth){
            mZoomScale = this.mCurrentScreenHeight * 1.0f / mDefaultScreenHeight;
        }else {
            mZoomScale = this.mCurrentScreenWidth * 1.0f / mDefaultScreenHeight;
        }
        invalidate();
    }

    /**
     * Unlike the single-edge setters below, this one requests a redraw.
     */
    public void setBoundary(int left, int right, int bottom) {
        this.leftBoundary = left;
        this.rightBoundary = right;
        this.bottomBoundary = bottom;
        LogUtils.logInfo(" ", "imageLeftBoundary :"+left+" :"+right);
        invalidate();
    }

    public void setLeftBoundary(int left) {
        this.leftBoundary = left;
    }

    public void setRightBoundary(int right) {
        this.rightBoundary = right;
    }

    public void setBottomBoundary(int bottom) {
        this.bottomBoundary = bottom;
    }
    public void setProbeInfo(ProbeInfo probeInfo) {
        this.probeInfo = probeInfo;
    }
}
