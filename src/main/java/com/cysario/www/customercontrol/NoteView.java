/*
 * A touch-driven annotation overlay that lets the user draw one shape, arrow or text note at a
 * time, then commit it onto a cached layer of earlier notes. SetNoteType picks the kind of note.
 * ACTION_DOWN creates a NoteAnnotation, ACTION_MOVE moves its end point, and release finalizes it
 * and notifies the OnNoteOperationListener; any later touch drags that same note instead of
 * starting a new one. saveNote, undoNote and clearNote change mUndoStack and raise
 * mIsRedrawCurrentCanvas. The next onDraw then repaints the whole stack into the offscreen
 * mHadDrawBitmap, copies that bitmap to the screen and draws the in-progress note on top. Touches
 * reach the handler only after setCanRecvTouchEvent(true).
 */
package com.cysario.www.customercontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.imageengine.Common.NoteAnnotation;
import com.cysario.www.imageengine.Common.GateShape;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.concurrent.CopyOnWriteArrayList;

public class NoteView extends View {


    private final static String TAG = "NoteView";
    private float mTouchX;
    private float mTouchY;
    /**
     * Radius of the circular magnifier outline, set in onSizeChanged to a quarter of the view's
     * shorter side.
     */
    private float mAmplifierRadius;
    private int mAmplifierHorizonX;
    /**
     * Circle whose centre is (radius, radius), so its bounding box starts at the origin.
     */
    private Path mAmplifierPath;
    private Paint mAmplifierPaint;
    private Paint mFinishPaint = null; //注释最终线
    private Paint mTempPaint = null;   //注释中间线

    /**
     * DrawBegin fires on every ACTION_DOWN. DrawFinish fires on release unless a rectangle,
     * ellipse or arrow was too small and was discarded.
     */
    public interface OnNoteOperationListener {
        void DrawBegin();
        void  DrawFinish(NoteAnnotation.NoteType notetype);
    }

    private OnNoteOperationListener mNOListener = null; //触摸事件监听器

    //成员变量
    private NoteAnnotation.NoteType mCurrentNoteType = NoteAnnotation.NoteType.NONE;  //当前要在此层次绘制的画笔类型，几何曲线，区域，矩形，椭圆....

    /**
     * Null means the next ACTION_DOWN starts a new note. Non-null means ACTION_DOWN drags this
     * note instead, until saveNote, clearCurrentNote, clearNote or SetNoteType clears it.
     */
    private NoteAnnotation mCurrentPath = null;          //当前路径

    /**
     * True from an ACTION_DOWN on an existing note until the release of that same gesture.
     */
    private boolean mCanMovePath = false;                //是否已哭后移动路径

    /**
     * Committed notes in drawing order; the last element is what undoNote removes. doRedraw casts
     * every element to NoteAnnotation, so only that type may be stored. Null entries from saveNote
     * are skipped when drawing.
     */
    private CopyOnWriteArrayList<GateShape> mUndoStack = null;   //save undo information


    /**
     * View-sized cache of every committed note. It is rebuilt from mUndoStack whenever
     * mIsRedrawCurrentCanvas is set, so editing the list alone does not change the screen.
     */
    private Bitmap mHadDrawBitmap = null;   //全部绘制注释完成时影像缓冲区
    private Canvas mHadDrawCanvas = null;

    private Bitmap mTempDrawBitmap = null;   //暂时存放正在绘制的注释影像区域
    private Canvas mTempDrawCanvas = null;

    /**
     * One-shot request, consumed and reset by the next onDraw.
     */
    private boolean mIsRedrawCurrentCanvas = false;      //当前画面的图像是否重绘

    /**
     * Defaults to false, so a new view ignores touches until it is enabled.
     */
    private  boolean mCanRecvTouchEvent = false;     //可否接话底层控制事件
    private float   mAmplifierScale = 2.5f;

