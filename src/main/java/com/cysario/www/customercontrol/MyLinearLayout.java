/*
 * Linear layout with a switch that can shut off all touch input to itself and its children, and a
 * hook that reports each event reaching its own onTouchEvent. The switch starts on;
 * setmCanRecvTouchEvent changes it and getCanRecvTouchEvent reads it.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {


    public interface OnTouchEventChangeListener
    {
        void OnTouchEventChange(MotionEvent event);
    }

    private OnTouchEventChangeListener onTouchEventChangeListener;
    private boolean mCanRecvTouchEvent = true;


    public boolean getCanRecvTouchEvent(){
        return  this.mCanRecvTouchEvent;
    }

    public void  setmCanRecvTouchEvent(boolean canRecv)
    {
        mCanRecvTouchEvent = canRecv;
    }

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // When the switch is off, neither the children nor this layout see the event, and
        // returning false tells the parent it was not handled.
        return mCanRecvTouchEvent ? super.dispatchTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The listener only hears events that no child consumed, and it hears them before the
        // default handling runs.
        if(onTouchEventChangeListener != null)
        {
            onTouchEventChangeListener.OnTouchEventChange(event);
        }

        return super.onTouchEvent(event);
    }

    public void setOnTouchEventChangeListener(OnTouchEventChangeListener listener){
        onTouchEventChangeListener = listener;
    }
}
