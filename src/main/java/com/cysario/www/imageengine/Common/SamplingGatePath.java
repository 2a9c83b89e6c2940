/*
 * Builds and draws an adjustable sampling-gate overlay on a Canvas. The overlay has a centre
 * point, a slanted gate axis with a bar at each end, a perpendicular bracket, a centre line, a
 * dashed guide line across the image and, optionally, an upper and a lower envelope marker with
 * arrowheads. All of this geometry is cached in Point2 fields. movePosition clamps the centre
 * inside limits kept by ScalableItem and recomputes the cached points, while drawGate only paints
 * what is cached, so a change not followed by movePosition stays invisible until the next move.
 * setImageRect, setImageSize and setViewRangeAndDepth rescale the centre, the boundaries and the
 * bar width when the image or the depth changes. Envelope editing runs in two steps:
 * resizeEnvelope picks an envelope from a touch point, then dragEnvelope changes that envelope's
 * radius by the projected touch deltas.
 */
package com.cysario.www.imageengine.Common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.cysario.www.customercontrol.SamplingGateView;
import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.MeasureModeState;

/**
 * 取样门路径
 */
public class SamplingGatePath extends ScalableItem {
	/**
	 * Static, so every gate instance shares one paint; drawGate creates it lazily and sets its
	 * colour on each draw.
	 */
	private static Paint mLinePaint;
	// 去样门中心点坐标
	private Point2 pointCentral;
	//包络线上的最高、最低点（触摸点）
	private Point2 upPoint, downPoint;
	//取样门中心到端点的长度
	private int halfLength;
	// 由下至上，与图像x轴的角度，默认是20度
	private int angle = 20;
	// 取样门角度及中心线角度，弧度
	private double angleRad, lineAngleRad;
	//角度初始角度，弧度
	private double initialAngleRad = Math.PI * 20 / 180.0;
	//两部分取样门的倾斜角
	private int tilt = -20;
	// 图像 矩形大小
	private Rect imageRect = new Rect();
	// 保存的左右边界
	private double savedLeftBound, savedRightBound;
	// 短线的一半长度
	private int lineHalfLength = 50;
	// 包络的箭头长度
	private int arrowOffset = 30;
	/**
	 * Picks the bar-width fraction in computeBarHalfWidth: 1, 2 and 4 have their own fractions,
	 * and any other value uses 1/8.
	 */
	private int scaleLevel = 3;
	/**
	 * While false, movePosition skips envelope geometry, drawGate skips envelope drawing, and
	 * dragEnvelope and resizeEnvelope return at once.
	 */
	private boolean envelopeEnabled = false;
	// 0-指示不可修改包络 1-可修改上包络 2-可修改下包络
	private int dragMode = 0;
	// 取样门标记点
	private Point2 markerA = new Point2(), markerB = new Point2(), markerC = new Point2(), markerD = new Point2(), markerE = new Point2(), markerF = new Point2();
	// 中括号及虚线端点
	private Point2 bracketStart = new Point2(), bracketEnd = new Point2(), dashStart = new Point2(), dashEnd = new Point2();
	// 中心线及上下包络线的端点
	private Point2 centerLineStart = new Point2(),		centerLineEnd = new Point2(), 		upEnvelopeCenter = new Point2(),		downEnvelopeCenter = new Point2(), 		downEnvelopeEndA = new Point2(),		upEnvelopeEndA = new Point2(), 		downEnvelopeEndB = new Point2(), 		upEnvelopeEndB = new Point2()	;
	// 包络标记箭头：上下箭头三角形的三个顶点
	private Point2 upEnvelopeLeft = new Point2(), downEnvelopeRight = new Point2(), upEnvelopeRight = new Point2(), downEnvelopeLeft = new Point2();
	// 取样门线条色
	private int lineColor = Color.GREEN;
	/**
	 * Each envelope's arrow has its own paint so resizeEnvelope can colour the selected arrow
	 * yellow and the other green.
	 */
	private Paint upEnvelopePaint, downEnvelopePaint;
	/**
	 * buildUpEnvelope stores its radius in envelopeRadiusDown and buildDownEnvelope stores its
	 * radius in envelopeRadiusUp, so each name holds the other envelope's distance from the
	 * centre.
	 */
	private float envelopeRadiusDown = 1, envelopeRadiusUp = 1;
	/**
	 * bracketFactor times barHalfWidth is the bracket's half length; lengthFactor times halfLength
	 * is the centre line's half length.
	 */
	private float bracketFactor = 3.5f, lengthFactor = 2.0f;
	/**
	 * Only stored here; the scale comes from viewHeight through pixelsPerDepth.
	 */
	private int viewWidth = 0, viewHeight = 0; // 图像区域尺寸像素
	private double currentDepth = 0; // 当前图像显示的深度

