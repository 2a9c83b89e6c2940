/*
 * Custom Android view that draws measurement paths over an image and, while touch input is
 * enabled, lets the user start, pick and drag them with a finger. Paths kept in mUndoStack are
 * painted into an offscreen bitmap, which is rebuilt from the backup background plus the stored
 * paths whenever mIsRedrawCurrentCanvas is set; the path being edited, mCurrentPath, is drawn live
 * on top, with a circular magnifier around the touch point while dragging. Changes to the stored
 * list go to an OnMeasureOperationListener so an outside result display can follow them.
 * Separately, native calls fill a static display bitmap and a second static video bitmap, which is
 * fed to an H.264 writer between StartSaveMp4 and StopSaveMp4. onSizeChanged must run before
 * frames arrive, because the frame bitmaps take their size from it and are not created while that
 * size is zero.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cysario.www.enums.MeasureKind;
import com.cysario.www.bean.MeasureLabels;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.SharedPrefs;
import com.cysario.www.imageengine.Common.GateShape;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.measure.IndexPair;
import com.cysario.www.imageengine.Common.measure.MeasurePath;
import com.cysario.www.imageengine.Common.measure.MeasureRecord;
import com.cysario.www.imageengine.Common.measure.VolumeMeasurePath;
import com.cysario.www.imageengine.H264VideoWriter;
import com.cysario.www.imageengine.JniToolsClass;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;
import com.cysario.www.measure.OBMeasureGroup;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeasureView extends View {

    /**
     * onTouchEvent calls OnActionDown and IsHaveMearurePathId on this field without a null check,
     * so a listener must be set before touch events are enabled.
     */
    private OnMeasureOperationListener mMOListener = null;  // MeasureView的事件监听

    /**
     * Type given to every path that getNewPath creates; SetMeasureType may store a different type
     * than the one it was passed.
     */
    private MeasurePath.MeasureType mCurrentMeasureType = MeasurePath.MeasureType.NONE;
    private VolumeMeasurePath.MeasureType mCurrentVolumeMeasureType = VolumeMeasurePath.MeasureType.NONE;

    /**
     * Read when the paints are built, so setFinishColor only affects paints built later by
     * setMeasureFlagProperty.
     */
    private  int finishColor = getResources().getColor(R.color.color_meassure_path_finish);
    private  Paint mFixationPaint = null;     // 指定测量存储的画笔
    private  Paint mTextFixationPaint = null; // 指定测量索引存储的画笔
    private  Paint mActivityPaint = null;     // 进行时测量存储的画笔
    private  Paint mTextActivityPaint = null; // 进行时测量索引存储的画笔
    private  int   MFStrokeLen = 5;           // 画笔线宽
    /**
     * Reaches each path through setLineColor, in getNewPath and in setMeasureFlagProperty.
     */
    private  int   MFLineLen = 20;            // 这里标识线长的意思 测量路径上顶点与线交叉的线长，用和设置画笔的线宽不同

    private MeasurePath mCurrentPath = null;     // 当前测量索引
    private boolean     mCanMovePath = false;    // 当前是否进行测量路径的移动
    /**
     * Every element is cast to MeasurePath wherever the list is read, so only MeasurePath
     * instances may be added; the copy-on-write list lets loops run over a snapshot while it
     * changes.
     */
    private CopyOnWriteArrayList<GateShape> mUndoStack = null;  // 保存所有的测量路径记录

    /**
     * Offscreen cache of the background and stored paths; initCanvas replaces it with a blank
     * bitmap, and onDraw fills it again when the redraw flag is set.
     */
    private Bitmap     mMeasureHadDrawBitmap = null;   // 已经绘制的测量数据结果
    private Canvas     mHadDrawCanvas = null;          // 已经绘制的测量数据结果画布
    /**
     * Consumed by onDraw, which clears it right after rebuilding the cache, so each set triggers
     * one rebuild.
     */
    private boolean    mIsRedrawCurrentCanvas = false; // 是否重置画布绘制数据 false: 不重置

    /**
     * When false, dispatchTouchEvent drops every event; switching it off also releases the backup
     * bitmap.
     */
    private boolean    mCanRecvTouchEvent = false;

    private int mViewWidth = 0; // 当前ImageView的宽度 间接影响可测量的最大区域
    private int mViewHeight = 0;    // 当前ImageView的高度 间接影响影响可测量的最大区域
    private double mCurrentDepth = 0.0;    // 当前显示的深度 直接影响可测量的最大区域

    /**
     * Pixel offset subtracted from the view height when setImageShowDepth computes the depth per
     * pixel.
     */
    private double ScaleMarksStartPos = 0.0;

    /**
     * toDelOldMeasure compares the stored count against this cap before a new path is created.
     */
    private int mMaxMeasurePathNumber = 4;  // 最大的测量路径个数 目前为4

    /**
     * ACTION_CANCEL and ACTION_OUTSIDE are also recorded here as ACTION_UP.
     */
    private int mTouchEventAction = -1; // 记录手指触摸屏幕事件

    private float  mScale = 1.0f; // 当前画布的缩放比例
    /**
     * Zero hides the magnifier; touch handling sets it to 3 while a point is dragged and back to
     * zero on release.
     */
    private float  mAmplifierScale = 0.0f;  // 当前绘制的缩放比例
    private float  mTouchX; // 手指触屏的X坐标
    private float  mTouchY; // 手指触屏的Y坐标
    private float  mAmplifierRadius; // 放大图的大小半径
    private int    mAmplifierHorizonX;  // 放大区域的X坐标
    private Paint  mAmplifierPaint; // 放大区域的画笔
    private Path   mAmplifierPath;  // 放大区域覆盖的Path

    /**
     * Background that doRedraw paints under the stored paths; it is owned by this view because
     * setBackUpBitmap copies what it is given.
     */
    private Bitmap       mBackUpBitmap = null;

    private MeasureKind measureMode = MeasureKind.Measure_Ordinary;
    /**
     * Depth units per vertical pixel, computed only in setImageShowDepth.
     */
    private double          physicalDelta;      //每像素对应的物理深度
    /**
     * Reused by drawImageShow so that no rectangle is allocated on each call.
     */
    private RectF   mDrawRect = new RectF();

    /**
     * Frame size given to the native fill calls: capped and rounded in onSizeChanged.
     */
    private int     mImageWidth = 0;
    private int     mImageHeight = 0;

    /**
     * Only written to the log in onTouchEvent.
     */
    int showID;

    public double getPhysicalDelta() {
        return physicalDelta;
    }

    public void setFinishColor(int finishColor){
        this.finishColor = finishColor;
    }

    public int getmViewWidth() {
        return mViewWidth;
    }

    public int getmViewHeight() {
        return mViewHeight;
    }

    public double getmCurrentDepth() {
        return mCurrentDepth;
    }

    public int getmTouchEventAction() {
        return mTouchEventAction;
    }

    /**
     * Each constructor ends in init, so the paints and the path list exist before any other method
     * runs.
     */
    public MeasureView(Context context) {
        super(context);
        init(null, 0);
    }

    public MeasureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MeasureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Before layout the view size is normally zero, so the view width and height set here are
     * placeholders until onSizeChanged replaces them.
     */
    private void init(AttributeSet attrs, int defStyle) {
        mUndoStack = new CopyOnWriteArrayList<GateShape>();

        mFixationPaint = new Paint();
        mFixationPaint.setAntiAlias(true);
        mFixationPaint.setColor(finishColor);
        mFixationPaint.setStyle(Paint.Style.STROKE);
        mFixationPaint.setStrokeWidth(MFStrokeLen);
        mTextFixationPaint = new Paint();
        mTextFixationPaint.setAntiAlias(true);
        mTextFixationPaint.setColor(finishColor);
        mTextFixationPaint.setTextSize(30.f);

        // Activity paints use the unfinished-path colour, while the fixation paints use
        // finishColor.
        mActivityPaint = new Paint();
        mActivityPaint.setAntiAlias(true);
        mActivityPaint.setColor(getResources().getColor(R.color.color_meassure_path_unfinish));
        mActivityPaint.setStyle(Paint.Style.STROKE);
        mActivityPaint.setStrokeWidth(MFStrokeLen);
        mTextActivityPaint = new Paint();
        mTextActivityPaint.setAntiAlias(true);
        mTextActivityPaint.setColor(getResources().getColor(R.color.color_meassure_path_unfinish));
        mTextActivityPaint.setTextSize(30.f);

        mViewWidth = getWidth();
        mViewHeight = getHeight();

        // Ring drawn around the magnifier, with a stroke width of 10 dp converted to pixels.
        mAmplifierPaint = new Paint();
        mAmplifierPaint.setColor(0xAAFFFFFF);
        mAmplifierPaint.setStyle(Paint.Style.STROKE);
        mAmplifierPaint.setAntiAlias(true);
        mAmplifierPaint.setStrokeJoin(Paint.Join.ROUND);
        mAmplifierPaint.setStrokeCap(Paint.Cap.ROUND);
        int pixel10 = dp2px(getContext(), 10);
        mAmplifierPaint.setStrokeWidth(pixel10);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: density 1.5 and 7 dp give 10.5
     * + 0.5 = 11 px.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    /**
     * physicalDelta is depth divided by the usable height: depth 16.0, height 800 and start 40
     * give 16 / 760 ≈ 0.021 per pixel. Call after onSizeChanged, because with the height still
     * zero the divisor is zero or negative.
     */
    public void setImageShowDepth(double depth, double scaleMarksStartPos){
        mCurrentDepth = depth;
        ScaleMarksStartPos = scaleMarksStartPos;
        if (mCurrentPath != null){
            mCurrentPath.setViewRangeAndShowDepth(mViewWidth, mViewHeight, mCurrentDepth, ScaleMarksStartPos);
        }
        physicalDelta = mCurrentDepth / (mViewHeight - scaleMarksStartPos);
        LogUtils.logInfo("ContentValues","setImageShowDepth  mCurrentDepth: "+mCurrentDepth+" mViewHeight:"+(mViewHeight - scaleMarksStartPos));
    }

    /**
     * Turning input off also recycles and drops the backup bitmap, so later cache rebuilds show
     * only the paths until setBackUpBitmap is called again.
     */
    public void setCanRecvTouchEvent(boolean canRecvTouchEvent){
        mCanRecvTouchEvent = canRecvTouchEvent;
        if (!mCanRecvTouchEvent){
            if (mBackUpBitmap != null && !mBackUpBitmap.isRecycled())
                mBackUpBitmap.recycle();
            mBackUpBitmap = null;
        }
    }

    public boolean getCanRecvTouchEvent(){
        return mCanRecvTouchEvent;
    }

    /**
     * 设置测量标示的属性
     * @param lineLen 这里标示的线长 测量路径上顶点与线交叉的线长，用和设置画笔的线宽不同
     * @param strokeLen 这里标示画笔的线宽
     */
    public void setMeasureFlagProperty(int lineLen, int strokeLen){
        // All four paints are rebuilt so that the new stroke width applies; each path then
        // receives its own copies made with the Paint copy constructor, so later changes to the
        // view's paints do not reach paths that already exist.
        MFLineLen = lineLen;
        MFStrokeLen = strokeLen;
        mFixationPaint = new Paint();
        mFixationPaint.setAntiAlias(true);
        mFixationPaint.setColor(finishColor);
        mFixationPaint.setStyle(Paint.Style.STROKE);
        mFixationPaint.setStrokeWidth(MFStrokeLen);
        mTextFixationPaint = new Paint();
        mTextFixationPaint.setAntiAlias(true);
        mTextFixationPaint.setColor(finishColor);
        mTextFixationPaint.setTextSize(30.f);

        mActivityPaint = new Paint();
        mActivityPaint.setAntiAlias(true);
        mActivityPaint.setColor(MyApplication.getAppContext().getResources().getColor(R.color.color_meassure_path_unfinish));
        mActivityPaint.setStyle(Paint.Style.STROKE);
        mActivityPaint.setStrokeWidth(MFStrokeLen);
        mTextActivityPaint = new Paint();
        mTextActivityPaint.setAntiAlias(true);
        mTextActivityPaint.setColor(MyApplication.getAppContext().getResources().getColor(R.color.color_meassure_path_unfinish));
        mTextActivityPaint.setTextSize(30.f);

        if (mCurrentPath != null) {
            mCurrentPath.setLineColor(MFLineLen);
            Paint linePaint = new Paint(mFixationPaint);
            Paint fillPaint = new Paint(mActivityPaint);
            TextPaint textPaint = new TextPaint(mTextFixationPaint);
            TextPaint textFillPaint = new TextPaint(mTextActivityPaint);
            mCurrentPath.applyLinePaint(linePaint);
            mCurrentPath.applyFillPaint(fillPaint);
            mCurrentPath.applyTextPaint(textPaint);
            mCurrentPath.applyTextFillPaint(textFillPaint);
        }
        // Stored paths whose type is NONE keep their old paints.
        for (int i = 0; i < mUndoStack.size(); i++){
            MeasurePath path = (MeasurePath)mUndoStack.get(i);
            if (path.getMeasureType() != MeasurePath.MeasureType.NONE){
                path.setLineColor(MFLineLen);
                Paint linePaint = new Paint(mFixationPaint);
                Paint fillPaint = new Paint(mActivityPaint);
                TextPaint textPaint = new TextPaint(mTextFixationPaint);
                TextPaint textFillPaint = new TextPaint(mTextActivityPaint);
                path.applyLinePaint(linePaint);
                path.applyFillPaint(fillPaint);
                path.applyTextPaint(textPaint);
                path.applyTextFillPaint(textFillPaint);
            }
        }
        // The flag is set before initCanvas creates a blank cache, so the next onDraw repaints
        // every stored path with the new paints.
        mIsRedrawCurrentCanvas = true;
        initCanvas();
        invalidate();
    }

    /**
     * Radius is a quarter of the shorter side, and the circle is built at (r, r) in its own
     * coordinates. On a 1080 × 1920 view r = 270 and the x offset is 540 − 270 = 270, so the lens
     * spans x 270 to 810, centred when the width is the shorter side.
     */
    private void initAmplifier(){
        mAmplifierRadius = (Math.min(getWidth(), getHeight())) / 4;
        mAmplifierPath = new Path();
        mAmplifierPath.addCircle(mAmplifierRadius, mAmplifierRadius, mAmplifierRadius, Path.Direction.CCW);
        mAmplifierHorizonX = (int)(Math.min(getWidth(), getHeight()) / 2 - mAmplifierRadius);
    }

    public Bitmap getBackUpBitmap(){
        return mBackUpBitmap;
    }

    /**
     * A mutable ARGB_8888 copy is kept, so the caller may recycle its own bitmap; null or an
     * already recycled bitmap is stored as it is, and doRedraw then skips the background.
     */
    public void setBackUpBitmap(Bitmap bmp){
        if (bmp != null && !bmp.isRecycled()){
            mBackUpBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        }else{
            mBackUpBitmap = bmp;
        }
        initCanvas();
        mIsRedrawCurrentCanvas = true;
        try {
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both bitmaps are static, so all instances of this view share them and each instance may
     * recycle or replace them.
     */
    private static Bitmap mBitmap = null;
    private static Bitmap mBitmapVideo = null;
    /**
     * Replaces the shared display bitmap, which drawImageShow paints; updateBitmap later recycles
     * and reallocates it if its size or config does not match the frame size.
     */
    public void setMeasureBitmap(Bitmap bmp){
        mBitmap = bmp;

        initCanvas();
        try {
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int max = Math.max(w, h);
        if (max > 2048) {
            mImageWidth = w * 2048 / max;
            mImageHeight = h * 2048 / max;
        }
        else {
            mImageWidth = w;
            mImageHeight = h;
        }
        mImageWidth = mImageWidth >> 2 << 2;
        mImageHeight = mImageHeight >> 2 << 2;
        // The listener is told before the stored view size changes, with the raw view size first
        // and the rounded frame size second.
        if(mMOListener!=null){
            mMOListener.ImageChanged(w,h,mImageWidth,mImageHeight);
        }

        mViewWidth = w;
        mViewHeight = h;
        if (mCurrentPath != null){
            mCurrentPath.setViewRangeAndShowDepth(mViewWidth, mViewHeight, mCurrentDepth, ScaleMarksStartPos);
        }

        // The magnifier is rebuilt because its radius and position depend on the new size.
        initAmplifier();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mCanRecvTouchEvent ? super.dispatchTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isRefresh = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mTouchEventAction = MotionEvent.ACTION_DOWN;
                boolean isCheckOk = false;
                if (mCurrentPath == null) {
                    // 查找当前坐标点是否在已经存在的测量路径中，如果存在则返回该测量路径，并可以进行修改操作
                    for (int i = 0; i < mUndoStack.size(); i++) {
                        MeasurePath path = (MeasurePath) mUndoStack.get(i);
                        IndexPair pairIndex = new IndexPair();

                        if (path.addPoint(new Point2(event.getX(), event.getY()), pairIndex)) {
                            // The table selection is updated to match the hit path before it
                            // becomes the current one.
                            SetMeasureData(path.getStartIndex());
                            mCurrentPath = path;
                            mCurrentPath.processEvent(pairIndex);
                            isRefresh = true;
                            // A flagged rebuild on a blank cache makes the next onDraw repaint the
                            // stored paths from scratch.
                            mIsRedrawCurrentCanvas = true;
                            initCanvas();
                            isCheckOk = true;
                            break;
                        }
                    }
                    // Reusing a path by its label only happens in OB and MQE modes.
                    if (!isCheckOk && (measureMode.equals(MeasureKind.Measure_OB)||measureMode.equals(MeasureKind.Measure_MQE))) {
                        // 避免在未选中测量选项时，触摸屏幕出发出创建测量路径的情况
                        if (TextUtils.isEmpty(MyApplication.selectedItem.authorName)) {
                            return true;
                        }
                        //判断当前是否有相同名称的
                        MeasureLabels measureLabels = mMOListener.IsHaveMearurePathId();
                        if (measureLabels != null) {
                            if(measureLabels!= null){
                                int labelID = measureLabels.getMeasureIndex();
                                LogUtils.logInfo("ContentValues","onTouchEvent获取到的PathID:ShowID  "+labelID+":"+showID);
                                // A label index of 0 never matches a stored path.
                                if(labelID != 0) {
                                    for (int i = 0; i < mUndoStack.size(); i++) {
                                        MeasurePath path = (MeasurePath) mUndoStack.get(i);
                                        int pathId = path.getStartIndex();
                                        if(labelID == pathId){
                                            isCheckOk = true;
                                            mCurrentPath =path;
                                            IndexPair pairIndex = new IndexPair();
                                            // The pair points at the path's last point: a path
                                            // with 3 points gives second = 2, and an empty path
                                            // gives 0.
                                            pairIndex.first = path.getStartIndex();
                                            int pointCount = path.getPointCount();
                                            if(pointCount > 0){
                                                pointCount--;
                                            }else{
                                                pointCount =0;
                                            }
                                            pairIndex.second = pointCount;
                                            mCurrentPath.processEvent(pairIndex);
                                            isRefresh = true;
                                            mIsRedrawCurrentCanvas = true;
                                            initCanvas();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }else{
                    // Only a path that is neither editable nor complete takes another point here.
                    if (!mCurrentPath.isEditable() && !mCurrentPath.isComplete()) {
                        IndexPair pairIndex = new IndexPair();

                        if (mCurrentPath.addPoint(new Point2(event.getX(), event.getY()), pairIndex)) {
                            mCurrentPath.processEvent(pairIndex);
                            isCheckOk = true;
                            isRefresh = true;
                            mIsRedrawCurrentCanvas = true;

                            initCanvas();
                        }
                    }
                }
                // 非修改操作
                if (!isCheckOk) {
                    if (mCurrentPath == null) {
                        // Frees a slot first: with the cap at 4 and four paths stored, the oldest
                        // is removed before the new path takes fill index 4.
                        toDelOldMeasure();
                        mCurrentPath = getNewPath(event.getX(), event.getY());
                        isRefresh = true;
                    } else if (!mCurrentPath.isComplete() && !mCurrentPath.isEditable()) {
                        // Only a return value of 2 from findPointIndex starts a drag of the
                        // current point.
                        if (mCurrentPath.findPointIndex(new Point2(event.getX(), event.getY())) == 2) {
                            mCanMovePath = true;

                            if (mCurrentPath != null) {
                                Point2 pt = mCurrentPath.moveCurrentPoint(new Point2(event.getX(), event.getY()));
                                if (pt != null) {
                                    mTouchX = pt.x;
                                    mTouchY = pt.y;

                                    // Shows the magnifier at 3 times the view scale, centred on
                                    // the point as moved, not on the raw touch.
                                    mAmplifierScale = 3.0f;
                                }
                            }
                        }

                        isRefresh = true;
                    }else if(mCurrentPath.isComplete()){
                        mCanMovePath = true;
                        if (mCurrentPath != null) {
                            Point2 pt = mCurrentPath.moveCurrentPoint(new Point2(event.getX(), event.getY()));
                            if (pt != null) {
                                mTouchX = pt.x;
                                mTouchY = pt.y;

                                mAmplifierScale = 3.0f;
                            }
                        }
                    }
                    // The listener hears about the press only when it did not pick or extend an
                    // existing path.
                    mMOListener.OnActionDown();
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:{
                // Moves do nothing unless ACTION_DOWN started a drag.
                mTouchEventAction = MotionEvent.ACTION_MOVE;
                if (mCanMovePath) {
                    if (mCurrentPath != null) {
                        Point2 pt = mCurrentPath.moveCurrentPoint(new Point2(event.getX(), event.getY()));
                        if (pt != null) {
                            mTouchX = pt.x;
                            mTouchY = pt.y;

                            mAmplifierScale = 3.0f;
                        }
                        isRefresh = true;
                    }
                }
            }
            break;

            // Cancel and outside are handled like a release, so an interrupted drag still ends and
            // is saved.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:{
                mTouchEventAction = MotionEvent.ACTION_UP;

                if(mCanMovePath) {
                    if (mCurrentPath != null) {
                        mCurrentPath.resetCurrentPoint();
                        isRefresh = true;
                        // saveMeasure may clear mCurrentPath if the path has become editable, and
                        // the next press then starts from the stored list.
                        saveMeasure();
                    }
                }
                mCanMovePath = false;
                mAmplifierScale = 0.0f;
            }
            break;
            default:
                break;
        }

        // Redraw only when something changed.
        if (isRefresh) {
            invalidate();
        }
        return true;
    }

    /**
     * Uses the view's current measure mode.
     */
    private void SetMeasureData(int pathid){
        SetMeasureData(pathid,measureMode);
    }

    /**
     * Finds the first exam map entry whose PathID equals pathId, makes it the global selected
     * item, and in both the OB and MU adapter groups selects the first item whose authorName or
     * nameZH equals the entry's AuthorName, clearing its value. A null map or no match leaves the
     * selection unchanged.
     */
    private void SetMeasureData(int pathId,MeasureKind medasureMode) {
        if(MyApplication.getExamMap() == null){
            return;
        }
        for (String key : MyApplication.getExamMap().keySet()) {
            MeasureTableItem measureTableItem=(MeasureTableItem)MyApplication.getExamMap().get(key);
            if(measureTableItem.PathID==pathId){
                MyApplication.selectedItem = new OBMeasureGroup.OBSelectedItem();
                MyApplication.selectedItem.authorName=measureTableItem.AuthorName;
                MyApplication.selectedItem.nameZH=measureTableItem.AuthorNameZH;// 支持中文
                MyApplication.selectedItem.selectedPath=measureTableItem.SelectedPath;
                MyApplication.selectedItem.pathId= measureTableItem.PathID;
                LogUtils.logWarn("ContentValues","onTouchEvent获取到的measurePathID:  "+pathId);
                // The main activity's static instance and its measurement fragment must exist when
                // a matching entry is found.
                OBMeasureGroup  group1 = cysaRioImageShowMainActivity.getInstance.obMeasureFragment.getObAdapter().measureGroup;
                if (group1 != null && group1.selectedItems != null)
                    for (int j = 0; j < group1.selectedItems.size(); ++j)
                    {
                        OBMeasureGroup.OBSelectedItem item = group1.selectedItems.get(j);
                        if(measureTableItem.AuthorName.equals(item.authorName)||measureTableItem.AuthorName.equals(item.nameZH)){
                            item.value="";
                            LogUtils.logWarn("ContentValues","onTouchEvent获取到的measurePathID setSelectDate:  "+item.authorName+" "+item.selectedPath+" "+item.nameZH);
                            cysaRioImageShowMainActivity.getInstance.obMeasureFragment.getObAdapter().selectItem(item);
                            break;
                        }
                    }
                OBMeasureGroup group2 = cysaRioImageShowMainActivity.getInstance.obMeasureFragment.getMuAdapter().measureGroup;
                if (group2 != null && group2.selectedItems != null)
                    for (int j = 0; j < group2.selectedItems.size(); ++j)
                    {
                        OBMeasureGroup.OBSelectedItem item = group2.selectedItems.get(j);
                        if(measureTableItem.AuthorName.equals(item.authorName)||measureTableItem.AuthorName.equals(item.nameZH)){
                            item.value="";
                            LogUtils.logWarn("ContentValues","onTouchEvent获取到的measurePathID setSelectDate:  "+item.authorName+" "+item.selectedPath+" "+item.nameZH);
                            cysaRioImageShowMainActivity.getInstance.obMeasureFragment.getMuAdapter().selectItem(item);
                            break;
                        }
                    }
                // Only the first matching map entry is applied.
                break;
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // 添加新的测量时，如果有超过测量总数，则删除第一条测量记录
    /////////////////////////////////////////////////////////////////////////////
    public void toDelOldMeasure(){
        // At most one path is removed per call: five stored with a cap of 4 leaves four.
        if (mUndoStack.size() >= mMaxMeasurePathNumber) {
            delOldMeasure();
        }
    }

    // 构造新的测量路径
    private MeasurePath getNewPath(float x, float y) {
        // The origin is the view size, and the fill index continues the stored numbering: three
        // stored paths give index 4. The touch point is passed to findPointIndex and its return
        // value is not used.
        MeasurePath path = new MeasurePath();
        path.setOrigin(new Point2(getWidth(), getHeight()));
        path.setMeasureType(mCurrentMeasureType);
        path.setVolumeMeasureType(mCurrentVolumeMeasureType);
        path.setViewRangeAndShowDepth(mViewWidth, mViewHeight, mCurrentDepth, ScaleMarksStartPos);
        path.setFillColor(mUndoStack.size() + 1);

        path.setLineColor(MFLineLen);
        Paint linePaint = new Paint(mFixationPaint);
        Paint fillPaint = new Paint(mActivityPaint);
        TextPaint textPaint = new TextPaint(mTextFixationPaint);
        TextPaint textFillPaint = new TextPaint(mTextActivityPaint);
        path.applyLinePaint(linePaint);
        path.applyFillPaint(fillPaint);
        path.applyTextPaint(textPaint);
        path.applyTextFillPaint(textFillPaint);

        path.findPointIndex(new Point2(x, y));

        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mMeasureHadDrawBitmap != null && mMeasureHadDrawBitmap.isRecycled()) {
            initCanvas();
        }
        if (mIsRedrawCurrentCanvas) {
            doRedraw(mHadDrawCanvas);
            mIsRedrawCurrentCanvas = false;
        }
        if (mMeasureHadDrawBitmap != null && !mMeasureHadDrawBitmap.isRecycled()) {
            try {
                doDraw(canvas, mMeasureHadDrawBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        doCurrentDraw(canvas);

        // No magnifier is shown while a vertical distance path is current.
        boolean isDistanceV = mCurrentPath != null && mCurrentPath.getMeasureType() == MeasurePath.MeasureType.DISTANCE_MEASURE_Y;

        if (!isDistanceV && mAmplifierScale > 0) {
            canvas.save();
            // The lens moves out of the finger's way: with r = 270, a touch at y 400 (≤ 540) puts
            // it at the bottom, at height − 540; lower touches put it at the top.
            if (mTouchY <= mAmplifierRadius * 2) {
                canvas.translate(mAmplifierHorizonX, getHeight() - mAmplifierRadius * 2);
            } else {
                canvas.translate(mAmplifierHorizonX, 0.0f);
            }
            canvas.clipPath(mAmplifierPath);
            canvas.drawColor(0xFF000000);
            canvas.save();
            // With mScale at 1.0 and the magnifier at 3, the lens content is drawn 3 times larger.
            float scale = mAmplifierScale / mScale;
            canvas.scale(scale, scale);
            // Moves the touch point to the lens centre (r, r): for r = 270, scale 3 and a touch at
            // (500, 800) the offset is (−410, −710), and (500 − 410) × 3 = 270.
            float offsetX = -mTouchX + (mAmplifierRadius / scale);
            float offsetY = -mTouchY + (mAmplifierRadius / scale);
            canvas.translate(offsetX, offsetY);
            // The same cache steps as above are repeated because a rebuild may be due on this
            // pass.
            if (mMeasureHadDrawBitmap != null && mMeasureHadDrawBitmap.isRecycled()) {
                initCanvas();
            }
            if (mIsRedrawCurrentCanvas) {
                doRedraw(mHadDrawCanvas);
                mIsRedrawCurrentCanvas = false;
            }
            if (mMeasureHadDrawBitmap != null) {
                doDraw(canvas, mMeasureHadDrawBitmap);
            }
            doCurrentDraw(canvas);
            canvas.restore();
            // Drawn after the inner restore so the ring is not scaled, but still inside the clip
            // and translation of the lens.
            drawCircle(canvas, mAmplifierRadius, mAmplifierRadius, mAmplifierRadius, mAmplifierPaint);
            canvas.restore();
        }
    }

    /**
     * Stretches the shared frame bitmap over the whole view; onDraw does not call it, so the
     * caller supplies the canvas.
     */
    public void drawImageShow(Canvas canvas){
        if (mBitmap != null){
            int width = getWidth();
            int height = getHeight();
            mDrawRect.set(0,0, width, height);
            canvas.drawBitmap(mBitmap, null, mDrawRect, null);
        }
    }

    public static void drawCircle(Canvas canvas, float x, float y, float radius, Paint paint){
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mHadDrawCanvas != null) {
            mHadDrawCanvas.setBitmap(null);
        }

        if (mMeasureHadDrawBitmap != null && !mMeasureHadDrawBitmap.isRecycled()) {
            mMeasureHadDrawBitmap.recycle();
            mMeasureHadDrawBitmap = null;
        }
    }

    /**
     * Recycles the old cache and allocates a blank bitmap the size of the view. When the size is
     * zero the recycled bitmap stays referenced, and onDraw retries because it sees it recycled.
     */
    private void initCanvas() {
        if (mMeasureHadDrawBitmap != null && !mMeasureHadDrawBitmap.isRecycled()) {
            mMeasureHadDrawBitmap.recycle();
        }
        if (getWidth() != 0 && getHeight() != 0) {
            mMeasureHadDrawBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mHadDrawCanvas = new Canvas(mMeasureHadDrawBitmap);
        }
    }


    public void setOnMeasureOperationListener(OnMeasureOperationListener listener) {
        mMOListener = listener;
    }

    public MeasurePath.MeasureType getMeasureType() {
        return mCurrentMeasureType;
    }

    public VolumeMeasurePath.MeasureType getVolumeMeasureType() {
        return mCurrentVolumeMeasureType;
    }

    public void SetMeasureType(MeasurePath.MeasureType currentMeasureType) {
        mCurrentMeasureType = currentMeasureType;
        // An area request becomes a free measure when the stored area setting equals 258 and the
        // mode is neither OB nor MQE; in every other case the requested type is kept.
        if(currentMeasureType.equals(MeasurePath.MeasureType.AREA_MEASURE)){
            if(SharedPrefs.getMeasureArea()== 258
                    &&(!MeasureKind.Measure_OB.equals(measureMode))
                    &&!MeasureKind.Measure_MQE.equals(measureMode)) {
                mCurrentMeasureType = MeasurePath.MeasureType.FREE_MEASURE;
            }else {
                mCurrentMeasureType = currentMeasureType;
            }
        }
        // Changing type ends the current path: saveMeasure stores it, and if it is still current
        // (it was not editable) it is removed from the list again and dropped.
        if (mCurrentPath != null) {
            saveMeasure();

            if (mCurrentPath != null){
                clearCurrentMeasure();
            }
        }
        mIsRedrawCurrentCanvas = true;
        initCanvas();
        invalidate();
    }

    /**
     * 体积类
     */
    public void SetVolumeMeasureType(VolumeMeasurePath.MeasureType vType) {
        // Same save-then-drop sequence as SetMeasureType, for the volume type.
        mCurrentVolumeMeasureType = vType;
        if (mCurrentPath != null) {
            saveMeasure();
            if (mCurrentPath != null){
                clearCurrentMeasure();
            }
        }
        mIsRedrawCurrentCanvas = true;
        initCanvas();
        invalidate();
    }

    /**
     * Fresh blank cache plus the redraw flag, so the next onDraw repaints everything from the
     * stored list.
     */
    private void RefreshView() {
        mIsRedrawCurrentCanvas = true;
        initCanvas();
        invalidate();
    }

    /**
     * 保存测量
     */
    public void saveMeasure() {
        // The contains check keeps a path from being stored twice. Only an editable path is
        // finished here: its result goes to the listener and it stops being current. A path that
        // is not editable stays current and keeps being drawn live.
        if (mCurrentPath != null) {
            mCurrentPath.getAreaCount();
            if (!mUndoStack.contains(mCurrentPath)) {
                mUndoStack.add(mCurrentPath);
            }

            if (mCurrentPath.isEditable()) {
                MeasureRecord record = mCurrentPath.getResult();
                mIsRedrawCurrentCanvas = true;
                mCurrentPath = null;

                initCanvas();

                if (record != null) {
                    addMeasureResultShow(record);

                    if (record.peakValue == 0.0 && record.endValue == 0.0
                            && record.startValue == 0.0 && record.result != null) {
                    }
                }
            }

            invalidate();
        }
    }

    /**
     * 清除当前测量 该方法并不会清除提前保存的路径坐标，目前是无法保存上一个或多个的测量来还原测量区域
     */
    public void clearCurrentMeasure() {
// 当前测量路径从列表中删除
        mUndoStack.remove(mCurrentPath);
        // Once the reference is gone, refreshShowIndex numbers only the stored paths.
        mCurrentPath = null;
        refreshShowIndex();

        invalidate();
    }

    /**
     * 清除所有当前测量 测量数据结果框也随之删除，不可恢复 该方法并不会清除提前保存的路径坐标，目前是无法保存上一个或多个的测量来还原测量区域
     */
    public void clearMeasure() {
        // The cache rebuilt by RefreshView is recycled at the end, so the next onDraw finds it
        // recycled and calls initCanvas again.
        mCurrentPath = null;

        if (mUndoStack != null) {
            mUndoStack.clear();
        }

        RefreshView();

        // 删除回显框
        clearMeasureResultShow();

        if (mMeasureHadDrawBitmap != null && !mMeasureHadDrawBitmap.isRecycled()) {
            mMeasureHadDrawBitmap.recycle();
        }
    }


    public GateShape undoMeasure() {
        // A current path is taken out of the list and stays current only if it has segments; null
        // is returned in that case. Without a current path the last stored path is removed and
        // returned, and an empty list returns null.
        GateShape result = null;
        if (mCurrentPath != null) {
            if (mUndoStack.contains(mCurrentPath)) {
                mUndoStack.remove(mCurrentPath);
            }
            if (mCurrentPath.getSegmentCount() == 0) {
                mCurrentPath = null;
            }

            RefreshView();
            refreshShowIndex();
        } else if (mUndoStack.size() > 0) {
            result = (GateShape) mUndoStack.remove(mUndoStack.size() - 1);
            RefreshView();
            refreshShowIndex();
        } else if (mUndoStack.size() > 0) {
            result = (GateShape) mUndoStack.remove(mUndoStack.size() - 1);
            RefreshView();
            refreshShowIndex();
        }

        return result;
    }

    /**
     * The loop keeps going after a match, so the last path with that start index is the one
     * removed. With no match or an empty list nothing changes and the listener is not told.
     */
    public void deleteMeasure(int pathId){
        if(mUndoStack.size() < 1){
            return;
        }
        MeasurePath deleteMeasure=null;
        int iResult =-1;
        for(int i=0;i<mUndoStack.size();i++){
            deleteMeasure=(MeasurePath)mUndoStack.get(i);
            if(deleteMeasure.getStartIndex()==pathId){
                iResult=i;
            }
        }
        if(iResult!=-1){
            mUndoStack.remove(iResult);
        }else{
            return;
        }
        undoMeasureResultShow(pathId);
        refreshShowIndex();
        RefreshView();
    }

    public void delOldMeasure() {
        // Only acts while no path is current, so toDelOldMeasure does nothing during an edit.
        if (mCurrentPath == null && mUndoStack.size() > 0) {
            mUndoStack.remove(0);
            refreshShowIndex();
        }
    }

    /**
     * Numbers the stored paths 1..n in list order, skipping type NONE, and gives an unstored
     * current path n + 1. For stored types DISTANCE, NONE and AREA the numbers are 1, none and 2,
     * and an unsaved current path gets 3.
     */
    private void refreshShowIndex() {
        int index = 0;
        for (int i = 0; i < mUndoStack.size(); i++) {
            MeasurePath path = (MeasurePath) mUndoStack.get(i);
            if (path.getMeasureType() != MeasurePath.MeasureType.NONE) {
                ++index;
                path.setFillColor(index);
            }
        }
        if (mCurrentPath != null && !mUndoStack.contains(mCurrentPath)) {
            mCurrentPath.setFillColor(index + 1);
        }

        mIsRedrawCurrentCanvas = true;
        initCanvas();
        invalidate();
        refreshShowIndexShow(mUndoStack);
    }

    private void doDraw(Canvas canvas, Bitmap destBitmap) {
        canvas.drawColor(0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Stretches the cache over the whole view, including inside the magnifier, where the
        // canvas is already scaled.
        RectF target = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(destBitmap, null, target, paint);
    }

    private void doRedraw(Canvas canvas) {
        // The background goes down first so stored paths draw on top; a failing background draw is
        // logged and the paths are still drawn.
        if (mBackUpBitmap != null && !mBackUpBitmap.isRecycled()){
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            RectF target = new RectF(0, 0, getWidth(), getHeight());
            try {

                canvas.drawBitmap(mBackUpBitmap, null, target, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < mUndoStack.size(); i++) {
            MeasurePath path = (MeasurePath) mUndoStack.get(i);
            // Only stored paths that have a type and are editable go into the cache.
            if (path.getMeasureType() != MeasurePath.MeasureType.NONE
                    && path.isEditable()) {
                path.draw(canvas);
            }
        }
    }

    private void doCurrentDraw(Canvas canvas) {
        // The live path is drawn straight onto the screen canvas each frame, not into the cache.
        if (mCurrentPath != null && mCurrentPath.getMeasureType() != MeasurePath.MeasureType.NONE) {
            mCurrentPath.draw(canvas);
        }
    }

    private void addMeasureResultShow(MeasureRecord result) {
        // Each wrapper skips the call when no listener is set.
        if (mMOListener != null) {
            mMOListener.AddMearureReusltShow(result);
        }
    }

    private void undoMeasureResultShow(int pathId) {
        if (mMOListener != null) {
            mMOListener.UndoMeasureReusltShow(pathId);
        }
    }

    private void refreshShowIndexShow(CopyOnWriteArrayList<GateShape> array) {
        if (mMOListener != null) {
            // Passes the live list itself together with the current path, which may be null.
            mMOListener.RefreshShowIndexShow(array,
                    mCurrentPath);
        }
    }

    private void delOldMeasureResultShow() {
        if (mMOListener != null) {
            mMOListener.DelOldMearureReusltShow();
        }
    }

    private void clearMeasureResultShow() {
        if (mMOListener != null) {
            mMOListener.ClearMeasureReusltShow();
        }
    }

    /**
     * 事件监听接口
     */
    public interface OnMeasureOperationListener {
        void DrawBegin();

        void DrawFinish();

        /**
         * Called from onSizeChanged with the view size first and the rounded frame size second.
         */
        void ImageChanged(int oldWidth, int oldHeight, int newWidth, int newHeight);

        // 清除所有当前测量 测量数据结果框也随之删除，不可恢复
        void ClearMeasureReusltShow();

        // 删除超过测量总数多余的测量数据结果框
        void DelOldMearureReusltShow();

        // 删除指定测量路径的结果显示
        void UndoMeasureReusltShow(int pathId);

        // 添加测量结果显示
        void AddMearureReusltShow(MeasureRecord result);

        // 刷新测量路径的显示序号
        void RefreshShowIndexShow(CopyOnWriteArrayList<GateShape> array,
                                  MeasurePath currentPath);


        // 按下事件回调
        void OnActionDown();


        // 是否包含指定名称的测量
        MeasureLabels IsHaveMearurePathId();


    }
    /**
     * 设置测量类型
     */
    public void setMeasureMode(MeasureKind measureMode) {
        // Affects how a touch picks a path and whether SetMeasureType converts an area type, so
        // set it before SetMeasureType.
        this.measureMode = measureMode;
    }



    /**
     * 图像数据刷新回调 不刷新图像数据
     */
    public void FrameUpdated() {
        // Runs on the caller's thread, unlike the overload with pData, which posts to the UI
        // thread.
        updateBitmap();
    }

    /**
     * 图像数据刷新回调
     */
    public void FrameUpdated(final int pData) {
        // Posting moves the fill and invalidate onto the UI thread that draws this view.
        post(new Runnable() {
            public void run() {
                updateBitmap(pData);
            }
        });
    }

    /**
     * 图像数据刷新回调
     */
    public void FrameSaveVideo(final int pData) {
        // Fills and, if recording, encodes synchronously on the caller's thread.
        updateVedioBitmap(pData);
    }

    /**
     * 图像数据填充 不是图像数据来更新图像
     */
    private void updateBitmap() {
        // The formula below treats element 0 of each timestamp as seconds and element 1 as
        // microseconds, and the /1000 turns the result into milliseconds.
        long[] lastTime = JniToolsClass.getTimesFromJni();

        int newWidth = mImageWidth;
        int newHeight = mImageHeight;

        // The bitmap is reallocated when its size or config differs from the frame size or it was
        // recycled; a zero frame size leaves it null and skips the fill.
        if (mBitmap == null
                || mBitmap.getWidth() != newWidth
                || mBitmap.getHeight() != newHeight
                || mBitmap.getConfig() != Bitmap.Config.ARGB_8888
                || mBitmap.isRecycled()) {
            if (null != mBitmap
                    && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                LogUtils.logWarn("ContentValues", "Bitmap to recycle 18");
                mBitmap = null;
            }

            if (newWidth != 0
                    && newHeight != 0) {
                mBitmap = Bitmap.createBitmap(newWidth, newHeight,
                        Bitmap.Config.ARGB_8888);
            }
        }
        if (null != mBitmap) {
            fillImagePixels(mBitmap);
        }

        invalidate();
        long[] lastTime2 = JniToolsClass.getTimesFromJni();

        long timeCost = ((lastTime2[0] - lastTime[0]) * 1000000 + lastTime2[1] - lastTime[1]);
        long[] lastTime3 = JniToolsClass.getTimesFromJni();
        // Interval since the previous frame: from {10, 900000} to {11, 50000} is 1,000,000 +
        // 50,000 − 900,000 = 150,000 µs, which is 150 ms and is logged because it exceeds 100 ms.
        long timeCostToLast = ((lastTime3[0] - this.lasttime[0]) * 1000000 + lastTime3[1] - this.lasttime[1]);

        if (timeCostToLast / 1000 > 100) {
            Log.e("ImageShowView", "fillImagePixels Time Cost " + timeCost / 1000 + " ms");
            Log.e("ImageShowView", "fillImagePixels to last " + timeCostToLast / 1000 + " ms");
        }

        // Reset after logging so the next call measures from the end of this one.
        this.lasttime = JniToolsClass.getTimesFromJni();
    }

    /**
     * 图像数据填充 不是图像数据来更新图像
     */
    private void updateBitmap(int pData) {
        // Same allocation rules as updateBitmap, but filled from native history data selected by
        // pData, and both times are logged on every call.
        long[] lastTime = JniToolsClass.getTimesFromJni();

        int newWidth = mImageWidth;
        int newHeight = mImageHeight;

        if (mBitmap == null
                || mBitmap.getWidth() != newWidth
                || mBitmap.getHeight() != newHeight
                || mBitmap.getConfig() != Bitmap.Config.ARGB_8888
                || mBitmap.isRecycled()) {
            if (null != mBitmap
                    && !mBitmap.isRecycled()) {
                mBitmap.recycle();
                LogUtils.logWarn("ContentValues", "Bitmap to recycle 19");
                mBitmap = null;
            }

            if (newWidth != 0
                    && newHeight != 0) {
                mBitmap = Bitmap.createBitmap(newWidth, newHeight,
                        Bitmap.Config.ARGB_8888);
            }
        }
        if (null != mBitmap) {
            fillHistoryImagePixels(mBitmap, pData);
        }

        invalidate();
        long[] lastTime2 = JniToolsClass.getTimesFromJni();

        long timeCost = ((lastTime2[0] - lastTime[0]) * 1000000 + lastTime2[1] - lastTime[1]);
        long[] lastTime3 = JniToolsClass.getTimesFromJni();
        long timeCostToLast = ((lastTime3[0] - this.lasttime[0]) * 1000000 + lastTime3[1] - this.lasttime[1]);

        Log.e("ImageShowView", "fillImagePixels Time Cost " + timeCost / 1000 + " ms");
        Log.e("ImageShowView", "fillImagePixels to last " + timeCostToLast / 1000 + " ms");


        this.lasttime = JniToolsClass.getTimesFromJni();
    }

    /**
     * Writer created by StartSaveMp4; it is only used while saveStart is true.
     */
    private H264VideoWriter videoEncoder = null;
    private boolean saveStart = false;

    /**
     * 图像数据填充 不是图像数据来更新图像
     */
    private void updateVedioBitmap(int pData) {
        // Uses its own shared video bitmap so that recording does not replace the display bitmap.
        long[] lastTime = JniToolsClass.getTimesFromJni();

        int newWidth = mImageWidth;
        int newHeight = mImageHeight;

        if (mBitmapVideo == null
                || mBitmapVideo.getWidth() != newWidth
                || mBitmapVideo.getHeight() != newHeight
                || mBitmapVideo.getConfig() != Bitmap.Config.ARGB_8888
                || mBitmapVideo.isRecycled()) {
            if (null != mBitmapVideo
                    && !mBitmapVideo.isRecycled()) {
                mBitmapVideo.recycle();
                LogUtils.logWarn("ContentValues", "Bitmap to recycle 19");
                mBitmapVideo = null;
            }

            if (newWidth != 0
                    && newHeight != 0) {
                mBitmapVideo = Bitmap.createBitmap(newWidth, newHeight,
                        Bitmap.Config.ARGB_8888);
            }
        }
        if (null != mBitmapVideo) {
            fillHistoryImagePixels(mBitmapVideo, pData);
        }

        // An encoding failure is logged and the recording goes on with the next frame.
        if(saveStart){
            try {
                videoEncoder.encodeImage(mBitmapVideo);
            } catch (IOException e) {
                Log.e("performJcodec: ", "执行异常 " + e.toString());
            }
        }
        long[] lastTime2 = JniToolsClass.getTimesFromJni();

        long timeCost = ((lastTime2[0] - lastTime[0]) * 1000000 + lastTime2[1] - lastTime[1]);
        long[] lastTime3 = JniToolsClass.getTimesFromJni();
        long timeCostToLast = ((lastTime3[0] - this.lasttime[0]) * 1000000 + lastTime3[1] - this.lasttime[1]);

        Log.e("ImageShowView", "SaveVideo Cost " + timeCost / 1000 + " ms");
        Log.e("ImageShowView", "SaveVideo Last Cost" + timeCostToLast / 1000 + " ms");


        this.lasttime = JniToolsClass.getTimesFromJni();
    }

    /**
     * saveStart is set only if the writer is created, so frames are not encoded after a failed
     * start.
     */
    public void StartSaveMp4(String outFile){
        try {
            File mp4File = new File(outFile);
            videoEncoder = new H264VideoWriter(mp4File,15);
            saveStart = true;
        } catch (IOException e) {
            Log.e("ImageShowView", "执行异常 " + e.toString());
        }
    }

    /**
     * Finishes the file and then asks the media scanner to index it. If finish throws, saveStart
     * stays true.
     */
    public void StopSaveMp4(String outFile){
        try {
            if(saveStart) {
                videoEncoder.finish();
                Context context = MyApplication.getAppContext();
                Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outFile)));
                context.sendBroadcast(i);
                saveStart = false;
            }
        } catch (IOException e) {
            Log.e("ImageShowView", "执行异常 " + e.toString());
        }
    }
    /**
     * 清楚当前界面的缓存
     */
    public void cleanBitmap(){
        // Releases the shared display bitmap for every instance; the next updateBitmap allocates a
        // new one.
        if (mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Implemented in a native library; callers ignore the boolean result.
     */
    private native boolean fillImagePixels(Bitmap bitmap);

    private native boolean fillHistoryImagePixels(Bitmap bitmap, int pData);

    /**
     * Set when the view is created, so the first frame interval is measured from construction.
     */
    private long[] lasttime = JniToolsClass.getTimesFromJni();
}
