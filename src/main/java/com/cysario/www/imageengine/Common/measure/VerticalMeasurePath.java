/*
 * Two-slot measurement of vertical extent. Drawing goes through drawSolidLine, which draws a solid
 * segment at the first point's x and needs setOrigin once a point exists. Dragging only passes the
 * vertical offset on. getLength returns Geometry.verticalDistance of the two slots, or -1 while
 * either slot is empty.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.Geometry;
import com.cysario.www.imageengine.Common.Point2;

public class VerticalMeasurePath extends BasicMeasurePath {
	public FlagMarker firstFlag = null;
	public FlagMarker secondFlag = null;

	public VerticalMeasurePath() {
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
		return drawSolidLine(canvas, firstPaint, secondPaint, firstTextPaint, secondTextPaint, points[0], points[1], movable[0], movable[1], firstFlag, secondFlag, false, 0);
	}

	/**
	 * Follows the base rule: fills the next free slot and makes it current, and when all slots are
	 * full nothing changes and the call still returns 0.
	 */
	@Override
	public int addPoint(Point2 p) {
		int res = 0;
		if (points != null) {
			if (points.length > pointCount && points[pointCount] == null) {
				points[pointCount] = p;
				currentIndex = pointCount;
				pointCount++;
			}
		} else {
			Log.e("DistanceMeasurePath", "The point group is not initialized!");
			res = -1;
		}
		return res;
	}

	/**
	 * offsetX is dropped, so x stays where the point was placed while y is still clamped to [0,
	 * height].
	 */
	@Override
	public boolean movePoint(float offsetX, float offsetY) {
		return super.movePoint(0, offsetY);
	}

	public double getLength() {
		double length;

		if (points[0] == null || points[1] == null) {
			Log.e("DistanceMeasurePath", "Not set point!");
			length = -1;
		} else {
			length = Geometry.verticalDistance(points[0], points[1]);
		}
		return length;
	}
}
