/*
 * Base state and drawing for an editable measurement made of a fixed number of point slots. A
 * subclass calls initPoints in its constructor. Points are then appended in slot order, the
 * current one is dragged with movePoint inside the limits from setBounds, and lockPoint freezes
 * it; isComplete is true once every slot is filled and locked. findPoint and selectPoint pass a
 * hit between paths through an IndexPair keyed by groupId. The draw helpers render markers and
 * connecting shapes, using the second paints for any point whose movable flag is still true.
 */
package com.cysario.www.imageengine.Common.measure;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.Log;

import com.cysario.www.imageengine.Common.Geometry;
import com.cysario.www.imageengine.Common.Point2;

import java.util.ArrayList;

public class BasicMeasurePath {
	/**
	 * Only drawSolidLine reads this, and it dereferences it whenever a marker exists, so setOrigin
	 * must come before such a draw.
	 */
	protected Point2 origin;
	protected Paint paint = null;
	protected TextPaint textPaint = null;
	protected Paint secondPaint = null;
	protected TextPaint secondTextPaint = null;
	protected Paint labelPaint = null;
	protected TextPaint labelTextPaint = null;
	/**
	 * Used both as the marker size when drawing and as the hit radius passed to isNear in
	 * findPoint.
	 */
	protected int flagSize = 20;
	/**
	 * Clamp limits for movePoint. At the default 0 every move pins the point to (0,0), so
	 * setBounds has to be called first.
	 */
	public int width = 0;
	public int height = 0;
	private double scale = 0;
	private  double ratio = 0;

	public boolean[] getMovable() {
		return movable;
	}

	public void setOrigin(Point2 origin) {
		this.origin = origin;
	}

	public Paint getLabelPaint() {
		return labelPaint;
	}

	public void setLabelPaint(Paint labelPaint) {
		this.labelPaint = labelPaint;
	}

	public TextPaint getLabelTextPaint() {
		return labelTextPaint;
	}

	public void setLabelTextPaint(TextPaint labelTextPaint) {
		this.labelTextPaint = labelTextPaint;
	}

	/**
	 * Tags this path inside an IndexPair: findPoint writes it as first, and selectPoint only
	 * accepts pairs that carry it.
	 */
	protected int groupId = 0;
	protected int flagStyle = 0;
	/**
	 * Number of filled slots; points are only ever written at points[pointCount], so slots fill
	 * strictly in order.
	 */
	public int pointCount = 0;
	/**
	 * Slot that movePoint, lockPoint and isMovable act on. At -1 those methods index movable[-1]
	 * and throw, so a point must be added or selected first.
	 */
	public int currentIndex = -1;

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getGroupId() {
		return this.groupId;
	}

	public int getFlagStyle() {
		return flagStyle;
	}

	public void setFlagStyle(int flagStyle) {
		this.flagStyle = flagStyle;
	}

	/**
	 * Empty slots are null. Each entry is the Point2 the caller passed in, and movePoint edits it
	 * in place.
	 */
	public Point2[] points = null;

	/**
	 * Parallel to points: true means the point can still be dragged and the draw helpers give it
	 * the second paints; false means locked.
	 */
	protected boolean[] movable = null;

	/**
	 * Both arrays get the same length, so every slot index is valid in each.
	 */
	protected void initPoints(int num) {
		points = new Point2[num];
		movable = new boolean[num];
		for (int i = 0; i < num; i++) {
			points[i] = null;
			movable[i] = true;
		}
	}

	public void setFlagSize(int flagSize) {
		this.flagSize = flagSize;
	}

