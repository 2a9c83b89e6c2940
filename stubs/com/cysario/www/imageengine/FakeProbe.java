package com.cysario.www.imageengine;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.robolectric.Shadows;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Stand-in for the USB ultrasound probe itself (Cypress FX3 bridge, VID 0x04B4, PID 0x00F1 "LA": OUT 0x01
 * commands, IN 0x81 data, IN 0x82 messages). attach() puts it into Robolectric's UsbManager with permission
 * and broadcasts USB_DEVICE_ATTACHED; detach() removes it and broadcasts USB_DEVICE_DETACHED.
 * Its answers to AndroidUSB's vendor control transfers (laid out as AndroidUSB parses them) are in answer();
 * ShadowProbeUsbDeviceConnection and ShadowProbeUsbRequest deliver them and the data reads.
 */
public final class FakeProbe {
    /** The probe id it reports: 1..6 = FakeEngine.PROBE_NAMES (1 = UC5-2E). */
    public static int probeId = 1;
    public static String serialNumber = "CY2026A0001";
    /** Language flag: 1 = English-only probe, 0 = no forcing. */
    public static byte languageFlag = 0;
    public static final byte[] USB_FW_VERSION = {1, 2, 0, 7, 0, 0, 0, 0};
    public static final String DEVICE_NAME = "/dev/bus/usb/001/002";
    public static final int VID = 0x04B4, PID = 0x00F1;

    private FakeProbe() {
    }

    static void reset() {
        probeId = 1;
        serialNumber = "CY2026A0001";
        languageFlag = 0;
    }

    /** The probe as a UsbDevice with one interface and its three endpoints. */
    public static UsbDevice device() {
        UsbInterface usbInterface = new UsbInterface(0, 0, "probe", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 1024, 0),
                new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "probe", 0, 250);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        return new UsbDevice.Builder(DEVICE_NAME, VID, PID, 0, 0, 0,
                "Cypress", "Ultrasound probe", "1.0", new UsbConfiguration[]{configuration}, serialNumber,
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return serialNumber;
            }
        });
    }

    /** Plugs the probe in: known to UsbManager, permission granted, USB_DEVICE_ATTACHED sent. */
    public static UsbDevice attach(Context context) {
        UsbDevice device = device();
        Shadows.shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        return device;
    }

    /** Unplugs it: gone from UsbManager, open connections end, USB_DEVICE_DETACHED sent. */
    public static void detach(Context context, UsbDevice device) {
        Shadows.shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        ShadowProbeUsbDeviceConnection.unplugAll();
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Product info, 32 bytes: "CYS-" + 4-digit probe id (chars 4-7) + "-" + probe name, then 0xFF. */
    static byte[] productInfo() {
        String name = probeId >= 1 && probeId <= FakeEngine.PROBE_NAMES.length ? FakeEngine.PROBE_NAMES[probeId - 1] : "";
        return padded(String.format("CYS-%04d-%s", probeId, name), 32);
    }

    private static byte[] padded(String text, int len) {
        byte[] out = new byte[len];
        Arrays.fill(out, (byte) 0xFF);
        byte[] b = text.getBytes(Charset.forName("US-ASCII"));
        System.arraycopy(b, 0, out, 0, Math.min(b.length, len));
        return out;
    }

    /**
     * Answers a control transfer; returns the byte count, as the device would. Vendor reads (0xC0):
     * 0xBB value 3 index 0 / 0xA9 0x1f00 product info; 0xBB value 3 index 0x20 / 0xA9 0x1f20 serial;
     * 0xB0 / 0xA6 USB firmware version; 0xA9 0x1f40 [0] language flag, [1..2] OEM id. Writes are accepted.
     */
    static int answer(int requestType, int request, int value, int index, byte[] buffer, int offset, int length) {
        if ((requestType & UsbConstants.USB_DIR_IN) == 0) return length;
        byte[] data;
        if ((request == 0xBB && value == 3 && index == 0) || (request == 0xA9 && value == 0x1f00)) {
            data = productInfo();
        } else if ((request == 0xBB && value == 3 && index == 0x20) || (request == 0xA9 && value == 0x1f20)) {
            data = padded(serialNumber, 32);
        } else if (request == 0xB0 || request == 0xA6) {
            data = USB_FW_VERSION;
        } else if (request == 0xA9 && value == 0x1f40) {
            data = new byte[]{languageFlag, 0, 1, 0, 0, 0, 0, 0};
        } else {
            return -1;
        }
        int n = Math.min(length, data.length);
        System.arraycopy(data, 0, buffer, offset, n);
        return n;
    }

    /** One data block of the probe's stream: a plain counting pattern. */
    static void fillData(java.nio.ByteBuffer buffer, int length, int block) {
        for (int i = 0; i < length && buffer.hasRemaining(); i++) {
            buffer.put((byte) (block + i));
        }
    }
}
