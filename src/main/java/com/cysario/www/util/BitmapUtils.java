/*
 * Bitmap and drawing helpers for the imaging screens: loading bitmaps, converting dp to px,
 * drawing a depth ruler, and placing a marker image. computeProbeOffset works out from the probe's
 * geometry a horizontal offset and keeps it in static fields. drawMan later reads that cached
 * offset, so it should run after computeProbeOffset for the current size and scale.
 * drawableToBitmap turns bitmap and vector drawables into a Bitmap.
 */
package com.cysario.www.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.TextPaint;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageEngineCtrl;
import com.cysario.www.imageengine.ProbeInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.io.File;

public class BitmapUtils {

	/**
	 * Loaded on the first drawMan call and reused after that.
	 */
	public static Bitmap manBitmap;

	public static Bitmap loadBitmapFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap loadBitmapResource(int resourceId) {
		return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), resourceId);
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives 26.25
	 * + 0.5, then 26.
	 */
	static public int dpToPx(float dps) {
		float scale = MyApplication.getAppContext().getResources().getDisplayMetrics().density;
		return (int) ((dps * scale) + 0.5f);
	}

	public static int pxToDp(float px) {
		float scale = MyApplication.getAppContext().getResources().getDisplayMetrics().density;
		return (int) ((px / scale) + 0.5f);
	}

	private static Bitmap emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);

	public static Bitmap getBlankBitmap() {
		if (emptyBitmap != null && !emptyBitmap.isRecycled()) {
			emptyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
		}
		return emptyBitmap;
	}

	/**
	 * Major ticks are 60*scale long and spaced every scaleDepth across the height below offsetY,
	 * and minor ticks are 30*scale long every secondScaleDepth. Minor ticks are skipped where they
	 * fall on a major tick. The depth label is drawn near bottom.
	 */
	public static void drawRuler(Canvas canvas, double depth, float scaleDepth, float secondScaleDepth, float offsetY, float scale, int width, int height, int textSize, boolean isOnRightSide, float offsetX, float bottom) {

		// 画布设置透明
		canvas.drawColor(0);

		boolean isDrawLastLine = false;
		// A closing major tick at the bottom edge is drawn only when depth is a whole multiple of
		// scaleDepth.
		if (depth % scaleDepth == 0) {
			isDrawLastLine = true;
		}

		float unitHeight = height - offsetY;
		// Pixels per major step: with height 600, offsetY 0, depth 10 and scaleDepth 1, this gives
		// 60, so ticks fall at 0, 60 … 540 and the last one at 599.
		float strade = (float) (unitHeight / depth * scaleDepth);

		float startY = 0;
		float startX = 0;
		float endX = 0;
		float endY = 0;

		Paint linePaint = null;
		int brushRatio = (int) (60 * scale);
		int lineThickness = (int) (4 * scale);

		linePaint = new Paint();
		linePaint.setColor(Color.GREEN);
		linePaint.setStrokeWidth(lineThickness);

		startY = 0;
		endX = offsetX + brushRatio;
		for (; startY < unitHeight; startY += strade) {
			endY = startY + offsetY;

			canvas.drawLine(offsetX, endY, endX, endY, linePaint);
		}

		if (isDrawLastLine) {
			startY = height - 1;
			endY = height - 1;
			canvas.drawLine(offsetX, startY, endX, endY, linePaint);
		}

		// 画文字

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(MyApplication.getAppContext().getResources().getColor(R.color.color_text_t1));

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(dpToPx(textSize));   //设置字号

		String depthTxt = depth + " cm";

		Rect boundsRect = new Rect();
		// A whole depth such as 10.0 is labelled "10 cm" rather than "10.0 cm".
		if (depth % 1 == 0)
			depthTxt = (int) depth + " cm";

		textPaint.getTextBounds(depthTxt, 0, depthTxt.length(), boundsRect);

		float textX;
		// The label starts at offsetX if it fits within width, and otherwise is pushed left so
		// that its right edge meets width.
		if ((width - offsetX) > (boundsRect.right - boundsRect.left)) {
			textX = offsetX;
		} else {
			textX = width - (boundsRect.right - boundsRect.left);
		}
		float textY = bottom - lineThickness - dpToPx(2.5f);

		canvas.drawText(depthTxt, textX, textY, textPaint);

		int len = (int) (30 * scale);
		linePaint.setColor(Color.GREEN);
		strade = (float) (unitHeight / depth * secondScaleDepth);
		lineThickness = (int) (4 * scale);
		linePaint.setStrokeWidth(lineThickness);
		startY = 0;
		// On the right side, minor ticks run from offsetX+30*scale to offsetX+60*scale, so they
		// end where the major ticks end.
		if (isOnRightSide) {
			startX = 30 * scale + offsetX;
			endX = len + offsetX + 30 * scale;
		} else {
			startX = offsetX;
			endX = offsetX + len;
		}

		int ii = 0;
		for (; startY < unitHeight; startY += strade, ii++) {

			// With secondScaleDepth 0.5 and scaleDepth 1, every even index falls on a major tick
			// and is skipped.
			if ((ii * secondScaleDepth) % scaleDepth == 0)
				continue;

			endY = startY + offsetY;
			canvas.drawLine(startX, endY, endX, endY, linePaint);
		}

		// 画最后一条线
		if ((ii * secondScaleDepth) % scaleDepth != 0) {
			startY = height - 1;
			endY = height - 1;
			canvas.drawLine(startX, startY, endX, endY, linePaint);
		}
	}


	/**
	 * Draws only while the main activity exists and its isFreeze flag is set. The marker goes at
	 * cachedOffset divided by scale, at one third of its resource size divided by scale, and
	 * nothing is drawn when that x is not positive.
	 */
	public static void drawMan(Bitmap bitmap, float scale) {
		if (cysaRioImageShowMainActivity.getInstance != null && cysaRioImageShowMainActivity.getInstance.isFreeze) {

			if(bitmap != null){
				Canvas canvas = new Canvas(bitmap);
				if (null == manBitmap) {
					manBitmap = BitmapUtils.loadBitmapResource(R.mipmap.cysario_logo_man);
				}

				float manX = (float) (cachedOffset / scale);
				LogUtils.logWarn("BitmapUtils", "drawMan  manX :" + manX);

				if (manX > 0) {
					RectF srcRect = new RectF(manX, 0,
							manX + manBitmap.getWidth() / 3 / scale,
							manBitmap.getHeight() / 3 / scale);
					LogUtils.logWarn("BitmapUtils", "drawMan  rectF :" + srcRect);
					canvas.drawBitmap(manBitmap, null, srcRect, null);
				}
			}

		}
	}

	/**
	 * Cache for computeProbeOffset. It is reused while the probe/exam key, width, height and scale
	 * all match the last call.
	 */
	private static String lastParamKey = "";
	private static double cachedOffset = 0;
	private static double cachedScale = 0;
	private static int cachedWidth = 0;
	private static int cachedHeight = 0;

	/**
	 * Zero width, height or scale returns the last cached offset without updating the cache.
	 * Curved probes (radiusCurvature > 0.001) take their width as the chord
	 * 2·R·sin(angle·(focusNum−1)/2), and flat probes use pith·(focusNum−1). For example, with pith
	 * 0.3, focusNum 129, height 800, scale 8, width 1000 and density 2: probeWidth is 38.4, cm is
	 * 10, and (1000−384)/2 − 50 gives 258. The result is never below 10 unless probeWidth is 0.
	 */
	public static double computeProbeOffset(int width, int height, double scale) {
		String paramKey = "Param" + File.separator + MyApplication.getProbeName(1) + File.separator + MyApplication.getExamName(1);

		double probeWidth = 0;
		int nOffset = 0;

		if (paramKey.equals(lastParamKey) && cachedScale == scale && cachedWidth == width && cachedHeight == height) {
			return cachedOffset;
		}

		// probe center draw position, only update when paramKey changed or size changed
		if (width == 0 || height == 0 || scale == 0) {
			return (cachedOffset != 0) ? cachedOffset : 0;
		}

		lastParamKey = paramKey;
		cachedScale = scale;
		cachedWidth = width;
		cachedHeight = height;

		ProbeInfo probeInfo = new ProbeInfo();
		ImageEngineCtrl.GetInstance().getProbeInfo(probeInfo, paramKey);
		// Curved probes use a margin of 30 dp, or 50 dp for the named probe, and flat probes use
		// 25 dp.
		if (probeInfo.radiusCurvature > 0.001f) {
			float angleAll = probeInfo.pith / probeInfo.radiusCurvature;
			probeWidth = probeInfo.radiusCurvature * Math.sin(angleAll * (probeInfo.focusNum - 1) / 2) * 2;
			nOffset = 30;
			if (MyApplication.getProbeName(1).equals("UC7-3M")) {
				nOffset = 50;
			}

		} else {
			probeWidth = (probeInfo.pith * (probeInfo.focusNum - 1));
			nOffset = 25;
		}

		double cm = height / (10 * scale);
		// The key fields are already updated here, so the same inputs keep returning 0 from the
		// cache.
		if (probeWidth == 0) {
			cachedOffset = 0;
			return 0;
		}

		double offset = (width - (probeWidth * cm)) / 2 - dpToPx(nOffset);
		if (offset < 10) {
			offset = 10;
		}

		cachedOffset = offset;
		return offset;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		int max = Math.max(w, h);

		Bitmap bitmap = null;
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else if (drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat) {
				bitmap = Bitmap.createBitmap(max, max, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				// The drawable is centred in a square of its larger side. A 24×48 drawable gets
				// bounds 12,0 to 36,48 in a 48×48 bitmap.
				drawable.setBounds((max - w) / 2, (max - h) / 2, canvas.getWidth() - (max - w) / 2, canvas.getHeight() - (max - h) / 2);
				drawable.draw(canvas);
			} else {
				throw new IllegalArgumentException("unsupported drawable type");
			}
		}

		return bitmap;
	}


}
