/*
 * Imitates an open probe connection in tests; the static OPEN set lets an unplug or reset close
 * every live connection, waking any requestWait with null.
 */
package com.cysario.www.imageengine;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in for the probe's end of an open USB connection (a Robolectric shadow of UsbDeviceConnection,
 * in place of Robolectric's own): control transfers get FakeProbe's answers, queued data requests
 * (ShadowProbeUsbRequest) complete through requestWait at about 200 blocks a second, command writes are
 * accepted, message reads time out (the probe sends no messages). close(), a cancel or an unplug ends
 * requestWait with null.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowProbeUsbDeviceConnection extends ShadowUsbDeviceConnection {
    private static final Set<ShadowProbeUsbDeviceConnection> OPEN =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ShadowProbeUsbDeviceConnection, Boolean>()));
    private static final Object END = new Object();

    final LinkedBlockingQueue<Object> completed = new LinkedBlockingQueue<>();
    volatile boolean closed;

    public ShadowProbeUsbDeviceConnection() {
        OPEN.add(this);
    }

    /** After each test: connections left open are closed, the probe's answers back to their defaults. */
    @Resetter
    public static void reset() {
        unplugAll();
        FakeProbe.reset();
    }

    static void unplugAll() {
        synchronized (OPEN) {
            for (ShadowProbeUsbDeviceConnection c : OPEN) c.close();
        }
    }

    void complete(UsbRequest request) {
        completed.add(request);
    }

    void wake() {
        completed.add(END);
    }

    @Implementation
    protected void close() {
        closed = true;
        wake();
    }

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        return !closed;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        // Always reports success and ignores the interface, unlike Android, which returns false
        // when the release fails.
        return true;
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        return controlTransfer(requestType, request, value, index, buffer, 0, length, timeout);
    }

    @Implementation
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int offset, int length, int timeout) {
        if (closed) return -1;
        return FakeProbe.answer(requestType, request, value, index, buffer, offset, length);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        // Writes to an OUT endpoint count as fully sent, yet nothing is transmitted; reads, and
        // any transfer once closed, wait up to 50 ms and return -1, unlike Android, which returns
        // the bytes read.
        if (!closed && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) return length;
        try {
            Thread.sleep(Math.min(timeout, 50));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return -1;
    }

    @Implementation
    protected UsbRequest requestWait() {
        try {
            return requestWait(0);
        } catch (TimeoutException e) {
            return null;
        }
    }

    @Implementation
    protected UsbRequest requestWait(long timeout) throws TimeoutException {
        if (closed) return null;
        try {
            Thread.sleep(5);
            Object r = timeout > 0 ? completed.poll(timeout, TimeUnit.MILLISECONDS) : completed.take();
            if (r == null) throw new TimeoutException();
            return r == END || closed ? null : (UsbRequest) r;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
