/*
 * Holds three points for an area-style measurement, filled in slot order through the inherited
 * addPoint or addFixedPoint. Drawing passes the points, their movable flags and the three marker
 * fields to drawThreePoints in slot order. Slots 0 and 1 give a length, and all three feed
 * Geometry.triangleHeight in getArea. Marker fields left null stay null, because the drawing
 * routine builds temporary markers on each call.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.Geometry;

public class AreaMeasurePath extends BasicMeasurePath {
	public FlagMarker firstFlag = null;
	public FlagMarker secondFlag = null;
	public FlagMarker thirdFlag = null;

	public AreaMeasurePath() {
		initPoints(3);
	}

	public int draw(Canvas canvas) {
		Paint paint = getPaint();
		Paint secondPaint = getSecondPaint();
		TextPaint textPaint = getTextPaint();
		TextPaint secondTextPaint = getSecondTextPaint();
		return drawWithPaints(canvas, paint, secondPaint, textPaint, secondTextPaint);
	}
	private int drawWithPaints(Canvas canvas, Paint firstPaint, Paint secondPaint, TextPaint firstTextPaint, TextPaint secondTextPaint) {
		return drawThreePoints(canvas, firstPaint, secondPaint, firstTextPaint, secondTextPaint, points[0], points[1], points[2], movable[0], movable[1], movable[2], firstFlag, secondFlag, thirdFlag);
	}

	public float getLength() {
		float length;
		// A half-placed path reports -1 as a sentinel instead of a distance.
		if (points[0] == null || points[1] == null) {
			Log.e("AreaMeasurePath", "Not set point!");
			length = -1;
		} else {
			length = Geometry.getDistance(points[0], points[1]);
		}
		return length;
	}

	public float getArea() {
		float area;
		// All three slots are needed, and any empty one gives -1.
		if (points[0] == null || points[1] == null || points[2] == null) {
			Log.e("AreaMeasurePath", "Not set point!");
			area = -1;
		} else {
			area = Geometry.triangleHeight(points[0], points[1], points[2]);
		}
		return area;
	}
}