    public NoteView(Context context) {
        super(context);
        init(null, 0);
    }

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public NoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }



    private void init(AttributeSet attrs, int defStyle) {
        // A copy-on-write list lets the index loop in doRedraw run while other code adds or
        // removes notes, without a ConcurrentModificationException.
        mUndoStack = new CopyOnWriteArrayList<GateShape>();

        // Set up the default Paint objects
        mFinishPaint = new Paint();
        mFinishPaint.setAntiAlias(true);
        // The finish colour is used for committed shapes in doRedraw. The unfinished colour in
        // mTempPaint is copied into each note's TextPaint, which draws the live preview and all
        // text notes.
        mFinishPaint.setColor(MyApplication.getAppContext().getResources().getColor(R.color.color_note_path_finish));
        mFinishPaint.setStyle(Paint.Style.STROKE);
        mFinishPaint.setStrokeWidth(5);

        mTempPaint = new Paint();
        mTempPaint.setAntiAlias(true);
        mTempPaint.setColor(MyApplication.getAppContext().getResources().getColor(R.color.color_note_path_unfinish));
        mTempPaint.setStyle(Paint.Style.STROKE);
        mTempPaint.setStrokeWidth(5);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mAmplifierRadius = Math.min(getWidth(), getHeight()) / 4;
        mAmplifierPath = new Path();
        mAmplifierPath.addCircle(mAmplifierRadius, mAmplifierRadius, mAmplifierRadius, Path.Direction.CCW);
        mAmplifierHorizonX = (int)(Math.min(getWidth(), getHeight()) /2 - mAmplifierRadius);

        // 初始化放大镜，Amplifier画笔设置
        mAmplifierPaint = new Paint();
        mAmplifierPaint.setColor(0xAAFFFFFF);
        mAmplifierPaint.setStyle(Paint.Style.STROKE);
        mAmplifierPaint.setAntiAlias(true);
        mAmplifierPaint.setStrokeJoin(Paint.Join.ROUND);
        mAmplifierPaint.setStrokeCap(Paint.Cap.ROUND);
        mAmplifierPaint.setStrokeWidth(10.0f);
    }



    /****************************************************************
     *
     * 功能描述: 设置是否可接受控制事件
     * 参数说明: isMyTouch ——true:可接受， false 不接受
     * 返 回 值:
     *
     ***************************************************************/
    public void setCanRecvTouchEvent(boolean isMyTouch){
        mCanRecvTouchEvent = isMyTouch;
    }

    /****************************************************************
     *
     * 功能描述: 返回是否可接受控制事件
     * 返 回 值:
     *
     ***************************************************************/
    public boolean getCanRecvTouchEvent(){

        return  mCanRecvTouchEvent;
    }

    /****************************************************************
     *
     * 功能描述: 分派触摸事件到各子图层
     * 参数说明:
     * 返 回 值:
     *
     ***************************************************************/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean res = false;
          // Short-circuit evaluation: while disabled, super is never called and false is returned.
          // onTouchEvent therefore never runs, and the event goes to views underneath.
          res =  mCanRecvTouchEvent && super.dispatchTouchEvent(event);
        return res;
    }

    @Override
    public boolean onTouchEvent( MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        boolean needInvalidate = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mCurrentPath == null) {
                    mCurrentPath = new NoteAnnotation();
                    mCurrentPath.setMaxX(getWidth());
                    mCurrentPath.setMaxY(getHeight());
                    // Each note gets its own copies of the base paints, so the per-type style
                    // changes below never alter mFinishPaint or mTempPaint.
                    Paint paint = new Paint(mFinishPaint);
                    TextPaint finalTextPaint = new TextPaint(mTempPaint);
                    if(mCurrentNoteType == NoteAnnotation.NoteType.ARROW_NOTE){
                        paint.setStyle(Paint.Style.FILL);
                        finalTextPaint.setStyle(Paint.Style.FILL);
                    }else
                    {
                        paint.setStyle(Paint.Style.STROKE);
                        finalTextPaint.setStyle(Paint.Style.STROKE);
                    }
                    // Text notes override the arrow/stroke choice above with a filled,
                    // left-aligned 32-pixel font. The anchor then acts as the text position and
                    // the end point is never moved.
                    if(mCurrentNoteType == NoteAnnotation.NoteType.TEXT_NOTE){
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextSize(32);
                        paint.setTextAlign(Paint.Align.LEFT);
                        finalTextPaint.setStyle(Paint.Style.FILL);
                        finalTextPaint.setTextSize(32);
                        finalTextPaint.setTextAlign(Paint.Align.LEFT);
                    }
                    mCurrentPath.setPaint(paint);
                    mCurrentPath.setTextPaint(finalTextPaint);
                    mCurrentPath.setType(mCurrentNoteType);

                    // The anchor keeps the raw touch coordinates, while the end point is clamped
                    // into the view by getMyPoint.
                    mCurrentPath.setAnchor(new Point2(event.getX(), event.getY()));
                    mCurrentPath.setEnd(getMyPoint(event));

                    mTouchX = x;
                    mTouchY = y;
                }else  //如果连前路径已经绘制完毕，则在点击按下时，查看时否可以移动
                {
                    // Any press while a note exists enters drag mode, wherever it lands. The note
                    // interprets the touch point through dragTo.
                    mCanMovePath = true;  //移动状态
                    if (mCurrentPath != null) {
                        mCurrentPath.dragTo(new Point2(x, y));
                    }
                }

                if(mNOListener != null){
                    mNOListener.DrawBegin();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentPath != null) {
                    if (mCanMovePath) {
                        if (mCurrentPath != null && mCurrentPath != null) {
                            mCurrentPath.dragTo(new Point2(x, y));
                            mCurrentPath.validateShape();

                            // After a drag, the touch fields mirror the note's possibly adjusted
                            // end point rather than the finger position.
                            mTouchX = mCurrentPath.getEnd().x;
                            mTouchY = mCurrentPath.getEnd().y;
						}
                    } else {
                        // A text note has no end point to stretch, so a plain move only triggers a
                        // redraw.
                        if(mCurrentPath.getType() != NoteAnnotation.NoteType.TEXT_NOTE){
                            mCurrentPath.setEnd(getMyPoint(event));
                            mCurrentPath.validateShape();//计算实际内容
                        }

                    }

                   needInvalidate = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if(mCurrentPath != null)
                {
                    if(!mCanMovePath)
                    {
                        if(mCurrentPath.getType() != NoteAnnotation.NoteType.TEXT_NOTE){
                            mCurrentPath.setEnd(getMyPoint(event));
                            mTouchX = mCurrentPath.getEnd().x;
                            mTouchY = mCurrentPath.getEnd().y;
                        }
                    }
                    // Every release recomputes the shape and ends any drag, including releases
                    // that follow a drag.
                    mCurrentPath.validateShape();//计算实际内容
                    mCurrentPath.endDrag();

                    needInvalidate = true;
                    if(mNOListener != null){
                        Point2 start = mCurrentPath.getAnchor();
                        Point2 end = mCurrentPath.getEnd();
                        NoteAnnotation.NoteType nt = mCurrentPath.getType();
                        // Rectangles, ellipses and arrows narrower or shorter than 6 pixels are
                        // discarded. For example, anchor (100,100) and end (103,240) give |dx| =
                        // 3, so the note is dropped and DrawFinish is not called. The check lies
                        // inside the listener test, so without a listener such shapes are kept.
                        if(nt == NoteAnnotation.NoteType.RECT_NOTE || nt == NoteAnnotation.NoteType.ELLIPSE_NOTE || nt == NoteAnnotation.NoteType.ARROW_NOTE){
                            if( Math.abs(start.x -end.x) <= 5  || Math.abs(start.y -end.y) <= 5 ){
                                if(getCanRecvTouchEvent()) {
                                    clearCurrentNote();
                                }
                                invalidate();
                            }else {
                                mNOListener.DrawFinish(mCurrentPath.getType());
                            }
                        }else{
                            mNOListener.DrawFinish(mCurrentPath.getType());
                        }
                    }
                }else {
                    invalidate();
                }

                mCanMovePath = false;    //关闭移动状态

                break;
        }
        if (needInvalidate) {
            invalidate();
        }
        // Returning true for every action keeps the rest of the gesture flowing to this view after
        // ACTION_DOWN.
        return true;
    }

    @NonNull
    private Point2 getMyPoint(MotionEvent event) {
        float x;
        float y;
        y = event.getY();
        x = event.getX();
        if (y < 0) {
            y = 0;
        } else if (y > getHeight()) {
            y = getHeight();
        }

        if(x < 0){
            x = 0;
        } else  if(x > getWidth()){
            x = getWidth();
        }
        return new Point2(x, y);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //这是已经绘制完成注释的图像了
        if ((mHadDrawBitmap != null) && (mHadDrawBitmap.isRecycled())) {
            //不存在画笔位图了,新建一个
            initCanvas();
        }

        // Callers set this flag right after initCanvas has made a blank bitmap, so the stack is
        // painted onto an empty layer and not over stale pixels.
        if (mIsRedrawCurrentCanvas  ) {
            doRedraw(mHadDrawCanvas);
            mIsRedrawCurrentCanvas = false;
        }

        // The cached layer is drawn only when it is present and not recycled. After cleanBitmap or
        // detaching, committed notes stay off-screen until initCanvas runs again.
        if((mHadDrawBitmap != null) && !mHadDrawBitmap.isRecycled()) {
            try{
                doDraw(canvas, mHadDrawBitmap);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The in-progress note is drawn last, straight to the screen. It becomes part of the
        // cached layer only after saveNote.
        doCurrentDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mHadDrawCanvas != null) {
            // The canvas is detached first so it no longer refers to the bitmap that is recycled
            // next.
            mHadDrawCanvas.setBitmap(null);//释放Bitmap在Canvas上的占用
        }
        if(mHadDrawBitmap != null && !mHadDrawBitmap.isRecycled()) {
            mHadDrawBitmap.recycle();
            mHadDrawBitmap = null;
        }
    }

   public void drawCircle(Canvas canvas, float x, float y, float radius, Paint paint) {

        canvas.drawCircle(x,y,radius,paint);


    }



    /**
     * Replaces the cache with a blank ARGB_8888 bitmap the size of the view. When the view has no
     * size yet, no new bitmap is made and the field keeps the recycled one; onDraw then retries
     * through its isRecycled check.
     */
    private void initCanvas() {
        if ((mHadDrawBitmap != null) && !mHadDrawBitmap.isRecycled()) {
            mHadDrawBitmap.recycle();
        }
        if(getWidth() != 0 && getHeight() != 0) {
            mHadDrawBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mHadDrawCanvas = new Canvas(mHadDrawBitmap);
        }
    }

    public void setOnNoteOperationListener(OnNoteOperationListener l){
        mNOListener = l;
    }



    /**
     * Switching type throws away the in-progress note without committing it. The cache is
     * allocated here only if none exists.
     */
    public void SetNoteType(NoteAnnotation.NoteType mCurrentNote) {
        mCurrentNoteType = mCurrentNote;
        mCurrentPath = null;
        if(mHadDrawBitmap == null){
            initCanvas();
        }
    }


    /**
     * Commits the current note. The order is append, request redraw, make a fresh blank bitmap,
     * invalidate. The next onDraw then repaints the whole stack, including the new note. Calling
     * this while no note exists appends null, which doRedraw skips.
     */
    public void saveNote(){
        mUndoStack.add(mCurrentPath);
        mIsRedrawCurrentCanvas = true;
        mCurrentPath = null;  //允许用户新建注释
        initCanvas();
        this.invalidate();
    }

    /**
     * Drops only the in-progress note; committed notes and the cache are untouched.
     */
    public void clearCurrentNote(){
        mCurrentPath = null;
        this.invalidate();
    }

    /**
     * Clear all the notes plus the current one.
     */
    public void clearNote() {
        mCurrentPath = null;
        if(mUndoStack != null){
            mUndoStack.clear();
        }
        mIsRedrawCurrentCanvas = true;
        initCanvas();

        this.invalidate();
        if ((mHadDrawBitmap != null) && !mHadDrawBitmap.isRecycled()) {
            mHadDrawBitmap.recycle();
        }
    }

    /**
     * Removes the most recently committed note, then schedules a full repaint of the remaining
     * ones into a new bitmap. On an empty stack nothing happens.
     */
    public void undoNote(){
        if(mUndoStack.size() >0){
            GateShape gs = mUndoStack.remove(mUndoStack.size() - 1);
            if(mHadDrawBitmap != null) {
                mHadDrawBitmap.recycle();
            }
            mIsRedrawCurrentCanvas = true;
            initCanvas();
            invalidate();
        }
    }


    /**
     * Opens the text editor for whichever note is current, whatever its type; nothing happens when
     * no note exists.
     */
    public void editText(){
        if(mCurrentPath != null){
            changeText(mCurrentPath);
        }
    }

    private void changeText(final NoteAnnotation notePath) {
        // The cast requires the view's context to be an Activity.
        final Activity activity = (Activity) getContext();

        final Dialog dialog;
        // The dialog copies the host window's fullscreen flag so that opening it does not bring
        // back the status bar.
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        }

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();
        ViewGroup text_layout = (ViewGroup) View.inflate(getContext(), R.layout.note_change_text, null);
        // Tapping the dialog's background dismisses it, and the dismiss listener below treats that
        // like OK.
        text_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(text_layout);
        final EditText textView = (EditText) text_layout.findViewById(R.id.changetext);

        final View cancelBtn = text_layout.findViewById(R.id.text_cancel_btn);
        final TextView enterBtn = (TextView) text_layout.findViewById(R.id.text_ok_btn);
        textView.addTextChangedListener(new TextWatcher()  {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Concatenating with "" turns the Editable into a String. Trimming means text made
                // only of spaces keeps OK disabled.
                String text = ("" + textView.getText()).trim();
                if (TextUtils.isEmpty(text)) {
                    enterBtn.setEnabled(false);
                    enterBtn.setTextColor(0xffb3b3b3);
                } else {
                    enterBtn.setEnabled(true);
                    enterBtn.setTextColor(0xff232323);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // This runs after the watcher is registered, so the OK button's initial state matches the
        // note's existing text.
        textView.setText(notePath.getText());

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state marks a cancel, so onDismiss can tell it apart from OK or a
                // background tap.
                cancelBtn.setSelected(true);
                dialog.dismiss();
            }
        });
        enterBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal except cancel applies the text, but only if its trimmed form is
                // non-blank. For example, "  hi  " is stored as "hi", while a blank entry leaves
                // the old text.
                if (!cancelBtn.isSelected()) {
                    String text = ("" + textView.getText()).trim();
                    if (!TextUtils.isEmpty(text)) {
                        notePath.setText(text);
                        invalidate();
                    }
                }
            }
        });


    }

    /**
     * Stretches the cached bitmap over the view bounds. It was created at the view's size, so this
     * is normally a 1:1 copy.
     */
    private void doDraw(Canvas paramCanvas, Bitmap paramBitmap) {
        paramCanvas.drawColor(0);
        Paint localPaint = new Paint();
        localPaint.setAntiAlias(true);
        paramCanvas.drawBitmap(paramBitmap, null, new RectF(0, 0, getWidth(), getHeight()), localPaint);
    }


    /**
     * Paints every committed note onto the cache canvas. Shapes use the note's finish-colour
     * Paint; text uses its TextPaint.
     */
    private void doRedraw(Canvas paramCanvas)  {
        NoteAnnotation notePath;
        //绘制所有的注释
        for(int i=0; i < mUndoStack.size(); i++){
            notePath = (NoteAnnotation) mUndoStack.get(i);

            if ((notePath == null) || (notePath.getType() == NoteAnnotation.NoteType.NONE)) {
                continue;
            }

            if (notePath.getType() == NoteAnnotation.NoteType.TEXT_NOTE) {
                // The text wraps at the distance from the anchor to the right edge. The layout's
                // top is placed one text size above anchor.y, so the first line sits roughly on
                // the anchor. For example, anchor (200,300), width 1080 and size 32 give a
                // 880-pixel layout drawn from (200,268).
                StaticLayout staticLayout = new StaticLayout(notePath.getText(), notePath.getTextPaint(), (int) (getWidth() - notePath.getAnchor().x), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
                paramCanvas.translate(notePath.getAnchor().x, notePath.getAnchor().y - notePath.getTextPaint().getTextSize());
                staticLayout.draw(paramCanvas);
                // The translation is undone so the next note is drawn in view coordinates again.
                paramCanvas.translate(-notePath.getAnchor().x, -(notePath.getAnchor().y - notePath.getTextPaint().getTextSize()));
                paramCanvas.save();
                paramCanvas.restore();

                continue;
            }
            paramCanvas.drawPath(notePath.getPath(), notePath.getPaint());

        }
    }

    /**
     * Draws the note being edited with its TextPaint, so an unfinished shape shows in the
     * unfinished colour.
     */
    private void doCurrentDraw(Canvas paramCanvas)  {
        NoteAnnotation notePath = mCurrentPath;
        if ((notePath == null) || (notePath.getType() == NoteAnnotation.NoteType.NONE)) {
            return ;
        }
        if (mCurrentPath.getType() == NoteAnnotation.NoteType.TEXT_NOTE) {
            StaticLayout staticLayout = new StaticLayout(mCurrentPath.getText(), mCurrentPath.getTextPaint(), (int) (getWidth() - mCurrentPath.getAnchor().x), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            // This translation is not reversed. It is the final step of onDraw, so no later
            // drawing in that pass uses the offset canvas.
            paramCanvas.translate(mCurrentPath.getAnchor().x, mCurrentPath.getAnchor().y - mCurrentPath.getTextPaint().getTextSize());
            staticLayout.draw(paramCanvas);
            paramCanvas.save();
            paramCanvas.restore();
        }else
        {
            if (mCurrentPath.getPath() != null) {
                paramCanvas.drawPath(mCurrentPath.getPath(), mCurrentPath.getTextPaint());
            }
        }
    }

    private void doDrawInView(Canvas paramCanvas, Bitmap paramBitmap) {
        paramCanvas.drawColor(0);
        Paint localPaint = new Paint();
        RectF rec = new RectF(0, 0, getWidth(), getHeight());
        paramCanvas.drawBitmap(mHadDrawBitmap, null, rec, localPaint);
    }


    public NoteAnnotation.NoteType getNoteType(){
        return mCurrentNoteType;
    }

    /**
     * Frees the cached layer. The next onDraw skips it because the field is null, until
     * SetNoteType, saveNote, clearNote or undoNote calls initCanvas.
     */
    public void cleanBitmap()
    {
        if(mHadDrawBitmap != null && !mHadDrawBitmap.isRecycled())
        {
            mHadDrawBitmap.recycle();
            mHadDrawBitmap = null;
        }

        System.gc();
    }

}
