package com.cysario.www.imageengine.Common.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysario.www.imageengine.Common.Geometry;
import com.cysario.www.imageengine.Common.Point2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** 400 px high view showing 10 cm: 40 px per cm. Points are placed and locked as MeasureView does on tap / release. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasurePathTest {

    private static MeasurePath newPath(MeasurePath.MeasureType type, VolumeMeasurePath.MeasureType volumeType) {
        MeasurePath path = new MeasurePath();
        path.setOrigin(new Point2(400, 400));
        path.setMeasureType(type);
        path.setVolumeMeasureType(volumeType);
        path.setViewRangeAndShowDepth(400, 400, 10, 0);
        return path;
    }

    private static MeasureRecord measure(MeasurePath.MeasureType type, VolumeMeasurePath.MeasureType volumeType, float... xy) {
        MeasurePath path = newPath(type, volumeType);
        for (int i = 0; i < xy.length; i += 2) {
            path.findPointIndex(new Point2(xy[i], xy[i + 1]));
            path.getAreaCount();
        }
        assertTrue(path.isEditable());
        MeasureRecord record = path.getResult();
        assertEquals(type, record.mode);
        assertEquals(path.getStartIndex(), record.startIndex);
        return record;
    }

    @Test
    public void distanceIsInCentimetres() {
        MeasureRecord r = measure(MeasurePath.MeasureType.DISTANCE_MEASURE, VolumeMeasurePath.MeasureType.NONE, 100, 100, 100, 300);
        assertEquals(5.0, r.startValue, 1e-6);
    }

    @Test
    public void ellipseAreaAndPerimeterFromTheAxisAndTheHeightPoint() {
        MeasureRecord r = measure(MeasurePath.MeasureType.AREA_MEASURE, VolumeMeasurePath.MeasureType.NONE, 100, 200, 300, 200, 200, 240);
        assertEquals(2.5, r.peakValue, 1e-6);
        assertEquals(1.0, r.endValue, 1e-6);
        assertEquals(7.854, Geometry.ellipseArea(r.peakValue, r.endValue), 1e-3);
        assertEquals(11.963, Geometry.ellipsePerimeter(r.peakValue, r.endValue), 1e-3);
    }

    @Test
    public void ellipseVolumeAndThreeLineVolume() {
        MeasureRecord e = measure(MeasurePath.MeasureType.VOLUME_MEASURE, VolumeMeasurePath.MeasureType.ELLIPSE_VOLUME_MEASURE,
                100, 200, 300, 200, 200, 240);
        assertEquals(VolumeMeasurePath.MeasureType.ELLIPSE_VOLUME_MEASURE, e.result.resultMode);
        assertEquals(10.472, Geometry.ellipsoidVolume(e.result.index * 2, e.result.peak * 2, e.result.peak * 2), 1e-3);

        MeasureRecord t = measure(MeasurePath.MeasureType.VOLUME_MEASURE, VolumeMeasurePath.MeasureType.THREEDIS_VOLUME_MEASURE,
                0, 0, 80, 0, 0, 0, 0, 120, 0, 0, 160, 0);
        assertEquals(Math.PI / 6 * 2 * 3 * 4,
                Geometry.ellipsoidVolume(t.result.systolic * 2, t.result.diastolic * 2, t.result.mean * 2), 1e-3);
    }

    @Test
    public void freeTraceAreaAndClosedPerimeter() {
        MeasurePath path = newPath(MeasurePath.MeasureType.FREE_MEASURE, VolumeMeasurePath.MeasureType.NONE);
        path.findPointIndex(new Point2(100, 100));
        path.getAreaCount();
        assertEquals(2, path.findPointIndex(new Point2(105, 100)));
        path.moveCurrentPoint(new Point2(105, 100));
        path.moveCurrentPoint(new Point2(300, 100));
        path.moveCurrentPoint(new Point2(300, 300));
        path.moveCurrentPoint(new Point2(100, 300));
        path.moveCurrentPoint(new Point2(100, 105));
        path.resetCurrentPoint();
        path.getAreaCount();
        assertTrue(path.isEditable());

        MeasureRecord r = path.getResult();
        assertEquals(20.0, Geometry.normalizedPathLength(r.selection.points, r.selection.scale), 1e-3);
        assertEquals(25.0, Geometry.measureStrokeArea(r.selection.points, r.selection.scale, null), 0.3);
    }
}
