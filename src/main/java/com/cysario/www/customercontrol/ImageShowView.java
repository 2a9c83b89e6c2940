/*
 * A custom Android view that shows frames rendered by native code into a shared ARGB_8888 bitmap
 * whose size is derived from the view size in onSizeChanged. The FrameUpdated overloads fill that
 * bitmap on ThreadPoolHelper threads through the synchronized updateBitmap methods, then post a
 * message to MyHandler. The handler invalidates the view, so onDraw stretches the bitmap over the
 * whole view, mirrored while MeasureModeState reports recording, and it also hands the bitmap to
 * the registered OnUpdateBitmap listeners. A separate save path renders a history frame into its
 * own bitmap, draws overlays on it, writes it to a file on a pool thread and reports through
 * OnSaveVedioBitmap. Static coefficients expose the ratio between view pixels and bitmap pixels.
 */
package com.cysario.www.customercontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.FileUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.MeasureModeState;
import com.cysario.www.util.ThreadPoolHelper;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.JniToolsClass;
import com.cysario.www.imageengine.H264VideoWriter;

import java.io.File;
import java.io.IOException;

public class ImageShowView extends View {
    private static final String TAG = "ImageShowView";
    /**
     * Built with Handler's no-argument constructor, so it runs handleMessage on the looper of the
     * thread that constructs the view. Worker threads post to it, and it does the UI work there.
     */
    private final MyHandler handler = new MyHandler(this);
    private OnImageShowViewListener mMOListener = null;
    private boolean hasMeasured = false;
    /**
     * Read by onDraw, getLastBitmap and the handler. It is reallocated or recycled inside the
     * synchronized updateBitmap methods and cleanBitmap, so callers must not keep it across a size
     * change.
     */
    public Bitmap mBitmap = null;
    private Bitmap mBitmapVideo = null;
    private RectF mDrawRect = new RectF();
    public int mImageWidth = 0;//设置图片的宽
    public int mImageHeight = 0;//设置图片的高

    /**
     * Static, so every instance shares the ratios from the last onSizeChanged. Both stay 1.0 until
     * a non-zero size arrives.
     */
    private static double coeffcient_X = 1.0;
    private static double coeffcient_Y = 1.0;

    /**
     * Counts history-frame renders started by FrameUpdated(int, boolean) and not yet handled as
     * message 1.
     */
    int countNum = 0;
    private long[] lasttime = JniToolsClass.getTimesFromJni();
    boolean fillImageSuccess;
    OnUpdateBitmap onCineUpdateBitmap;
    OnUpdateBitmap onAllUpdateBitmap;
    private boolean saveStart = false;
    OnSaveVedioBitmap onSaveVedioBitmap;
    private H264VideoWriter mp4Encoder = null;
    long lastMillis, millis;

    public static abstract class OnUpdateBitmap {
        public abstract void onBitmapChange(Bitmap bitmap);
    }

    public static abstract class OnSaveVedioBitmap {
        public abstract void onSaveVedioBitmap(int index);

        public abstract void onSaveVedioBitmapFinish();

        public abstract void onSaveVedioBitmapError();
    }

    /**
     * Message 1 marks a finished history frame and releases one countNum slot. Message 0 marks a
     * finished live frame.
     */
    public static class MyHandler extends Handler {
        ImageShowView view;

        MyHandler(ImageShowView view) {
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {//走到这里表示已经将所有的数据写入bitmap
                view.invalidate();
                view.countNum--;
                if (view.onCineUpdateBitmap != null) {
                    view.onCineUpdateBitmap.onBitmapChange(view.mBitmap);
                }
                if (view.onAllUpdateBitmap != null) {
                    view.onAllUpdateBitmap.onBitmapChange(view.mBitmap);
                }
            } else if (msg.what == 0) {
                // The result of the last fill decides whether to redraw, so a failed live fill
                // leaves the previous picture on screen.
                if (view.fillImageSuccess) {
                    view.millis = System.currentTimeMillis();
                    view.invalidate();
                    if (view.onAllUpdateBitmap != null) {
                        view.onAllUpdateBitmap.onBitmapChange(view.mBitmap);
                    }
                    view.lastMillis = view.millis;
                }
            }

        }
    }

    /**
     * Receives the raw view size and the bitmap size derived from it.
     */
    public interface OnImageShowViewListener {
        void ImageChanged(int originWidth, int originHeight, int adjustWidth, int adjustHeight);
    }

    //方法声明==========================================================================================
    private native boolean fillPWImagePixels(Bitmap bitmap, int[] depthData);

    private native boolean fillPWHistoryImagePixels(Bitmap bitmap, int[] depthData);

