/*
 * An AutoCompleteTextView subclass whose three constructors only forward their arguments to the
 * superclass, so it behaves exactly like its parent and can be referenced from layouts.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * 患者姓名输入框
 */
public class MyEditText extends AutoCompleteTextView {
    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
