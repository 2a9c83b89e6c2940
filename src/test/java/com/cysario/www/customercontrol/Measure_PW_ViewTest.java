/*
 * Checks the readouts that Measure_PW_View draws on a Doppler spectrum by feeding it taps and
 * recording every string it draws. TextCanvas captures each drawText call, so the assertions
 * search the joined text instead of pixels. One test reads a single velocity mark against a
 * baseline; the other marks one cycle over a given envelope and checks the S/D, PI and RI derived
 * from it.
 */
package com.cysario.www.customercontrol;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cysario.www.imageengine.Common.measure.DistanceMeasurePath2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Measure_PW_ViewTest {

    /** Keeps the texts drawn on it. */
    static class TextCanvas extends Canvas {
        /**
         * Each drawn string is followed by '|', so the collected text can be searched with
         * contains.
         */
        final StringBuilder texts = new StringBuilder();

        TextCanvas() {
            super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.append(text).append('|');
            // Still passes the call on, so the canvas draws like any bitmap canvas.
            super.drawText(text, x, y, paint);
        }
    }

    private static void tap(Measure_PW_View view, float x, float y) {
        // Down and up share the position and the down time and are 50 ms apart, so the view sees a
        // tap with no movement.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void velocityFlagShowsTheSpeedAboveTheBaseline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Measure_PW_View view = new Measure_PW_View(activity);
        view.layout(0, 0, 400, 400);
        view.setCanRecvTouchEvent(true);
        view.SetMeasureType(DistanceMeasurePath2.MeasureType.PW_DROP_MEASURE);
        view.setBaseLine_Y(300);
        view.setMaxVelocity(200); // 200 cm/s over 400 px: 0.5 cm/s per px

        // The tap is 50 px above the baseline at y=300, and 50 x 0.5 cm/s per px gives 25.0 cm/s.
        tap(view, 100, 250);
        TextCanvas canvas = new TextCanvas();
        view.draw(canvas);
        assertTrue(canvas.texts.toString(), canvas.texts.toString().contains("25.0cm/s"));
    }

    @Test
    public void indicesUseTheMeanVelocityOfTheMarkedCycle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Measure_PW_View view = new Measure_PW_View(activity);
        view.layout(0, 0, 400, 400);
        view.setCanRecvTouchEvent(true);
        view.SetMeasureType(DistanceMeasurePath2.MeasureType.PW_TWO_POINTS_MEASURE);
        view.setBaseLine_Y(300);
        view.setMaxVelocity(400); // 1 cm/s per px
        view.setMagnification(new double[]{100, 1}); // 100 px per envelope sample
        view.setEnvelopeDataArray(new int[]{280, 260, 290, 270, 200}); // 20, 40, 10, 30, 100 cm/s

        tap(view, 0, 100);   // start of the cycle, then lock it
        tap(view, 0, 100);
        tap(view, 400, 100); // peak systole
        tap(view, 400, 100);
        tap(view, 200, 100); // end diastole
        TextCanvas canvas = new TextCanvas();
        view.draw(canvas);
        String texts = canvas.texts.toString();
        // The peak at x=400 is sample 4, 100 cm/s, and end diastole at x=200 is sample 2, 10 cm/s,
        // so S/D is 100 / 10 = 10.00.
        assertTrue(texts, texts.contains("S/D:10.00"));
        // PI is (100 - 10) / 25 = 3.60, where 25 is the mean of the first four samples, 20, 40, 10
        // and 30, across the marked cycle.
        assertTrue(texts, texts.contains("PI:3.60"));
        // RI is (100 - 10) / 100 = 0.90.
        assertTrue(texts, texts.contains("RI:0.90"));
    }
}
