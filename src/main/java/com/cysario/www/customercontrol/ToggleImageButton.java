/*
 * A custom image button that draws one of three drawables over the base button, chosen by a
 * private status of default, pressed or checked. Touch events and the setChecked methods are the
 * only code that changes that status; onDraw reads it and paints the matching drawable as a
 * centred square. A type value of 0 gives a momentary button that returns to default on release.
 * Any other type toggles the checked state when the finger lifts near the point where it went
 * down. The drawables, type, animation resource IDs and initial checked state come from the
 * ToggleImageButton styleable attributes read in init.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cysario.www.imageengine.Common.Point2;
import com.cysario.www.portableultrasoundimagingsystem.R;

/**
 * @ note 图片按钮
 **/
public class ToggleImageButton extends AppCompatImageButton {

    /*
    * 以下的属性由xml文件中指定
    * */
    private ImageButtonStatus mButtonStatus = ImageButtonStatus.Default;                   //状态一：指示按钮的状态
    /**
     * Only 0 is treated specially: 0 makes a momentary button, and every other value makes a
     * toggle button.
     */
    private int mImageButtonType = 0;                    //状态二：按钮的种类
    private Drawable mDefaultDrawable = null;            //状态一.0：默认时的图片
    private Drawable mIsPressedDrawable = null;          //状态一.1：按钮被按下时的图片
    private Drawable mIsCheckedDrawable = null;          //状态一.2：按钮被允许时的图片
    /**
     * The value -1 means no animation, so the code falls back to a plain invalidate; any other
     * value is loaded with AnimationUtils on each use.
     */
    private int mDefaultAnimationID = -1;                //状态三：松开时的动画，常规动画则设为-1
    private int mIsPressedAnimationID = -1;              //状态四：按下时的动画，常规动画则设为-1
    /**
     * For type 0 this is kept false; the touch and setChecked code reset it whenever it would
     * otherwise be set.
     */
    private boolean mIsChecked = false;
    private Context mContext = null;                            //内容信息
    /**
     * It is allocated in init, which every constructor calls, so it is never null when
     * onTouchEvent runs.
     */
    private Point2 lastpoint = null;//上一次touch down 的坐标，以供判断touch的位置是不是在范围内
    private boolean mCanRecvTouchEvent = true;//true,表示可以接收触摸事件；默认是true。

    /*
     * 按钮的资源
     * */
    public ToggleImageButton(Context context) {
        super(context);
        // It is kept because the animations are loaded from this context during touch handling and
        // setChecked.
        this.mContext = context;
        init(null, 0);
    }