    /**
     * Native; the returned flag is stored in fillImageSuccess by updateBitmap().
     */
    private native boolean fillImagePixels(Bitmap bitmap);

    /**
     * Native; takes a history frame index and is used by the history redraw, getmBitmap and the
     * video frame save.
     */
    private native boolean fillHistoryImagePixels(Bitmap bitmap, int index);

    private native boolean cleanDopplerCache();

    private native boolean cleanDoppler();

    private native boolean setDopplerImageInfo(int width, int height);

    private native int getDopplerCacheData(int baseWindowLen, int scanLineIndex, int histIndex);

    private native int resetDopplerCacheData_By_BaseLine(int baseWindowLen, int dopplerFocusPos);
//===============================================================================================

    public ImageShowView(Context context) {
        super(context);
        init(null, 0);
    }

    public ImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ImageShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
    }

    public void setOnImageShowViewListener(OnImageShowViewListener listener) {
        mMOListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Caps the longer side at 2048. For example, w=2400 and h=1200 give maxValue 2400, so
        // width = 2400*4096/2/2400 = 2048 and height = 1200*4096/2/2400 = 1024.
        int targetSize = 4096;
        int maxValue = Math.max(w, h);
        LogUtils.logWarn(TAG, "onSizeChanged:");
        if (maxValue > targetSize / 2) {
            this.mImageWidth = w * targetSize / 2 / maxValue;
            this.mImageHeight = h * targetSize / 2 / maxValue;
        } else {
            this.mImageWidth = w;
            this.mImageHeight = h;
        }
        // Clearing the two low bits rounds each side down to a multiple of 4; for example, 1023
        // becomes 1020.
        this.mImageWidth = ((mImageWidth >> 2) << 2);
        this.mImageHeight = ((mImageHeight >> 2) << 2);
        // The listener runs before the coefficients are updated, so a listener that calls the
        // static getters still sees the old ratios.
        if (mMOListener != null) {
            mMOListener.ImageChanged(w, h, mImageWidth, mImageHeight);
        }
        // Skipping a zero size avoids dividing by zero. For example, a 2400-wide view over a
        // 2048-wide bitmap gives coeffcient_X = 1.171875.
        if (mImageHeight != 0 && getHeight() != 0) {
            if (mImageHeight == 0 || getHeight() == 0)
                return;
            coeffcient_X = getWidth() * 1.0 / mImageWidth;
            coeffcient_Y = getHeight() * 1.0 / mImageHeight;
        }
    }

    public static float getImageCoeffcient_X() {
        LogUtils.logWarn(TAG, "getImageCoeffcient_X coeffcient_X :" + coeffcient_X);
        return (float) coeffcient_X;
    }

    public static float getImageCoeffcient_Y() {
        LogUtils.logWarn(TAG, "getImageCoeffcient_Y coeffcient_Y :" + coeffcient_Y);
        return (float) coeffcient_Y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first bitmap exists, or after cleanBitmap.
        if (mBitmap == null || mBitmap.isRecycled())
            return;

        int w = this.getWidth();
        int h = this.getHeight();
        // The destination rectangle is the whole view, so the bitmap is scaled by the coefficient
        // ratios and its aspect ratio is not kept.
        mDrawRect.set(0, 0, w, h);
        try {
            if (MeasureModeState.isRecording()){
                // Mirrors horizontally about the view's centre.
                canvas.scale(-1, 1, w / 2, h / 2);
            }
            canvas.drawBitmap(mBitmap, null, mDrawRect, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live frame refresh. Removing pending what-0 messages before sending one keeps at most one
     * live redraw queued, however fast frames arrive.
     */
    public void FrameUpdated() {
        ThreadPoolHelper.execute(new Thread() {
            @Override
            public void run() {
                updateBitmap();
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Fills the caller's bitmap on the calling thread, outside the synchronized lock, and ignores
     * the native success flag.
     */
    public Bitmap getmBitmap(Bitmap bitmap, int index) {
        fillHistoryImagePixels(bitmap, index);
        return bitmap;
    }

    public void FrameUpdated(int index, boolean isSave) {
        // Allows at most two pending renders unless isSave is true. Saving skips the limit but
        // still raises countNum, which the handler lowers again later.
        if (countNum < 2 || isSave) {
            countNum++;
            ThreadPoolHelper.execute(new Thread() {
                @Override
                public void run() {
                    updateBitmap(index);
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }

    /**
     * Converts a one-based tick to a zero-based index, so tick 5 renders history index 4. It never
     * forces a save.
     */
    public void FrameUpdated(int timeTick) {
        FrameUpdated(timeTick - 1, false);
    }

    public Bitmap FrameSaveVideo(int index, int oldScaleTag, int width, int height, String filePath, int sum, SamplingGateView samplingGateView) {
        return updateVedioBitmap(width, height, index, oldScaleTag, filePath, sum, samplingGateView);
    }

    /**
     * Synchronized on the view, so the live fill, the history fill and cleanBitmap never run at
     * the same time.
     */
    private synchronized void updateBitmap() {
        JniToolsClass.getTimesFromJni();
        int width = mImageWidth;
        int height = mImageHeight;
        // The bitmap is rebuilt when it is missing, recycled, or of the wrong size or config. The
        // old one is recycled first to free its pixels. If either size is 0, mBitmap stays null
        // and no fill happens.
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height || mBitmap.getConfig() != Bitmap.Config.ARGB_8888
                || mBitmap.isRecycled()) {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }

            mBitmap = null;
            if (width != 0 && height != 0) {
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                LogUtils.logWarn("ImageShowView updateBitmap 创建新的Bitmap", "width  height:" + width + " - " + height);
            }
        }

        if (mBitmap != null && !mBitmap.isRecycled()) {
            fillImageSuccess = fillImagePixels(mBitmap);

            if (!fillImageSuccess) {
                LogUtils.logInfo(TAG, "updateBitmap() 刷新mBitmap失败:" + fillImageSuccess + " mBitmap:" + mBitmap);
            }
        }
        lasttime = JniToolsClass.getTimesFromJni();

    }

    /**
     * Uses the current view size, not mImageWidth, rounded down to multiples of 32; for example,
     * 1000x700 gives 992x672.
     */
    public Point getBitmapSize() {
        int w = getWidth();
        int h = getHeight();
        w = (w >> 5) << 5;//取32的倍数
        h = (h >> 5) << 5;
        return new Point(w, h);
    }

    /**
     * Same allocation rules as updateBitmap(), but fills the given history frame. Its result also
     * drives the what-0 redraw check.
     */
    private synchronized void updateBitmap(int index) {
        JniToolsClass.getTimesFromJni();
        int width = mImageWidth;
        int height = mImageHeight;
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height || mBitmap.getConfig() != Bitmap.Config.ARGB_8888
                || mBitmap.isRecycled()) {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }

            mBitmap = null;
            if (width != 0 && height != 0) {
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                LogUtils.logWarn("ImageShowView updateBitmap(int index)", "创建了mBitmap" + width + " - " + height);
            }
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            fillImageSuccess = fillHistoryImagePixels(mBitmap, index);
            LogUtils.logWarn(TAG, "updateBitmap    获取mBitmap: " + fillImageSuccess);
        }
        LogUtils.logWarn(TAG, "获取到的index:" + index);
        lasttime = JniToolsClass.getTimesFromJni();

    }

    public void setOnCineUpdateBitmap(OnUpdateBitmap onCineUpdateBitmap) {
        this.onCineUpdateBitmap = onCineUpdateBitmap;
    }

    public void setOnAllUpdateBitmap(OnUpdateBitmap onAllUpdateBitmap) {
        this.onAllUpdateBitmap = onAllUpdateBitmap;
    }

    /**
     * Works on a new bitmap of the requested size, never on mBitmap. If the fill fails, the frame
     * is still saved, but without the mirror or the overlays.
     */
    private Bitmap updateVedioBitmap(int bmWidth, int bmHeight, int index, int oldScaleTag, String filePath, int sum, SamplingGateView samplingGateView) {
        LogUtils.logWarn(TAG, "图像大小:" + bmWidth + ":" + bmHeight);
        Bitmap mBitmapVideo = null;
        if (bmWidth != 0 && bmHeight != 0) {
            mBitmapVideo = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
        }
        if (mBitmapVideo != null) {
            boolean fillHistoryImageSuccess = fillHistoryImagePixels(mBitmapVideo, index);
            if (fillHistoryImageSuccess) {
                //翻转
                if (MeasureModeState.isRecording()) {
                    Matrix mirrorMatrix = new Matrix();
                    // createBitmap with a matrix returns a new mirrored bitmap, which replaces the
                    // local reference before the overlays are drawn on it.
                    mirrorMatrix.setScale(-1f, 1f, mBitmapVideo.getWidth() / 2, mBitmapVideo.getHeight() / 2);//水平镜像
                    mBitmapVideo = Bitmap.createBitmap(mBitmapVideo, 0, 0, mBitmapVideo.getWidth(),
                            mBitmapVideo.getHeight(), mirrorMatrix, false);
                }
                //画小人
                BitmapUtils.drawMan(mBitmapVideo, oldScaleTag * (float) ImageShowView.getImageCoeffcient_Y());
                //画标尺
                //深度
                Canvas mRulerCanvas = new Canvas(mBitmapVideo);
                // Positions are divided by oldScaleTag and the Y coefficient to turn view
                // coordinates into bitmap coordinates. For example, a start position of 200 with
                // oldScaleTag 2 and coefficient 1.25 gives 80. The 20/oldScaleTag is integer
                // division, so oldScaleTag 3 gives 6.
                BitmapUtils.drawRuler(mRulerCanvas, samplingGateView.mCurrentDepth, samplingGateView.mPrimaryDepthStep,
                        samplingGateView.mSecondaryDepthStep,
                        (samplingGateView.mScaleMarksStartPos / oldScaleTag) / ImageShowView.getImageCoeffcient_Y(),
                        samplingGateView.mZoomScale / oldScaleTag,
                        mBitmapVideo.getWidth(),
                        mBitmapVideo.getHeight(),
                        20 / oldScaleTag,
                        samplingGateView.isBeyondRightBoundary,
                        (float) samplingGateView.imageRightBoundary / oldScaleTag / ImageShowView.getImageCoeffcient_Y(),
                        (float) samplingGateView.imageBottomBoundary / oldScaleTag / ImageShowView.getImageCoeffcient_Y()

                );
            }
        }
        //开启子线程将bitmap保存在本地
        Bitmap finalMBitmapVideo = mBitmapVideo;
        // The bitmap is returned before the file is written. The callbacks run on this pool
        // thread, not the main thread.
        ThreadPoolHelper.execute(new Thread() {
            @Override
            public void run() {
                try {
                    final String name = FileUtils.createPicName(index);
                    File videope = FileUtils.ensureFile(filePath + File.separator + name);
                    // Tries ensureFile a second time when the first call returned null or a file
                    // that does not exist.
                    if (videope == null || !videope.exists()) {
                        videope = FileUtils.ensureFile(filePath + File.separator + name);
                    }
                    String path = FileUtils.saveBitmap(finalMBitmapVideo, videope.getAbsolutePath());
                    Log.e("updateVedioBitmap: ", "path " + path);
                if (onSaveVedioBitmap != null) {
                    // With sum 30, indices 0 to 28 report progress and index 29 reports
                    // completion.
                    if (index < sum - 1) {
                        onSaveVedioBitmap.onSaveVedioBitmap(index);
                    }else {
                        onSaveVedioBitmap.onSaveVedioBitmapFinish();
                    }
                }
                } catch (IOException | NullPointerException e) {
                    if (onSaveVedioBitmap != null) {
                        onSaveVedioBitmap.onSaveVedioBitmapError();
                    }
                    Log.e("performJcodec: ", "执行异常 " + e.toString());
                }
            }
        });
        lasttime = JniToolsClass.getTimesFromJni();
        return mBitmapVideo;
    }

    public void setOnSaveVedioBitmap(OnSaveVedioBitmap onSaveVedioBitmap) {
        this.onSaveVedioBitmap = onSaveVedioBitmap;
    }

    /**
     * Returns the shared instance without copying it, so a later resize or cleanBitmap can recycle
     * it under the caller.
     */
    public Bitmap getLastBitmap() {
        return mBitmap;
    }

    public boolean hasShowBitmap() {
        // A bitmap 10 pixels wide or narrower counts as not shown.
        return mBitmap != null && !mBitmap.isRecycled() && mBitmap.getWidth() > 10;
    }

    /**
     * saveStart becomes true only when the writer was created. After an IOException it stays
     * false, and StopSaveMp4 does nothing.
     */
    public void StartSaveMp4(String file) {
        try {
            File savefilename = new File(file);
            mp4Encoder = new H264VideoWriter(savefilename, 15);
            saveStart = true;
        } catch (IOException e) {
            Log.e(TAG, "执行异常 " + e.toString());
        }
    }

    /**
     * After finishing, it asks the media scanner to index the file. If finish throws, saveStart
     * stays true.
     */
    public void StopSaveMp4(String file) {
        if (saveStart) {
            try {
                mp4Encoder.finish();
                MyApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(file))));
                saveStart = false;
            } catch (IOException e) {
                Log.e(TAG, "执行异常 " + e.toString());
            }

        }
    }

    /**
     * Synchronized with the updateBitmap methods so a fill never writes into a recycled bitmap.
     * The next fill allocates a new one.
     */
    public synchronized void cleanBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
