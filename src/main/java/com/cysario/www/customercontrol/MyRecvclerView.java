/*
 * Recycler view that measures its height against a very large AT_MOST limit and drops all touch
 * input until setCanRecvTouchEvent(true) is called.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecvclerView extends RecyclerView {



    public MyRecvclerView(Context context) {
        super(context);
    }

    public MyRecvclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecvclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts false, so a new instance ignores every touch event.
     */
    private boolean mCanRecvTouchEvent = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean res = false;
        // The && short-circuits, so while the flag is false the base dispatch is never called and
        // the event reaches neither this view nor its rows.
        res =  mCanRecvTouchEvent && super.dispatchTouchEvent(event);
        return res;
    }

    public void setCanRecvTouchEvent(boolean isMyTouch){
        mCanRecvTouchEvent = isMyTouch;
    }

}
