package com.cysario.www.customercontrol;

import android.graphics.Bitmap;

import com.cysario.www.imageengine.FakeEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * Stand-in for the native pixel fillers of MeasureView (a Robolectric shadow): the same live and
 * cine frames of the image engine as ImageShowView's.
 */
@Implements(className = "com.cysario.www.customercontrol.MeasureView")
public class ShadowMeasureView extends ShadowView {

    @Implementation
    protected boolean fillImagePixels(Bitmap bitmap) {
        return FakeEngine.fillLive(bitmap);
    }

    @Implementation
    protected boolean fillHistoryImagePixels(Bitmap bitmap, int index) {
        return FakeEngine.fillHistory(bitmap, index);
    }
}
