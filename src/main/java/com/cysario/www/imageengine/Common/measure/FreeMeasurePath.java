/*
 * Records a freehand measurement as two endpoints in the inherited points array plus a trail of
 * in-between points. Drawing passes both endpoints, the trail and the two flag markers to
 * drawPointList. addPoint seeds the trail, and movePoint then extends it while an endpoint is
 * dragged. findPoint only considers points from index 1 onward.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.cysario.www.imageengine.Common.Geometry;
import com.cysario.www.imageengine.Common.Point2;

import java.util.ArrayList;

public class FreeMeasurePath extends BasicMeasurePath {
	public FlagMarker firstFlag = null;
	public FlagMarker secondFlag = null;

	public enum MeasureMode {FREE_PERIMETER_MEASURE, FREE_AREA_MEASURE, NONE};
	ArrayList<Point2> trail;
	Point2 anchor;
	Paint linePaint;

	public FreeMeasurePath() {
		initPoints(2);
		trail = new ArrayList<Point2>();
		initPoints(2);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(0xffff0000);
		linePaint.setStrokeWidth(10);
		linePaint.setStyle(Paint.Style.STROKE);
	}

	public int draw(Canvas canvas) {
		Paint paint = getPaint();
		Paint secondPaint = getSecondPaint();
		TextPaint textPaint = getTextPaint();
		TextPaint secondTextPaint = getSecondTextPaint();
		return drawWithPaints(canvas, paint, secondPaint, textPaint, secondTextPaint);
	}

	private int drawWithPaints(Canvas canvas, Paint firstPaint, Paint secondPaint, TextPaint firstTextPaint, TextPaint secondTextPaint) {
		return drawPointList(canvas, firstPaint, secondPaint, firstTextPaint, secondTextPaint, points[0], points[1], trail, movable[0], movable[1], firstFlag, secondFlag, false, 0);
	}

	@Override
	public boolean movePoint(float offsetX, float offsetY) {
		boolean res;
		// With the first endpoint fixed, the dragged position is the anchor plus the offset,
		// clamped to the width and height range. For example, anchor (10,10) and offset (-20,5)
		// become (0,15), which is appended to the trail.
		if (!movable[0] && (points[1] != null)) {
			if (anchor == null) {
				// The anchor is taken from points[1] on the first such move only.
				anchor = points[1];
			}
			float x = anchor.x + offsetX;
			float y = anchor.y + offsetY;

			if (x < 0) {
				x = 0;
			}

			if (x > width) {
				x = width;
			}

			if (y < 0) {
				y = 0;
			}

			if (y > height) {
				y = height;
			}

			Point2 newPoint = new Point2(x, y);
			trail.add(newPoint);
			res = super.movePoint(offsetX, offsetY);
		} else if (points[0] != null && points[1] != null) {
			res = super.movePoint(offsetX, offsetY);
			Point2 currentPoint = points[currentIndex];
			if (currentPoint != null) {
				Point2 firstItem = new Point2(currentPoint.x, currentPoint.y);
				trail.add(0, firstItem);
				points[currentIndex] = firstItem;
			}
		} else {
			res = super.movePoint(offsetX, offsetY);
		}
		return res;
	}

	@Override
	public int addPoint(Point2 p) {
		int res = super.addPoint(p);
		if (trail.size() == 0) {
			trail.add(p);
		} else if (trail.size() > 0) {
			// Second point sits 5 units from the first one, towards p
			Point2 firstItem = trail.get(0);
			// For example, a first point at (0,0) and p at (30,40) give a length of 50, offsets
			// (3,4) and a second point at (3,4).
			float length = Geometry.distance(p, firstItem);
			float offsetX = (p.x - firstItem.x) * 5 / length;
			float offsetY = (p.y - firstItem.y) * 5 / length;
			Point2 secondItem = new Point2(firstItem.x + offsetX, firstItem.y + offsetY);
			points[1] = secondItem;

			// A separate instance from points[1] goes into the trail.
			secondItem = new Point2(firstItem.x + offsetX, firstItem.y + offsetY);
			trail.add(secondItem);
			res = 2;
		}
		return res;
	}

	@Override
	public int selectPoint(IndexPair sel) {
		return super.selectPoint(sel);
	}

	@Override
	public boolean findPoint(Point2 p, IndexPair sel) {
		boolean res = true;
		// Starts at 1, so a tap near point 0 never selects it here.
		for (int i = 1; i < points.length; i++) {
			if (points[i] != null && points[i].isNear(p, flagSize)) {
				sel.second = i;
				sel.first = groupId;
				return res;
			}
		}
		res = false;
		return res;
	}
}
