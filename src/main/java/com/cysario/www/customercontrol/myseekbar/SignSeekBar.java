/*
 * Draws a horizontal track with a thumb for a float value between mMin and mMax and lets the user
 * drag it. Touch input maps x to a value through xToProgress, and moveTo stores that value and
 * notifies the listener. onDraw maps the value back to x with progressToX; both mappings use the
 * same track bounds, inset by half the view height. Range and value change together through
 * SignConfigBuilder, or the value alone through setProgress.
 */
package com.cysario.www.customercontrol.myseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 回放进度条：范围 [min, max]，拖动时回调 OnProgressChangedListener
 */
public class SignSeekBar extends View {

    public interface OnProgressChangedListener {
        void OnProgressStartChanged(SignSeekBar signSeekBar);

        void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /**
     * Inner builder that starts from the bar's current min, max and progress, so a chain that sets
     * only some of them keeps the rest.
     */
    public class SignConfigBuilder {
        private float min = mMin;
        private float max = mMax;
        private float progress = mProgress;

        public SignConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public SignConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public SignConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public void build() {
            mMin = min;
            // A max below min is raised to min, giving an empty range, and progress is then
            // clamped to the new range. Unlike setProgress, build calls no listener.
            mMax = max < min ? min : max;
            mProgress = clamp(progress);
            invalidate();
        }
    }

    private float mMin = 0;
    private float mMax = 100;
    private float mProgress = 0;
    private boolean isThumbOnDragging = false;
    private OnProgressChangedListener mProgressListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignSeekBar(Context context) {
        this(context, null);
    }

    public SignSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SignConfigBuilder getConfigBuilder() {
        return new SignConfigBuilder();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mProgressListener = listener;
    }

    public float getMin() {
        return mMin;
    }

    public float getMax() {
        return mMax;
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return mProgress;
    }

    /**
     * Notifies even when the clamped value is unchanged, always with fromUser false.
     */
    public void setProgress(float progress) {
        mProgress = clamp(progress);
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), mProgress, false);
            mProgressListener.getProgressOnFinally(this, getProgress(), mProgress, false);
        }
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    /**
     * Insetting both ends by half the height leaves room for the thumb circle, whose radius is at
     * most height/2.5. With width 300, height 40 and no padding, the track runs from 20 to 280.
     */
    private float trackLeft() {
        return getPaddingLeft() + getHeight() / 2f;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - getHeight() / 2f;
    }

    private float progressToX(float progress) {
        float range = mMax - mMin;
        // An empty range puts the thumb at the left end instead of dividing by zero. With min 0,
        // max 100 and the 20..280 track, progress 25 maps to 20 + 0.25 * 260 = 85.
        float ratio = range <= 0 ? 0 : (progress - mMin) / range;
        return trackLeft() + ratio * (trackRight() - trackLeft());
    }

    private float xToProgress(float x) {
        float length = trackRight() - trackLeft();
        float ratio = length <= 0 ? 0 : (x - trackLeft()) / length;
        // The offset is rounded to a whole number of units, so dragging snaps to integer steps
        // above min. On the track above, x = 85 gives 25, and touches beyond either end clamp to
        // min or max.
        return clamp(mMin + Math.round(ratio * (mMax - mMin)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        float x = progressToX(mProgress);
        mPaint.setStrokeWidth(Math.max(2, getHeight() / 8f));
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawLine(trackLeft(), cy, x, cy, mPaint);
        // The thumb grows from height/3 to height/2.5 while it is dragged.
        canvas.drawCircle(x, cy, getHeight() / (isThumbOnDragging ? 2.5f : 3f), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the gesture unconsumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isThumbOnDragging = true;
                if (mProgressListener != null) {
                    mProgressListener.OnProgressStartChanged(this);
                }
                // A press jumps the thumb to the touch point; the touch does not need to hit the
                // thumb itself.
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isThumbOnDragging) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is reported like a release, so the listener sees the end of any drag that
            // began here.
            case MotionEvent.ACTION_CANCEL:
                if (isThumbOnDragging) {
                    isThumbOnDragging = false;
                    if (mProgressListener != null) {
                        mProgressListener.getProgressOnActionUp(this, getProgress(), mProgress);
                        mProgressListener.getProgressOnFinally(this, getProgress(), mProgress, true);
                    }
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float progress = xToProgress(x);
        // The listener hears only real changes, but the view always redraws, so the enlarged thumb
        // shows on the first press.
        if (progress != mProgress) {
            mProgress = progress;
            if (mProgressListener != null) {
                mProgressListener.onProgressChanged(this, getProgress(), mProgress, true);
            }
        }
        invalidate();
    }
}
