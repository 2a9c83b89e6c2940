/*
 * A custom view that shows a movable line shape (a GateDrawable) and lets one finger drag it. It
 * can also render a body picture with that shape into a new bitmap. Touch handling runs only after
 * setCanRecvTouchEvent(true), and a second finger turns it off again. The shared field point holds
 * the shape's center: getNewPath and reflashshortline reset it to the view middle, and ddoDraw
 * uses it to place the frozen image. onDraw draws only once an ImageState is set, while saveNote,
 * undoNote and clearNote manage a list of saved shapes.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.GateDrawable;
import com.cysario.www.imageengine.Common.GateShape;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.ImageState;

import java.util.concurrent.CopyOnWriteArrayList;

public class BodyMeasureShortLine extends View {

    private final static String TAG = "BodyMeasureShortLine";
    /**
     * Pictures indexed by the ImageState mode in CombineBitmap. A mode equal to the array length
     * (23) draws no picture and also skips the shape.
     */
    public int[] hadDrawBitmapArray = new int[]{
            R.drawable.bm_a1, R.drawable.bm_a2, R.drawable.bm_a3, R.drawable.bm_a4,
            R.drawable.bm_a5, R.drawable.bm_a6, R.drawable.bm_a7, R.drawable.bm_a8,
            R.drawable.bm_a9, R.drawable.bm_a10, R.drawable.bm_a11,R.drawable.bm_a12,
            R.drawable.bm_a13, R.drawable.bm_a14, R.drawable.bm_a15, R.drawable.bm_a16,
            R.drawable.bm_a17, R.drawable.bm_a18, R.drawable.bm_a19, R.drawable.bm_a20,
            R.drawable.bm_a21, R.drawable.bm_a22, R.drawable.bm_a23};
    /**
     * Read from the first styleable attribute, defaulting to 1.0. A value of exactly 1 makes
     * onMeasure square the view.
     */
    private float picRatio;


    public interface OnBodyMeasureOperationListener {
        void DrawFinish(GateDrawable.LineStyle lineStyle);
        void DrawBegin();
    }

    /**
     * When true, setmCurrentShortLineType replaces the current shape with a new one of the chosen
     * style, centered in the view.
     */
    public  boolean hasBackground = false;
    private GateDrawable mCurrentPath = null;
    private Paint mPaint = null;
    Bitmap newBitmap = null;
    private MotionEvent lastmotionEvent = null;
    private MotionEvent currmotionEvent = null;

    private GateDrawable.LineStyle mCurrentShortLineType = GateDrawable.LineStyle.NONE;

    private boolean mCanMovePath = false;
    private OnBodyMeasureOperationListener mNOListener = null;

    /**
     * Shapes stored by saveNote, newest last; undoNote removes the last one and clearNote empties
     * the list. Being copy-on-write, iterating it never throws on concurrent change.
     */
    private CopyOnWriteArrayList<GateShape> mUndoStack = null;
    private Bitmap mHadDrawBitmap = null;
    private Canvas mHadDrawCanvas = null;
    private boolean mIsRedrawCurrentCanvas = false;
    private Bitmap mHadDrawBitmap1= null;
    private Bitmap mHadDrawBitmap2 = null;
    private boolean mCanRecvTouchEvent = false;

    private int mViewWidth = 0;
    private int mViewHeight = 0;
    /**
     * Center of the shape in view pixels. It stays (0,0) until onSizeChanged or getNewPath puts it
     * in the middle.
     */
    Point2 point = new Point2();
     boolean Flag = false;

    private ImageState bitMapStore;
    private float mTouchX;
    private float mTouchY;
    public Point2 centerPoint;


    public BodyMeasureShortLine(Context context) {
        this(context, null);
    }

    public BodyMeasureShortLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BodyMeasureShortLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.BodyMeasureShortLine);
        // Index 0 is the first attribute of the BodyMeasureShortLine styleable. When the attribute
        // is missing, the value 1.0 gives a square view.
        picRatio = typedArray.getFloat(0, 1.0F);
    }

    /**
     * Returns the mode value just past the picture table (23). CombineBitmap treats that mode as
     * drawing neither picture nor shape.
     */
    public int getFinishType() {
        return hadDrawBitmapArray.length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 按比例设置高度
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The smaller side, so the square fits both bounds; for example, 720x1280 gives a 720x720
        // view.
        int minRatio = widthSize < heightSize ? widthSize : heightSize;
        // 图片大小调整为长宽一致
        if (picRatio == 1){
            setMeasuredDimension(minRatio, minRatio);
        } else {
            setMeasuredDimension(widthSize, heightSize);
        }

    }
    public GateDrawable.LineStyle getmCurrentShortLineType() {
        return mCurrentShortLineType;
    }

    /**
     * Stores the style. With a background set, it also rebuilds the shape at the view center and
     * redraws. Either way it creates the 1x1 bitmap if that bitmap is missing and the view has a
     * size.
     */
    public   void   setmCurrentShortLineType(GateDrawable.LineStyle type){
        mCurrentShortLineType = type;
        if(hasBackground){
            mCurrentPath = getNewPath(mCurrentShortLineType,mPaint,point);
            invalidate();
        }
        if(mHadDrawBitmap==null){
            initCanvas();
        }
    }

    /**
     * Builds a shape bounded by the current view size with the given paint and style, then moves
     * the given point to the view middle before attaching it. For example, a 601x400 view gives
     * (300,200) through integer division. Styles other than the four listed keep the GateDrawable
     * default.
     */
    private GateDrawable getNewPath(GateDrawable.LineStyle type,Paint paint,Point2 point) {
        GateDrawable newGateDrawable = new GateDrawable();

        newGateDrawable.setMaxX(getWidth());
        newGateDrawable.setMaxY(getHeight());
        newGateDrawable.setPaint(paint);
        switch (type){
            case o_Line:
                newGateDrawable.setLineStyle(GateDrawable.LineStyle.o_Line);
                break;
            case right_Line:
                newGateDrawable.setLineStyle(GateDrawable.LineStyle.right_Line);
                break;
            case v_Line:
                newGateDrawable.setLineStyle(GateDrawable.LineStyle.v_Line);
                break;
            case left_line:
                newGateDrawable.setLineStyle(GateDrawable.LineStyle.left_line);
                break;
        }
        point.x= getWidth() /2;
        point.y= getHeight() /2;
        newGateDrawable.setPoint(point);
        return  newGateDrawable;
    }

    public boolean isFlag() {
        return Flag;
    }

    public void setFlag(boolean flag) {
        Flag = flag;
    }

    /**
     * Keeps the shape's bounds in step with the new size. The center is moved to the middle only
     * if it was never placed and is still (0,0).
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        if(mCurrentPath!=null){
            mCurrentPath.setMaxY(mViewHeight);
            mCurrentPath.setMaxX(mViewWidth);
        }
        if(point.x==0f&&point.y==0f){
            point.x = mViewWidth/2;
            point.y = mViewHeight/2;
        }
    }


    /**
     * While touch is disabled, no event reaches onTouchEvent, and returning false reports the
     * event as not handled to the parent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mCanRecvTouchEvent)
            return super.dispatchTouchEvent(ev);
        else
            return false;
    }

    /**
     * A down creates the shape if none exists, otherwise it feeds the touch point to the shape. A
     * move passes the finger position on only when it lies near the shape's center. Up, cancel or
     * outside clears the shape's touch points. Returns true for every event so the rest of the
     * gesture keeps arriving.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean redraw = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (currmotionEvent != null&& lastmotionEvent != null) {
                    }
                if (mCanRecvTouchEvent) {
                    // The first touch only creates the shape at the view center; the touch point
                    // is not passed to it on this event.
                    if (mCurrentPath == null) {
                        mCurrentPath = getNewPath(mCurrentShortLineType, mPaint, point);
                        mTouchX = event.getX();
                        mTouchY = event.getY();
                    } else {
                        mTouchX = event.getX();
                        mTouchY = event.getY();
                        Point2 pointtouch=new Point2();
                        pointtouch.x=mTouchX;
                        pointtouch.y=mTouchY;
                        mCurrentPath.onTouch(pointtouch);
                        redraw = true;
                    }
                    if (lastmotionEvent != currmotionEvent) {
                        currmotionEvent =event;
                    }
                    if (currmotionEvent !=null&&lastmotionEvent != null) {
                        if (currmotionEvent.getEventTime() - lastmotionEvent.getEventTime() < 1000) {


                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                LogUtils.logWarn("TAG","ACTION_POINTER_DOWN----------");
                // A second finger disables touch handling. dispatchTouchEvent then drops every
                // event until setCanRecvTouchEvent(true) is called again.
                mCanRecvTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentPath != null) {
                    mTouchX = event.getX();
                    mTouchY = event.getY();

                        Point2 pointmove=new Point2();
                        pointmove.x=mTouchX;
                        pointmove.y=mTouchY;
                        centerPoint = mCurrentPath.getPoint();
                        // 200 is the distance handed to isNear, so only fingers close to the
                        // current center move the shape.
                        if(centerPoint.isNear(pointmove,200)){
                            mCurrentPath.onTouch(pointmove);
                            redraw = true;
                        }
                    lastmotionEvent =event;
                }else {
                    // With no shape, the last recorded down position is copied into point.
                    point.x=mTouchX;
                    point.y=mTouchY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (mCurrentPath != null) {
                    mCurrentPath.clearPoints();
                    redraw = true;
                }
                break;
            default:
                break;
        }
        if (redraw) {
            invalidate();
        }
        if (centerPoint != null){
        }
        return true;
    }

    private void initCanvasA() {
    }
    private Bitmap mHadDrawBitmapA = null;
    private Canvas mHadDrawCanvasA = null;

    /**
     * Draws the given bitmap stretched to the view size, then the shape on top, into the A bitmap
     * and returns it. A fresh bitmap is allocated on each call when the view has a nonzero size.
     */
    private Bitmap getNewBitmap(Bitmap bitmap, GateDrawable Root) {
        if (getWidth() != 0 && getHeight() != 0) {
        mHadDrawBitmapA = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mHadDrawCanvasA = new Canvas(mHadDrawBitmapA);
        }
        mHadDrawCanvasA.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF bmpRect = new RectF(0, 0, getWidth(), getHeight());
        mHadDrawCanvasA.drawBitmap(bitmap, null, bmpRect, paint);
        Root.draw(mHadDrawCanvasA);

        return mHadDrawBitmapA;
    }

    /**
     * Draws nothing until setBitMapStore supplies an ImageState. When that state is frozen with a
     * live bitmap, the image is drawn; when it is not frozen, the current shape is drawn. So a
     * single pass never shows both.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitMapStore!=null) {
            if (bitMapStore.isFrozen() && bitMapStore.getBitmap() != null && !bitMapStore.getBitmap().isRecycled()){
                // A failure while drawing, such as the bitmap being recycled between the check and
                // the draw, is logged instead of breaking the draw pass.
                try {
                ddoDraw(canvas, bitMapStore.getBitmap());
                } catch (Exception e) {
                    LogUtils.logWarn("BodyMeasureShortLine", "BodyMeasureShortLine  -> onDraw() Canvas: trying to use magnification_X recycled bitmap");
                }

            }
            if (mCurrentPath != null && !bitMapStore.isFrozen()) {
                mCurrentPath.draw(canvas);
            }
        }
    }
    /**
     * Scales the image to a new 200x200 copy on every draw and centers it on point. For example, a
     * 400x300 image scales by 0.5 and about 0.667, and with point at (300,200) its top-left lands
     * at (200,100).
     */
    private void ddoDraw(Canvas canvas, Bitmap bm) {
        canvas.drawColor(Color.TRANSPARENT);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF bmpRect = new RectF(0, 0, getWidth(), getHeight());
        int width = 200;
        int height = 200;
        int drawWidth = bm.getWidth();
        int drawhidth = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) width/ drawWidth, (float) height / drawhidth);
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, drawWidth,
                drawhidth, matrix, true);
        canvas.save();
        canvas.translate(point.x, point.y);
        canvas.drawBitmap(resizedBitmap, -width/2,-height /2, null);
        canvas.restore();
    }


    public void setBitMapStore(ImageState bitMapStore) {
        this.bitMapStore = bitMapStore;
    }

    public boolean getCanRecvTouchEvent() {
        return mCanRecvTouchEvent;
    }


    /**
     * Recycles any previous bitmap. Once the view has a nonzero size, it makes a 1x1 ARGB bitmap;
     * otherwise the field stays null.
     */
    private void initCanvas() {
        if (mHadDrawBitmap != null) {
            mHadDrawBitmap.recycle();
            mHadDrawBitmap = null;
        }
        if (getWidth() != 0 && getHeight() != 0) {
            mHadDrawBitmap = Bitmap.createBitmap(1,
                    1, Bitmap.Config.ARGB_8888);
        }
    }

    public void setCanRecvTouchEvent(boolean canRecvTouchEvent) {
        mCanRecvTouchEvent = canRecvTouchEvent;
    }


    /**
     * Creates the empty saved-shape list and the shared paint that every shape built here uses:
     * filled, anti-aliased, stroke width 5, in color_bm_Line.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {
        mUndoStack = new CopyOnWriteArrayList<GateShape>();




        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.color_bm_Line));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(5);
        // Width and height are still 0 while the constructor runs; onSizeChanged fills in the real
        // values.
        mViewWidth = getWidth();
        mViewHeight = getHeight();
    }
    /**
     * Pushes the current shape onto the list, even if it is null, then drops it as current,
     * rebuilds the 1x1 bitmap and redraws.
     */
    public void saveNote() {


            mUndoStack.add(mCurrentPath);

        mIsRedrawCurrentCanvas = true;
        mCurrentPath = null;
        initCanvas();
        invalidate();
    }
    /**
     * Saved shapes remain in the list; only the shape being edited is dropped.
     */
    public void clearCurrentNote() {
        // 同时重新绘制矢量
        mCurrentPath = null;
        invalidate();
    }

    /**
     * Drops the current shape and every saved one, then rebuilds the bitmap.
     */
    public void clearNote() {
        // 同时重新绘制当前累积的矢量
        mCurrentPath = null;
        if (mHadDrawBitmap != null) {
            mHadDrawBitmap.recycle();
        }
        mHadDrawBitmap = null;
        if (mUndoStack != null) {
            mUndoStack.clear();
        }
        mIsRedrawCurrentCanvas = true;
        initCanvas();
        invalidate();
    }


    /**
     * Removes the newest saved shape and rebuilds the bitmap, leaving the current shape untouched.
     * Does nothing when the list is empty.
     */
    public void undoNote() {
        if (mUndoStack.size() > 0) {
            GateShape SelectItem =mUndoStack.remove(mUndoStack.size() - 1);
            if (mHadDrawBitmap != null) {
                mHadDrawBitmap.recycle();
            }
            mHadDrawBitmap = null;
            mIsRedrawCurrentCanvas = true;
            initCanvas();
            invalidate();
            }
    }
    /**
     * Renders a view-sized bitmap: the picture chosen by the ImageState mode, stretched over the
     * whole area, then the current shape on top. The previous result is recycled first, so a
     * bitmap returned by an earlier call must not be used afterwards. setBitMapStore must have
     * been called before this.
     */
    public Bitmap CombineBitmap() {
        if (newBitmap != null) {
            newBitmap.recycle();
            newBitmap = null;
        }
        newBitmap = Bitmap.createBitmap(getWidth(),
                getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF bmpRect = new RectF(0, 0, getWidth(),
                getHeight());
        if (mHadDrawBitmap1!= null) {
            mHadDrawBitmap1.recycle();
            mHadDrawBitmap1= null;
        }

        int mode = bitMapStore.getMode();

        // Mode 0 draws bm_a1. Mode 23, the value from getFinishType, draws no picture, and the
        // step below skips the shape. Any other out-of-range mode draws the shape alone.
        if(mode >= 0 && mode < hadDrawBitmapArray.length) {
            int DrawableId = hadDrawBitmapArray[mode];
            Drawable drawablea = ContextCompat.getDrawable(getContext(), DrawableId);
            Bitmap bitmap = BitmapUtils.drawableToBitmap(drawablea);
            if (bitmap!=null){
                mHadDrawBitmap1 = bitmap;
                canvas.drawBitmap(mHadDrawBitmap1, null, bmpRect, paint);
            }
        }
        if (mCurrentPath != null) {
            if (bitMapStore.getMode() !=hadDrawBitmapArray.length)
                mCurrentPath.draw(canvas);
        }else {
            LogUtils.logWarn("TAG","CombineBitmap!~~~~~null~~~~~");
        }
        return newBitmap;
    }
    /**
     * Makes sure a shape exists, bounded by the last size seen in onSizeChanged, and attaches
     * point after recentering it in the view. A shape created here gets no line style.
     */
    public void reflashshortline() {
        if (mCurrentPath == null) {
            mCurrentPath = new GateDrawable();
            mCurrentPath.setMaxX( mViewWidth);
            mCurrentPath.setMaxY( mViewHeight);
            mCurrentPath.setPaint(mPaint);
        }
        point.x = mViewWidth/2;
        point.y = mViewHeight/2;
        mCurrentPath.setPoint(point);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
    }

}
