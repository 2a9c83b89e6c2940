/*
 * Sends each PW native call of ImageShowView_PW to the shared FakeEngine, except
 * setDopplerImageInfo and resetDopplerCacheData_By_BaseLine, which only return fixed values.
 */
package com.cysario.www.customercontrol;

import android.graphics.Bitmap;

import com.cysario.www.imageengine.FakeEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * Stand-in for the native PW Doppler spectrum of ImageShowView_PW (a Robolectric shadow): a scrolling
 * pulsatile spectrum whose scale, brightness and baseline follow setDopplerParam, and its cached history.
 */
@Implements(className = "com.cysario.www.customercontrol.ImageShowView_PW")
public class ShadowImageShowView_PW extends ShadowView {

    @Implementation
    protected boolean setDopplerImageInfo(int width, int height) {
        return true;
    }

    @Implementation
    protected int getDopplerCacheData(int topEchoLine, int freezeBaseLine, int currentBaseLine) {
        return FakeEngine.get().pwCache(freezeBaseLine, currentBaseLine);
    }

    @Implementation
    protected int resetDopplerCacheData_By_BaseLine(int baseLine, int currentBaseLine) {
        return 0;
    }

    @Implementation
    protected boolean cleanDopplerCache() {
        FakeEngine.get().startDoppler();
        return true;
    }

    @Implementation
    protected boolean cleanDoppler() {
        FakeEngine.get().cleanPW();
        return true;
    }

    @Implementation
    protected boolean fillPWImagePixels(Bitmap bitmap, int[] info) {
        return FakeEngine.get().fillPW(bitmap, info);
    }

    @Implementation
    protected boolean fillPWHistoryImagePixels(Bitmap bitmap, int[] envelope) {
        return FakeEngine.get().fillPWHistory(bitmap, envelope);
    }
}
