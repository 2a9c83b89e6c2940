/*
 * Draws measurement paths (DistanceMeasurePath2) over an image, using two layers. A cached bitmap
 * (mMeasureHadDrawBitmap, drawn through mHadDrawCanvas) holds the background copy and every
 * completed stored path. onDraw copies that cache to the screen and then draws the path being
 * edited live on top. Touch events pick a point on an existing path, add points to an unfinished
 * one, drag a movable one, or create a new path; releasing the finger saves it into mUndoStack.
 * The public setters store display parameters so later paths receive them, push them into existing
 * paths, and rebuild the cache. The view can also create an H.264 writer for screen recording.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cysario.www.imageengine.H264VideoWriter;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.DistanceMeasurePath2;
import com.cysario.www.imageengine.Common.measure.IndexPair;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class Measure_PW_View extends View
{

    /**
     * The static fields below belong to the class, not to one view. A second Measure_PW_View
     * changes the size, depth and bitmaps that the first one reads, and recycling one of these
     * bitmaps affects every instance.
     */
    private static final String TAG ="Measure_PW_View";
    /**
     * Cache layer that holds the background and every completed stored path. initCanvas replaces
     * it, and onDraw copies it to the screen before drawing the current path.
     */
    private static Bitmap mMeasureHadDrawBitmap = null;
    private static int mViewWidth = 0;
    private static int mViewHeight = 0;
    private static double mCurrentDepth = 0;

    //底图
    private static Bitmap mBackUpBitmap = null;

    private static Bitmap mBitmap=null;//传入图片

    private static Bitmap mBitmapVideo=null;//录屏图片

    /**
     * Display parameters that getNewPath passes to each new DistanceMeasurePath2 constructor.
     * Their setters further down also push the new values into paths that already exist.
     */
    private int bitmapLeft;
    private int [] envelopeDataArray;
    private double [] magnification;
    private float envelopeRadiusRight;
    private float envelopeRadiusLeft;
    private int interceptBitmap_X;
    private double measuringRange;
    private float baseLine_Y;
    private  double measuringTime;
    private double mVelocity;
    int showID;

    public int getmViewWidth()
    {
        return mViewWidth;
    }
    public int getmViewHeight()
    {
        return mViewHeight;
    }
    public double getmCurrentDepth()
    {
        return mCurrentDepth;
    }
    /**
     * Returns the last action handled by onTouchEvent, or -1 before the first touch. CANCEL and
     * OUTSIDE are recorded as ACTION_UP.
     */
    public int getmTouchEventAction()
    {
        return mTouchEventAction;
    }
    // 测量完成的办画线
    private Paint mFixationPaint = null;
    private Paint mTextFixationPaint = null;
    // 测量进行中的画线
    private Paint mActivityPaint = null;
    private Paint mTextActivityPaint = null;
    // 错误的画线
    protected Paint mErrorPaint = null;
    protected Paint mTextErrorPaint = null;

    /**
     * These defaults apply only until init ends: its closing call to setMeasureFlagProperty(100,
     * 10) replaces them.
     */
    private int MFStrokeLen = 5;
    private int MFLineLen = 20;

    private DistanceMeasurePath2 mCurrentPath = null;
    private boolean mCanMovePath = false;
    private DistanceMeasurePath2.MeasureType mCurrentMeasureType = DistanceMeasurePath2.MeasureType.PW_DROP_MEASURE;

    /**
     * Stored paths, oldest first. Their positions set the flag numbers (1..n) assigned by
     * refreshShowIndex. The copy-on-write list lets the for-each loops iterate over a snapshot.
     */
    private CopyOnWriteArrayList<DistanceMeasurePath2> mUndoStack = null;
    //要画到的上面 绑定这个
    private Canvas mHadDrawCanvas = null;
    /**
     * When true, the next onDraw repaints the cache through doRedraw and then clears the flag. Set
     * it after any initCanvas call whose blank cache must be refilled.
     */
    private boolean mIsRedrawCurrentCanvas = false;

    // 为false时不响应TouchEvent
    private boolean mCanRecvTouchEvent = true;

    /**
     * Once the stack holds this many paths, starting a new path first drops the oldest one (see
     * toDelOldMeasure).
     */
    private int mMaxMeasurePathNumber = 4;
    private int mTouchEventAction = -1;

    private float mScale = 1;
    private float mTouchX;
    private float mTouchY;
    /**
     * Magnifier state: mTouchX, mTouchY and a scale of 3 are set while a point is dragged, and the
     * scale is reset to 0 on release.
     */
    private float mAmplifierScale = 0;
    private int mAmplifierHorizonX;
    private Paint mAmplifierPaint;
    private Path mAmplifierPath;
    private float mAmplifierRadius;//放大镜半径
    private RectF mDrawRect = new RectF();

    public Measure_PW_View(Context context)
    {
        super(context);
        init(null, 0);
    }

    public Measure_PW_View(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, 0);
    }

    public Measure_PW_View(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Builds the default paints and then lets setMeasureFlagProperty rebuild them with resource
     * colours. At construction time no path exists, so that call only creates paints.
     */
    private void init(AttributeSet attrs, int defStyle)
    {
        mUndoStack = new CopyOnWriteArrayList<>();

        mFixationPaint = new Paint();
        mFixationPaint.setAntiAlias(true);
        mFixationPaint.setColor(Color.GREEN);
        mFixationPaint.setStyle(Paint.Style.STROKE);
        mFixationPaint.setStrokeWidth(MFStrokeLen);

        mTextFixationPaint = new Paint();
        mTextFixationPaint.setAntiAlias(true);
        mTextFixationPaint.setColor(Color.GREEN);
        mTextFixationPaint.setTextSize(BitmapUtils.dpToPx(15.0F));

        mActivityPaint = new Paint();
        mActivityPaint.setAntiAlias(true);
        mActivityPaint.setColor(Color.YELLOW);
        mActivityPaint.setStyle(Style.STROKE);
        mActivityPaint.setStrokeWidth(MFStrokeLen);

        mTextActivityPaint = new Paint();
        mTextActivityPaint.setAntiAlias(true);
        mTextActivityPaint.setColor(Color.YELLOW);
        mTextActivityPaint.setTextSize(BitmapUtils.dpToPx(15.0F));

        mErrorPaint = new Paint();
        mErrorPaint.setAntiAlias(true);
        mErrorPaint.setColor(getResources().getColor(
                R.color.color_button_carnation));
        mErrorPaint.setStyle(Paint.Style.STROKE);
        mErrorPaint.setStrokeWidth(MFStrokeLen);

        mTextErrorPaint = new Paint();
        mTextErrorPaint.setAntiAlias(true);
        mTextErrorPaint.setColor(getResources().getColor(
                R.color.color_button_carnation));
        mTextErrorPaint.setTextSize(BitmapUtils.dpToPx(15.0F));

        // The view has not been laid out yet, so both values are 0 here. onSizeChanged later
        // stores the real size.
        mViewWidth = getWidth();
        mViewHeight = getHeight();

        //放大
        mAmplifierPaint = new Paint();
        mAmplifierPaint.setColor(0xaaffffff);
        mAmplifierPaint.setStyle(Paint.Style.STROKE);
        mAmplifierPaint.setAntiAlias(true);
        mAmplifierPaint.setStrokeJoin(Paint.Join.ROUND);
        mAmplifierPaint.setStrokeCap(Paint.Cap.ROUND);
        mAmplifierPaint.setStrokeWidth(dp2px(getContext(), 10));
        // Sets flag size 100 and stroke width 10. initCanvas inside that call returns early
        // because the size is still 0.
        setMeasureFlagProperty(100, 10);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, density 2.0 and 10
     * dp give 20.5, which becomes 20; density 1.5 gives 15.5, which becomes 15.
     */
    public static int dp2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * dpValue + 0.5f);
    }

    /**
     * 设置当前测量时的深度
     *
     * @param currentDepth
     */
    public void setImageShowDepth(double currentDepth)
    {
        // Only the path being edited gets the new depth bounds. Stored paths keep the bounds they
        // had when they were current.
        mCurrentDepth = currentDepth;
        if (mCurrentPath != null)
        {
            mCurrentPath.setBounds(mViewWidth, mViewHeight, mCurrentDepth);
        }
    }

    public void setCanRecvTouchEvent(boolean canRecvTouchEvent)
    {
        // Disabling touch also recycles and drops the shared background copy, so later cache
        // redraws have no background until setBackUpBitmap is called again.
        this.mCanRecvTouchEvent = canRecvTouchEvent;
        if (!mCanRecvTouchEvent)
        {
            if (mBackUpBitmap != null && !mBackUpBitmap.isRecycled())
            {
                mBackUpBitmap.recycle();
            }
            mBackUpBitmap = null;
        }
    }

    public boolean getCanRecvTouchEvent()
    {
        return mCanRecvTouchEvent;
    }

    /**
     * 设置标志建属性
     *
     * @param flagSize
     * @param strokeLen
     *            标志线宽度
     */
    public void setMeasureFlagProperty(int flagSize, int strokeLen)
    {
        // The flag size and stroke width take effect through the freshly built paints. Every paint
        // field is replaced, so paths still holding the old Paint objects keep the old look until
        // they receive the copies below.
        this.MFLineLen = flagSize;
        MFStrokeLen = strokeLen;

        mFixationPaint = new Paint();
        mFixationPaint.setAntiAlias(true);
        mFixationPaint.setColor(getResources().getColor(
                R.color.color_meassure_path_finish));
        mFixationPaint.setStyle(Paint.Style.STROKE);
        mFixationPaint.setStrokeWidth(MFStrokeLen);

        mTextFixationPaint = new Paint();
        mTextFixationPaint.setAntiAlias(true);
        mTextFixationPaint.setColor(getResources().getColor(
                R.color.color_meassure_path_finish));
        mTextFixationPaint.setTextSize(BitmapUtils.dpToPx(15.0F));

        mActivityPaint = new Paint();
        mActivityPaint.setAntiAlias(true);
        mActivityPaint.setColor(getResources().getColor(
                R.color.color_meassure_path_unfinish));
        mActivityPaint.setStyle(Style.STROKE);
        mActivityPaint.setStrokeWidth(MFStrokeLen);

        mTextActivityPaint = new Paint();
        mTextActivityPaint.setAntiAlias(true);
        mTextActivityPaint.setColor(Color.YELLOW);
        mTextActivityPaint.setTextSize(BitmapUtils.dpToPx(15.0F));

        mActivityPaint = new Paint();
        mActivityPaint.setAntiAlias(true);
        mActivityPaint.setColor(getResources().getColor(
                R.color.color_meassure_path_unfinish));
        mActivityPaint.setStyle(Style.STROKE);
        mActivityPaint.setStrokeWidth(MFStrokeLen);

        mTextActivityPaint = new Paint();
        mTextActivityPaint.setAntiAlias(true);
        mTextActivityPaint.setColor(getResources().getColor(
                R.color.color_meassure_path_unfinish));
        mTextActivityPaint.setTextSize(BitmapUtils.dpToPx(15.0F));

        mErrorPaint = new Paint();
        mErrorPaint.setAntiAlias(true);
        mErrorPaint.setColor(getResources().getColor(
                R.color.color_meassure_path_carnation));
        mErrorPaint.setStyle(Paint.Style.STROKE);
        mErrorPaint.setStrokeWidth(MFStrokeLen);

        mTextErrorPaint = new Paint();
        mTextErrorPaint.setAntiAlias(true);
        mTextErrorPaint.setColor(getResources().getColor(
                R.color.color_meassure_path_carnation));
        mTextErrorPaint.setTextSize(BitmapUtils.dpToPx(15.0F));

        // The path being edited gets its own copies of each paint, so later rebuilds of the view's
        // paints do not change it in place.
        if (mCurrentPath != null)
        {
            mCurrentPath.setFlagSize(MFLineLen);
            Paint p1 = new Paint(mFixationPaint);
            Paint p2 = new Paint(mActivityPaint);
            TextPaint p3 = new TextPaint(mTextFixationPaint);
            TextPaint p4 = new TextPaint(mTextActivityPaint);
            Paint p5 = new Paint(mErrorPaint);
            TextPaint p6 = new TextPaint(mTextErrorPaint);

            mCurrentPath.setPaint(p1);
            mCurrentPath.setSecondPaint(p2);
            mCurrentPath.setTextPaint(p3);
            mCurrentPath.setSecondTextPaint(p4);
            mCurrentPath.setLabelPaint(p5);
            mCurrentPath.setLabelTextPaint(p6);
        }
        // Each stored path is given new copies with the current flag size, so completed paths also
        // take on the new stroke width and colours.
        for (int i = 0; i < mUndoStack.size(); i++)
        {
            DistanceMeasurePath2 path = mUndoStack.get(i);
            path.setFlagSize(MFLineLen);
            Paint p1 = new Paint(mFixationPaint);
            Paint p2 = new Paint(mActivityPaint);
            TextPaint p3 = new TextPaint(mTextFixationPaint);
            TextPaint p4 = new TextPaint(mTextActivityPaint);
            TextPaint p5 = new TextPaint(mTextFixationPaint);
            TextPaint p6 = new TextPaint(mTextActivityPaint);

            path.setPaint(p1);
            path.setSecondPaint(p2);
            path.setTextPaint(p3);
            path.setSecondTextPaint(p4);
            path.setLabelPaint(p5);
            path.setTextPaint(p6);
        }
        // The flag must be set before initCanvas so that the blank cache it creates is refilled on
        // the next onDraw.
        mIsRedrawCurrentCanvas = true;
        initCanvas();
        invalidate();
    }

    private void initAmplifier()
    {
        // Both operands are ints, so the division truncates before the result becomes a float. For
        // a 1080x1920 view: radius = 1080/4 = 270, the circle is centred at (270, 270), and
        // mAmplifierHorizonX = 540 - 270 = 270.
        mAmplifierRadius = Math.min(getWidth(), getHeight()) / 4;
        mAmplifierPath = new Path();
        mAmplifierPath.addCircle(mAmplifierRadius, mAmplifierRadius, mAmplifierRadius, Path.Direction.CCW);
        mAmplifierHorizonX = (int) (Math.min(getWidth(), getHeight()) / 2 - mAmplifierRadius);
    }

    public Bitmap getBackUpBitmap()
    {
        return mBackUpBitmap;
    }

    public void setBackUpBitmap(Bitmap bitmap)
    {
        if (bitmap != null && !bitmap.isRecycled())
        {
            // A mutable ARGB_8888 copy is kept, so the caller's bitmap is independent of this
            // cache background. A null or recycled argument is stored as given, and doRedraw skips
            // it.
            mBackUpBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else
        {
            mBackUpBitmap = bitmap;
        }
        // Rebuilds the cache and marks it for redraw, so the next onDraw paints the new background
        // under the stored paths.
        initCanvas();
        mIsRedrawCurrentCanvas = true;
        try
        {
            invalidate();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setMeasureBitmap( Bitmap bitmap)
    {
        // mBitmap is static and shared; cleanBitmap recycles it. initCanvas here replaces the
        // cache with a blank bitmap without setting the redraw flag.
        mBitmap=bitmap;
        initCanvas();
        try
        {
            invalidate();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private int mImageWidth = 0;
    private int mImageHeight = 0;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // 将大图限制为2048
        int big = Math.max(w, h);
        // Scales the larger side down to 2048 and keeps the aspect ratio. For example, 3000x1500
        // gives big = 3000, so the width becomes 3000*2048/3000 = 2048 and the height
        // 1500*2048/3000 = 1024.
        if (big > 2048)
        {
            mImageWidth = w * 2048 / big;
            mImageHeight = h * 2048 / big;
        } else
        {
            mImageWidth = w;
            mImageHeight = h;
        }

        // 宽高对齐到4的倍数
        mImageWidth = (mImageWidth >> 2) << 2;
        mImageHeight = (mImageHeight >> 2) << 2;

        // The static size fields are updated before setBounds, so the current path receives the
        // new size together with the shared depth.
        mViewWidth = w;
        mViewHeight = h;
        // 重置测量的偏移量
        if (mCurrentPath != null)
        {
            mCurrentPath.setBounds(mViewWidth, mViewHeight, mCurrentDepth);
        }
        initAmplifier();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // When disabled, the event is reported as not handled and never reaches onTouchEvent, so
        // paths cannot be changed.
        return mCanRecvTouchEvent ? super.dispatchTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // result stays true on ACTION_DOWN only when the touch did not land on an existing point.
        // Only then does the code add a point, start a drag, or create a path.
        boolean isNeedRedraw = false;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mTouchEventAction = MotionEvent.ACTION_DOWN;
                boolean result = true;
                // With no path being edited, the first stored path whose point lies under the
                // finger becomes current, with that point selected. The touch ends there and
                // creates nothing.
                if (mCurrentPath == null)
                {

                    for (int i = 0; i < mUndoStack.size(); i++)
                    {
                        DistanceMeasurePath2 path = mUndoStack.get(i);
                        IndexPair index = new IndexPair();
                        if (path.findPoint(new Point2(event.getX(), event
                                .getY()), index))
                        {
                            mCurrentPath = path;
                            mCurrentPath.selectPoint(index);
                            mIsRedrawCurrentCanvas = true;
                            initCanvas();
                            result = false;
                            isNeedRedraw = true;
                            break;

                        }
                    }
                } else if (!mCurrentPath.isComplete()
                        && !mCurrentPath.isMovable())
                {
                    // An unfinished path that is not yet movable can also have one of its own
                    // points re-selected instead of receiving a new point.
                    IndexPair index = new IndexPair();
                    if (mCurrentPath.findPoint(new Point2(event.getX(), event
                            .getY()), index))
                    {
                        mCurrentPath.selectPoint(index);
                        mIsRedrawCurrentCanvas = true;
                        initCanvas();
                        result = false;
                        isNeedRedraw = true;
                    }
                }

                // 不是是在已有的线上点击
                if (result)
                {
                    // No path is current, so the code either reuses an existing two-point path or
                    // starts a new one.
                    if (mCurrentPath == null)
                    {
                        // In two-point mode an existing stored path of the same type is made
                        // current again, with point 0 of its group selected. The loop does not
                        // stop, so if several match, the last one in the stack wins.
                        for (DistanceMeasurePath2 path:mUndoStack ) {

                            //两点测量时复用已有的同类型测量线
                            if(DistanceMeasurePath2.MeasureType.PW_TWO_POINTS_MEASURE.equals(mCurrentMeasureType)&&path.getType().equals(mCurrentMeasureType))
                            {
                                mCurrentPath=path;
                                IndexPair index = new IndexPair();
                                index.first = mCurrentPath.getGroupId();
                                index.second=0;
                                mCurrentPath.selectPoint(index);
                                mIsRedrawCurrentCanvas = true;
                                initCanvas();
                            }
                        }

                        //没有可复用的线时新建一条测量线

                        if (mCurrentPath == null)
                        {
                            // Drops the oldest stored path when the limit is reached before the
                            // new path is numbered. getNewPath then uses the shrunken stack size
                            // for its flag number.
                            toDelOldMeasure();
                            mCurrentPath = getNewPath(event.getX(), event.getY());
                        }

                        isNeedRedraw = true;
                    } else if (!mCurrentPath.isMovable()
                            && !mCurrentPath.isComplete())
                    {
                        // Adds the touch as the next point of the unfinished path and notifies the
                        // listener, which receives the same path object.
                        mCurrentPath.addPoint(new Point2(event.getX(), event
                                .getY()));
                        if (onMovePoint != null)
                        {
                            onMovePoint.onMovePoint(mCurrentPath);
                        }
                        isNeedRedraw = true;
                    } else if (mCurrentPath.isMovable())
                    {
                        // Starts a drag. addMeasurePoint may return the adjusted point, which
                        // feeds the magnifier position; on null the magnifier state is left as it
                        // was.
                        mCanMovePath = true;
                        if (mCurrentPath != null)
                        {
                            Point2 point = mCurrentPath
                                    .addMeasurePoint(new Point2(event.getX(),
                                            event.getY()));
                            if (null != onMovePoint)
                            {
                                onMovePoint.onMovePoint(mCurrentPath);
                            }
                            if (point != null)
                            {
                                // The magnifier follows the point returned by the path rather than
                                // the raw finger position.
                                mTouchX = point.x;
                                mTouchY = point.y;
                                mAmplifierScale = 3;
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mTouchEventAction = MotionEvent.ACTION_MOVE;
                // Moves are ignored unless ACTION_DOWN started a drag on a movable path.
                if (mCanMovePath && mCurrentPath != null)
                {
                    Point2 point = mCurrentPath.addMeasurePoint(new Point2(
                            event.getX(), event.getY()));
                    if (null != onMovePoint)
                    {
                        onMovePoint.onMovePoint(mCurrentPath);
                    }
                    if (point != null)
                    {
                        mTouchX = point.x;
                        mTouchY = point.y;
                        mAmplifierScale = 3;
                    }
                    isNeedRedraw = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                mTouchEventAction = MotionEvent.ACTION_UP;
                // Ending a drag resets the path and saves it through saveMeasure. The drag and
                // magnifier state are cleared for every release, cancel or outside event, even
                // without a drag.
                if (mCanMovePath && mCurrentPath != null)
                {
                    mCurrentPath.reset();
                    saveMeasure();
                    isNeedRedraw = true;
                }
                mCanMovePath = false;
                mAmplifierScale = 0;
                break;
            default:
                break;
        }
        if (isNeedRedraw)
        {
            invalidate();
        }
        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    public void toDelOldMeasure()
    {
        // With the limit of 4: if four paths are stored, the first one is removed and three
        // remain, renumbered 1 to 3.
        if (mUndoStack.size() >= mMaxMeasurePathNumber)
        {
            delOldMeasure();
        }
    }



    public void setMeasuringTime(int measuringTime)
    {
        // The value is forwarded only to the path being edited and kept for future paths; stored
        // paths keep their old value.
        if(mCurrentPath!=null)
        {
            mCurrentPath.setMeasuringTime(measuringTime);
        }
        this.measuringTime=measuringTime;
    }

    //基线的Y坐标
    public void setBaseLine_Y(float baseLine_Y)
    {
        if(mCurrentPath!=null)
        {
            mCurrentPath.setBaseLine(baseLine_Y);
        }
        this.baseLine_Y=baseLine_Y;

    }

    public void setMeasuringRange(int measuringRange)
    {
        if(mCurrentPath!=null)
        {
            mCurrentPath.setMeasuringRange(measuringRange);
        }
        this.measuringRange=measuringRange;
    }

    /**
     * The cycle index is not stored on the view. Only the path being edited receives it, and paths
     * created later do not.
     */
    public void setInedxED(int cycleIndex){
        if(mCurrentPath!=null){
            mCurrentPath.setCycleIndex(cycleIndex);
        }
    }

    //按视图高度换算出每个像素对应的速度
    public void setMaxVelocity(double velocity)
    {
        // Converts a full-height velocity into a velocity per pixel of view height. For example,
        // 120 over a 600-pixel view gives 0.2. Before layout getHeight() is 0, and the double
        // division gives infinity, or NaN when the velocity is 0.
        double v=velocity/getHeight();
        if(mCurrentPath!=null)
        {
            mCurrentPath.setVelocity(v);
        }
        mVelocity=v;
        for ( DistanceMeasurePath2 path:mUndoStack) {
            path.setVelocity(v);
        }
        // Every path now uses the new scale, so the cache is rebuilt and redrawn at once rather
        // than waiting for the flag in onDraw.
        initCanvas();
        doRedraw(mHadDrawCanvas);

        invalidate();
    }

    private DistanceMeasurePath2 getNewPath(float x, float y)
    {

        // Builds the path from the display parameters last passed to the setters, so calling those
        // setters before the first touch decides how new paths measure.
        DistanceMeasurePath2 result = new DistanceMeasurePath2(mVelocity,baseLine_Y,measuringRange,measuringTime,envelopeDataArray,envelopeRadiusRight,envelopeRadiusLeft,bitmapLeft,magnification,interceptBitmap_X);
        result.setType(mCurrentMeasureType);
        // The origin is set to the view's width and height, which is its bottom-right corner in
        // view coordinates.
        result.setOrigin(new Point2(getWidth(), getHeight()));

        LogUtils.logWarn(TAG,"mCurrentMeasureType :"+mCurrentMeasureType.toString());

        result.setBounds(mViewWidth, mViewHeight, mCurrentDepth);
        // Numbers the new path one past the current stack size. For example, three stored paths
        // give flag 4.
        result.setFlagStyle(mUndoStack.size() + 1);
        result.setFlagSize(MFLineLen);
        // Copies are used so that each path owns its paints and a later setMeasureFlagProperty can
        // replace them without sharing state.
        Paint p1 = new Paint(mFixationPaint);
        Paint p2 = new Paint(mActivityPaint);
        TextPaint p3 = new TextPaint(mTextFixationPaint);
        TextPaint p4 = new TextPaint(mTextActivityPaint);
        Paint p5 = new Paint(mErrorPaint);
        TextPaint p6 = new TextPaint(mTextErrorPaint);

        result.setPaint(p1);
        result.setSecondPaint(p2);
        result.setTextPaint(p3);
        result.setSecondTextPaint(p4);
        result.setLabelPaint(p5);
        result.setLabelTextPaint(p6);

        result.addPoint(new Point2(x, y));
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The cache may have been recycled (by clearMeasure or another instance sharing the static
        // field), so it is recreated before use.
        if (mMeasureHadDrawBitmap != null && mMeasureHadDrawBitmap.isRecycled())
        {
            initCanvas();
        }
        // The redraw runs on the cache canvas, not on the screen canvas, and only when a change
        // was flagged; frames in between reuse the cached pixels.
        if (mIsRedrawCurrentCanvas)
        {
            doRedraw(mHadDrawCanvas);
            mIsRedrawCurrentCanvas = false;
        }
        if (mMeasureHadDrawBitmap != null && !mMeasureHadDrawBitmap.isRecycled())
            {
            try
            {
                doDraw(canvas, mMeasureHadDrawBitmap);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The path being edited is drawn last, on every frame, so it appears above the cached
        // layer and any drag shows without a cache rebuild.
        doCurrentDraw(canvas);
    }

    public static void drawCircle(Canvas canvas, float x, float y, float circleRadius, Paint p)
    {

        canvas.drawCircle(x, y, circleRadius,p);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The canvas is detached from the bitmap before recycling so it no longer refers to freed
        // pixels. Because the cache field is static, this also frees the layer of any other
        // instance.
        if (mHadDrawCanvas != null)
        {
            mHadDrawCanvas.setBitmap(null);
        }
        if (mMeasureHadDrawBitmap != null && !mMeasureHadDrawBitmap.isRecycled())
        {
            mMeasureHadDrawBitmap.recycle();
            mMeasureHadDrawBitmap = null;
        }
    }

    private void initCanvas()
    {
        // Every call discards the cached drawing, so callers must set mIsRedrawCurrentCanvas or
        // call doRedraw afterwards to refill it.
        if (mMeasureHadDrawBitmap != null && !mMeasureHadDrawBitmap.isRecycled())
        {
            mMeasureHadDrawBitmap.recycle();
        }
        // Before layout the old bitmap stays recycled and no new one is made. onDraw retries once
        // the view has a size.
        if (getWidth() == 0 || getHeight() == 0)
        {
            return;
        }
        // A freshly created bitmap is fully transparent, so only what doRedraw paints shows over
        // the view's background.
        mMeasureHadDrawBitmap = Bitmap.createBitmap(getWidth(), getHeight(),Bitmap.Config.ARGB_8888);
        mHadDrawCanvas = new Canvas(mMeasureHadDrawBitmap);
    }

    private void RefreshView()
    {
        // The standard refresh: flag the redraw, make a new blank cache, and schedule onDraw,
        // which repaints it.
        mIsRedrawCurrentCanvas = true;
        initCanvas();
        invalidate();
    }
    private OnMovePoint onMovePoint;
    /**
     * Callback run each time a touch adds or moves a point on the current path, so the owner can
     * read updated values from it.
     */
    public abstract static class OnMovePoint
    {
        public abstract void onMovePoint(DistanceMeasurePath2 path);
    }
    public void setOnMovePoint(OnMovePoint onmovePoint)
    {
        this.onMovePoint = onmovePoint;
    }
    /**
     * 保存测量
     */
    public void saveMeasure()
    {
        if (mCurrentPath != null)
        {
            // The path is locked and added only if absent, so re-saving a reused path never
            // duplicates it in the stack.
            mCurrentPath.lockPoint();
            if (!mUndoStack.contains(mCurrentPath))
            {
                mUndoStack.add(mCurrentPath);
            }
            // An unfinished path stays current, and it stays out of the cache because doRedraw
            // skips incomplete paths. A completed one is released and redrawn into the cache.
            if (mCurrentPath.isComplete())
            {
                mIsRedrawCurrentCanvas = true;
                mCurrentPath = null;
                initCanvas();
            }
            invalidate();
        }
    }

    /**
     * 清除当前测量
     */
    public void clearCurrentMeasure()
    {
        // Removes the path being edited from the stack, if it is there, and forgets it. Stored
        // paths keep their flag numbers.
        mUndoStack.remove(mCurrentPath);
        mCurrentPath = null;
        RefreshView();
    }

    /**
     * 清除所有的测量
     */
    public void clearMeasure()
    {
        // Clears the current and stored paths, then recycles the new cache that RefreshView just
        // made. The next onDraw finds it recycled and builds a fresh one, and the pending flag
        // repaints it with the background only.
        mCurrentPath = null;
        if (mUndoStack != null)
        {
            mUndoStack.clear();
        }
        RefreshView();
        // This recycle runs after RefreshView, so the invalidate above is answered with a rebuilt
        // cache.
        if (mMeasureHadDrawBitmap != null && !mMeasureHadDrawBitmap.isRecycled())
        {
            mMeasureHadDrawBitmap.recycle();
        }
    }

    /**
     * 撤销操作
     */
    public void undoMeasure()
    {
        if (mCurrentPath != null)
        {
            // Undo first takes the current path out of the stack. If points remain, it stays
            // current and saveMeasure adds it back at the end of the stack.
            if (mUndoStack.contains(mCurrentPath))
            {
                mUndoStack.remove(mCurrentPath);
            }
            // When the last point has been removed the path is dropped, and the remaining paths
            // are renumbered 1..n.
            if (mCurrentPath.removePoint() == 0)
            {
                mCurrentPath = null;
                refreshShowIndex();
            }
            RefreshView();
        } else if (mUndoStack.size() > 0)
        {
            // With nothing being edited, the newest stored path is removed. The others keep their
            // flag numbers.
            mUndoStack.remove(mUndoStack.size() - 1);
            RefreshView();
        }
    }

    /**
     * 通过groupId删除测量
     *
     * @param groupId
     */
    public void deleteMeasure(int groupId)
    {
        if (mUndoStack.size() < 1)
        {
            return;
        }

        // The loop does not stop at a match, so if several paths share the groupId, only the last
        // one is removed.
        int index = -1;
        for (int i = 0; i < mUndoStack.size(); i++)
        {
            if (mUndoStack.get(i).getGroupId() == groupId)
            {
                index = i;
            }
        }
        if (index != -1)
        {
            mUndoStack.remove(index);
            RefreshView();
        }
    }

    /**
     * 删除老的测量线
     */
    public void delOldMeasure()
    {
        // Removes nothing while a path is being edited. Otherwise the oldest path goes and the
        // rest are renumbered.
        if (mCurrentPath == null && mUndoStack.size() > 0)
        {
            mUndoStack.remove(0);
            refreshShowIndex();
        }
    }

    /**
     * 刷新标志位
     */
    private void refreshShowIndex()
    {
        // Flags follow stack order starting at 1. For example, after removing the first of four
        // paths, the remaining three become 1, 2, 3.
        int indexTemp = 0;
        for (int i = 0; i < mUndoStack.size(); i++)
        {
            DistanceMeasurePath2 path = mUndoStack.get(i);
            indexTemp++;
            path.setFlagStyle(indexTemp);
        }
        mIsRedrawCurrentCanvas = true;
        initCanvas();
        invalidate();
    }

    private void doDraw(Canvas canvas, Bitmap bitmap)
    {
        // The cache bitmap is stretched to the current view bounds, so a cache of a different size
        // is scaled to fit.
        canvas.drawColor(Color.TRANSPARENT);
        Paint p = new Paint();
        p.setAntiAlias(true);
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, getWidth(), getHeight()), p);
    }


    private void doRedraw(Canvas canvas)
    {
        // The background is drawn first so the stored paths lie on top. A drawing failure is
        // logged and the paths are still drawn.
        if (mBackUpBitmap != null && !mBackUpBitmap.isRecycled())
        {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            try
            {
                canvas.drawBitmap(mBackUpBitmap, null, rect, paint);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < mUndoStack.size(); i++)
        {
            DistanceMeasurePath2 path = mUndoStack.get(i);
            // Unfinished stored paths are skipped here. Only the current path, via doCurrentDraw,
            // can show an incomplete measurement.
            if (!path.isComplete())
            {
                continue;
            }
            path.draw(canvas);
        }
    }
    private void doCurrentDraw(Canvas canvas)
    {
        // Drawn straight onto the screen canvas on each frame and never into the cache.
        if (mCurrentPath != null)
        {
            mCurrentPath.draw(canvas);
        }
    }

    /**
     * 设置测量类型
     */
    public void SetMeasureType(DistanceMeasurePath2.MeasureType measureType)
    {
        // Changes only the type given to paths created later and the check for two-point reuse.
        // The path being edited keeps its type.
        this.mCurrentMeasureType = measureType;
        LogUtils.logWarn(TAG,"mCurrentMeasureType :"+mCurrentMeasureType);
        mIsRedrawCurrentCanvas = true;
    }

    public void setEnvelopeDataArray(int[] envelopeDataArray) {

        // Stored paths are updated and the cache is redrawn at once. The current path is updated
        // afterwards; it is drawn live on each frame, so the order does not change what appears.
        this.envelopeDataArray=envelopeDataArray;
        for ( DistanceMeasurePath2 path:mUndoStack) {
            path.setSamples(envelopeDataArray);
        }
        initCanvas();
        doRedraw(mHadDrawCanvas);
        if(mCurrentPath!=null){
            mCurrentPath.setSamples(envelopeDataArray);
        }


    }

    public void setBitmapLeft(int left)
    {
        // The same pattern as above: store the value for new paths, update stored paths and redraw
        // the cache, then update the current path.
        this.bitmapLeft=left;
        for ( DistanceMeasurePath2 path:mUndoStack) {
            path.setOffset(left);
        }
        initCanvas();
        doRedraw(mHadDrawCanvas);
        if(mCurrentPath!=null){
            mCurrentPath.setOffset(left);
        }
    }

    public void setEnvelopeRadius(float envelopeRadiusRight,float envelopeRadiusLeft)
    {
        // Both radii are stored for new paths and passed together to each path as its line bounds.
        this.envelopeRadiusRight=envelopeRadiusRight;
        this.envelopeRadiusLeft=envelopeRadiusLeft;
        for ( DistanceMeasurePath2 path:mUndoStack) {
            path.setLineBounds(envelopeRadiusRight,envelopeRadiusLeft);
        }
        initCanvas();
        doRedraw(mHadDrawCanvas);
        if(mCurrentPath!=null){
            mCurrentPath.setLineBounds(envelopeRadiusRight,envelopeRadiusLeft);
        }


    }

    public void setMagnification(double[] magnification)
    {
        // The array reference is stored and shared by the view and every path; nothing here copies
        // it.
        this.magnification=magnification;
        for ( DistanceMeasurePath2 path:mUndoStack) {
            path.setScale(magnification);
        }
        initCanvas();
        doRedraw(mHadDrawCanvas);
        if(mCurrentPath!=null){
            mCurrentPath.setScale(this.magnification);
        }

    }

    public void setInterceptBitmap_X(int interceptBitmap_X)
    {
        // The value is stored for new paths and passed to each existing path as its sample rate.
        this.interceptBitmap_X=interceptBitmap_X;
        for ( DistanceMeasurePath2 path:mUndoStack) {
            path.setSampleRate(interceptBitmap_X);
        }
        initCanvas();
        doRedraw(mHadDrawCanvas);
        if(mCurrentPath!=null){
            mCurrentPath.setSampleRate(interceptBitmap_X);
        }
    }

    //录屏

    private H264VideoWriter mVideoWriter = null;

    private boolean saveStart = false;

    public void StartSaveMp4(String fileName)
    {
        try
        {
            File file = new File(fileName);
            // On success saveStart marks that a writer exists. If creation throws IOException the
            // flag stays false, so StopSaveMp4 does nothing.
            mVideoWriter = new H264VideoWriter(file, 15);
            saveStart = true;
        } catch (IOException e)
        {
            Log.e("ImageShowView", "执行异常 " + e.toString());
        }
    }

    public void StopSaveMp4(String fileName)
    {
        if (saveStart)
        {
            try
            {
                // finish must succeed before the media-scan broadcast, which asks the system media
                // scanner to index the finished file.
                mVideoWriter.finish();
                MyApplication
                        .getAppContext()
                        .sendBroadcast(
                                new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(fileName))));
                // The flag is cleared only after a successful finish, so after a failure a later
                // stop call tries again.
                saveStart = false;
            } catch (IOException e)
            {
                Log.e("ImageShowView", "执行异常 " + e.toString());
            }

        }
    }

    public void cleanBitmap()
    {
        // Recycles the static image shared by every instance and clears the field, so a repeated
        // call does nothing.
        if(mBitmap!=null&&!mBitmap.isRecycled())
        {
            mBitmap.recycle();
            mBitmap=null;
        }
    }

    /**
     * Native methods: a JNI library providing them must be loaded before either is called, or the
     * call throws UnsatisfiedLinkError.
     */
    private native boolean fillHistoryImagePixels(Bitmap bitmap, int size);
    private native boolean fillImagePixels(Bitmap bitmap);
}
