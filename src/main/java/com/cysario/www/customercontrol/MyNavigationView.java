/*
 * Navigation view whose touch handling can be switched off with setNoScroll. While noScroll is
 * true, which is the default, it neither intercepts events from its children nor handles events
 * itself.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyNavigationView extends NavigationView {
    //声明一个boolean值，作为额外的关闭滑动的开关。
    private boolean noScroll = true;
    public MyNavigationView(Context context) {
        super(context);
    }

    public MyNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNoScroll(boolean value){//自定义的api方法。
        noScroll = value;
    }

    //当过滤到轻扫系统的事件的时候，会调用这个函数。
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(noScroll){//当这个开关为Ture的时候，返回一个false，说明事件没有被处理过。这样就可以屏蔽掉关闭滑动。
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves events with the children; with noScroll false, the base class
        // decides as usual.
        if(noScroll){
            return false;

        }
        return super.onInterceptTouchEvent(ev);
    }


}
