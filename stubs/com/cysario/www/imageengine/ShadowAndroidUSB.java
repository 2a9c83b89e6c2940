package com.cysario.www.imageengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native side of AndroidUSB (a Robolectric shadow of its JNI callbacks): the engine
 * library that AndroidUSB hands the probe's product info and data to. probeConnected takes the probe id
 * from product info chars 4-7 (as AndroidUSB.readProbeID does) and starts the engine's frames.
 */
@Implements(className = "com.cysario.www.imageengine.AndroidUSB")
public class ShadowAndroidUSB {

    @Implementation
    protected void registerUsbProbe() {
    }

    @Implementation
    protected void probeConnected(byte[] version, byte[] productInfo) {
        int id = -1;
        if (productInfo != null && productInfo.length >= 8) {
            try {
                id = Integer.parseInt(new String(productInfo, 4, 4, "US-ASCII"));
            } catch (Exception e) {
                id = -1;
            }
        }
        FakeEngine.get().probeConnected(id);
    }

    @Implementation
    protected void probeDisconnected() {
        FakeEngine.get().probeDisconnected();
    }

    @Implementation
    protected void handleDataRead(ByteBuffer buf, int len) {
        FakeEngine e = FakeEngine.get();
        synchronized (e) {
            e.bytesRead += len;
        }
    }

    @Implementation
    protected void handleMessageRead(byte[] msg, int len) {
        FakeEngine e = FakeEngine.get();
        synchronized (e) {
            e.messagesRead++;
        }
    }

    @Implementation
    protected void saveFile() {
    }
}
