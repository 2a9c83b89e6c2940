/*
 * Turns vertical drags on an image into stepwise gain changes reported to a listener. Touches
 * reach onTouchEvent only after setCanRecvTouchEvent(true); until then dispatch returns false. The
 * listener supplies a sensitivity on each event, receives a direction and step count as the finger
 * moves, and gets the current time when the gesture ends or is cancelled.
 */
package com.cysario.www.customercontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class GainView extends ImageView {
    /**
     * setSensitivity is used as a divisor: higher values need longer drags for each reported step.
     */
    public interface OnGainViewListener{
        int setSensitivity();
        void GainChange(boolean isIncrease, int value);
        void GainStop( long lastFingerTime);
    }
    private OnGainViewListener mGVlistener = null;
    private float mGain_x1;
    private float mGain_y1;
    private float mGain_x2;
    private float mGain_y2;
    private boolean mCanRecvTouchEvent = false;
    /**
     * Pixels of vertical travel per gain step; onSizeChanged replaces it with one 24th of the
     * height.
     */
    private int mChangeStep_Gain_Px = 50;
    public GainView(Context context) {
        super(context);
    }

    public GainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mChangeStep_Gain_Px = h / 24;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return mCanRecvTouchEvent ? super.dispatchTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the sensitivity defaults to 1.
        int angles = 1;
        if(mGVlistener != null){
            angles = mGVlistener.setSensitivity();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mGain_x1 = event.getX();
                mGain_y1 = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                mGain_x2 = event.getX();
                mGain_y2 = event.getY();
                int step = (int) Math.abs(mGain_y2 - mGain_y1);
                // Reports only once the travel covers at least sensitivity steps; the value is
                // travel divided by sensitivity, then by step pixels. Example: height 480 gives 20
                // px steps, and with sensitivity 2 a 50 px upward move gives 25 / 20 = 1, an
                // increase. The anchor then moves to the current point, so the next report is
                // measured from here.
                if(step / mChangeStep_Gain_Px >= angles){
                    int step_real = step / angles;
                    if(mGain_y2 - mGain_y1 < 0){       // 向上滑动
                        if(mGVlistener != null){
                            mGVlistener.GainChange(true,  step_real/ mChangeStep_Gain_Px );
                        }
                    }else{                          // 向下滑动
                        if(mGVlistener != null){
                            mGVlistener.GainChange(false,step_real / mChangeStep_Gain_Px );
                        }
                    }
                    mGain_x1 = mGain_x2;
                    mGain_y1 = mGain_y2;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger clears the anchor; a cancel only reports the stop.
                mGain_x1 = 0;
                mGain_y1 = 0;
                mGain_x2 = 0;
                mGain_y2 = 0;
                if(mGVlistener != null){
                    mGVlistener.GainStop(System.currentTimeMillis());
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if(mGVlistener != null){
                    mGVlistener.GainStop( System.currentTimeMillis());
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }


    public void setCanRecvTouchEvent(boolean mCanRecvTouchEvent) {
        this.mCanRecvTouchEvent = mCanRecvTouchEvent;
    }
    public void setOnGainViewListener(OnGainViewListener listner){
        mGVlistener = listner;
    }
}