	/**
	 * viewHeight divided by depth; computeBarHalfWidth multiplies it by a fraction to get the bar
	 * half width.
	 */
	private double pixelsPerDepth = 0.0;// 每个深度代表的像素数,用于计算高度高度和宽度像素

	/**
	 * Depth used at the previous setImageSize; its ratio to currentDepth rescales the centre.
	 */
	private double lastDepth = 0.0;

	/**
	 * Trig values of angleRad, cached so movePosition does not recompute them; only the
	 * constructor and setAngle refresh them.
	 */
	private double barHalfWidth, sinAngle, cosAngle, tanAngle;

	public SamplingGatePath(float startX, float startY, int viewWidth, int viewHeight) {
		pointCentral = new Point2(startX, startY);
		halfLength = BitmapUtils.dpToPx(20f);
		barHalfWidth = BitmapUtils.dpToPx(5f);
		// angleRad is still zero here, so these start as sin 0, cos 1 and tan 0 (a horizontal
		// gate) until setAngle runs.
		sinAngle = Math.sin(angleRad);
		cosAngle = Math.cos(angleRad);
		tanAngle = Math.tan(angleRad);
		upEnvelopePaint = new Paint();
		downEnvelopePaint = new Paint();
		upEnvelopePaint.setColor(Color.GREEN);
		downEnvelopePaint.setColor(Color.GREEN);
		upEnvelopePaint.setStyle(Paint.Style.FILL);
		downEnvelopePaint.setStyle(Paint.Style.FILL);
	}

	public int getScaleLevel() {
		return scaleLevel;
	}

	public void setScaleLevel(int level) {
		scaleLevel = level;
		// pixelsPerDepth must already be set by setViewRangeAndDepth; while it is zero the bar
		// half width becomes zero.
		computeBarHalfWidth(level);
		// 因为框的大小变化了，触发一次位置变化的计算
		this.movePosition(0f, 0f);
	}

	public void setImageRect(Rect rect) {
		savedLeftBound = 0;
		savedRightBound = 0;
		// When the item is enabled, or there is no earlier rect to scale from, the gate jumps to
		// the rect's centre instead of being scaled.
		if (isEnabled() || imageRect == null || imageRect.width() == 0) {
			pointCentral = new Point2(rect.right / 2, rect.bottom / 2);
			imageRect = rect;
			return;
		}

		// Heights give the zoom ratio, e.g. an old height of 600 and a new height of 900 give 1.5,
		// applied around the old and new rect centres.
		double proportion = rect.height() * 1.0 / imageRect.height();
		// 中心点坐标变化
		Point2 oldCentral = new Point2(imageRect.right / 2, imageRect.bottom / 2);
		Point2 newCentral = new Point2(rect.right / 2, rect.bottom / 2);
		double[] xPoints = { pointCentral.x, savedLeftBound, savedRightBound };
		double[] newXPoints = scaleValues(proportion, oldCentral.x, newCentral.x, xPoints);

		pointCentral.x = (float) newXPoints[0];
		savedLeftBound = (float) newXPoints[1];
		savedRightBound = (float) newXPoints[2];

		double[] yPoints = { pointCentral.y };
		double[] newYPoints = scaleValues(proportion, oldCentral.y, newCentral.y, yPoints);
		pointCentral.y = (float) newYPoints[0];


		// 更新左右边界

		double w1 = posX * proportion;
		double h1 = posY * proportion;

		// imageRect must be replaced before updateBoundaries, because that method reads the new
		// width through getImageWidth; the centre is moved but the cached geometry waits for the
		// next movePosition.
		imageRect = rect;
		updateBoundaries(w1, h1);
	}

	/**
	 * Keeps a horizontally centred band of the given width inside the image and sets the bottom
	 * limit to the given height.
	 */
	private void updateBoundaries(double width, double height) {
		// 更新左右边界
		double deltaWidth = getImageWidth() - width;

		// For example, an image 1000 wide with width 800 gives delta 200, so the band runs from
		// 100 to 900; a width equal to or larger than the image uses the full 0..1000.
		if (deltaWidth > 0) {
			leftBoundary = (deltaWidth) / 2;
			rightBoundary = getImageWidth() - deltaWidth / 2;
		} else {
			leftBoundary = 0;
			rightBoundary = getImageWidth();
		}

		bottomLimit = height;
	}