    /*
    * 按钮的属性
    * */
    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(attrs, 0);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(attrs, defStyle);
    }

    /*
    * 按钮资源定义时，使用的功能函数，用户请勿使用该函数
    * */
    private void init(AttributeSet attrs, int defStyle) {
        // Initialize the private virables from the custom attributes
        lastpoint=new Point2();
        // The attributes are then read by raw index into the styleable: 1 to 3 are the three
        // drawables, 4 and 5 the animation IDs, 6 the type and 7 the initial checked state.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable
                .ToggleImageButton, defStyle, 0);

        // @note: 获取标志位
        mImageButtonType = a.getInt(6, 0);
        // @note : 获取在不同状态下显示的图标，默认的状态不要求设置，按下与被允许的状态的图标由用户自定义
        //  user define these
        if (a.hasValue(1)) {
            mDefaultDrawable = a.getDrawable(1);
            // Setting this view as the drawable callback lets the drawable's own invalidations
            // redraw this button.
            mDefaultDrawable.setCallback(this);
        }

        if (a.hasValue(2)) {
            mIsPressedDrawable = a.getDrawable(2);
            mIsPressedDrawable.setCallback(this);
        }

        if (a.hasValue(3)) {
            mIsCheckedDrawable = a.getDrawable(3);
            mIsCheckedDrawable.setCallback(this);
        }

        // @note : 获取在不同的状态切换下的动画资源
        if (a.hasValue(4)) {
            mDefaultAnimationID = a.getResourceId(4, -1);
        }

        if (a.hasValue(5)) {
            mIsPressedAnimationID = a.getResourceId(5, -1);
        }

        // 检测默认的状态（是否按下）
        if (a.hasValue(7)) {
            // The type is read before this call, so setChecked already sees the right type; for
            // type 0 the checked attribute is overridden to unchecked.
            setChecked(a.getBoolean(7
                    , true));
        }
        // The TypedArray is recycled only after every attribute has been read, because it must not
        // be used after recycling.
        a.recycle();
    }

    /*
    * 设置这个按钮是否接受用户的触摸事件。默认可以。
    * */
    public void setmCanRecvTouchEvent(boolean mCanRecvTouchEvent){this.mCanRecvTouchEvent=mCanRecvTouchEvent;}

    /*
    * 这个是最开始接受用户触摸事件的函数。
    * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When disabled, returning false means the event is not consumed, so neither onTouchEvent
        // nor click handling here sees it.
        if(mCanRecvTouchEvent){
            return super.dispatchTouchEvent(ev);
        }
        else {
            return false;
        }
    }

    /*
    * 用户触摸事件监听函数
    * 本类的特殊要求：
    *   1. 支持复位与常亮状态
    *   2. 支持不同的按钮种类
    *
    * */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 是否播放动画
        boolean ispressed = true;
        // 如果触屏动作发挥
        switch (event.getAction()) {
            // 如果按下
            case MotionEvent.ACTION_DOWN:
                // 设置状态
                mButtonStatus = ImageButtonStatus.IsPressed;
                // 获取触控时的坐标
                mTouchX = event.getX();
                // These coordinates are relative to this view, matching the coordinates read again
                // on ACTION_UP.
                mTouchY = event.getY();

                //更新上一次按下的坐标
                lastpoint.x = mTouchX;
                lastpoint.y = mTouchY;
                // 判定是否播放按下动画
                ispressed = mImageButtonType == 0 || !mIsChecked;
                // 如果按下的时候设定了动画，并且可以播放
                if (mIsPressedAnimationID != -1 && ispressed) {
                    // 获取动画
                    Animation mAnimation = AnimationUtils.loadAnimation(
                            mContext, mIsPressedAnimationID);
                    // 清除动画
                    clearAnimation();
                    // 应用动画
                    startAnimation(mAnimation);
                } else {
                    // 直接再次绘制
                    invalidate();
                }
                // On a press the status is always IsPressed, so the pressed drawable shows even on
                // a toggle that is already checked; only the animation is skipped then.
                break;
            // 如果发生移动
            case MotionEvent.ACTION_MOVE:
                // Moves change nothing here; whether the gesture counts as a tap is decided only
                // from the down and up points.
                break;
            // 如果发生松开
            case MotionEvent.ACTION_UP:
                // A momentary button always drops back to default and unchecked on release,
                // wherever the finger lifts.
                if (mImageButtonType == 0) {
                    // 重置标志位
                    mButtonStatus = ImageButtonStatus.Default;
                    mIsChecked = false;
                } else {
                    Point2 up_point=new Point2();
                    up_point.x=event.getX();
                    up_point.y=event.getY();
                    //点的误差范围
                    float length=100;
                    // Example: a press at (10,10) and a release at (50,40) counts as a tap if
                    // Point2.isNear accepts that pair within 100, which flips the checked state;
                    // otherwise the state is kept and only the status is restored.
                    if(lastpoint.isNear(up_point,length)){
                        if (mIsChecked) {
                            mIsChecked = false;
                            mButtonStatus = ImageButtonStatus.Default;
                        } else {
                            mIsChecked = true;
                            mButtonStatus = ImageButtonStatus.IsChecked;
                            // Becoming checked clears the flag, so the release animation does not
                            // play; instead the checked drawable is shown through invalidate.
                            ispressed = false;
                        }
                    }else{//非click动作
                        if(mIsChecked){
                            mButtonStatus = ImageButtonStatus.IsChecked;
                            ispressed = false;
                        }else{
                            mButtonStatus = ImageButtonStatus.Default;
                            // A drag that ends away from the press point on an unchecked toggle
                            // still plays the release animation, just as an uncheck does.
                            ispressed = true;
                        }
                    }
                }
                // 获取动画
                if (mDefaultAnimationID != -1 && ispressed) {
                    // a.获取动画
                    Animation mAnimation = AnimationUtils.loadAnimation(
                            mContext, mDefaultAnimationID);
                    // 清除动画
                    clearAnimation();
                    // 应用动画
                    startAnimation(mAnimation);
                } else {
                    // 直接再次绘制
                    invalidate();
                }
                // The local flag starts true on every call, so for type 0 the release animation
                // plays whenever one is set.
                break;
            default:
                break;
        }
        // The base handling still runs, so standard click listeners fire in addition to the state
        // changes above.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base image button draws first, and the status drawable is painted on top of it.
        super.onDraw(canvas);

        /*
        * 属性设置，主要是图片的属性、绘制时原点的坐标
        * */
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        int offsetx = 0;
        int offsety = 0;
        // The drawables are fitted into a square whose side is the smaller content dimension,
        // centred along the longer one.
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        int drawLength = contentWidth;
        // Example: 200 by 100 content with zero padding gives drawLength 100, offsetx 50 and
        // offsety 0.
        if (contentWidth > contentHeight) {
            drawLength = contentHeight;
            offsetx = paddingLeft + (contentWidth - contentHeight) / 2;
            offsety = paddingTop;
        } else {
            drawLength = contentWidth;
            offsetx = paddingLeft;
            offsety = paddingTop + (contentHeight - contentWidth) / 2;
        }

        // A state whose drawable is null draws nothing beyond what super.onDraw already drew.
        switch (mButtonStatus) {
            case Default:
                if (mDefaultDrawable != null) {
                    mDefaultDrawable.setBounds(offsetx, offsety,
                            offsetx + drawLength, offsety + drawLength);//@todo:现在仅支持正方型
                    // 绘制图像
                    mDefaultDrawable.draw(canvas);
                }
                break;
            case IsPressed:
                if (mIsPressedDrawable != null) {
                    mIsPressedDrawable.setBounds(offsetx, offsety,
                            offsetx + drawLength, offsety + drawLength);//@todo:现在仅支持正方型
                    // 绘制图像
                    mIsPressedDrawable.draw(canvas);
                }
                break;
            case IsChecked:
                if (mIsCheckedDrawable != null) {
                    mIsCheckedDrawable.setBounds(offsetx, offsety,
                            offsetx + drawLength, offsety + drawLength);//@todo:现在仅支持正方型
                    // 绘制图像
                    mIsCheckedDrawable.draw(canvas);
                }
                break;
            default:
                break;
        }
    }

    /*
    * 设置默认的按钮的图标
    * */
    public void setDefaultDrawable(Drawable d) {
        // Passing null removes the default image, since onDraw skips null drawables; the same
        // holds for the other two setters.
        mDefaultDrawable = d;
        invalidate();
    }

    /*
    * 设置按下时按钮的图标
    * */
    public void setIsPressedDrawable(Drawable d) {
        mIsPressedDrawable = d;
        invalidate();
    }

    /*
    * 设置按钮状态为被允许时显示的图标
    * */
    public void setIsCheckedDrawable(Drawable d) {
        mIsCheckedDrawable = d;
        invalidate();
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public int getButtonType() {
        int type = 0;
        // The mapping is 0 to 6 and 1 to 5; any other type returns 0.
        if (mImageButtonType == 0) {
            type = 6;
        } else if (mImageButtonType == 1) {
            type = 5;
        }
        return type;
    }

    /*
    * 设置按钮的状态
    * @para: bool ：false表示该按钮处于抬起状态；为true则反之
    * @note : 如果这个状态有了变化且animation为true，那么将触发其动画
    * */
    public void setChecked(boolean bool, boolean animation) {
        // Type 0 forces the unchecked default state regardless of the argument, and does not call
        // invalidate on this path.
        if (mImageButtonType == 0) { //如果是常规按钮，则不允许
            mButtonStatus = ImageButtonStatus.Default;
            mIsChecked = false;
        } else {
            // Setting the state it already has does nothing, including no redraw and no animation.
            if (mIsChecked != bool) {
                int status = -1;
                if (mIsChecked == false && bool == true) {//按下
                    status = 1;
                } else if (mIsChecked == true && bool == false) {//抬起
                    status = 2;
                }
                mIsChecked = bool;
                if (!mIsChecked) {
                    mButtonStatus = ImageButtonStatus.Default;
                } else {
                    mButtonStatus = ImageButtonStatus.IsChecked;
                }
                // Checking plays the press animation and unchecking plays the release animation,
                // each only if its ID is not -1; otherwise the view is simply invalidated.
                if (status != -1 && animation) {
                    if (status == 1 && mIsPressedAnimationID != -1) {//按下，播放按下动画，
                        Animation mAnimation = AnimationUtils.loadAnimation(
                                mContext, mIsPressedAnimationID);
                        clearAnimation();
                        startAnimation(mAnimation);
                    } else if (status == 2 && mDefaultAnimationID != -1) {
                        Animation mAnimation = AnimationUtils.loadAnimation(
                                mContext, mDefaultAnimationID);
                        clearAnimation();
                        startAnimation(mAnimation);
                    } else {
                        invalidate();
                    }
                } else {
                    invalidate();
                }
            }
        }
        return;
    }

    /**
     * It applies the same rules as the two-argument form but never animates, which suits the
     * initial state set from XML.
     */
    public void setChecked(boolean bool) {

        if (mImageButtonType == 0) { //如果是常规按钮，则不允许
            mButtonStatus = ImageButtonStatus.Default;
            mIsChecked = false;
        } else {
            if (mIsChecked != bool) {
                mIsChecked = bool;
                if (!mIsChecked) {
                    mButtonStatus = ImageButtonStatus.Default;
                } else {
                    mButtonStatus = ImageButtonStatus.IsChecked;
                }
                invalidate();
            }
        }
        return;
    }

    /**
     * onDraw maps each value to one of the three drawables.
     */
    private enum ImageButtonStatus {
        Default, IsPressed, IsChecked
    }

    /**
     * It holds the last press coordinates, which are copied into lastpoint on each ACTION_DOWN.
     */
    private float mTouchX;

    private float mTouchY;
}
