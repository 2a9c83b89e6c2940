/*
 * Shows a pulsed-wave Doppler image whose pixels are filled by native code, using two bitmaps. In
 * live mode, FramePWUpdated has fillPWImagePixels fill mPWBitmap on the caller's thread. It then
 * posts a throttled Runnable to the UI thread, which passes the frame and its five-int info array
 * to the OnUpdateBitmap callback and invalidates. In frozen mode, updatePWBitmap(int,int) and
 * changeBaseLineLevel build the wider history bitmap mPW_LongBitmap from the native cache and can
 * draw an envelope line onto it. onDraw prefers the history bitmap, showing a window of it chosen
 * by setMove; otherwise it stretches the live frame over the view. Bitmap sizes come from
 * onSizeChanged, which must run first.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cysario.www.util.LogUtils;
import com.cysario.www.imageengine.JniToolsClass;
import com.cysario.www.portableultrasoundimagingsystem.R;

public class ImageShowView_PW extends View {

	private static final String TAG = "ImageShowView_PW";

	// 初始化接口
	private OnImageShowViewListener mMOListener = null;

	// 宽高小于2048的倍数
	private int mImageWidth;

	// 宽高小于2048的倍数
	private int mImageHeight;

	/**
	 * Scroll offset in pixels measured from the right edge of the history bitmap; 0 shows the
	 * newest (rightmost) columns, because cropBitmap starts its window at w - newWidth - mMove.
	 */
	private int mMove;

	private RectF mDrawRect = new RectF();

	private Bitmap showBitmap;

	// 是否可以展示包络线
	private boolean mCanShowEnvelope;

	// 展示图相对于内存图的左边距
	private int bitmapLeft;

	// 记录最后一次更新的时间戳
	long lastMillis;

	// 记录每次绘图更新的时间戳
	long lastMillis2;

	// 记录取出的每一帧的时间
	private long[] lasttime = JniToolsClass.getTimesFromJni();

	// 展示的图片，通过设置参数决定位图参数
	public Bitmap mPWBitmap = null;

	// 存放被截取的bitmap的x坐标
	private int interceptBitmap_X;

	/**
	 * Five values reported by fillPWImagePixels. Index 1 is passed to getDopplerCacheData as the
	 * top echo line, and index 2 is scaled by magnification_X before the callback.
	 */
	private int[] IntData = new int[5];

	long millis;

	/**
	 * View size divided by bitmap size, set in updatePWBitmap(); e.g. a view width of 1000 gives
	 * NBmpSize 992, so magnification_X is about 1.008.
	 */
	private double magnification_X = 0;
	private double magnification_Y = 0;

	Runnable fUPWThread;

	Canvas canvas;

	private int freezeBaseLineLevel;

	private int currentBaseLineLevel;

	/**
	 * Incremented each time the refresh Runnable is posted and decremented when it runs; it is
	 * raised to 1 first when it is 0, so it never goes below zero.
	 */
	long cacheNun;

	// 记录多普勒测量界面：全景图
	public Bitmap mPW_LongBitmap = null;

	Paint pwPaint = new Paint();

	/**
	 * One y value per history column; it is sized to the history width and filled by
	 * fillPWHistoryImagePixels.
	 */
	private int[] envelopeDataArray = new int[1];

	// 把多普勒图像刷新给界面的回调接口
	OnUpdateBitmap onCineUpdateBitmap;

	// 包络线绘制画笔
	Paint paint = new Paint();

	// 该布尔值用于记录是否启动了历史回放的图像
	private boolean hasFillPWHistoryImagePixels = false;

	boolean updatePWBitmapEnd;

	public ImageShowView_PW(Context context) {
		super(context);
		init(null, 0);
	}

	public ImageShowView_PW(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public ImageShowView_PW(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
	}

	/**
	 * Listener 初始化图片的尺寸
	 */
	public static interface OnImageShowViewListener {

		public abstract void ImageChanged(int oldImageWidth, int oldImageHeight, int newImageWidth,
				int newImageHeight);
	}

	/**
	 * Listener 加上bitmap的数组信息刷新回调 的接口
	 */
	public static abstract class OnUpdateBitmap {
		public abstract void onBitmapChange(Bitmap mode, int[] newData);
	}

	/**
	 * Listener
	 * 
	 * @param listener
	 */
	public void setOnImageShowViewListener(OnImageShowViewListener listener) {
		mMOListener = listener;
	}

	private boolean hasMeasured = false;

	@Override
	protected void onSizeChanged(int w, int h, int oldImageWidth, int oldImageHeight) {

		super.onSizeChanged(w, h, oldImageWidth, oldImageHeight);
		// 最大图片大小设置 2048
		int max = Math.max(w, h);

		LogUtils.logWarn(TAG, "onSizeChanged:");

		// Scales so the longer side becomes 2048 and the aspect ratio is kept; e.g. 2560x1600
		// becomes 2048x1280.
		if (max > BMP_MAX_SIZE) {
			mImageWidth = (w * BMP_MAX_SIZE) / max;
			mImageHeight = (h * BMP_MAX_SIZE) / max;
		} else {
			mImageWidth = w;
			mImageHeight = h;
		}

		// Clearing the low two bits rounds down to a multiple of 4, e.g. 1283 becomes 1280.
		mImageWidth = (mImageWidth >> 2) << 2;
		mImageHeight = (mImageHeight >> 2) << 2;
		if (mMOListener != null) {
			mMOListener.ImageChanged(w, h, mImageWidth, mImageHeight);
		}
	}

	/**
	 * 获取展示图相对于内存图的左边距
	 * 
	 * @return
	 */
	public int getBitmapLeft() {

		return bitmapLeft;
	}

	/**
	 * 刷新展示出来
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();

		if (mPW_LongBitmap != null && !mPW_LongBitmap.isRecycled()) {
			try {
				// 绘制图片
				int newWidth = (mImageWidth >> 5) << 5;
				Bitmap cropBitmap = cropBitmap(mPW_LongBitmap);
				// When the history is narrower than the window, cropBitmap returns it whole and
				// the gap, scaled to view pixels, becomes the left offset. E.g. newWidth 992, a
				// 500-wide history and magnification 1.008 give about 495. When the history is
				// wider, the crop is exactly newWidth wide and the offset is 0.
				bitmapLeft = (int) ((newWidth - cropBitmap.getWidth()) * magnification_X);
				mDrawRect.set(bitmapLeft, 0, getWidth(), getHeight());
				// A null source rect draws the whole cropped bitmap, scaled into the rectangle.
				canvas.drawBitmap(cropBitmap, null, mDrawRect, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (mPWBitmap != null && !mPWBitmap.isRecycled()) {
			// 绘制图片

			mDrawRect.set(0, 0, width, height);
			try {
				canvas.drawBitmap(mPWBitmap, null, mDrawRect, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Adds x to the offset and clamps it to [0, bitmapWidth - newWidth]. E.g. history 1500,
	 * newWidth 992, mMove 400, x 200 gives 600, capped at 508. It redraws only when the value
	 * changes, and does nothing while there is no history bitmap or it fits the window.
	 */
	public void setMove(float x) {

		LogUtils.logInfo(TAG, "图像滑动移动距离 改变:" + x);
		if (mPW_LongBitmap == null || mPW_LongBitmap.isRecycled()) {
			return;
		}
		int newWidth = (mImageWidth >> 5) << 5;

		int bitmapWidth = mPW_LongBitmap.getWidth();
		if (bitmapWidth <= newWidth) {
			return;
		}
		float newMove = mMove + x;
		LogUtils.logInfo(TAG, "图像滑动:" + (bitmapWidth - newWidth) + "  :" + newMove);
		if (newMove > bitmapWidth - newWidth) {
			newMove = bitmapWidth - newWidth;
		} else if (newMove < 0) {
			newMove = 0;
		}
		if (newMove != mMove) {
			mMove = (int) newMove;
			LogUtils.logInfo(TAG, "图像滑动移动距离 结果:" + mMove);
			// 绘制 invalidate
			invalidate();
		}

	}

	public int getInterceptBitmap_X() {
		return interceptBitmap_X;
	}

	/**
	 * Returns a newWidth-wide window ending mMove pixels before the right edge; e.g. w 1500,
	 * newWidth 992, mMove 100 gives interceptBitmap_X 408. It re-clamps mMove and records the
	 * window start for getEnvelopeDataArray1.
	 */
	private Bitmap cropBitmap(Bitmap b) {
		int w = b.getWidth();

		int newWidth = (mImageWidth >> 5) << 5;
		if (w > newWidth) {
			mMove = Math.min(mMove, w - newWidth);
			interceptBitmap_X = w - newWidth - mMove;
			showBitmap = Bitmap.createBitmap(b, interceptBitmap_X, 0, newWidth,
					b.getHeight(), null, false);
			return showBitmap;
		} else {
			interceptBitmap_X = 0;
			return b;
		}
	}

	/**
	 * Shares lastMillis with the refresh Runnable, so calling it also resets that Runnable's 30 ms
	 * throttle.
	 */
	private void shoutime(int i) {
		millis = System.currentTimeMillis();

		LogUtils.logWarn(TAG, "FrameUpdated :" + i + " :" + (millis - lastMillis));

		lastMillis = millis;
	}

	/**
	 * 编码刷新所有界面数据
	 */
	public void FramePWUpdated() {
		// The Runnable is created once and reused by every later post.
		if (fUPWThread == null) {
			fUPWThread = new Runnable() {

				@Override
				public void run() {

					// 更新多普勒曲线图：
					synchronized (ImageShowView_PW.class) {
						if (cacheNun == 0) {
							cacheNun = 1;
						}
						cacheNun--;

						millis = System.currentTimeMillis();

						// Redraws at most once every 30 ms; a skipped run leaves the frame in
						// mPWBitmap for the next run.
						if (millis - lastMillis > 30) {
							if (millis - lastMillis > 100) {
								LogUtils.logWarn(TAG, "synchronized FramePWUpdatedinvalidatetime1:"
										+ (millis - lastMillis) + "cacheNun :" + cacheNun);
							}
							LogUtils.logWarn(TAG, "synchronized FramePWUpdatedinvalidatetime6:cacheNun :" + cacheNun);
							if (onCineUpdateBitmap != null) {
								// Converts index 2 from bitmap columns to view pixels before
								// handing the data out.
								IntData[2] = (int) (IntData[2] * magnification_X);
								onCineUpdateBitmap.onBitmapChange(mPWBitmap, IntData);
							}
							invalidate();
							lastMillis = millis;
						} else {
							LogUtils.logWarn(TAG, "synchronized FramePWUpdatedinvalidatetime2: 没刷新图像");
						}

					}

				}
			};
		}

		// The bitmap is filled on the calling thread before anything is posted.
		updatePWBitmap();

		// Posts at most once every 20 ms; faster frames are still filled but not announced.
		if (System.currentTimeMillis() - lastMillis2 > 20) {
			cacheNun++;
			post(fUPWThread);
			LogUtils.logWarn(TAG, "FramePWUpdated 通知刷新时间间隔: "
					+ (System.currentTimeMillis() - lastMillis2));
			lastMillis2 = System.currentTimeMillis();
		} else {
			LogUtils.logWarn(TAG, "synchronized FramePWUpdatedinvalidatetime3:不进行刷新操作");
		}
	}

	/**
	 * Rounds the view's own size down to multiples of 32, without the 2048 cap applied to
	 * mImageWidth.
	 */
	public Point getBitmapSize() {
		return new Point((getWidth() >> 5) << 5,
				(getHeight() >> 5) << 5);
	}

	public int[] getIntData() {
		return IntData;
	}

	public void setIntData(int[] intData) {
		IntData = intData;
	}

	public double[] getMagnification() {

		double A[] = new double[2];
		A[0] = magnification_X;

		A[1] = magnification_Y;

		return A;
	}

	static int num = 0;
	boolean fillImageSuccess;// 记录编码是否成功

	/**
	 * Live mode: drops the history bitmap first, then refills the frame bitmap, reallocating it
	 * only when its size, config or recycled state changed.
	 */
	private void updatePWBitmap() {
		updatePWBitmapEnd = true;
		// The static num counts calls currently inside this method; it is decremented again at the
		// end.
		num++;

		int num = ImageShowView_PW.num;

		if (mPW_LongBitmap != null && !mPW_LongBitmap.isRecycled()) {
			cleanPW_LongBitmap();
		}
		// Rounds down to multiples of 32 and caps the height at 512; e.g. mImageHeight 700 gives
		// 672, then 512.
		int NBmpSize = (mImageWidth >> 5) << 5;
		int nBmpHeight = (mImageHeight >> 5) << 5;
		// 位图高度最多 512
		int bmpHeight = nBmpHeight > 512 ? 512 : nBmpHeight;

		magnification_X = getWidth() * 1.0 / NBmpSize;
		magnification_Y = getHeight() * 1.0 / bmpHeight;

		// 超声编码展示图像参数
		if (mPWBitmap == null || mPWBitmap.getWidth() != NBmpSize
				|| mPWBitmap.getHeight() != bmpHeight
				|| mPWBitmap.getConfig() != Bitmap.Config.ARGB_8888 || mPWBitmap.isRecycled()) {
			if (mPWBitmap != null && !mPWBitmap.isRecycled()) {
				LogUtils.logWarn(TAG, "updatePWBitmap1 to recycle");
				mPWBitmap.recycle();
				mPWBitmap = null;
			}
			// Zero sizes (view not yet laid out) leave mPWBitmap null, so no fill happens.
			if (NBmpSize != 0 && bmpHeight != 0)
				mPWBitmap = Bitmap.createBitmap(NBmpSize, bmpHeight,
						Bitmap.Config.ARGB_8888);

		}

		if (mPWBitmap != null && !mPWBitmap.isRecycled()) {
			// 初始化
			int[] intData = new int[5];
			// The native call fills a fresh array; entries left at -999 are then copied from the
			// previous IntData.
			fillImageSuccess = fillPWImagePixels(mPWBitmap, intData);
			// -999 表示该项未更新，沿用旧值
			for (int i = 0; i < intData.length; i++) {
				if (intData[i] == -999) {
					intData[i] = IntData[i];
				}
			}
			// Replaces the reference, so arrays obtained earlier from getIntData do not see later
			// values.
			IntData = intData;

		}
		ImageShowView_PW.num--;
	}

	// 声明 Jni函数

	private native boolean setDopplerImageInfo(int ddopp_DimX, int ddopp_DimY);

	/**
	 * Returns the width of the cached history, which becomes the history bitmap width; 0 or less
	 * means there is nothing to show.
	 */
	private native int getDopplerCacheData(int topEchoLine, int BaseLine, int currBaseLine);

	private native int resetDopplerCacheData_By_BaseLine(int BaseLine, int currBaseLine);

	private native boolean cleanDopplerCache();

	private native boolean cleanDoppler();

	private native boolean fillPWImagePixels(Bitmap dDoppPWImage, int[] dDoppPWInfo);

	private native boolean fillPWHistoryImagePixels(Bitmap dDoppPWImage, int[] envelope);

	public native int[] pwEnvelopeMeasure(int i, int j);

	/**
	 * Toggling the envelope rebuilds the history with the last stored baseline levels, because the
	 * envelope is drawn into the bitmap's pixels.
	 */
	public void setmCanShowEnvelope(boolean mCanShowEnvelope) {
		if (this.mCanShowEnvelope != mCanShowEnvelope) {
			this.mCanShowEnvelope = mCanShowEnvelope;
			// 状态改变后重新绘制全景图
			updatePWBitmap(freezeBaseLineLevel, currentBaseLineLevel);
		}
	}

	public Bitmap getmPWBitmap() {
		return mPWBitmap;
	}

	public void setmPWBitmap(Bitmap mPWBitmap) {
		this.mPWBitmap = mPWBitmap;
	}

	public Bitmap getmPW_LongBitmap() {
		return mPW_LongBitmap;
	}

	public void setmPW_LongBitmap(Bitmap mPW_LongBitmap) {
		this.mPW_LongBitmap = mPW_LongBitmap;
	}

	public int[] getEnvelopeDataArray() {
		return envelopeDataArray;
	}
	
	
	/**
	 * Returns the envelope samples from the crop start onward, scaled by magnification_Y to view
	 * height. E.g. length 1500 and start 408 give 1092 values; the result is empty when the start
	 * is at or past the end.
	 */
	public int[] getEnvelopeDataArray1() {
		int[] tem;
		int length = envelopeDataArray.length - interceptBitmap_X;
		if (length > 0) {
			tem = new int[length];
			for (int i = 0; i < tem.length; i++) {
				tem[i] = (int) (envelopeDataArray[interceptBitmap_X + i] * magnification_Y);
			}
		} else {
			tem = new int[0];
		}

		return tem;
	}

	public void setEnvelopeData(int[] envelopeDataArray) {
		this.envelopeDataArray = envelopeDataArray;
	}

	/**
	 * Frozen mode: mPWBitmap must exist to size the history (same height, width from the native
	 * cache). The history bitmap and envelope array are reallocated only when the size changes.
	 * Every path returns 0.
	 */
	public int updatePWBitmap(int freezeBaseLineLevel, int currentBaseLineLevel) {
		this.freezeBaseLineLevel = freezeBaseLineLevel;
		this.currentBaseLineLevel = currentBaseLineLevel;
		if (mPWBitmap != null) {

			setDopplerImageInfo(mPWBitmap.getWidth(), mPWBitmap.getHeight());
			int width = this.width = getDopplerCacheData(IntData[1], freezeBaseLineLevel, currentBaseLineLevel);
			int height = mPWBitmap.getHeight();
			// No cached columns: returns without filling or redrawing.
			if (width <= 0) {
				LogUtils.logWarn("ImageShowView", " updatePWBitmap(int index) width" + width);
				return 0;
			}
			if (mPW_LongBitmap == null || mPW_LongBitmap.getWidth() != width || mPW_LongBitmap.getHeight() != height
					|| mPW_LongBitmap.getConfig() != Bitmap.Config.ARGB_8888 || mPW_LongBitmap.isRecycled()) {
				if (mPW_LongBitmap != null && !mPW_LongBitmap.isRecycled()) {
					mPW_LongBitmap.recycle();
					LogUtils.logWarn(TAG, "updatePWBitmap2 to recycle");
				}
				mPW_LongBitmap = null;
				if (width != 0 && height != 0) {

					mPW_LongBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					LogUtils.logWarn("ImageShowView updatePWBitmap(int index)", "mPWBitmap" + width + " - " + height);
					// The envelope gets one entry per history column and is replaced only together
					// with the bitmap.
					envelopeDataArray = new int[width];
				}
			}
		}

		if (mPW_LongBitmap != null && !mPW_LongBitmap.isRecycled()) {
			// 历史图像：
			fillImageSuccess = fillPWHistoryImagePixels(mPW_LongBitmap, envelopeDataArray);
			// 绘制血流测量包络线
			drawEnvelope(mPW_LongBitmap, envelopeDataArray, paint);

			LogUtils.logWarn(TAG, "IntData [1] :  fillPWHistoryImagePixels()后" + IntData[1]);
			if (!fillImageSuccess) {
				LogUtils.logWarn("ImageShowView updatePWBitmap(int index)", "fillPWHistoryImagePixels: " + fillImageSuccess);
			}
		}

		// 请求视图重绘
		invalidate();

		return 0;
	}

	// 血流测量全景图宽度
	int width;

	/**
	 * 绘制包络线
	 * 
	 * @param mPW_LongBitmap
	 * @param envelopeDataArray
	 * @param paintPath
	 */
	private void drawEnvelope(Bitmap mPW_LongBitmap, int[] envelopeDataArray, Paint paintPath) {
		// 获取包络线的数据并画出
		if (mCanShowEnvelope && envelopeDataArray.length > 1) {
			LogUtils.logInfo(TAG,
			        "血流测量包络线长度 :" + envelopeDataArray.length + "  图片宽:" + width);
			// Paints straight into the history bitmap, so every caller refills the pixels from
			// native code before drawing again.
			Canvas canvas = new Canvas(mPW_LongBitmap);
			
			paintPath.setColor(getResources().getColor(R.color.color_meassure_path_white));
			paintPath.setStrokeWidth(2);
			paintPath.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			// x is the column index and y the stored envelope value, one point per column.
			path.moveTo(0, envelopeDataArray[0]);
			for (int i = 1; i < envelopeDataArray.length; i++) {
				path.lineTo(i, envelopeDataArray[i]);
			}
			path.moveTo(0, envelopeDataArray[0]);// 此点为多边形的起点
			path.close(); // 使这些点构成封闭的多边形
			canvas.drawPath(path, paintPath);

		}
	}

	/**
	 * Refills the existing history bitmap for new baseline levels. It stores the returned width
	 * without reallocating the bitmap or envelope array, and does nothing when no history bitmap
	 * exists.
	 */
	public int changeBaseLineLevel(int freezeBaseLineLevel, int currentBaseLineLevel) {
		this.freezeBaseLineLevel = freezeBaseLineLevel;
		this.currentBaseLineLevel = currentBaseLineLevel;
		if (mPW_LongBitmap != null && !mPW_LongBitmap.isRecycled()) {
			width = getDopplerCacheData(IntData[1], freezeBaseLineLevel, currentBaseLineLevel);
			// 历史图像：
			fillImageSuccess = fillPWHistoryImagePixels(mPW_LongBitmap, envelopeDataArray);

			drawEnvelope(mPW_LongBitmap, envelopeDataArray, paint);

			invalidate();
			LogUtils.logInfo("ImageShowView updatePWBitmap(int index)", "fillPWImagePixels: " + fillImageSuccess
					+ " -   freezeBaseLineLevel" + freezeBaseLineLevel + "  currentBaseLineLevel" + currentBaseLineLevel);
		}
		return 0;
	}

	// interface 刷新数据回调

	public void setOnCineUpdateBitmap(OnUpdateBitmap onCineUpdateBitmap) {
		this.onCineUpdateBitmap = onCineUpdateBitmap;
	}

	private static final int BMP_MAX_SIZE = 2048;

	/**
	 * Recycling returns onDraw to the live frame; the posted refresh makes that visible.
	 */
	public void cleanPW_LongBitmap() {
		if (mPW_LongBitmap != null && !mPW_LongBitmap.isRecycled()) {
			mPW_LongBitmap.recycle();
			mPW_LongBitmap = null;

			post(fUPWThread);
		}

	}

	public void cleanBitmap() {
		if (mPWBitmap != null && !mPWBitmap.isRecycled() && !hasFillPWHistoryImagePixels) {
			mPWBitmap.recycle();
			mPWBitmap = null;
		}
	}

	/**
	 * Swaps in a blank bitmap of the same size, zeroes IntData[2], clears native Doppler state and
	 * posts a refresh so the blank frame is shown.
	 */
	public void toCleanDoppler() {
		if (mPWBitmap != null && !mPWBitmap.isRecycled() && !hasFillPWHistoryImagePixels) {
			mPWBitmap = Bitmap.createBitmap(mPWBitmap.getWidth(),
					mPWBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			if (IntData != null) {
				IntData[2] = 0;
			}
			cleanDoppler();
			post(fUPWThread);

		}
	}

	public void toCleanDopplerCache() {
	}

}
