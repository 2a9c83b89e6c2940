/*
 * FrameLayout that sizes itself from a width-to-height ratio: when the dimension chosen by
 * mRelative is measured EXACTLY, the other one is derived from mPicRatio and every child is
 * measured exactly to the padded inner area. In any other case it measures like a plain
 * FrameLayout. The ratio and mode come from layout attributes and can be replaced through the
 * setters, which take effect on the next measure pass.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cysario.www.portableultrasoundimagingsystem.R;

public class RatioLayout extends FrameLayout {
    private static final String TAG = "RatioLayout";
    public static final int RELATIVE_WIDTH = 0x00;
    public static final int RELATIVE_HEIGHT = 0x01;

    private float mPicRatio = 2.43f;
    private int mRelative = RELATIVE_WIDTH;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLayout(Context context, AttributeSet attrsm, int defStyle) {
        super(context, attrsm, defStyle);
        // Attribute index 0 supplies the ratio (default 1.0) and index 1 the mode (default
        // RELATIVE_WIDTH); every constructor ends here, so these values replace the field
        // initialisers.
        TypedArray a = context.obtainStyledAttributes(attrsm, R.styleable.RatioLayout);
        mPicRatio = a.getFloat(0, 1.0f);
        mRelative = a.getInt(1, RELATIVE_WIDTH);
        a.recycle();
    }

    public void setPicRatio(float picRatio) {
        this.mPicRatio = picRatio;
    }

    public void setRelative(int relative) {
        this.mRelative = relative;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY && mRelative == RELATIVE_WIDTH) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is the width divided by the ratio, rounded: a width of 1000 with ratio 2.43
            // gives 411.52 + 0.5, truncated to 412.
            int height = (int) ((width / mPicRatio) + 0.5f);
            setMeasuredDimension(width, height);
            int childW = width - getPaddingLeft() - getPaddingRight();
            int childH = height - getPaddingBottom() - getPaddingTop();
            // Children are forced to exactly the content box, whatever their own layout params ask
            // for.
            measureChildren(MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY));
        } else if (heightMode == MeasureSpec.EXACTLY && mRelative == RELATIVE_HEIGHT) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width = (int) (height * mPicRatio + 0.5);
            setMeasuredDimension(width, height);
            int childW = width - getPaddingLeft() - getPaddingRight();
            int childH = height - getPaddingBottom() - getPaddingTop();
            measureChildren(MeasureSpec.makeMeasureSpec(childW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childH, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