	public void setPaint(Paint linePaint) {
		this.paint = linePaint;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setTextPaint(TextPaint textPaint) {
		this.textPaint = textPaint;
	}

	public TextPaint getTextPaint() {
		return textPaint;
	}

	public void setSecondPaint(Paint secondPaint) {
		this.secondPaint = secondPaint;
	}

	public Paint getSecondPaint() {
		return secondPaint;
	}

	public void setSecondTextPaint(TextPaint secondTextPaint) {
		this.secondTextPaint = secondTextPaint;
	}

	public TextPaint getSecondTextPaint() {
		return secondTextPaint;
	}

	/**
	 * Fills the next free slot and makes it current. When every slot is taken the call does
	 * nothing but still returns 0; -1 means initPoints was never called.
	 */
	public int addPoint(Point2 p) {
		int res = 0;
		if (points != null) {
			if (points.length > pointCount && points[pointCount] == null) {
				points[pointCount] = p;
				currentIndex = pointCount;
				pointCount++;
			}
		} else {
			Log.e("BasicMeasurePath", "The point group is not initialized!");
			res = -1;
		}
		return res;
	}

	/**
	 * The new point starts locked and currentIndex is not changed, so a following movePoint still
	 * acts on the previously current point.
	 */
	public int addFixedPoint(Point2 p) {
		int res = 0;
		if (points != null) {
			if (points.length > pointCount && points[pointCount] == null) {
				points[pointCount] = p;
				movable[pointCount] = false;
				pointCount++;
			}
		} else {
			Log.e("BasicMeasurePath", "The point group is not initialized!");
			res = -1;
		}
		return res;
	}

	/**
	 * Clears the current slot and, unless it is the last slot, every filled slot after it, keeping
	 * the filled slots contiguous. Example: three slots filled with currentIndex 1 clears slots 2
	 * and 1, leaving pointCount 1 and currentIndex 0, and returns 1. With nothing selected it
	 * returns 0.
	 */
	public int removePoint() {
		if (currentIndex >= 0) {
			if (currentIndex != points.length - 1) {
				for (int i = points.length - 1; i >= currentIndex; i--) {
					if (points[i] != null) {
						points[i] = null;
						movable[i] = true;
						pointCount--;
					}
				}
				currentIndex--;
			} else {
				points[currentIndex] = null;
				movable[currentIndex] = true;
				pointCount--;
				currentIndex--;
			}
		}
		return currentIndex + 1;
	}

	/**
	 * Freezes the current point so movePoint ignores it and it is drawn with the first paints;
	 * currentIndex must be 0 or more.
	 */
	public int lockPoint() {
		int res = 0;
		if (movable == null) {
			Log.e("BasicMeasurePath", "The point move state group is not initialized!");
			res = -1;
		} else {
			movable[currentIndex] = false;
		}
		return res;
	}

	public boolean isMovable() {
		boolean res;
		if (movable == null) {
			Log.e("BasicMeasurePath", "The point move state group is not initialized!");
			res = false;
		} else {
			res = movable[currentIndex];
		}
		return res;
	}

	/**
	 * Empty slots are checked first, so a path with fewer points than slots is incomplete even
	 * when all its placed points are locked.
	 */
	public boolean isComplete() {
		boolean res = false;
		if (movable != null) {
			for (int i = 0; i < points.length; i++) {
				if (points[i] == null) {
					return res;
				}
			}
			for (int j = 0; j < movable.length; j++) {
				if (movable[j]) {
					return res;
				}
			}
			return true;
		} else {
			Log.e("BasicMeasurePath", "The point move state group is not initialized!");
		}
		return res;
	}

	/**
	 * Example: height 800 with scale 2.0 gives a ratio of 400.
	 */
	public void setBounds(int width, int height, double scale) {
		this.width = width;
		this.height = height;
		this.scale = scale;
		ratio = this.height * 1.0 / this.scale;
	}

	/**
	 * Each axis is clamped on its own to [0, width] and [0, height]. Example: width 100, x 95 and
	 * offsetX 10 give 105, which becomes 100. A locked point is left as it is and false is
	 * returned.
	 */
	public boolean movePoint(float offsetX, float offsetY) {
		boolean res = false;
		if (isMovable()) {
			res = true;
			if (points[currentIndex].x + offsetX <= 0) {
				points[currentIndex].x = 0;
			} else if (points[currentIndex].x + offsetX >= width) {
				points[currentIndex].x = width;
			} else {
				points[currentIndex].x += offsetX;
			}

			if (points[currentIndex].y + offsetY <= 0) {
				points[currentIndex].y = 0;
			} else if (points[currentIndex].y + offsetY >= height) {
				points[currentIndex].y = height;
			} else {
				points[currentIndex].y += offsetY;
			}
		}
		return res;
	}

	Point2 getCurrentPoint() {
		return points[currentIndex];
	}

	/**
	 * Markers missing from the arguments are created locally, cross style for the first two and X
	 * style for the third, so the caller's fields stay null. Returns -1 only when all three points
	 * are null.
	 */
	public int drawThreePoints(Canvas canvas, Paint firstPaint, Paint secondPaint, TextPaint firstTextPaint, TextPaint secondTextPaint, Point2 p1, Point2 p2, Point2 p3, boolean f1ActiveState,
							   boolean f2ActiveState, boolean f3ActiveState, FlagMarker f1, FlagMarker f2, FlagMarker f3) {
		int res = 0;
		if (p1 == null && p2 == null && p3 == null) {
			Log.e("BasicMeasurePath", "Not set point!");
			res = -1;
		} else {
			if (p1 != null && f1 == null) {
				f1 = new FlagMarker(FlagMarker.FlagStyle.Cross_Flag);
			}

			// Markers are restyled on every call and take the second paints while their point is
			// still movable.
			if (f1 != null) {
				f1.setIndex(flagStyle);
				f1.setSize(flagSize);
				f1.setLinePaint(f1ActiveState ? secondPaint : firstPaint);
				f1.setTextPaint(f1ActiveState ? secondTextPaint : firstTextPaint);
			}

			if (p2 != null && f2 == null) {
				f2 = new FlagMarker(FlagMarker.FlagStyle.Cross_Flag);
			}

			if (f2 != null) {
				f2.setIndex(flagStyle);
				f2.setSize(flagSize);
				f2.setLinePaint(f2ActiveState ? secondPaint : firstPaint);
				f2.setTextPaint(f2ActiveState ? secondTextPaint : firstTextPaint);
			}

			if (p3 != null && f3 == null) {
				f3 = new FlagMarker(FlagMarker.FlagStyle.X_Flag);
			}

			if (f3 != null) {
				f3.setIndex(flagStyle);
				f3.setSize(flagSize);
				f3.setLinePaint(f3ActiveState ? secondPaint : firstPaint);
				f3.setTextPaint(f3ActiveState ? secondTextPaint : firstTextPaint);
			}

			if (p1 != null && p2 != null) {

				// The rotation comes from this path's own first two slots, while the length and
				// the height use the p1, p2 and p3 arguments.
				double degrees = Geometry.angleDegrees(points[0], points[1]);
				double distance = Geometry.getDistance(p1, p2);
				// Without a third point the height equals the length, so a circle is drawn whose
				// diameter is the p1-p2 segment. With a distance of 100 and a height of 40, the
				// ellipse is 100 by 40.
				double baseHeight = distance;
				if (p3 != null) {
					baseHeight = Geometry.triangleHeight(p1, p2, p3);
				}

				PathEffect effect = new DashPathEffect(new float[]{10, 20}, 20);

				// The dash is set on a copy so the shared paint keeps a solid stroke. If any point
				// is movable, the whole outline uses the second paint.
				Paint p = new Paint(f1ActiveState || f2ActiveState || f3ActiveState ? secondPaint : firstPaint);
				p.setPathEffect(effect);

				// Oval along the p1-p2 axis, its minor axis is the third point's height
				RectF oval = new RectF();
				oval.left = 0;
				oval.top = -(float) baseHeight / 2;
				oval.bottom = (float) baseHeight / 2;
				oval.right = (float) (distance);

				Path path = new Path();
				path.addOval(oval, Path.Direction.CW);

				// Translating to p1 and rotating along the axis lets the oval use axis-aligned
				// bounds, and restore undoes the transform before the markers are drawn on top.
				canvas.save();
				canvas.translate(p1.x, p1.y);
				canvas.rotate((float) degrees);
				canvas.drawPath(path, p);
				canvas.restore();
			}

			if (f1 != null) {
				canvas.save();
				canvas.translate(p1.x, p1.y);
				f1.draw(canvas);
				canvas.restore();
			}
			if (f2 != null) {
				canvas.save();
				canvas.translate(p2.x, p2.y);
				f2.draw(canvas);
				canvas.restore();
			}

			if (f3 != null) {
				canvas.save();
				canvas.translate(p3.x, p3.y);
				f3.draw(canvas);
				canvas.restore();
			}
		}
		return res;
	}

	/**
	 * Same as drawDashedLine with the range display off and flag colour 0.
	 */
	public int drawTwoPoints(Canvas canvas, Paint firstPaint, Paint secondPaint, TextPaint firstTextPaint, TextPaint secondTextPaint, Point2 p1, Point2 p2,
							 boolean f1ActiveState, boolean f2ActiveState, FlagMarker f1, FlagMarker f2) {
		return drawDashedLine(canvas, firstPaint, secondPaint, firstTextPaint, secondTextPaint, p1, p2, f1ActiveState, f2ActiveState, f1, f2, false, 0);
	}

	/**
	 * Marker handling matches drawThreePoints, and setRange is also applied to each marker. A
	 * dashed straight segment joins the points only when both exist. Returns -1 only when both
	 * points are null.
	 */
	public int drawDashedLine(Canvas canvas, Paint firstPaint, Paint secondPaint, TextPaint firstTextPaint, TextPaint secondTextPaint,
							  Point2 p1, Point2 p2, boolean f1ActiveState, boolean f2ActiveState, FlagMarker f1, FlagMarker f2, boolean isRange, int flagColor) {
		int res = 0;
		if (p1 == null && p2 == null) {
			Log.e("BasicMeasurePath", "Not set point!");
			res = -1;
		} else {
			if (p1 != null && f1 == null) {
				f1 = new FlagMarker(FlagMarker.FlagStyle.Cross_Flag);
			}

			if (f1 != null) {
				f1.setIndex(flagStyle);
				f1.setRange(isRange, flagColor);
				f1.setSize(flagSize);
				f1.setLinePaint(f1ActiveState ? secondPaint : firstPaint);
				f1.setTextPaint(f1ActiveState ? secondTextPaint : firstTextPaint);
			}

			if (p2 != null && f2 == null) {
				f2 = new FlagMarker(FlagMarker.FlagStyle.Cross_Flag);
			}

			if (f2 != null) {
				f2.setIndex(flagStyle);
				f2.setRange(isRange, flagColor);
				f2.setSize(flagSize);
				f2.setLinePaint(f2ActiveState ? secondPaint : firstPaint);
				f2.setTextPaint(f2ActiveState ? secondTextPaint : firstTextPaint);
			}

			if (p1 != null && p2 != null) {

				PathEffect effect = new DashPathEffect(new float[]{10, 20}, 20);
				Paint p = new Paint(f1ActiveState || f2ActiveState ? secondPaint : firstPaint);
				p.setPathEffect(effect);
				Path path = new Path();
				path.moveTo(p1.x, p1.y);
				path.lineTo(p2.x, p2.y);
				canvas.drawPath(path, p);
			}

			if (f1 != null) {
				canvas.save();
				canvas.translate(p1.x, p1.y);
				f1.draw(canvas);
				canvas.restore();
			}
			if (f2 != null) {
				canvas.save();
				canvas.translate(p2.x, p2.y);
				f2.draw(canvas);
				canvas.restore();
			}
		}
		return res;
	}

	/**
	 * Draws a solid segment at p1's x from p1's y to p2's y, ignoring p2's x. Each marker then
	 * draws its dashed line from origin.x and its point's y, and then draws itself.
	 */
	protected int drawSolidLine(Canvas canvas, Paint firstPaint, Paint secondPaint, TextPaint firstTextPaint, TextPaint secondTextPaint,
							    Point2 p1, Point2 p2, boolean f1ActiveState, boolean f2ActiveState, FlagMarker f1, FlagMarker f2, boolean isRange, int flagColor) {
		int res = 0;
		if (p1 == null && p2 == null) {
			Log.e("BasicMeasurePath", "Not set point!");
			res = -1;
		} else {
			if (p1 != null && f1 == null) {
				f1 = new FlagMarker(FlagMarker.FlagStyle.Cross_Flag);
			}

			if (f1 != null) {
				f1.setIndex(flagStyle);
				f1.setRange(isRange, flagColor);
				f1.setSize(flagSize);
				f1.setLinePaint(f1ActiveState ? secondPaint : firstPaint);
				f1.setTextPaint(f1ActiveState ? secondTextPaint : firstTextPaint);
			}

			if (p2 != null && f2 == null) {
				f2 = new FlagMarker(FlagMarker.FlagStyle.Cross_Flag);
			}

			if (f2 != null) {
				f2.setIndex(flagStyle);
				f2.setRange(isRange, flagColor);
				f2.setSize(flagSize);
				f2.setLinePaint(f2ActiveState ? secondPaint : firstPaint);
				f2.setTextPaint(f2ActiveState ? secondTextPaint : firstTextPaint);
			}

			if (p1 != null && p2 != null) {
				// A copy, so the 2-pixel stroke width set below stays off the shared paint.
				Paint p = new Paint(f1ActiveState || f2ActiveState ? secondPaint : firstPaint);

				Path path = new Path();
				p.setStrokeWidth(2);
				path.moveTo(p1.x, p1.y);
				path.lineTo(p1.x, p2.y);
				canvas.drawPath(path, p);
			}

			if (f1 != null) {
				f1.drawDashedLine(canvas, origin.x, p1.y, origin);
				canvas.save();
				canvas.translate(p1.x, p1.y);
				f1.drawAt(canvas, p1.x, p1.y, origin);
				canvas.restore();
			}
			if (f2 != null) {
				f2.drawDashedLine(canvas, origin.x, p2.y, origin);
				canvas.save();
				canvas.translate(p2.x, p2.y);
				f2.drawAt(canvas, p2.x, p2.y, origin);
				canvas.restore();
			}
		}
		return res;
	}

	/**
	 * A list of more than two points is drawn as joined segments plus a dashed chord from its
	 * first to its last entry. Shorter or null lists draw only the markers. Returns -1 only when
	 * both p1 and p2 are null.
	 */
	public int drawPointList(Canvas canvas, Paint firstPaint, Paint secondPaint, TextPaint firstTextPaint, TextPaint secondTextPaint, Point2 p1, Point2 p2,
							 ArrayList<Point2> pointList, boolean f1ActiveState, boolean f2ActiveState, FlagMarker f1, FlagMarker f2, boolean isRange, int flagColor) {
		int res = 0;
		if (p1 == null && p2 == null) {
			Log.e("BasicMeasurePath", "Not set point!");
			res = -1;
		} else {
			if (pointList != null && pointList.size() > 2) {
				// These settings change the caller's firstTextPaint itself, not a copy, so they
				// remain after this call. That paint must be non-null whenever the list has more
				// than two points.
				firstTextPaint.setAntiAlias(true);
				firstTextPaint.setStrokeCap(Paint.Cap.ROUND);
				firstTextPaint.setStrokeWidth(5);

				// Each entry after the first is joined to the one before it, so n entries give n-1
				// segments.
				Point2 lastPoint = null;
				for (Point2 pit : pointList) {
					if (lastPoint != null) {
						canvas.drawLine(lastPoint.x, lastPoint.y, pit.x, pit.y, firstTextPaint);
					}
					lastPoint = pit;
				}
			}

			if (pointList != null && pointList.size() > 2) {
				PathEffect effect = new DashPathEffect(new float[]{10, 20}, 20);
				Paint p = new Paint(!(f1ActiveState || f2ActiveState) ? firstPaint : secondPaint);
				p.setPathEffect(effect);

				Path path = new Path();
				path.moveTo(pointList.get(0).x, pointList.get(0).y);
				path.lineTo(pointList.get(pointList.size() - 1).x, pointList.get(pointList.size() - 1).y);
				canvas.drawPath(path, p);
			}

			if (p1 != null && f1 == null) {
				f1 = new FlagMarker(FlagMarker.FlagStyle.Cross_Flag);
			}

			if (f1 != null) {
				f1.setIndex(flagStyle);
				f1.setRange(isRange, flagColor);
				f1.setSize(flagSize);
				f1.setLinePaint(f1ActiveState ? secondPaint : firstPaint);
				f1.setTextPaint(f1ActiveState ? secondTextPaint : firstTextPaint);
			}

			if (p2 != null && f2 == null) {
				f2 = new FlagMarker(FlagMarker.FlagStyle.X_Flag);
			}

			if (f2 != null) {
				f2.setIndex(flagStyle);
				f2.setRange(isRange, flagColor);
				f2.setSize(flagSize);
				f2.setLinePaint(!(f2ActiveState) ? firstPaint : secondPaint);
				f2.setTextPaint(!(f2ActiveState) ? firstTextPaint : secondTextPaint);
			}

			if (f1 != null) {
				canvas.save();
				canvas.translate(p1.x, p1.y);
				f1.drawCenter(f1ActiveState, canvas);
				canvas.restore();
			}

			if (f2 != null) {
				canvas.save();
				canvas.translate(p2.x, p2.y);
				f2.drawCenter(f2ActiveState, canvas);
				canvas.restore();
			}
		}
		return res;
	}

	/**
	 * The lowest-index point that is near p within flagSize wins, and this path's groupId and that
	 * slot are written into sel. On a miss, sel keeps its old contents.
	 */
	public boolean findPoint(Point2 p, IndexPair sel) {
		boolean res = false;
		if (points != null) {
			for (int i = 0; i < points.length; i++) {
				if (points[i] != null && points[i].isNear(p, flagSize)) {
					sel.second = i;
					sel.first = groupId;
					return true;
				}
			}
		}
		return res;
	}

	/**
	 * Makes the slot named in sel current, or returns -1 when the pair belongs to another group.
	 * Selecting also unlocks the point, so a complete path is incomplete again until it is locked.
	 */
	public int selectPoint(IndexPair sel) {
		int res = 0;
		if (sel.first != groupId) {
			res = -1;
		} else {
			currentIndex = sel.second;
			movable[currentIndex] = true;
		}
		return res;
	}
}
