package com.cysario.www.customercontrol;

import android.graphics.Bitmap;

import com.cysario.www.imageengine.FakeEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * Stand-in for the native pixel fillers of ImageShowView (a Robolectric shadow): they draw the image
 * engine's live frame, or a cine frame, at the Bitmap's size.
 */
@Implements(className = "com.cysario.www.customercontrol.ImageShowView")
public class ShadowImageShowView extends ShadowView {

    @Implementation
    protected boolean fillImagePixels(Bitmap bitmap) {
        return FakeEngine.fillLive(bitmap);
    }

    @Implementation
    protected boolean fillHistoryImagePixels(Bitmap bitmap, int index) {
        return FakeEngine.fillHistory(bitmap, index);
    }
}
