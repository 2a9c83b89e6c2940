/*
 * Two-slot measurement drawn through drawTwoPoints as a dashed segment between its points, with
 * each point's movable flag choosing its paint. getLength returns Geometry.distance of the two
 * slots, or -1 while either slot is empty.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.Geometry;

public class DistanceMeasurePath extends BasicMeasurePath {
	public FlagMarker firstFlag = null;
	public FlagMarker secondFlag = null;

	public DistanceMeasurePath() {
		initPoints(2);
	}

	public int draw(Canvas canvas) {
		Paint paint = getPaint();
		Paint secondPaint = getSecondPaint();
		TextPaint textPaint = getTextPaint();
		TextPaint secondTextPaint = getSecondTextPaint();
		return drawWithPaints(canvas, paint, secondPaint, textPaint, secondTextPaint);
	}

	private int drawWithPaints(Canvas canvas, Paint firstPaint, Paint secondPaint, TextPaint firstTextPaint, TextPaint secondTextPaint) {
		return drawTwoPoints(canvas, firstPaint, secondPaint, firstTextPaint, secondTextPaint, points[0], points[1], movable[0], movable[1], firstFlag, secondFlag);
	}

	/**
	 * Returns a double from Geometry.distance, unlike the float from Geometry.getDistance in
	 * AreaMeasurePath.
	 */
	public double getLength() {
		double length;

		if (points[0] == null || points[1] == null) {
			Log.e("DistanceMeasurePath", "Not set point!");
			length = -1;
		} else {
			length = Geometry.distance(points[0], points[1]);
		}
		return length;
	}
}
