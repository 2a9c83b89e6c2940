package com.cysario.www.imageengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native clock behind JniToolsClass.getTimesFromJni (a Robolectric shadow).
 * [0] monotonic seconds and [1] its microseconds, as MeasureView computes (t[0]*1000000 + t[1]);
 * [2] wall-clock milliseconds.
 */
@Implements(JniToolsClass.class)
public class ShadowJniToolsClass {

    @Implementation
    protected static long[] getTimesFromJni() {
        long micros = System.nanoTime() / 1000;
        return new long[]{micros / 1000000, micros % 1000000, System.currentTimeMillis()};
    }
}
