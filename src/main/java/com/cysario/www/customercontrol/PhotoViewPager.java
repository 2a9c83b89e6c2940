/*
 * ViewPager that guards its touch handling: both overrides delegate to ViewPager and, if that
 * throws IllegalArgumentException, log it with a stack trace and return false instead of letting
 * the exception propagate.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Log.e("PhotoViewPager-error", "onTouchEvent中的IllegalArgumentException 错误被活捉了！");
            e.printStackTrace();
        }
        // Returning false reports the event as not handled, so the gesture is dropped rather than
        // crashing the view.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Log.e("PhotoViewPager-error", "onInterceptTouchEvent中的IllegalArgumentException 错误被活捉了！");
            e.printStackTrace();
        }
        // Returning false here means the pager does not intercept, leaving the event to its
        // children.
        return false;
    }
}