	/**
	 * Only paints the cached points, so it shows the geometry from the last movePosition or
	 * envelope build.
	 */
	public void drawGate(Canvas canvas) {
		if (null == pointCentral) {
			pointCentral = new Point2(10, 10);
		}
		if (null == mLinePaint) {
			mLinePaint = new Paint();
		}
		mLinePaint.setColor(lineColor);
		canvas.drawLine(centerLineStart.x, centerLineStart.y, centerLineEnd.x, centerLineEnd.y, mLinePaint);
		canvas.drawLine(markerB.x, markerB.y, markerA.x, markerA.y, mLinePaint);
		canvas.drawLine(markerF.x, markerF.y, markerC.x, markerC.y, mLinePaint);
		canvas.drawLine(markerE.x, markerE.y, markerD.x,  markerD.y, mLinePaint);

		// Dash pattern of 10 px drawn and 20 px skipped, with a phase of 20; a new paint is built
		// on every draw.
		DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 10, 20 }, 20);
		Paint dashPaint = new Paint();
		dashPaint.setAntiAlias(true);
		dashPaint.setColor(lineColor);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setPathEffect(dashPathEffect);
		Path path = new Path();
		path.moveTo(dashStart.x, dashStart.y);
		path.lineTo(dashEnd.x, dashEnd.y);
		path.close();
		canvas.drawPath(path, dashPaint);
		// 画出中括号
		canvas.drawLine(bracketStart.x, bracketStart.y, bracketEnd.x, bracketEnd.y, mLinePaint);

		// Envelope points are valid only after a build has succeeded; each arrow is a closed
		// triangle from its line centre through its two base corners.
		if (envelopeEnabled) {
			canvas.drawLine(downEnvelopeEndB.x, downEnvelopeEndB.y, downEnvelopeEndA.x, downEnvelopeEndA.y, mLinePaint);
			canvas.drawLine(upEnvelopeEndA.x, upEnvelopeEndA.y, upEnvelopeEndB.x, upEnvelopeEndB.y, mLinePaint);

			// 画出两个三角形
			Path pathUp = new Path();
			pathUp.moveTo(upEnvelopeCenter.x, upEnvelopeCenter.y);
			pathUp.lineTo(upEnvelopeLeft.x, upEnvelopeLeft.y);
			pathUp.lineTo(upEnvelopeRight.x, upEnvelopeRight.y);
			pathUp.lineTo(upEnvelopeCenter.x, upEnvelopeCenter.y);
			pathUp.close();
			canvas.drawPath(pathUp, upEnvelopePaint);

			Path pathDown = new Path();
			pathDown.moveTo(downEnvelopeCenter.x, downEnvelopeCenter.y);
			pathDown.lineTo(downEnvelopeRight.x, downEnvelopeRight.y);
			pathDown.lineTo(downEnvelopeLeft.x, downEnvelopeLeft.y);
			pathDown.lineTo(downEnvelopeCenter.x, downEnvelopeCenter.y);
			pathDown.close();
			canvas.drawPath(pathDown, downEnvelopePaint);
		}
	}

	// 偏移指定的dx，dy距离
	public void movePosition(float dx, float dy) {
		LogUtils.logInfo("SamplingGatePath","changePosition11 " + pointCentral.toString());
		if (pointCentral == null) {
			pointCentral = new Point2();
		}

		// Vertical limits: the bar's half extent projected on y must stay between topLimit and
		// bottomLimit*cos. For example, with bottomLimit 800, angle 0 and barHalfWidth 40, a
		// centre y of 780 gives a bottom edge of 820, so the centre is pulled up to 760.
		double bottomMaxHeight = bottomLimit * cosAngle;
		double bottmPaddingY = Math.abs(barHalfWidth * cosAngle);
		double paddingX = Math.abs(barHalfWidth * sinAngle);

		double paddingDownY = pointCentral.y + dy + bottmPaddingY;

		double paddingUpY = pointCentral.y + dy - bottmPaddingY;

		float newY = pointCentral.y;

		if (paddingDownY > bottomMaxHeight) {
			newY = (float) (bottomMaxHeight - bottmPaddingY);
		} else if (paddingUpY < topLimit) {
			newY = (float) (topLimit + bottmPaddingY);
		} else {
			newY = pointCentral.y + dy;
		}

		double PaddingRightX = pointCentral.x + dx + paddingX;

		double paddingLeftX = pointCentral.x + dx - paddingX;

		// Both horizontal limits shift by tan*newY so they follow the slant of the gate. With tan
		// 0 they reduce to leftBoundary and rightBoundary; at angle 20 and y 500 they shift by
		// about 182.
		double tmpRightBoundary = leftBoundary + tanAngle * newY;

		double tmpLeftBoundary = rightBoundary + tanAngle * newY;

		double newLeftBoundary = Math.max(Math.max(leftBoundary + tanAngle * (bottmPaddingY), leftBoundary), tmpRightBoundary);
		double newRightBoundary = Math.min(Math.max(rightBoundary + tanAngle * (bottmPaddingY), rightBoundary), tmpLeftBoundary);

		// The x clamp uses the y already clamped above, so the order of the two clamps matters.
		if (paddingLeftX < newLeftBoundary) {
			pointCentral.x = (float) (newLeftBoundary + paddingX);
		} else if (PaddingRightX > newRightBoundary) {
			pointCentral.x = (float) (newRightBoundary - paddingX);
		} else {
			pointCentral.x = pointCentral.x + dx;
		}
		pointCentral.y = newY;

		updateCenterLine(pointCentral);

		// p1 is the far end of the gate axis, halfLength from the centre along the gate angle; the
		// two bars are built at p1 and at its mirror.
		Point2 p1 = new Point2();
		p1.x = (float) (pointCentral.x + cosAngle * halfLength);
		p1.y = (float) (pointCentral.y - sinAngle * halfLength);

		p1.x = (float) (pointCentral.x + cosAngle * halfLength);
		p1.y = (float) (pointCentral.y - sinAngle * halfLength);

		// markerA and markerB mark a short segment of one third of halfLength on each side of the
		// centre along the axis.
		markerA.x = (float) (pointCentral.x + cosAngle * halfLength / 3.0);
		markerA.y = (float) (pointCentral.y - sinAngle * halfLength / 3.0);

		markerB.x = (float) (pointCentral.x - cosAngle * halfLength / 3.0);
		markerB.y = (float) (pointCentral.y + sinAngle * halfLength / 3.0);

		// markerC and markerD lie barHalfWidth on each side of p1, perpendicular to the axis;
		// markerE and markerF mirror them through the centre to form the near bar.
		markerC.x = (float) (p1.x - barHalfWidth * sinAngle);
		markerC.y = (float) (p1.y - barHalfWidth * cosAngle);

		markerD.x = (float) (p1.x + barHalfWidth * sinAngle);
		markerD.y = (float) (p1.y + barHalfWidth * cosAngle);

		markerE.x = pointCentral.x - (markerC.x - pointCentral.x);
		markerE.y = pointCentral.y - (markerC.y - pointCentral.y);

		markerF.x = pointCentral.x - (markerD.x - pointCentral.x);
		markerF.y = pointCentral.y - (markerD.y - pointCentral.y);

		// The bracket crosses the centre perpendicular to the axis, with a half length of
		// barHalfWidth times bracketFactor (3.5).
		bracketStart.x = (float) (pointCentral.x - sinAngle * barHalfWidth * bracketFactor);
		bracketStart.y = (float) (pointCentral.y - cosAngle * barHalfWidth * bracketFactor);

		bracketEnd.x = (float) (pointCentral.x + sinAngle * barHalfWidth * bracketFactor);
		bracketEnd.y = (float) (pointCentral.y + cosAngle * barHalfWidth * bracketFactor);

		float startY = 0;

		// This is the x where the line through the centre with the gate's slope meets y = 0; the
		// end point is first taken at the image bottom.
		float startX = (float) (pointCentral.x - tanAngle * pointCentral.y);

		float endY = getImageHeight();

		float endX = (float) (pointCentral.x + tanAngle * (endY - pointCentral.y));

		// 虚线满足如下要求，过中心点且斜率与实线一致、直到矩形边框
		dashStart.x = startX;
		dashStart.y = startY;
		// If the bottom crossing lies outside the band, the end moves onto that boundary, and y is
		// solved from x = cx + tan*(y - cy), which gives y = cy - (cx - boundary)/tan. With tan 0
		// the end x equals the clamped centre x, so this branch is not reached.
		if (endX < leftBoundary) {
			endX = (float) leftBoundary;
			double xDelta = pointCentral.x - leftBoundary;
			endY = (float) ((pointCentral.y - (xDelta / tanAngle)));
		} else if (endX > rightBoundary) {
			endX = (float) rightBoundary;
			double xDelta = pointCentral.x - rightBoundary;
			endY = (float) ((pointCentral.y - (xDelta / tanAngle)));
		} else {
			endY = getImageHeight();
		}
		dashEnd.x = endX;
		dashEnd.y = endY;

		// The envelopes lie along angle - tilt degrees. Each radius is reduced by 1 per attempt
		// until its point fits inside the limits or the radius reaches 1.
		if (envelopeEnabled) {
			// 重新计算上下包络线两端的位置
			double sinEnvelopeAngle = Math.sin((Math.PI * (angle - tilt)) / 180);
			double cosEnvelopeAngle = Math.cos((Math.PI * (angle - tilt)) / 180);
			while (!buildUpEnvelope(sinEnvelopeAngle, cosEnvelopeAngle, envelopeRadiusDown) && envelopeRadiusDown > 1) {
				envelopeRadiusDown -= 1;
			}
			while (!buildDownEnvelope(sinEnvelopeAngle, cosEnvelopeAngle, envelopeRadiusUp) && envelopeRadiusUp > 1) {
				envelopeRadiusUp -= 1;
			}
		}

		LogUtils.logInfo("SamplingGatePath", "changePosition  pointCentral: " + pointCentral);
		// The listener gets the new centre and the previous one held in placeholderPoint, which is
		// updated only after the call.
		if (pointListener != null) {
			// 通知取样门视图位置变化，并记录本次中心点
			pointListener.onPointChanged(SamplingGateView.SHOW_KIND_PW_Q, dx, dy, pointCentral, placeholderPoint);
			placeholderPoint.x = pointCentral.x;
			placeholderPoint.y = pointCentral.y;
		}
	}

	/**
	 * Returned in field order: the up-envelope distance first, then the down-envelope distance.
	 */
	public float[] getEnvelopeRadii() {
		return new float[]{envelopeRadiusDown, envelopeRadiusUp};
	}

	public void setEnvelopeRadii(float upValue, float downValue) {
		LogUtils.logInfo("SamplingGatePath", "setEnvelopeRadius envelopeRadiusDown:" + upValue +"   envelopeRadiusUp:  "+downValue);
		// Whether the two values are swapped depends on the sign of tilt - angle. The fields are
		// assigned before rebuilding, so they keep the new values even if a build below returns
		// false.
		if (tilt - angle > 0) {
			envelopeRadiusDown = upValue;
			envelopeRadiusUp = downValue;
		} else {
			envelopeRadiusDown = downValue;
			envelopeRadiusUp = upValue;
		}
		if(envelopeEnabled)
		{
			double sinEnvelopeAngle = Math.sin((Math.PI * (angle - tilt)) / 180);
			double cosEnvelopeAngle = Math.cos((Math.PI * (angle - tilt)) / 180);

			buildUpEnvelope(sinEnvelopeAngle, cosEnvelopeAngle, envelopeRadiusDown);
			buildDownEnvelope(sinEnvelopeAngle, cosEnvelopeAngle, envelopeRadiusUp);
			upEnvelopePaint.setColor(Color.GREEN);
			downEnvelopePaint.setColor(Color.GREEN);
			// Rebuilding ends any drag: the selection is cleared and both arrows go back to green.
			dragMode = 0;
		}
	}

	/**
	 * Precondition: upPoint and downPoint must already exist from an envelope build. dX and dY are
	 * taken as deltas per event, because each call adds to the radius stored by the previous
	 * successful build.
	 */
	public void dragEnvelope(float dX, float dY) {
		if (0 == dragMode) {
			return;
		}
		if(!envelopeEnabled)
		{
			return;
		}

		double crossProduct = 0;
		double len = 0;
		// Projects the drag onto the vector from the down point to the up point. For example, up
		// (100,50), down (100,150) and a drag of dY = -10 give (-10*-100)/100 = 10, so the up
		// radius grows by 10. When the two points coincide, the plain drag length is used, which
		// is never negative.
		float x = upPoint.x - downPoint.x;
		float y = upPoint.y - downPoint.y;
		if (x == 0 && y == 0) {
			crossProduct = Math.sqrt(dX * dX + dY * dY);
		} else {
			len = Math.sqrt(x * x + y * y);
			crossProduct = (dX * x + dY * y) / len;
		}
		double sinEnvelopeAngle = Math.sin((Math.PI * (angle - tilt)) / 180);
		double cosEnvelopeAngle = Math.cos((Math.PI * (angle - tilt)) / 180);
		if (dragMode == 1) {
			// 移动上包络
			float value = (float) (crossProduct + envelopeRadiusDown);

			// A radius at or below zero is replaced by 1, so an envelope never crosses to the
			// other side of the centre.
			buildUpEnvelope(sinEnvelopeAngle, cosEnvelopeAngle, value <= 0 ? 1 : value);
		} else if (dragMode == 2) {
			// 移动下包络
			float value = (float) (envelopeRadiusUp - crossProduct);

			buildDownEnvelope(sinEnvelopeAngle, cosEnvelopeAngle, value <= 0 ? 1 : value);
		}
	}

	/**
	 * Puts the up point value pixels from the centre along the envelope angle. If that point
	 * leaves the band, the area above y = 0 or the area below bottomLimit, it returns false
	 * without touching the radius or the drawn endpoints, though upPoint already holds the tested
	 * position.
	 */
	private boolean buildUpEnvelope(double sinEnvelopeAngle, double cosEnvelopeAngle, float value) {
		// 重新调整画出包络
		upPoint = new Point2();
		upPoint.x = (float) (pointCentral.x + value * cosEnvelopeAngle);
		upPoint.y = (float) (pointCentral.y - value * sinEnvelopeAngle);
		if (upPoint.x < leftBoundary || upPoint.x > rightBoundary || upPoint.y < 0 || upPoint.y > bottomLimit) {
			// 拖动取样门包络时，如果超过了取样门的可能出现的范围，就取消本次移动。
			return false;
		}		 
		envelopeRadiusDown = value;
		// The envelope line is perpendicular to the envelope direction, lineHalfLength on each
		// side of upPoint, so its midpoint is upPoint again.
		upEnvelopeEndA.x = (float) (upPoint.x - lineHalfLength * sinEnvelopeAngle);
		upEnvelopeEndA.y = (float) (upPoint.y - lineHalfLength * cosEnvelopeAngle);

		upEnvelopeEndB.x = (float) (upPoint.x + lineHalfLength * sinEnvelopeAngle);
		upEnvelopeEndB.y = (float) (upPoint.y + lineHalfLength * cosEnvelopeAngle);

		upEnvelopeCenter.x = (upEnvelopeEndA.x + upEnvelopeEndB.x) / 2;
		upEnvelopeCenter.y = (upEnvelopeEndA.y + upEnvelopeEndB.y) / 2;

		Point2 upEnvelopePoint = new Point2();
		// The arrowhead's tip is on the envelope line, and its base sits arrowOffset back toward
		// the gate centre. With arrowOffset 30 the base is 30 wide (15 on each side).
		upEnvelopePoint.x = (float) (upEnvelopeCenter.x - arrowOffset * cosEnvelopeAngle);
		upEnvelopePoint.y = (float) (upEnvelopeCenter.y + arrowOffset * sinEnvelopeAngle);

		upEnvelopeLeft.x = (float) (upEnvelopePoint.x - arrowOffset * sinEnvelopeAngle / 2);
		upEnvelopeLeft.y = (float) (upEnvelopePoint.y - arrowOffset * cosEnvelopeAngle / 2);

		upEnvelopeRight.x = (float) (upEnvelopePoint.x + arrowOffset * sinEnvelopeAngle / 2);
		upEnvelopeRight.y = (float) (upEnvelopePoint.y + arrowOffset * cosEnvelopeAngle / 2);
 
		return true;
	}

	/**
	 * Mirror of buildUpEnvelope on the opposite side of the centre, with the same limits and the
	 * same rejection rule; on success it stores its radius in envelopeRadiusUp.
	 */
	private boolean buildDownEnvelope(double sinEnvelopeAngle, double cosEnvelopeAngle, float value) {
		// 拖动下包络线
		downPoint = new Point2();
		downPoint.x = (float) (pointCentral.x - value * cosEnvelopeAngle);
		downPoint.y = (float) (pointCentral.y + value * sinEnvelopeAngle);
		if (downPoint.x < leftBoundary || downPoint.x > rightBoundary || downPoint.y < 0 || downPoint.y > bottomLimit) {
			// 拖动取样门包络时，如果超过了取样门的可能出现的范围，就取消本次移动。
			return false;
		}
		envelopeRadiusUp = value;
		downEnvelopeEndB.x = (float) (downPoint.x + lineHalfLength * sinEnvelopeAngle);
		downEnvelopeEndB.y = (float) (downPoint.y + lineHalfLength * cosEnvelopeAngle);

		downEnvelopeEndA.x = (float) (downPoint.x - lineHalfLength * sinEnvelopeAngle);
		downEnvelopeEndA.y = (float) (downPoint.y - lineHalfLength * cosEnvelopeAngle);

		downEnvelopeCenter.x = (downEnvelopeEndB.x + downEnvelopeEndA.x) / 2;
		downEnvelopeCenter.y = (downEnvelopeEndB.y + downEnvelopeEndA.y) / 2;

		Point2 downEnvelopePoint = new Point2();
		// The base point is moved toward the gate centre, just as for the up arrow, so this arrow
		// also points away from the centre.
		downEnvelopePoint.x = (float) (downEnvelopeCenter.x + arrowOffset * cosEnvelopeAngle);
		downEnvelopePoint.y = (float) (downEnvelopeCenter.y - arrowOffset * sinEnvelopeAngle);

		downEnvelopeRight.x = (float) (downEnvelopePoint.x + arrowOffset * sinEnvelopeAngle / 2);
		downEnvelopeRight.y = (float) (downEnvelopePoint.y + arrowOffset * cosEnvelopeAngle / 2);

		downEnvelopeLeft.x = (float) (downEnvelopePoint.x - arrowOffset * sinEnvelopeAngle / 2);
		downEnvelopeLeft.y = (float) (downEnvelopePoint.y - arrowOffset * cosEnvelopeAngle / 2);
		return true;
	}

	/**
	 * Any mode other than 1 or 2 makes dragEnvelope do nothing.
	 */
	public void setDragMode(int mode) {
		this.dragMode = mode;
		upEnvelopePaint.setColor(Color.GREEN);
		downEnvelopePaint.setColor(Color.GREEN);
	}

	/**
	 * Precondition: upPoint must exist. The touch vector from the centre is projected onto the up
	 * direction; a positive result selects the up envelope (mode 1, yellow), and zero or a
	 * negative result selects the down one. If upPoint sits on the centre, the touch length is
	 * used, so only a touch exactly on the centre selects mode 2.
	 */
	public void resizeEnvelope(float currentX, float currentY) {
		if(!envelopeEnabled)
		{
			return;
		}
		Point2 envelopeCenter = pointCentral;
		double vector_1_x = currentX - envelopeCenter.x;
		double vector_1_y = currentY - envelopeCenter.y;
		double x = upPoint.x - envelopeCenter.x;
		double y = upPoint.y - envelopeCenter.y;

		// 触摸向量在上包络方向上的投影，大于0选中上包络，否则选中下包络
		double len = 0;
		LogUtils.logInfo("SamplingGatePath", "setEnvelopeSize;" + vector_1_x + ":" + vector_1_y + ":" + x + ":" + y);
		if (x == 0 && y == 0) {
			len = Math.sqrt(vector_1_x * vector_1_x + vector_1_y * vector_1_y);
		} else {
			len = (vector_1_x * x + vector_1_y * y) / Math.sqrt(y * y + x * x);
		}

		if (len > 0) {
			dragMode = 1;
			upEnvelopePaint.setColor(Color.YELLOW);
			downEnvelopePaint.setColor(Color.GREEN);
		} else {
			dragMode = 2;
			upEnvelopePaint.setColor(Color.GREEN);
			downEnvelopePaint.setColor(Color.YELLOW);
		}
		upEnvelopePaint.setStyle(Paint.Style.FILL);
		downEnvelopePaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * The centre line runs through the given point at lineAngleRad, extending
	 * halfLength*lengthFactor on each side; for example, halfLength 60 gives 120 on each side.
	 */
	private void updateCenterLine(Point2 central) {
		double padding = halfLength;
		padding *= lengthFactor;

		centerLineEnd.x = (float) (central.x + padding * Math.cos(lineAngleRad));
		centerLineEnd.y = (float) (central.y - padding * Math.sin(lineAngleRad));

		centerLineStart.x = (float) (central.x - padding * Math.cos(lineAngleRad));
		centerLineStart.y = (float) (central.y + padding * Math.sin(lineAngleRad));
	}

	public void setViewRangeAndDepth(int totalWidth, int totalHeight, double depth) {
		// Depths above 10 are ignored and keep the previous scale. The depth must be positive for
		// pixelsPerDepth to be finite.
		if(depth > 10)
		{
			return;
		}
		viewWidth = totalWidth;
		viewHeight = totalHeight;
		currentDepth = depth;
		// For example, a height of 800 at depth 8 gives 100 px per unit, so scale level 3 gives a
		// bar half width of 12.5. The gate is not moved here.
		pixelsPerDepth = viewHeight * 1.0 / depth;
		LogUtils.logInfo("SamplingGatePath","pointCentral  setViewRangeAndShowDepth mViewHeight:"+viewHeight + "     depth:" + depth );
		computeBarHalfWidth(scaleLevel);
	}

	// 根据倍率计算宽度
	private double computeBarHalfWidth(int scale) {
		// With 100 px per depth unit the levels give 3.125 (1), 6.25 (2), 25 (4) and 12.5 (any
		// other level).
		if (scale == 1) {
			barHalfWidth = 1.0 / 32 * pixelsPerDepth;
		} else if (scale == 2) {
			barHalfWidth = 1.0 / 16 * pixelsPerDepth;
		} else if (scale == 4) {
			barHalfWidth = 1.0 / 4 * pixelsPerDepth;
		} else {
			barHalfWidth = 1.0 / 8 * pixelsPerDepth;
		}
		return barHalfWidth;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {

		// tilt + angle keeps its value before wrapping: angle 20 and tilt -20 become angle 30 and
		// tilt -30. The result is then wrapped into -90..90 by ±180 and clamped to -80..80, so
		// -100 becomes 80.
		tilt = tilt + this.angle - angle;
		if (tilt < -90) {
			tilt += 180;
		} else if(tilt > 90){
			tilt -= 180;
		}
		if (tilt < -80) {
			tilt = -80;
		} else if(tilt > 80){
			tilt = 80;
		}
		this.angle = angle;
		// The centre line angle is angle - tilt - 90 degrees, which stays perpendicular to the
		// envelope direction at angle - tilt.
		lineAngleRad = (angle - tilt -90) * Math.PI / 180;
		this.angle = angle;
		angleRad = (angle) * Math.PI / 180;
		sinAngle = Math.sin(angleRad);
		cosAngle = Math.cos(angleRad);
		tanAngle = Math.tan(angleRad);

		updateCenterLine(pointCentral);

		// Only a selected gate rebuilds all its geometry now; otherwise only the centre line is
		// updated until the next move.
		if(selected) {
			movePosition(0f, 0f);
		}
	}

	public int getTilt() {
		return tilt;
	}

	public void setTilt(int tilt) {
		// Unlike setAngle, the value is neither wrapped nor clamped.
		this.tilt = tilt;
		lineAngleRad = (angle - this.tilt - 90) * Math.PI / 180;
		updateCenterLine(pointCentral);

		if(selected) {
			movePosition(0f, 0f);
		}
	}

	@Override
	public void refresh() {
	}

	@Override
	public void setImageSize(int width, int height) {
		LogUtils.logInfo("SamplingGatePath","setImageSize  pointCentral: " + pointCentral
        + " imageWidth :" + width+" imageHeight :"+height);
		// The boundaries in use before the resize are kept, then replaced by a band of the given
		// width, with the given height as the bottom limit.
		savedLeftBound = leftBoundary;
		savedRightBound = rightBoundary;
		updateBoundaries(width, height);

		// Scaling runs only when both depths are known, so the first call after creation only
		// records the depth. The vertical ratio is lastDepth / currentDepth: going from depth 10
		// to depth 5 doubles y, so 200 becomes 400.
		if (null != pointCentral && 0 != lastDepth && 0 != currentDepth) {
			double ratio = lastDepth / currentDepth;
			if(lastDepth == 0)
				ratio = 1;
			LogUtils.logInfo("SamplingGatePath","取样门位置计算 lastDepth" +lastDepth +" mCurrentDepth :"+currentDepth);

			float dx = pointCentral.x;
			float dy = (float) (ratio * pointCentral.y);

			if (imageRect != null) {
				Point2 centralPoint = new Point2(imageRect.right / 2, imageRect.bottom / 2);
				double xPoint = pointCentral.x;
				double[] xPoints = { xPoint };
				// The same centre is passed as old and new, so x is scaled by the ratio about the
				// image's horizontal middle.
				double[] newXPoints = scaleValues(ratio, centralPoint.x, centralPoint.x, xPoints);
				dx = (float) newXPoints[0];
			}
			// 垂直方向坐标变化
			pointCentral.x = dx;
			pointCentral.y = dy;
		}

		lastDepth = currentDepth;

		// movePosition re-clamps the scaled centre into the new limits and rebuilds every cached
		// point before the superclass is told about the size.
		movePosition(0f, 0f);
		LogUtils.logInfo("SamplingGatePath", "图像区域尺寸  Width:" + imageRect + " LeftBoundary:" + leftBoundary + " RightBoundary:" + rightBoundary
        + "   pointCentral.x :"+pointCentral.x);
		super.setImageSize(width, height);
	}

	private int getImageWidth() {
		return imageRect == null ? 0 : imageRect.right - imageRect.left;
	}

	private int getImageHeight() {
		return imageRect == null ? 0 : imageRect.bottom - imageRect.top;
	}

	/**
	 * Returns the live field, not a copy, so a caller that changes it moves the gate without the
	 * cached geometry being recomputed.
	 */
	public Point2 getPointCentral() {
		return imageRect == null ? null : pointCentral;
	}

	public void setEnvelopeEnabled(boolean showEnvelope) {
		// The flag takes the requested value only when MeasureModeState.isDemo() is true;
		// otherwise envelopes are forced off and nothing is rebuilt.
		if(MeasureModeState.isDemo())
		{
			this.envelopeEnabled = showEnvelope;
			movePosition(0, 0);
		}
		else
		{
			this.envelopeEnabled = false;
		}
	}
}
