/*
 * Drives MeasureView with synthetic touch events and checks the label rows that
 * ImageShowMainProtocol builds from each finished measurement. Setup lays the view out at 400 by
 * 400, gives it a 10 cm depth, and registers a listener in which only AddMearureReusltShow does
 * any work, passing each result to addMeasureResult, which fills the shared rows list. Each test
 * picks a measure type, places points with place or drags with touch, then reads the row's name,
 * value, superscript and secondary fields.
 */
package com.cysario.www.customercontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cysario.www.bean.MeasureLabels;
import com.cysario.www.enums.MeasureKind;
import com.cysario.www.imageengine.Common.GateShape;
import com.cysario.www.imageengine.Common.measure.MeasurePath;
import com.cysario.www.imageengine.Common.measure.MeasureRecord;
import com.cysario.www.imageengine.Common.measure.VolumeMeasurePath;
import com.cysario.www.imageshow.ImageShowMainProtocol;
import com.cysario.www.util.SharedPrefs;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A 400 px high image showing 10 cm (40 px per cm); rows are built as the main screen builds them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasureViewTest {
    /**
     * Holds one row per result the view reports, in report order, so the first measurement is
     * always read at index 0.
     */
    private final ArrayList<MeasureLabels> rows = new ArrayList<>();
    private MeasureView view;
    /**
     * Event clock in milliseconds, advanced only by touch, so every event is stamped later than
     * the one before it.
     */
    private long time;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ImageShowMainProtocol protocol = new ImageShowMainProtocol(null);
        view = new MeasureView(activity);
        view.layout(0, 0, 400, 400);
        view.setImageShowDepth(10, 0);
        view.setCanRecvTouchEvent(true);
        view.setOnMeasureOperationListener(new MeasureView.OnMeasureOperationListener() {
            public void DrawBegin() { }
            public void DrawFinish() { }
            public void ImageChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) { }
            public void ClearMeasureReusltShow() { }
            public void DelOldMearureReusltShow() { }
            public void UndoMeasureReusltShow(int pathId) { }
            // This is the only link from the view to rows; without it every assertion on rows
            // would fail for lack of entries.
            public void AddMearureReusltShow(MeasureRecord result) {
                protocol.addMeasureResult(result, rows, MeasureKind.Measure_Ordinary);
            }
            public void RefreshShowIndexShow(CopyOnWriteArrayList<GateShape> array, MeasurePath currentPath) { }
            public void OnActionDown() { }
            public MeasureLabels IsHaveMearurePathId() { return null; }
        });
    }

    private void touch(int action, float x, float y) {
        // Down time stays 0 while the event time grows by 50 ms per event, so the events of one
        // test form a single ordered stream.
        time += 50;
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
    }

    /** A tap puts the point down, the next tap (a drag without moving) releases it. */
    private void place(float x, float y) {
        // Two down/up pairs at the same spot make four events, 200 ms of event clock, for one
        // point.
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
        }
    }

    @Test
    public void distance() {
        view.SetMeasureType(MeasurePath.MeasureType.DISTANCE_MEASURE);
        place(100, 100);
        // The points are 200 px apart vertically, and 200 px at 40 px per cm is 5 cm, shown as
        // 5.00 with a cm unit.
        place(100, 300);
        assertEquals(1, rows.size());
        assertEquals("D: ", rows.get(0).getMeasureNameZH());
        assertEquals("5.00", rows.get(0).getMeasureSD());
        assertEquals(" cm", rows.get(0).getMeasureUnit());
    }

    @Test
    public void ellipseAreaWithPerimeter() {
        SharedPrefs.setMeasureArea(257);
        view.SetMeasureType(MeasurePath.MeasureType.AREA_MEASURE);
        // The first two points span 200 px, which is 5 cm, so the semi-axis is 2.5 cm; the third
        // point lies 40 px, or 1 cm, from their midpoint, so the area is pi x 2.5 x 1, about 7.85
        // cm².
        place(100, 200);
        place(300, 200);
        place(200, 240);
        MeasureLabels row = rows.get(0);
        assertEquals("7.85", row.getMeasureSD());
        assertEquals("2", row.getMeasureSuperscript());
        assertEquals("D: ", row.getMeasureDays());
        // The second field matches the perimeter 2 x pi x sqrt((2.5² + 1²) / 2), about 11.96 cm.
        assertEquals("11.96", row.getMeasureWeeks());
    }

    @Test
    public void volumeByEllipseAndByThreeLines() {
        view.SetMeasureType(MeasurePath.MeasureType.VOLUME_MEASURE);
        view.SetVolumeMeasureType(VolumeMeasurePath.MeasureType.ELLIPSE_VOLUME_MEASURE);
        place(100, 200);
        place(300, 200);
        place(200, 240);
        assertEquals("V: ", rows.get(0).getMeasureNameZH());
        assertEquals("10.47", rows.get(0).getMeasureSD()); // pi/6 * 5 * 2 * 2
        assertEquals("3", rows.get(0).getMeasureSuperscript());

        // Changing the volume method keeps the ellipse row in rows, so the three-line result is
        // read at index 1.
        view.SetVolumeMeasureType(VolumeMeasurePath.MeasureType.THREEDIS_VOLUME_MEASURE);
        place(50, 50);
        place(130, 50);   // 2 cm
        place(50, 150);
        place(50, 270);   // 3 cm
        place(350, 100);
        place(350, 260);  // 4 cm
        assertEquals("12.57", rows.get(1).getMeasureSD()); // pi/6 * 2 * 3 * 4
    }

    @Test
    public void freeTraceWhenTheAreaSettingIsFree() {
        SharedPrefs.setMeasureArea(258);
        view.SetMeasureType(MeasurePath.MeasureType.AREA_MEASURE);
        // Sets the starting point; the drag that follows runs round a 200 px square, 5 cm a side,
        // and ends 5 px from the start.
        place(100, 100);
        touch(MotionEvent.ACTION_DOWN, 105, 100);
        touch(MotionEvent.ACTION_MOVE, 300, 100);
        touch(MotionEvent.ACTION_MOVE, 300, 300);
        touch(MotionEvent.ACTION_MOVE, 100, 300);
        touch(MotionEvent.ACTION_MOVE, 100, 105);
        touch(MotionEvent.ACTION_UP, 100, 105);
        MeasureLabels row = rows.get(0);
        assertEquals("A: ", row.getMeasureNameZH());
        // A 5 cm by 5 cm square is 25 cm²; the 0.3 tolerance allows for the trace starting and
        // ending 5 px off the corner. The second field is the perimeter, 4 x 5 cm, shown as 20.00.
        assertEquals(25.0, Double.parseDouble(row.getMeasureSD()), 0.3);
        assertEquals("20.00", row.getMeasureWeeks());
    }
}
