/*
 * Each JNI call goes to the engine that FakeEngine.get() returns. Values set by one call, such as
 * the probe path, the parameters, the sampling gate, the Doppler settings and the simulate flag,
 * are held there for the later frame and info calls until reset() runs. Both frame calls return -1
 * when the pixel array is shorter than winW*winH, 1 when the engine gives no frame, and 0 once the
 * frame is rendered. The live call checks the array first, and the cine call checks the frame
 * first.
 */
package com.cysario.www.imageengine;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native image engine library behind ImageEngineNative (a Robolectric shadow of its
 * JNI methods). It keeps what the app sends in FakeEngine and answers from it: probe geometry and depth
 * list from the probe named in the key, synthetic frames that follow the parameters, a cine ring while
 * frozen, a PW spectrum that follows setDopplerParam.
 */
@Implements(ImageEngineNative.class)
public class ShadowImageEngineNative {

    /** Each test starts with a fresh engine. */
    @Resetter
    public static void reset() {
        FakeEngine.reset();
    }

    private static FakeEngine engine() {
        return FakeEngine.get();
    }

    @Implementation
    protected String hello() {
        return "ImageEngine stand-in";
    }

    @Implementation
    protected int initImageEngineServer() {
        return 0;
    }

    @Implementation
    protected int startImageEngineServer() {
        engine().start();
        return 0;
    }

    @Implementation
    protected int stopImageEngineServer() {
        engine().freeze();
        return 0;
    }

    @Implementation
    protected int getImageDisplayData(int[] pixels, FrameInfo frameInfo) {
        FakeEngine e = engine();
        int w = e.winW, h = e.winH;
        if (pixels == null || pixels.length < w * h) return -1;
        FakeEngine.Frame f = e.nextFrame();
        if (f == null) return 1;
        FakeEngine.render(f, pixels, w, h);
        e.fillInfo(frameInfo, f, w, h);
        return 0;
    }

    @Implementation
    protected int getImageHistoryDisplayData(int[] pixels, int index) {
        FakeEngine e = engine();
        int w = e.winW, h = e.winH;
        FakeEngine.Frame f = e.cineFrame(index);
        if (f == null) return 1;
        if (pixels == null || pixels.length < w * h) return -1;
        FakeEngine.render(f, pixels, w, h);
        return 0;
    }

    @Implementation
    protected int getImageHistoryDisplayDataCount() {
        return engine().cineCount();
    }

    @Implementation
    protected int setDataProcessParamFilePath(String filesPath) {
        if (filesPath == null || filesPath.isEmpty()) return -1;
        engine().setProbeFromPath(filesPath);
        return 0;
    }

    @Implementation
    protected int setDataProcessParam(int type, int depthLevel, int width, int height, int gain, int dr,
                                      int enhancement, int correlation, float[] tgc) {
        return engine().setParams(type, depthLevel, width, height, gain, dr, enhancement, correlation, tgc);
    }

    @Implementation
    protected int getProbeInfo(float[] fValue, int[] nValue, String probeName) {
        return engine().probeInfo(fValue, nValue, probeName);
    }

    @Implementation
    protected float getCurrentFrameRate() {
        return FakeEngine.FRAME_RATE;
    }

    @Implementation
    protected void sendStartCmd() {
        engine().unfreeze();
    }

    @Implementation
    protected void sendFreezeCmd() {
        engine().freeze();
    }

    @Implementation
    protected void freezeHighPressure() {
    }

    /** Probe board 7, main board 9: the versions MeasureModeState.checkParameter needs for PW. */
    @Implementation
    protected int getHardWareVersion(int[] values) {
        if (values == null || values.length < 2) return -1;
        values[0] = 7;
        values[1] = 9;
        return 0;
    }

    @Implementation
    protected short getProbeID() {
        return (short) engine().connectedId;
    }

    @Implementation
    protected int downLoadFW(String filesPath) {
        return filesPath != null && new java.io.File(filesPath).exists() ? 0 : -1;
    }

    @Implementation
    protected void setIsUseSimulateData(boolean useSimulateData, int nTransmitMode) {
        engine().simulate = useSimulateData;
    }

    @Implementation
    protected void setColorMap(int grayLevel, int pseudoIndex) {
        engine().setColorMap(grayLevel, pseudoIndex);
    }

    @Implementation
    protected void initReadAssets(AssetManager assetManager) {
    }

    @Implementation
    protected int acousticPowerTest(int type) {
        return 0;
    }

    @Implementation
    protected int getImageWidth() {
        return engine().winW;
    }

    @Implementation
    protected int getImageHeight() {
        return engine().winH;
    }

    @Implementation
    protected int getPWShowInfo(PWInfo info, String str) {
        return engine().pwShowInfo(info, str);
    }

    @Implementation
    protected int setDopplerParam(int type, int width, int height, int gain, int dr, int baseLine, int wall,
                                  int sampleVolume, int prf, int sweep, float frequency) {
        return engine().setDoppler(type, width, height, gain, dr, baseLine, wall, sampleVolume, prf, sweep, frequency);
    }

    @Implementation
    protected int setSamplingGateParam_Line(float x1, float y1, float x2, float y2, float gate, int mdOrPw, int count) {
        engine().samplingGate = new float[]{x1, y1, x2, y2, gate};
        return 0;
    }

    @Implementation
    protected int setSamplingGateParam_Convex(float angle, float lineAngle, float d1, float d2, float d3, float d4, int mdOrPw) {
        engine().samplingGate = new float[]{angle, lineAngle, d1, d2, d3, d4};
        return 0;
    }

    @Implementation
    protected int startDoppler() {
        engine().startDoppler();
        return 0;
    }

    @Implementation
    protected int stopDoppler() {
        return 0;
    }

    @Implementation
    protected int getDopplerDisplayCacheDataCount() {
        return engine().pwNotShown();
    }
}
