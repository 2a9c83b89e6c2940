package com.cysario.www.imageengine;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.nio.ByteBuffer;

/**
 * Stand-in for the probe's data stream behind a UsbRequest (a Robolectric shadow, in place of
 * Robolectric's own): a queued read is filled with one block of probe data and handed to its
 * connection's requestWait; cancel() ends the wait.
 */
@Implements(UsbRequest.class)
public class ShadowProbeUsbRequest {
    @RealObject
    private UsbRequest realRequest;
    private volatile ShadowProbeUsbDeviceConnection connection;
    private UsbEndpoint endpoint;
    private volatile boolean cancelled;
    private int blocks;

    @Implementation
    protected boolean initialize(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        this.connection = (ShadowProbeUsbDeviceConnection) Shadow.extract(connection);
        this.endpoint = endpoint;
        return !this.connection.closed;
    }

    @Implementation
    protected UsbEndpoint getEndpoint() {
        return endpoint;
    }

    @Implementation
    protected boolean queue(ByteBuffer buffer, int length) {
        ShadowProbeUsbDeviceConnection c = connection;
        if (c == null || c.closed || cancelled) return false;
        FakeProbe.fillData(buffer, length, blocks++);
        c.complete(realRequest);
        return true;
    }

    @Implementation
    protected boolean queue(ByteBuffer buffer) {
        return queue(buffer, buffer.remaining());
    }

    @Implementation
    protected boolean cancel() {
        cancelled = true;
        ShadowProbeUsbDeviceConnection c = connection;
        if (c != null) c.wake();
        return true;
    }

    @Implementation
    protected void close() {
        cancelled = true;
        connection = null;
    }
}
