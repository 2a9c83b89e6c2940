/*
 * Checks the probe lifecycle of the AndroidUSB singleton against a device attached through
 * FakeProbe. After a device check the probe is opened, and its id and serial number appear both in
 * AndroidUSB and in ImageEngineCtrl; after detach and a disconnect check both report -1. The
 * singleton is released after each test, so the next one starts without a probe.
 */
package com.cysario.www.imageengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidUSBTest {

    @After
    public void unplug() {
        AndroidUSB.releaseInstance();
    }

    @Test
    public void attachedProbeIsOpenedAndReportsItsIdAndSerialUntilDetached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbDevice probe = FakeProbe.attach(context);
        AndroidUSB usb = AndroidUSB.getInstance();
        // An array so that the anonymous listener can write to it; it keeps the last connection
        // state reported.
        final boolean[] connected = {false};
        usb.setOnUsbListener(new AndroidUSB.UsbConnectionListener() {
            @Override
            public void onConnectionChanged(boolean isConnected) {
                connected[0] = isConnected;
            }
        });

        usb.toCheckUsbDevices();
        // Advances the main looper 1.2 s so that the delayed work posted by the check can run.
        shadowOf(Looper.getMainLooper()).idleFor(1200, TimeUnit.MILLISECONDS);
        // Polls at most 100 times with 20 ms of real sleep each, about 2 s, because the connection
        // also waits on the wall clock and not only on the looper.
        for (int i = 0; i < 100 && !connected[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(connected[0]);
        assertTrue(usb.isProbeAlive());
        assertEquals(FakeProbe.probeId, AndroidUSB.getProbeid());
        assertEquals(FakeProbe.probeId, ImageEngineCtrl.GetInstance().getProbeID());
        assertEquals(FakeProbe.serialNumber, AndroidUSB.productInfo.getSerialNumber());

        FakeProbe.detach(context, probe);
        // The explicit disconnect check must recognise the detached device and clear the probe id
        // to -1 in both places.
        assertTrue(usb.checkDisconnectDevice(probe));
        assertFalse(usb.isProbeAlive());
        assertEquals(-1, AndroidUSB.getProbeid());
        assertEquals(-1, ImageEngineCtrl.GetInstance().getProbeID());
    }
}
