/*
 * Connects one USB ultrasound probe on Android and streams its data to native code. A device is
 * accepted by vendor and product ID; permission is requested through a broadcast, then openDevice
 * either downloads firmware (bootloader product ID) or claims interface 0 and maps endpoints by
 * address. The reader thread in run() keeps 64 direct-buffer requests queued on the data endpoint
 * and passes each completed buffer to handleDataRead. Optional threads poll a message endpoint and
 * an interrupt endpoint. Vendor control transfers fill the static productInfo at open time, and
 * closeDevice stops every thread, releases the requests and closes the connection before reporting
 * disconnection to native code.
 */
package com.cysario.www.imageengine;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.cysario.www.bean.MeasureState;
import com.cysario.www.storage.DeviceModels;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.MeasureModeState;
import com.cysario.www.util.NumberUtils;
import com.cysario.www.util.ResourceHelper;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class AndroidUSB implements Runnable {
    /**
     * Timeout for the whole-buffer bulk write in WriteCmdData.
     */
    private static final int SEND_CMD_TIMEOUT_MS = 2000;
    /**
     * Read timeout of the message and interrupt polling threads, so each loop rechecks its stop
     * flags roughly every 200 ms even when the probe sends nothing.
     */
    private static final int RECV_MSG_TIMEOUT_MS = 200;
    /**
     * Upper bound closeDevice waits for the reader thread's notifyAll before it falls back to an
     * unbounded join.
     */
    private static final int THREAD_JOIN_WAIT_TIME_MS = 10000;
    /**
     * Timeout shared by every vendor control transfer: version, product info, serial number, power
     * and firmware download.
     */
    private static final int VENDORCMD_TIMEOUT_MS = 5000;
    public static final String ACTION_USB_PERMISSION = "com.cysario.www.USB_PERMISSION";
    private static final String TAG = "Probe";
    private static final String THREAD_NAME = "AndroidUSB:Read";
    private static final String THREAD_NAME_MSG = "AndroidUSB:ReadMsg";
    /**
     * 64 buffers of 16 KiB each keep up to 1 MiB of data transfers in flight on the data endpoint.
     */
    private static final int DATA_BUFFER_COUNT = 64;
    private static final int MAX_USB_TRANSFER_SIZE = 16*1024;
    /**
     * writeFx3Ram splits firmware sections into control writes of at most this many bytes.
     */
    private static final int MAX_CONTROL_WRITE_SIZE = 2*1024;
    /**
     * Index of the one interface openDevice claims and searches for endpoints.
     */
    private static final int USB_INTERFACE_NUMBER = 0;
    //USB 升级固件
    public static final int USB_VID = 0x04B4;
    /**
     * A device with this product ID is not streamed: openDevice hands it to processBootloader,
     * which downloads the firmware image and closes the connection.
     */
    public static final int USB_BOOTLOADER_PID = 0x00F3;
    //LA
    public static final int USB_PID = 0x00F1;
    //HS
    public static final int USB_PID_5 = 0x1004;
    //HS
    public static final int USB_PID_1 = 0x0082;

    /**
     * Fetched in the constructor.
     */
    private ImageEngineCtrl imageEngineCtrl = null;
    /**
     * Singleton created lazily by getInstance and dropped by releaseInstance.
     */
    private static AndroidUSB mAndroidUSB = null;
    private Context mContext = null;
    private UsbManager mUsbManager = null;
    private PendingIntent mPermissionIntent = null;
    /**
     * Allocated once in the constructor; each openDevice attaches a fresh UsbRequest to every
     * entry and closeDevice releases them, while the ByteBuffers themselves are reused.
     */
    private DataRequestBuffer[] mDataRequestBuffers = new DataRequestBuffer[DATA_BUFFER_COUNT];
    public UsbDevice mUsbDevice = null;
    private  UsbDeviceConnection mUsbDeviceConnection = null;
    private UsbInterface mUsbInterface = null;
    private UsbEndpoint mWirteCMDEp = null;
    private UsbEndpoint mReadDataEp = null;
    private UsbEndpoint mReadCMDEp = null;
    private UsbEndpoint mInterruptEp = null;

    /**
     * Reader thread running this object's run(); created in openDevice and joined in closeDevice.
     */
    private Thread mProbeThread = null;
    /**
     * Stop flag polled by the reader loop; set by closeDevice or by run() itself when the buffers
     * cannot be queued, and reset to false after each join.
     */
    private boolean mStopThread = false;
    /**
     * True only between successful entry into run() and loop exit; isProbeAlive and therefore
     * WriteCmdData depend on it.
     */
    private Boolean mProbeThreadIsAlive = false;
    /**
     * Created only when a message endpoint is found; mStopThread_msg and mStopThread_Interruptmsg
     * are shared stop flags that closeDevice sets before joining the two polling threads.
     */
    private ReadMsgThread mProbeThread_msg =null;
    private boolean mStopThread_msg = false;
    private InterruptMsgThread mProbeThread_Interruptmsg =null;
    private boolean mStopThread_Interruptmsg = false;

    private UsbConnectionListener mUsbListener = null;
    /**
     * Recomputed by openDevice only when MeasureModeState reports simulated mode, and cleared at
     * the start of closeDevice.
     */
    private static boolean limitOEMProbe;
    /**
     * Holds the 32-byte product-info array last passed to readProbeID; cleared to null by
     * closeDevice.
     */
    private static byte[] usbFWVA;

    public UsbDevice getmUsbDevice() {
        return mUsbDevice;
    }

    /**
     * Replaced by a new MeasureState in the constructor and reset by closeDevice; the version,
     * serial number, probe ID, language flag and probe model read at open time are kept here.
     */
    public static MeasureState productInfo;

    /**
     * The first call runs the constructor, which registers the permission receiver, registers with
     * native code and starts the per-second statistics runnable.
     */
    public static AndroidUSB getInstance(){
        if(mAndroidUSB == null){
            mAndroidUSB = new AndroidUSB();
        }
        return mAndroidUSB;
    }

    /**
     * Must only be called after getInstance has created the instance; it closes the device before
     * dropping the reference.
     */
    public static void releaseInstance(){
        mAndroidUSB.closeDevice();
        mAndroidUSB = null;
    }
    /**
     * The listener receives onConnectionChanged(true) through the handler once the reader thread
     * has started.
     */
    public void setOnUsbListener(@Nullable UsbConnectionListener usbListener){
        mUsbListener = usbListener;
    }
    //定时监听 USB设备变化
    private long checkUsbDevicesTime;
    /**
     * Set while a permission request is pending so processDevice does not ask again; the
     * permission receiver clears it when the user answers.
     */
    private boolean hasToRequest;
    /**
     * Used only as a Runnable posted to the handler, so run() executes on the handler's looper
     * thread rather than starting a new thread.
     */
    private Thread tocheckUsbDevices;
    /**
     * Debounces bursts of calls: each call stamps the time and posts the check 1100 ms later, and
     * the check only acts if more than 1090 ms passed since the last stamp. Calls at 0 ms and 500
     * ms post checks at 1100 and 1600 ms; the first sees 600 ms elapsed and does nothing, the
     * second sees 1100 ms and scans the device list.
     */
    public void toCheckUsbDevices(){
        checkUsbDevicesTime = System.currentTimeMillis();
        if (tocheckUsbDevices ==null){
            tocheckUsbDevices = new Thread() {
                @Override
                public void run() {
                    if(System.currentTimeMillis() - checkUsbDevicesTime >1090){
                        checkUsbDevicesTime = System.currentTimeMillis();
                        UsbDevice usbDevice = checkUsbDevices();
                        if (usbDevice != null){
                            // A device is opened only when none is currently held; with one
                            // already open nothing is done.
                            if (mUsbDevice == null){
                                openDevice(usbDevice);
                            }else {
                                if (!mUsbDevice.toString().equals(usbDevice)){
                                }
                            }
                        }
                    }
                }
            };
        }
        //防抖针对快速插拔设备
        handler.postDelayed(tocheckUsbDevices,1100);
    }
    //手机监控 usb 设备接入
    public UsbDevice checkUsbDevices() {
        // Returns the first attached device that processDevice accepts, that is a matching ID with
        // permission already granted, or null; scanning can trigger a permission request as a side
        // effect.
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        while(deviceIterator.hasNext()){
            UsbDevice device = deviceIterator.next();
            if(processDevice(device)){
               return device;
            }
        }
        return null;
    }
    //手机监控 usb 设备拔出
    public synchronized boolean checkDisconnectDevice(UsbDevice device) {
        boolean stop = false;
        // Closes the connection only when the detached device has one of the four known product
        // IDs and the same device name as the open one; returns whether it closed. Synchronized
        // with closeDevice on this object.
        if (mUsbDevice != null && device!= null && ((device.getProductId() ==  USB_BOOTLOADER_PID || device.getProductId() ==  USB_PID) || (device.getProductId() ==  USB_PID_1 || device.getProductId() ==  USB_PID_5))) {
            if(mUsbDevice.getDeviceName().equals(device.getDeviceName())){
                closeDevice();
                stop = true;
            }
        }

        return stop;
    }
    /**
     * All three conditions are needed: a device is set, no stop was requested and the reader loop
     * is actually running.
     */
    public boolean isProbeAlive() {
        Log.d(TAG,"testusb "+ (mUsbDevice == null ? " mUsbDevice == null " : "mUsbDevice!= null ")+" mStopThread "+mStopThread + " mProbeThreadIsAlive "+mProbeThreadIsAlive);
        return mUsbDevice != null && !mStopThread && mProbeThreadIsAlive;
    }

    /**
     * Returns true only when every byte of data was written; the lock serializes writes with
     * buffer processing in the reader thread and with closeDevice.
     */
    public boolean WriteCmdData(byte[] data){
        if (isProbeAlive()) {
            synchronized(this) {
                // mWirteCMDEp is null for a device opened without an OUT command endpoint, in
                // which case nothing is sent.
                if (mWirteCMDEp != null && mUsbDeviceConnection.bulkTransfer(mWirteCMDEp, data, data.length, SEND_CMD_TIMEOUT_MS) == data.length){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Body of the reader thread. Queues every data buffer, posts the connected message, then loops
     * on requestWait, processing each completed buffer and queuing it again until a stop, a null
     * request or a processing failure; on exit it reports disconnection to native code and wakes
     * closeDevice.
     */
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

        // AND-accumulates so one failed queue marks the whole start as failed while the remaining
        // buffers are still queued.
        boolean queued = true;
        for(int i = 0; i < mDataRequestBuffers.length; i++) {
            queued &= mDataRequestBuffers[i].queueBuffer();
        }

        // Check that we managed to queue all the transfers requested.
        if(!queued) {
            // With the flag set the loop below is skipped, yet the connected message is still
            // posted and probeDisconnected follows right after.
            mStopThread = true;
            Log.e(TAG, "Failed to queue USB buffers");
        }

        // Marked alive before the loop so isProbeAlive and WriteCmdData accept calls as soon as
        // the buffers are queued.
        mProbeThreadIsAlive = true;
        Message message = new Message();
        message.what = USBCONNECTSTATE;
        message.obj = true;
        handler.sendMessage(message);
        while (!mStopThread) {
            // Wait for a request to complete
            if (mUsbDeviceConnection == null) {
                // closeDevice may clear the connection in its error path while this thread is
                // still running.
                break;
            }
            // Blocks until any queued request on this connection completes; cancel() from
            // closeDevice makes pending requests return so the stop flag is seen.
            UsbRequest completedRequest = mUsbDeviceConnection.requestWait();
            // A null result ends the loop, and so does a stop requested while this thread was
            // blocked.
            if (completedRequest == null || mStopThread) {
                Log.d(TAG, "Probe thread stopping due to null request/stop thread");
                break;
            }

            // Process it and asked for it to be queued again if needed
            synchronized(this) {
                // The client data is the BufferTag set in attach, which maps the completed request
                // back to its buffer index; processing and requeueing happen under the object lock
                // shared with closeDevice and WriteCmdData.
                if(!processCompletedRequestBuffer((BufferTag) completedRequest.getClientData())) {
                    Log.d(TAG, "Probe thread stopping due to failing to process complete buffer");
                    break;
                }
            }
        }

        // Cleared before the native disconnect call so isProbeAlive already reports false during
        // it.
        mProbeThreadIsAlive = false;

        probeDisconnected();
        // Wakes closeDevice, which waits on this object for up to ten seconds after cancelling the
        // requests.
        synchronized(this) {
            notifyAll();
        }
    }

    /**
     * Returns true only for the vendor ID with one of the four product IDs and permission already
     * held. Without permission and no pending request, it asks the user and returns false; while a
     * request is pending it returns false without asking again.
     */
    private boolean processDevice(UsbDevice device) {
        boolean isVaild = false;
        int pid = device.getProductId();
        if(device.getVendorId() == USB_VID && ((pid == USB_BOOTLOADER_PID || pid == USB_PID) || (pid == USB_PID_1 || pid == USB_PID_5)))
        {
           if (!hasToRequest) {
               if (!mUsbManager.hasPermission(device)){
                   mUsbManager.requestPermission(device, mPermissionIntent);
                   Log.e(TAG, "没有  Permission");
                   hasToRequest =true;
                   return isVaild;
               }else {
                   return  true;
               }
           }else {
               Log.e(TAG,"Have applied for permission, but no result has yet been obtained");
           }
        }
        Log.e(TAG,"ID Error");
        return isVaild;
    }
    /**
     * Same ID filter as processDevice but never requests permission; any other device yields
     * false.
     */
    public boolean hasPermission(UsbDevice device){
        boolean isVaild = false;
        int pid = device.getProductId();
        if(device.getVendorId() == USB_VID && ((pid == USB_BOOTLOADER_PID || pid == USB_PID) || (pid == USB_PID_1 || pid == USB_PID_5)))
        {
            return mUsbManager.hasPermission(device);
        }
        return isVaild;
    }

    /**
     * Vendor IN request 0xA6 for an 8-byte firmware version, used for product IDs 0x0082 and
     * 0x1004; success means exactly 8 bytes came back.
     */
    private boolean readUSBFWVersion_DHM(byte[] fwVersion) {
        int verLen = 8;
        // 0xC0 is the standard request type for device-to-host, vendor, device recipient.
        int rl = mUsbDeviceConnection.controlTransfer(0xC0, 0xA6, 0, 0, fwVersion, 0, verLen, VENDORCMD_TIMEOUT_MS);
        if(rl != verLen) {
            Log.e(TAG, "Error: read usb FW version failed");
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Vendor IN request 0xA9 with value 0x1f00 and 32 bytes; readSN_DHM and readOtherCtrl use the
     * same request at values 0x1f20 and 0x1f40.
     */
    public boolean readProductInfo_DHM(byte[] productInfo) {
        int verLen = 32;
        int rl = mUsbDeviceConnection.controlTransfer(0xC0, 0xA9, 0x1f00, 0, productInfo, 0, verLen, VENDORCMD_TIMEOUT_MS);
        if(rl != verLen) {
            Log.e(TAG, "Error: read product info failed");
            return false;
        }
        else {
            return true;
        }

    }

    /**
     * Firmware version read for the other product IDs, request 0xB0, 8 bytes.
     */
    private boolean readUSBFWVersion(byte[] fwVersion) {
        int verLen = 8;
        int rl = mUsbDeviceConnection.controlTransfer(0xC0, 0xB0, 0, 0, fwVersion, 0, verLen, VENDORCMD_TIMEOUT_MS);
        if(rl != verLen) {
            Log.e(TAG, "Error: read usb FW version failed");
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Vendor IN request 0xBB with value 3 and index 0 for 32 bytes; readSN uses the same request
     * with index 0x20.
     */
    private boolean readProductInfo(byte[] productInfo) {
        int verLen = 32;
        int rl = mUsbDeviceConnection.controlTransfer(0xC0, 0xBB, 0x3, 0, productInfo, 0, verLen, VENDORCMD_TIMEOUT_MS);
        if(rl != verLen) {
            Log.e(TAG, "Error: read product info failed");
            return false;
        }
        else {
            return true;
        }

    }

    /**
     * Returns "Error" when the control read fails. Otherwise it turns each byte into a char until
     * the first 0xFF (byte -1); bytes 'A','B',0xFF give "AB", while zero bytes are kept as '\0'
     * characters.
     */
    private String ReadSN(int usbPid){
        int verLen = 32;
        byte[] data = new byte[verLen];
        boolean rl= false;
        String sn = "Error";
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer numberBuffer = new StringBuffer();
        // Only 0x00F1 selects readSN; openDevice passes 0x00F1 or 0x0082 according to the device
        // family.
        if (usbPid == 0x00F1){
            rl= getInstance().readSN(data);
        }else {
           rl =  getInstance().readSN_DHM(data);
        }
        if(rl == false) {
            return sn;
        }
        else {
            // The numeric trace is logged after every byte, so one serial number produces up to 32
            // log lines.
            for (int i = 0; i < data.length; i++) {
                if (data[i] == -1)
                    break;
                stringBuffer.append((char)(data[i]));
                numberBuffer.append((int)data[i]+"  ");
                LogUtils.logInfo("Probe", "rSN  Number :" + numberBuffer);
            }
            sn=stringBuffer.toString();
            return sn;
        }
    }

    /**
     * Returns false without a connection; success means all 32 bytes were read.
     */
    public boolean readSN_DHM(byte[] SN){
        if (mUsbDeviceConnection == null){
            return false;
        }
        int verLen = 32;
        int rl = mUsbDeviceConnection.controlTransfer(0xC0, 0xA9, 0x1f20, 0, SN, 0, verLen, VENDORCMD_TIMEOUT_MS);
        if (rl != verLen) {
            Log.e(TAG, "Error: read SN failed");
            return false;
        }
        else {
            return true;
        }
    }
    /**
     * Requires an open connection, since unlike readSN_DHM it does not check for null.
     */
    public boolean readSN(byte[] SN){
        int verLen = 32;
        int rl = mUsbDeviceConnection.controlTransfer(0xC0, 0xBB, 0x03, 0x20, SN, 0, verLen, VENDORCMD_TIMEOUT_MS);
        if (rl != verLen) {
            Log.e(TAG, "Error: read SN failed");
            return false;
        }
        else {
            return true;
        }
    }
    /**
     * 8-byte block read by openDevice: byte 0 is stored as the language flag and bytes 1 and 2
     * form the ID looked up in DeviceModels.
     */
    public boolean readOtherCtrl(byte[] SN){
        if (mUsbDeviceConnection == null){
            return false;
        }
        int verLen = 8;
        int rl = mUsbDeviceConnection.controlTransfer(0xC0, 0xA9, 0x1f40, 0, SN, 0, verLen, VENDORCMD_TIMEOUT_MS);
        if (rl != verLen) {
            Log.e(TAG, "Error: read product info failed");
            return false;
        }
        else {
            return true;
        }

    }
    /**
     * Vendor OUT request 0xBA carrying four zero bytes; true only when all four bytes are
     * accepted.
     */
    private boolean EraseFWCtrl(){
        int verLen = 4;
        byte[] clearInfo = new byte[verLen];
        clearInfo[0] = (byte) 0;
        clearInfo[1] = (byte) 0;
        clearInfo[2] = (byte) 0;
        clearInfo[3] = (byte) 0;
        int rl = mUsbDeviceConnection.controlTransfer(0x40, 0xBA, 0, 0, clearInfo, 0, verLen, VENDORCMD_TIMEOUT_MS);
        if (rl != verLen) {
            Log.e(TAG, "Error: read usb FW version failed");
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Static flag computed by openDevice from the OEM probe model and the app name.
     */
    public static  boolean isLimitOEMProbe() {
        return limitOEMProbe;
    }

    public static  void setLimitOEMProbe(boolean limitOEMProbe) {
        AndroidUSB.limitOEMProbe = limitOEMProbe;
    }

    /**
     * Runs mostly under the object lock. It opens the connection, reads the 8-byte control block,
     * applies the language and model settings, and either downloads firmware (bootloader) or
     * claims the interface, maps endpoints, attaches every data buffer and starts the reader and
     * polling threads. Product data is then read outside the lock and passed to native code. Each
     * failure after the connection is opened ends in closeDevice and a false return.
     */
    private boolean openDevice(UsbDevice device) {
        LogUtils.logWarn(TAG, "testusb probeFilePath openDevice");
        synchronized(this) {
            // A null connection usually means permission is missing or the device went away;
            // nothing else is touched in that case.
            mUsbDeviceConnection  = mUsbManager.openDevice(device);
            if(mUsbDeviceConnection == null) {
                Log.d(TAG, "Failed to open USB device" + device.toString());
                return false;
            }
            byte[] info = new byte[8];
            // The result is not checked; on failure the array stays zero, so byte 0 is treated as
            // a value other than 1.
            readOtherCtrl(info);
            // Collects the decimal values of the bytes before the first 0 or 0xFF.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < info.length; i++) {
                if (info[i] == -1 || info[i]==0)
                    break;
                stringBuffer.append((info[i]));
            }
            // Device flag 1 while the current language is "zh" forces language 1; any other flag
            // while the current language is not "zh" but the application language is "zh" forces
            // language 2; in both cases the main activity is asked to reload.
            productInfo.setLanguageFlag(info[0]);
            if (info[0] == 1 && "zh".equals(LocaleUtils.getLanguageCode())) {
                LocaleUtils.setForcedLanguage(1);
                cysaRioImageShowMainActivity.getInstance.OnLanguageChange();
            } else if (info[0] != 1 && !"zh".equals(LocaleUtils.getLanguageCode())) {
                if("zh".equals(MyApplication.getLanguage())) {
                    LocaleUtils.setForcedLanguage(2);
                    cysaRioImageShowMainActivity.getInstance.OnLanguageChange();
                }
            }
            if (MeasureModeState.isSimulated()) {
                // Big-endian 16-bit ID from bytes 1 and 2, masked so bytes above 0x7F are not
                // sign-extended: 0x01 and 0x2C give 0x012C = 300, and 0x80, 0x00 give 32768 rather
                // than a negative value.
                int bagId = (info[1] & 0x00FF) * 0x0100 + (info[2] & 0x00FF);
                Log.i(TAG, " OEM客户ID:  id :" + bagId);
                DeviceModels.ProbeModel probeModel = (DeviceModels.ProbeModel) DeviceModels.getProbeModels().get(bagId);
                productInfo.setProbeModel(probeModel);
                String packageName = ResourceHelper.getString(R.string.app_name);
                // True only when a model was found for the ID, it is flagged OEM, the app name is
                // not "PUIS" and the app name equals the first model name or the first display
                // name.
                limitOEMProbe = probeModel != null && probeModel.isOem() &&
                        !packageName.equals("PUIS") &&
                        (packageName.equals(DeviceModels.getModelNames()[0]) || packageName.equals(DeviceModels.getModelDisplayNames()[0]));
            }
            Log.d(TAG,"testusb usb open success openDevice 1");
            // mUsbDevice is not set on this path, so the download leaves the object with no open
            // probe.
            if(device.getProductId() == USB_BOOTLOADER_PID ) {
                //Bootloader mode
                Log.d(TAG,"testusb usb open success openDevice processBootloader");
                return processBootloader();
            }
            // Force-claiming interface 0 lets Android detach a kernel driver bound to it.
            mUsbDevice = device;
            mUsbInterface = mUsbDevice.getInterface(USB_INTERFACE_NUMBER);
            if(!mUsbDeviceConnection.claimInterface(mUsbInterface, true)) {
                Log.d(TAG, "Failed to claim USB device interface for " + mUsbDevice.toString());
                closeDevice();
                return false;
            }
            Log.d(TAG,"testusb usb open success openDevice 2");
            //claimInterface was sucessful, find endpoints
            if(mUsbInterface.getEndpointCount() < 2) {
                Log.d(TAG, "Unexpected number of endpoints " +  mUsbInterface.getEndpointCount() + " " + mUsbInterface.toString() + " Device " + mUsbDevice.toString());
                closeDevice();
                return false;
            }
            Log.d(TAG,"testusb usb open success openDevice 3");
            // Endpoint fields left from an earlier connection are overwritten only when an
            // endpoint with a matching address and direction is found.
            final int ep_count = mUsbInterface.getEndpointCount();
            for(int i = 0; i < ep_count; i++) {
                UsbEndpoint ep = mUsbInterface.getEndpoint(i);
                // Product ID 0x00F1 uses 0x01 for commands out, 0x81 for data and 0x82 for
                // messages; 0x0082 and 0x1004 use 0x02 out, 0x81 interrupt, 0x86 data and 0x88
                // messages. Any other product ID maps no endpoints and fails the check below.
                if ((mUsbDevice.getProductId() != USB_PID_1 && mUsbDevice.getProductId() != USB_PID_5)){
                    if (mUsbDevice.getProductId() == USB_PID){
                        //LA
                        switch(ep.getAddress()){
                            case 0x01:
                                if(ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                    mWirteCMDEp = ep;
                                }
                                break;
                            case 0x81:
                                if(ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                    mReadDataEp = ep;
                                }
                                break;
                            case 0x82:
                                if(ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                    mReadCMDEp = ep;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }else {
                    //HS
                    switch(ep.getAddress()){
                        case 0x02:
                            if(ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                mWirteCMDEp = ep;
                            }
                            break;
                        case 0x81:
                            if(ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                mInterruptEp = ep;
                            }
                            break;
                        case 0x86:
                            if(ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                mReadDataEp = ep;
                            }
                            break;
                        case 0x88:
                            if(ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                mReadCMDEp = ep;
                            }
                            break;
                        default:
                            break;
                    }
                }

            }
            // Only the command and data endpoints are mandatory; message and interrupt endpoints
            // just enable their polling threads.
            if(mWirteCMDEp == null || mReadDataEp == null) {
                Log.d(TAG,  "Failed to open all endpoints and USB requests");
                closeDevice();
                return false;
            }
            Log.d(TAG,"testusb usb open success openDevice 4");
            //Prepare USB Request objects
            for(int i = 0; i < mDataRequestBuffers.length; i++) {
                // Each buffer gets a new UsbRequest bound to the data endpoint; one failure closes
                // the device, which releases the ones already attached.
                if(!mDataRequestBuffers[i].attach(mReadDataEp, mUsbDeviceConnection)){
                    Log.d(TAG, "Failed to setup all the data request buffers");
                    closeDevice();
                    return false;
                }
            }
            Log.d(TAG,"testusb usb open success openDevice 5");
            //Start processing USB Data
            mStopThread = false;
            // mStopThread was reset just before this so the new reader loop starts running.
            mProbeThread = new Thread(this, THREAD_NAME);
            mProbeThread.start();

            if (mReadCMDEp != null){
                // A polling thread from an earlier connection that is still alive is told to stop
                // before its replacement starts.
                mStopThread_msg = false;
                if (mProbeThread_msg !=null && mProbeThread_msg.isAlive())
                    mProbeThread_msg.requestStop();
                mProbeThread_msg = new ReadMsgThread();
                mProbeThread_msg.start();
            }else {
                // With no endpoint the flag is left true, so no message thread is started.
                mStopThread_msg = true;
            }
            if (mInterruptEp != null){
                // Same replacement rule as for the message thread, applied to the interrupt
                // endpoint.
                mStopThread_Interruptmsg = false;
                if (mProbeThread_Interruptmsg !=null && mProbeThread_Interruptmsg.isAlive())
                    mProbeThread_Interruptmsg.requestStop();
                mProbeThread_Interruptmsg = new InterruptMsgThread();
                mProbeThread_Interruptmsg.start();
            }else {
                mStopThread_Interruptmsg = true;
            }


        }
        // These reads run after the lock is released and while the reader thread is already
        // streaming.
        Log.i(TAG, "Probe connected with USB ID " + mUsbDevice.getProductId());
        byte[] usbFW = new byte[8];
        byte[] productData = new byte[32];
        boolean rUsbFW;
        boolean rPI;
        // 0x0082 and 0x1004 equal USB_PID_1 and USB_PID_5, so those devices use the 0xA6/0xA9
        // requests and the other family uses 0xB0/0xBB.
        if (mUsbDevice !=null &&(mUsbDevice.getProductId() == 0x0082 || mUsbDevice.getProductId() == 0x1004)){
            rUsbFW= readUSBFWVersion_DHM(usbFW);
            rPI= readProductInfo_DHM(productData);
            productInfo.setSerialNumber(ReadSN(0x0082));
        }else {
            rUsbFW= readUSBFWVersion(usbFW);
            rPI= readProductInfo(productData);
            productInfo.setSerialNumber(ReadSN(0x00F1));
            Log.d(TAG, "rUsbFW : "+rUsbFW + "   rPI : "+rPI);
        }
        // The read results are not checked; native code receives the arrays as they are after the
        // reads.
        probeConnected(usbFW, productData);
        // The product-info array, not the firmware version, is parsed for the probe ID.
        readProbeID(productData);
        // Restarts the byte count used by GetDataRate for the new connection.
        readDataLen = 0;
        return true;
    }

    /**
     * Fetched from ImageEngineCtrl on first use and cached in productInfo until closeDevice resets
     * it.
     */
    public static int[] getHardWareVersion(){
        if (productInfo.getHardWareVersion() == null){
            int[] ver = ImageEngineCtrl.GetInstance().getHardWareVersion();
            productInfo.setHardWareVersion(ver);
        }
        return productInfo.getHardWareVersion();
    }

    public static int getProbeid() {
        LogUtils.logInfo(TAG, "getProbeid  :"+productInfo.getProbeId());
        return productInfo.getProbeId();
    }

    /**
     * Returns the product-info bytes stored by readProbeID, or null when no probe is open.
     */
    public static byte[] getUsbFWVA(){
       return usbFWVA;
    }

    /**
     * Builds a string of chars up to the first 0xFF; when it is longer than 8, chars 4 to 7 are
     * parsed as a decimal ID. "ABCD0123XYZ" yields "0123" and ID 123; a string of exactly 8 chars
     * or non-digit chars leave the ID unchanged.
     */
    private void readProbeID(byte[] usbFW) {
        StringBuilder sb = new StringBuilder(32);
        for (int i = 0; i < usbFW.length; i++) {
            if (usbFW[i] == -1)
                break;
            sb.append((char) usbFW[i]);
        }
        LogUtils.logInfo(TAG, "readProbeID  :" + sb);
        if (!TextUtils.isEmpty(sb) && sb.length() >8){
            String probeId_S = sb.substring(4, 8);
            //如果同時存在中文 或者其他特殊字符則probeId_S不能解析 會拋出異常
            if (NumberUtils.isDigitsOnly(probeId_S)) {
                // The listener is notified only when an ID was parsed.
                productInfo.setProbeId(Integer.valueOf(probeId_S));
                if (onUSBDataInofChangeListener != null) {
                    onUSBDataInofChangeListener.onProbeIdChanged(productInfo.getProbeId());
                }
            }
        }
        // Stored whether or not an ID was found.
        usbFWVA = usbFW;
    }

    /**
     * Resets the probe ID to -1 and tells the listener, so observers see the probe as gone.
     */
    private void cleanProbeID() {
        productInfo.setProbeId(-1);
        if (onUSBDataInofChangeListener != null){
            onUSBDataInofChangeListener.onProbeIdChanged(productInfo.getProbeId());
        }
    }

    /**
     * Parses a 30-byte tag frame into a 12-digit decimal unique ID and a code of at least 3
     * digits. Returns 0 on success, -1 for bad framing, -2 or -3 for a bad check byte, and -4 or
     * -5 if ASCII decoding is unavailable. Non-hex characters make parseLong or parseInt throw
     * NumberFormatException to the caller.
     */
    int AnalysisEarTag(byte[] EarTag,String[] resultTag)
    {
        int i;

        // [0] start byte 0x02, [29] end byte 0x03
        if ((EarTag[0] != 0x02) || (EarTag[29] != 0x03))
            return -1;

        //*********************************验证ID是否错误*********************************
        // XOR of bytes 1..26 must equal byte 27, its complement byte 28
        byte dhID = EarTag[1];
        // Loop bound 11+16 is 27, so bytes 1 to 26 are folded into dhID.
        for (i=2;i<11+16;i++)
            dhID ^= EarTag[i];
        if (dhID != EarTag[11+16])
            return -2;
        // ~ promotes to int, and the array byte is sign-extended too, so this compares an 8-bit
        // complement: dhID 0x25 gives -38, which is how byte 0xDA reads.
        if ((~dhID) !=EarTag[12+16])
            return -3;

        // Unique ID: ASCII hex characters 1..10 in reverse order
        byte[] tempID = new byte[10];
        // Byte 1 lands in the last slot, so the characters are reversed before parsing.
        for (i=0;i<10;i++)
            tempID[9-i] = EarTag[i+1];

        String s100;
        try {
            s100 =  new String(tempID,"ascii").toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -4;
        }
        // Hex text to decimal padded to 12 digits: "00000001A0" is 0x1A0 = 416, giving
        // "000000000416".
        String fs100 = String.format("%012d", Long.parseLong(s100,16));

        // Code: ASCII hex characters 11..14 in reverse order
        byte[] tempID2 = new byte[4];
        // Bytes 11 to 14, reversed.
        for (i=0; i<4;i++)
            tempID2[3-i] = EarTag[i + 2+ 9];

        try {
            s100 =  new String(tempID2,"ascii").toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -5;
        }

        // Padding does not truncate: "001F" gives "031", while "0FFF" gives "4095".
        String fsCode = String.format("%03d", Integer.parseInt(s100,16));

        resultTag[0] = fs100;
        resultTag[1] = fsCode;
        return 0;
	}
    /**
     * Runs the parser on a fixed sample frame and discards the result.
     */
    void TestEarTag()
    {
        String[] st = new  String[2];
        byte by[] = {2, 0x36, 0x34, 0x45, 0x38, 0x34, 0x33, 0x32, 0x31, 0x30, 0x30, 0x37, 0x45, 0x33, 0x30, 0x30, 0x31, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x30, 0x0B, (byte) 0xF4, 3};
        AnalysisEarTag(by,st);
    }

    /**
     * The callbacks run on the calling thread: onProbeIdChanged from openDevice or closeDevice,
     * onInterruptData from the interrupt thread and onEarTagRead from the message thread, not
     * through the handler.
     */
    public interface UsbDataInfoListener {
        void onProbeIdChanged(int id);
        void onInterruptData(String data);
        void onEarTagRead(String[] EarTag);
    }

    /**
     * Static, so one listener is shared by every instance.
     */
    public static void setOnUSBDataInofChangeListener(UsbDataInfoListener onUSBDataInofChangeListener) {
        AndroidUSB.onUSBDataInofChangeListener = onUSBDataInofChangeListener;
    }

    private static UsbDataInfoListener onUSBDataInofChangeListener;

    /**
     * The only message this handler processes; in this class it is posted just once per reader
     * start and always carries true.
     */
    private final int USBCONNECTSTATE = 1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the instance, so
     * onConnectionChanged runs on that thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case USBCONNECTSTATE:
                    if (mUsbListener != null)
                        mUsbListener.onConnectionChanged((boolean)msg.obj);
                    break;
            }
        }

    };

    public interface UsbConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }

    /**
     * Stops the reader thread, then the message thread, then the interrupt thread. It releases
     * every request, releases the interface, closes the connection, clears state and reports
     * disconnection. Holding the lock is possible because wait() below releases it, letting the
     * reader finish its synchronized block and reach notifyAll.
     */
    public synchronized void closeDevice() {
        LogUtils.logWarn(TAG, "testusb probeFilePath closeDevice");
        limitOEMProbe = false;
        // A 10 ms join tells whether the reader already exited, for example after requestWait
        // returned null.
        if(mProbeThread != null) {
            boolean thread_status = false;
            try {
                mProbeThread.join(10);
                thread_status = !mProbeThread.isAlive();

                Log.d(TAG, "Thread already stopped= " + thread_status);
            } catch (InterruptedException e) {
                // If interrupted, fields are cleared and native code is told at once, then the
                // stop sequence below still runs.
                e.printStackTrace();
                Log.e(TAG, "Thread already stopped Error");
                mUsbInterface = null;
                Log.e(TAG,"mUsbDeviceConnection    = null");
                mUsbDeviceConnection = null;
                mWirteCMDEp = null;
                mReadDataEp = null;
                mReadCMDEp = null;
                mUsbDevice = null;
                probeDisconnected();
            }
            if(!thread_status) {
                Log.d(TAG, "Trying to stop probe thread");
                // Setting the flag alone is not enough because the reader may be blocked in
                // requestWait.
                mStopThread = true;
                // Cancelling makes the pending requestWait return so the loop observes the stop
                // flag.
                for (int i = 0; i < mDataRequestBuffers.length; i++) {
                    mDataRequestBuffers[i].cancel();
                }

                try {
                    // Releases this object's lock while waiting for the reader's notifyAll,
                    // bounded to ten seconds.
                    wait(THREAD_JOIN_WAIT_TIME_MS);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to wait for thread");
                }
                try {
                    // Unbounded join, so closeDevice does not return while the reader is still
                    // touching the requests released below.
                    mProbeThread.join();
                } catch (Exception e) {
                    Log.e(TAG, "Failed to join thread");
                }
            }
            // Reset so the next openDevice starts with a clear flag.
            mStopThread = false;
            Log.d(TAG, "Probe thread joined.");
            mProbeThread = null;
        }
        // The polling threads synchronize on their own thread objects, not on this one, so they
        // can finish their current 200 ms read and exit while this lock is held.
        if(mProbeThread_msg != null) {
            boolean thread_status = false;
            try {
                mProbeThread_msg.join(10);
                thread_status = !mProbeThread_msg.isAlive();
                Log.d(TAG, "Thread already stopped= " + thread_status);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e(TAG, "Thread already stopped Error");
                mUsbInterface = null;
                mUsbDeviceConnection = null;
                Log.e(TAG,"mUsbDeviceConnection    = null");
                mWirteCMDEp = null;
                mReadDataEp = null;
                mReadCMDEp = null;
                mUsbDevice = null;
                probeDisconnected();
            }
            if(!thread_status) {
                // The shared flag stops the thread at its next loop check, after at most one read
                // timeout.
                mStopThread_msg = true;
                try {
                    mProbeThread_msg.join();
                } catch (Exception e) {
                    Log.e(TAG, "Failed to join thread");
                }
            }
            mStopThread_msg = false;
            mProbeThread_msg = null;
        }
        if(mProbeThread_Interruptmsg != null) {
            boolean thread_status = false;
            try {
                mProbeThread_Interruptmsg.join(10);
                thread_status = !mProbeThread_Interruptmsg.isAlive();
                Log.d(TAG, "Thread already stopped= " + thread_status);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.e(TAG, "Thread already stopped Error");
                mUsbInterface = null;
                mUsbDeviceConnection = null;
                Log.e(TAG,"mUsbDeviceConnection    = null");
                mWirteCMDEp = null;
                mReadDataEp = null;
                mReadCMDEp = null;
                mUsbDevice = null;
                mInterruptEp = null;
                probeDisconnected();
            }
            if(!thread_status) {
                // Same stop-and-join sequence as for the message thread.
                mStopThread_Interruptmsg = true;
                try {
                    mProbeThread_Interruptmsg.join();
                } catch (Exception e) {
                    Log.e(TAG, "Failed to join thread");
                }
            }
            mStopThread_Interruptmsg = false;
            mProbeThread_Interruptmsg = null;
        }

        //Clean up request buffers
        for(int i = 0; i < mDataRequestBuffers.length; i++) {
            // Cancels and closes each request and drops it; the ByteBuffers remain for the next
            // attach.
            mDataRequestBuffers[i].release();
        }

        // Close the USB device
        if(mUsbDeviceConnection != null) {
            // The interface is released before the connection closes; on the bootloader path no
            // interface was claimed, so only the close happens.
            if(mUsbInterface != null) {
                mUsbDeviceConnection.releaseInterface(mUsbInterface);
            }
            mUsbDeviceConnection.close();
        }
        mUsbInterface = null;
        mUsbDeviceConnection = null;
        Log.e(TAG,"mUsbDeviceConnection    = null");
        mWirteCMDEp = null;
        mReadDataEp = null;
        mReadCMDEp = null;
        mUsbDevice =null;
        // Clears the stored version, serial number and other product fields so stale values are
        // not shown for the next probe.
        productInfo.reset();

        LogUtils.logDebug(TAG,"testusbUSBDevice:  closeDevice   :"+mUsbDevice);
        // Native code can receive this call twice per disconnect, once from the reader's exit and
        // once here.
        probeDisconnected();

        // Clears the product bytes and sets the probe ID to -1 with a listener notification.
        usbFWVA = null;
        cleanProbeID();

    }

    /**
     * Handles a completed data request: counts the bytes given by the buffer position, hands the
     * data to native code unless paused, optionally stores a copy in the save ring, updates the
     * statistics and queues the buffer again. A false return, from a failed requeue or an unknown
     * tag, ends the reader loop.
     */
    private boolean processCompletedRequestBuffer(BufferTag type) {
        boolean ok = false;

        switch(type.type) {

            case DATA:
                //Data transfer
                DataRequestBuffer dataRequest = mDataRequestBuffers[type.index];
                // Counted even while paused, so GetDataRate reflects what the probe sent.
                readDataLen += dataRequest.getBuffer().position();
                // In probe mode 0 at level 34, native code gets a fresh 16 KiB zero buffer with
                // length 0 instead of the received bytes.
                if (MyApplication.probeMode ==0 && MeasureModeState.getLevel() == 34){
                    // an empty buffer is handed over instead of the received data
                    if (!stopData){
                        ByteBuffer b = ByteBuffer.allocateDirect(MAX_USB_TRANSFER_SIZE);
                        handleDataRead(b,0);
                    }
                }else {
                    // stopData toggled by stopTData pauses delivery while the buffers keep being
                    // requeued.
                    if (!stopData) {
                        ByteBuffer buf = dataRequest.getBuffer();
                        handleDataRead(buf, buf.position());
                        if (toSaveData) {
                            // A new buffer per transfer, because the original is overwritten once
                            // it is queued again.
                            ByteBuffer saved = ByteBuffer.allocateDirect(buf.capacity());
                            // The duplicate has its own position and limit, so flipping it copies
                            // exactly the received bytes without disturbing the buffer about to be
                            // requeued.
                            saved.put((ByteBuffer) ((Buffer) buf.duplicate()).flip());
                            textByteBuffer[index] = saved;
                            index++;
                            // Ring of 1000 slots: after slot 999 the index wraps to 0 and the
                            // oldest copies are overwritten.
                            if (index == 1000) {
                                index = 0;
                            }
                        }
                    }
                }
                // Statistics for testRunnable, reset every second.
                dateNum++;
                date += dataRequest.getBuffer().position();
                // Queue the buffer again for the next transfer
                ok = dataRequest.queueBuffer();
                break;
            // ok stays false here, which stops the reader thread.
            default:
                Log.e(TAG,"Unknown transfer");
        }

        return ok;
    }

    /**
     * Written by the reader thread and read and reset by testRunnable on testhandler's looper.
     */
    static long date = 0;
    static long dateNum = 0;
    /**
     * Created at class initialization, so it binds to the looper of the thread that first loads
     * this class.
     */
    static Handler testhandler = new Handler();
    /**
     * Started by the constructor; it logs the bytes (in KB) and transfer count of the last second,
     * then reposts itself, so it repeats every second from then on.
     */
    static Runnable testRunnable = new Runnable() {
        public void run () {
            LogUtils.logInfo(TAG,"获取的数据总量:" + "date:"+(date/1024)+"Kb" +"   dateNum:"+dateNum);
            testhandler.postDelayed(this, 1000);
            date = 0;
            dateNum = 0;
        }
    };
    //Byte array to Integer
    public int byteArrayToInt(byte[] b) {
        // Big-endian: b[0] is the most significant byte, so {0x12,0x34,0x56,0x78} gives
        // 0x12345678; b must hold at least 4 bytes. The shifted bytes share no bits, so += acts
        // like OR.
        int res = 0;
        for (int i = 0; i < 4; i++) {
            res += (b[i] & 0xFF) << ((4 - 1 - i) * 8);
        }
        return res;
    }

    //Byte array to short
    public int byteArrayToShort(byte[] b) {
        // Big-endian two-byte value: {0x01,0x02} gives 258, and the result stays within 0 to 65535
        // because each byte is masked.
        int res = 0;
        for (int i = 0; i < 2; i++) {
            res += (b[i] & 0xFF) << ((2 - 1 - i) * 8);
        }
        return res;
    }

    /**
     * Writes len bytes from firmwire[offset] to device RAM at address through vendor OUT request
     * 0xA0. Value carries the low 16 address bits and index the high 16, in chunks of at most 2048
     * bytes. Writing 5000 bytes at 0x1F800 sends 2048 at 0x1F800 (value 0xF800, index 0x0001),
     * 2048 at 0x20000 and 904 at 0x20800. Returns false on the first short write.
     */
    private boolean writeFx3Ram(byte[] firmwire, int offset, int len, long address) {
        int transfer_len;

        while(len > 0) {
            if(len > MAX_CONTROL_WRITE_SIZE) {
                transfer_len = MAX_CONTROL_WRITE_SIZE;
            }
            else {
                transfer_len = len;
            }
            final int address_l = (int)(address & 0xFFFFL);
            final int address_h = (int)((address >> 16)&0xFFFF);
            int rl = mUsbDeviceConnection.controlTransfer(0x40, 0xA0, address_l, address_h, firmwire, offset, transfer_len, VENDORCMD_TIMEOUT_MS);
            if(rl != transfer_len) {
                Log.e(TAG, "Error: Vendor write to FX3 RAM failed");
                return false;
            }
            else {
                address += transfer_len;
                offset += transfer_len;
                len -= transfer_len;
            }
        }
        LogUtils.logDebug(TAG,"testusbUSBDevice:    writeFx3Ram : 固件下发完毕");
        return true;
    }

    /**
     * Downloads the firmware image from assets. After a 4-byte header, each section holds a word
     * count, a load address and that many 32-bit words, all little-endian. Words are summed and
     * sections written until one has count 0; that terminator holds the expected checksum and the
     * entry address sent in an empty control request. The connection is then closed whatever the
     * outcome.
     */
    private boolean processBootloader() {
        byte[] firmware;
        int offset;
        int dl_len;
        long address;
        long checksum = 0;
        boolean result = true;
        //Transfer firmware
        try {
            // The whole asset is read into one array sized by available().
            InputStream is = mContext.getAssets().open("USBFireware/USB_PHY_firmware.img");
            int size = is.available();

            firmware = new byte[size];
            is.read(firmware);
            is.close();
        } catch (IOException e) {
            Log.e(TAG,"Failed to read USB firmware");
            return false;
        }
        Log.e(TAG, "Loaded firmware size "+firmware.length);
        // Each step skips the 8-byte section header plus the data: a 3-word section at offset 4
        // leads to the next at 4 + 8 + 12 = 24.
        for(offset = 4; offset < firmware.length; offset += (8 + dl_len * 4)) {
            dl_len = (int)readLWord(firmware, offset);
            address = readLWord(firmware,offset + 4);

            Log.d(TAG,"Section len "+dl_len+" to address "+ Long.toHexString(address));
            if(dl_len == 0) {
                // Last section: verify the checksum and jump to the entry address
                long chcksum = readLWord(firmware, offset+8);
                // The sum accumulates in a long, so only its low 32 bits are compared with the
                // stored checksum.
                checksum =  checksum & 0xFFFFFFFFl;
                if(checksum != chcksum) {
                    Log.e(TAG, "Error: Checksum error in firmware binary Calculated "
                            + Long.toHexString(checksum)+" read "+Long.toHexString(chcksum));
                    result = false;
                    break;
                }
                Log.e(TAG, "Checksum correct");
                // Zero-length vendor request 0xA0 to the entry address, split into value and index
                // like writeFx3Ram; a non-zero return is only logged.
                int rl = mUsbDeviceConnection.controlTransfer(0x40, 0xA0, (int)(address & 0xFFFFL), (int)((address >> 16)&0xFFFF), null, 0, VENDORCMD_TIMEOUT_MS);
                if(rl != 0) {
                    Log.e(TAG, "Error writing empty control transfer");
                }
                break;
            }
            // The checksum covers every data word of every section before the terminator.
            for (int i = 0; i < dl_len; i++) {
                checksum += readLWord(firmware,  8 + offset + 4 * i);
            }
            // dl_len words are written as dl_len*4 bytes starting just after the section header.
            if(!writeFx3Ram(firmware,offset + 8, (int)(dl_len * 4),address)) {
                Log.e(TAG, "Error: Failed to download data to FX3 RAM");
                result = false;
                break;
            }
        }
        LogUtils.logDebug(TAG,"testusbUSBDevice:    processBootloader : 固件下发完毕  result" + result);
        // Closed even on success; the device must be detected and opened again to be used.
        closeDevice();
        return result;
    }

    /**
     * Reads an unsigned little-endian 32-bit value: bytes 0x78,0x56,0x34,0x12 give 0x12345678.
     */
    private static long readLWord(byte[] data, int offset)
    {
        long lw = 0l;
        // Takes the LSB form the first byte
        lw =  ((data[offset++] & 0x00FF) << 0 );

        lw |= ((data[offset++] & 0x00FF) << 8 );
        lw |= ((data[offset++] & 0x00FF) << 16 );
        lw |= ((data[offset++] & 0x00FF) << 24 );
        // An int shift of a top byte of 0x80 or more turns negative and sign-extends into the
        // long; this mask restores the unsigned value, so 0xFF as the top byte gives 0xFF000000.
        lw = lw & 0XFFFFFFFFl;
        return lw;
    }

    /**
     * Receives the answer to the permission request made in processDevice. A grant for a device
     * different from the open one opens it and notifies onAllowUsbPermission; a denial schedules
     * another debounced scan, which can ask again. synchronized(this) locks the receiver object,
     * not the AndroidUSB instance.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // Cleared before openDevice so a scan triggered meanwhile may request
                    // permission again.
                    hasToRequest = false;
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    Log.d(TAG,"usb ACTION_USB_PERMISSION用户操作反馈");
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if(device != null){
                            Log.d(TAG,"usb EXTRA_PERMISSION_GRANTED");
                            // Devices are compared by their toString() text; an identical device
                            // that is already open is not reopened.
                            if (mUsbDevice == null || !mUsbDevice.toString().equals(device.toString())){
                                openDevice(device);
                                if (onAllowUsbPermission != null)
                                    onAllowUsbPermission.onPermissionGranted(device);
                            }
                        }
                    }else {
                        toCheckUsbDevices();
                    }
                    hasToRequest = false;
                }
            }
        }
    };

    /**
     * Callbacks
     */

    /** Data - Frame completed */
    private native void handleDataRead(ByteBuffer Buf, int len);
    /**
     * Native entry points: probeConnected receives the 8-byte version and 32-byte product-info
     * arrays read in openDevice, and probeDisconnected is called when the reader exits and from
     * closeDevice.
     */
    private native void probeConnected(byte[] version, byte[] product_info);
    private native void probeDisconnected();
    private native void registerUsbProbe();
    private native void handleMessageRead(byte[] msg, int len);
    private native void saveFile();
    public void probeConnectedTest(int len){};
    /**
     * Delegates to the native saveFile.
     */
    public void tosaveFile(){saveFile();}

    /** Enum for USB transfer types */
    private enum TransferType
    {
        /**
         * The only transfer type, so processCompletedRequestBuffer handles only DATA.
         */
        DATA
    }

    /** Class to identify the transfer buffers and its contents */
    private static class BufferTag {
        /**
         * Stored as each request's client data so a request returned by requestWait maps back to
         * its buffer index.
         */
        private TransferType type;
        private int index = 0;
    }
    /**
     * Private so getInstance controls creation. The order matters: the permission intent and
     * receiver exist before any permission request, native registration precedes any callback, and
     * the buffers are allocated before openDevice attaches requests.
     */
    private AndroidUSB()
    {
        imageEngineCtrl = ImageEngineCtrl.GetInstance();
        mContext = MyApplication.getAppContext();
        mUsbManager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
        // The broadcast carries ACTION_USB_PERMISSION so the receiver below picks up the user's
        // answer.
        mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);

        mContext.registerReceiver(mUsbReceiver, filter);
        registerUsbProbe();
        testhandler.postDelayed(testRunnable, 1000);

        // Each buffer is 16 KiB of direct memory tagged with its index.
        for(int i = 0; i < DATA_BUFFER_COUNT; i++) {
            mDataRequestBuffers[i] = new DataRequestBuffer(TransferType.DATA, i, MAX_USB_TRANSFER_SIZE);
        }
        // Assigns the static productInfo, replacing any previous instance's data.
        productInfo = new MeasureState();
    }
    //Class to represent USB Buffers and USB Requests
    private static class DataRequestBuffer {
        /**
         * Each instance owns one direct ByteBuffer for its lifetime, while its UsbRequest is
         * created by attach and closed by release.
         */
        private BufferTag tag = new BufferTag();
        private ByteBuffer buffer = null;
        private UsbRequest request = null;
        public DataRequestBuffer(TransferType type, int index, int len) {
            tag.type = type;
            tag.index = index;
            buffer = ByteBuffer.allocateDirect(len);
            request = null;
        }
        /**
         * A new request is made on each call; the tag is attached before initialize, and the
         * result is false when the request cannot be bound to the endpoint.
         */
        public boolean attach(UsbEndpoint ep, UsbDeviceConnection connection) {
            request = new UsbRequest();

            request.setClientData(tag);
            // request.initialize用于初始化USB 数据流的输入或输出端点，返回值是结果， true表示成功
            return request.initialize(connection, ep);
        }
        /**
         *UsbRequest.queue(ByteBuffer buffer,int length):用于将三种不同的传输放入排队以此同端点进行通信，和之后的requestwait()与其同步的
         * */
        public boolean queueBuffer() {
            if (buffer ==null &&LogUtils.checkDebugMode(MyApplication.getAppContext()) && LogUtils.isAppDebuggable(MyApplication.getAppContext()))
            {
                new Thread() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        Looper.loop();
                    }
                }.start();
            }
            ((Buffer) buffer).rewind();
            // Rewinding resets the position to 0, so the whole capacity is offered to the request
            // and the position after completion reflects only this transfer.
            return  request.queue(buffer, buffer.capacity());
        }
        /**
         * Cancels without closing, so the request object stays until release.
         */
        public void cancel() {
            if(request != null) {
                request.cancel();
            }
        }
        /**
         * Cancel before close; the null check makes a second release do nothing.
         */
        public void release()  {
            if(request != null) {
                request.cancel();
                request.close();
                request = null;
            }
        }
        public ByteBuffer getBuffer() {return buffer;};
    }

    /**
     * Filled by the reader thread only while toSaveData is true, with index as the next slot to
     * write.
     */
    public static ByteBuffer[] textByteBuffer = new ByteBuffer[1000];
    public static int index = 0;
    public static boolean toSaveData = false;

    private String dataRateS = "";

    /**
     * Bytes received since the last reset by openDevice, ResetReadLen or GetDataRate.
     */
    private long readDataLen = 0;
    private Date startdt = new Date();

    public void ResetReadLen(){
        readDataLen = 0;
    }

    /**
     * Returns MiB per second since the previous call, with one decimal, and restarts the
     * measurement. 10,485,760 bytes over 2000 ms gives 10 / 2 = "5.0". A call with zero elapsed
     * time divides by zero and formats infinity or NaN.
     */
    public String GetDataRate(){
        Date dt = new Date();

        Date mDate = new Date(dt.getTime() - startdt.getTime());
        float fDataRate = (readDataLen*1.0f/1024.0f/1024.0f)/(mDate.getTime()*1.0f/1000.0f);

        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        dataRateS = decimalFormat.format(fDataRate);//format 返回的是字符串

        readDataLen = 0;
        startdt = new Date();

        return dataRateS;
    }

    //设置PRF 频率
    public void SendPRF(int PRF){
        // A 512-byte command frame: four 0x5A bytes at the start, four 0xA5 bytes at the end and
        // the command word at bytes 8 to 11.
        byte[] sBuf = new byte[512];
        for (int k=0;k<512;k++)
        {
            sBuf[k] = (byte) (0&0xFF);
        }

        // PRF must fit in the low 20 bits, otherwise it overlaps the fixed upper bits; PRF 1000
        // (0x3E8) gives 0x601003E8.
        int nCmd = 0x60100000|PRF;

        sBuf[0] = (byte) (0x5A&0xFF);
        sBuf[1] = (byte) (0x5A&0xFF);
        sBuf[2] = (byte) (0x5A&0xFF);
        sBuf[3] = (byte) (0x5A&0xFF);

        sBuf[508] = (byte) (0xA5&0xFF);
        sBuf[509] = (byte) (0xA5&0xFF);

        sBuf[510] = (byte) (0xA5&0xFF);
        sBuf[511] = (byte) (0xA5&0xFF);

        // Little-endian: 0x601003E8 goes out as E8 03 10 60.
        sBuf[8]  = (byte) ((nCmd>>>0) & 0xFF);
        sBuf[9]  = (byte) ((nCmd>>>8) & 0xFF);
        sBuf[10] = (byte) ((nCmd>>>16)& 0xFF);
        sBuf[11] = (byte) ((nCmd>>>24)& 0xFF);

        // The send result is not returned; the write is skipped when no probe is streaming.
        WriteCmdData(sBuf);
    }

    private boolean stopData = false;
    /**
     * Each call flips the pause and returns the new state, so two calls restore delivery.
     */
    public boolean stopTData(){
        stopData = !stopData;
        return stopData;
    }

    /**
     * Vendor OUT request 0xB4 with no data; true only when the transfer returns 0, and false
     * without a connection.
     */
    public boolean PowerOFF(){
        if (mUsbDeviceConnection ==null){
            return false;
        }
        int rl = mUsbDeviceConnection.controlTransfer(0x40, 0xB4, 0, 0, null, 0, 0, VENDORCMD_TIMEOUT_MS);
        if (rl != 0) {
            Log.e( TAG, "Error: PowerOFF failed");
        }
        else {
            return true;
        }
        return false;
    }

    /**
     * Same form as PowerOFF with request 0xB5.
     */
    public boolean PowerON(){
        if (mUsbDeviceConnection ==null){
            return false;
        }
        int rl = mUsbDeviceConnection.controlTransfer(0x40, 0xB5, 0, 0, null, 0, 0, VENDORCMD_TIMEOUT_MS);
        if (rl != 0) {
            Log.e( TAG, "Error: PowerON failed");
        }
        else {
            return true;
        }
        return false;
    }


    //线程处理消息
    public class ReadMsgThread extends Thread
    {
        /**
         * Polls the message endpoint in 512-byte reads with a 200 ms timeout until either stop
         * flag is set. Frames whose first little-endian short is 23130 (0x5A5A) also carry a tag
         * frame at bytes 32 to 61. Every full 512-byte read goes to native code.
         */
        private boolean stopRequested;
        @Override
        public void run()
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            byte[] sBuf = new byte[512];
            byte[] rBuf = new byte[30];
            short[] mMessage=new short[32];
            // Loops while both the shared flag (set by closeDevice) and the own flag (set by
            // requestStop) are clear.
            while (!mStopThread_msg && !stopRequested)
            {
                // Read one 512-byte message and process it
                synchronized(this) {
                    if (mReadCMDEp != null) {
                        // Only exactly 512 bytes count as a message; shorter reads are dropped.
                        int result = mUsbDeviceConnection.bulkTransfer( mReadCMDEp, sBuf, 512, RECV_MSG_TIMEOUT_MS);
                        if (result == 512) {
                            ByteBuffer bb = ByteBuffer.wrap(sBuf).order(ByteOrder.LITTLE_ENDIAN);
                            ShortBuffer shortBuffer = bb.asShortBuffer();
                            shortBuffer.get(mMessage,0,32);
                            if (mMessage[0] == 23130) {
                                String[] codeNumber = new String[2];
                                for (int i = 0; i < rBuf.length; i++){
                                    // Copies the 30 tag bytes that follow the 32-byte header.
                                    rBuf [i] = sBuf[i+32];
                                }
                                int st = AnalysisEarTag(rBuf,codeNumber);
                                Log.i(TAG, "RunnableInterruptMsgThread.run2 st ："+Arrays.toString(codeNumber));
                                // The listener is called only for a valid frame with both fields
                                // filled.
                                if( st==0 && !TextUtils.isEmpty(codeNumber[0]) && !TextUtils.isEmpty(codeNumber[1]))
                                    if (onUSBDataInofChangeListener != null)
                                        onUSBDataInofChangeListener.onEarTagRead(codeNumber);
                            }
                            // Every full frame reaches native code, with or without a tag.
                            handleMessageRead(sBuf, 512);
                            Log.e(TAG, "Read msg result:" + result);
                        }
                        else if (result < 0 )
                            Log.e(TAG, "Read msg result:" + result);
                    } else {
                        Log.e(TAG, "RunnableReadMsgThread.run  mReadCMDEp==null");
                    }
                }
            }
            // Wakes anything waiting on this thread object.
            synchronized(this) {
                notifyAll();
            }
        }

        /**
         * Used by openDevice to retire a thread from an earlier connection without touching the
         * shared flag the new thread reads.
         */
        public void requestStop()
        {
            stopRequested = true;
        }
    }

    //线程处理中断消息

    public class InterruptMsgThread extends Thread
    {
        /**
         * Polls the interrupt endpoint in 4-byte reads with a 200 ms timeout and reports each
         * value to the listener as upper-case hex.
         */
        private boolean stopRequested;
        @Override
        public void run()
        {
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            while (!mStopThread_Interruptmsg && !stopRequested)
            {
                // Read one 4-byte interrupt message and process it
                synchronized(this) {
                    if (mInterruptEp != null) {
                        byte[] sBuf = new byte[4];
                        // The interrupt endpoint is read with bulkTransfer, which Android also
                        // accepts for interrupt endpoints.
                        int result = mUsbDeviceConnection.bulkTransfer( mInterruptEp, sBuf, 4, RECV_MSG_TIMEOUT_MS);
                       StringBuilder sb  = new StringBuilder();
                        for (int i = 0; i < sBuf.length; i++) {
                            sb.append(sBuf[i]);
                            sb.append(",");
                        }
                        // Big-endian value in hex without leading zeros: bytes 0x00,0x01,0x0A,0xFF
                        // give "10AFF".
                        String sss =Integer.toHexString(byteArrayToInt(sBuf)).toUpperCase();
                        // Only successful reads are reported; a timeout returns a negative result
                        // and the loop tries again.
                        if (result > 0 && onUSBDataInofChangeListener != null)
                            onUSBDataInofChangeListener.onInterruptData(sss);
                    } else {
                        Log.e(TAG, "RunnableInterruptMsgThread.run  mInterruptEp==null");
                    }
                }
            }
            synchronized(this) {
                notifyAll();
            }
        }

        public void requestStop()
        {
            stopRequested = true;
        }
    }

    /**
     * Called from the permission receiver after openDevice runs for a newly granted device.
     */
    public abstract static class UsbPermissionCallback{
        public abstract void onPermissionGranted(UsbDevice device);
    }

    /**
     * Not static, so each instance keeps its own callback, unlike the static UsbDataInfoListener.
     */
    UsbPermissionCallback onAllowUsbPermission;
    public void setOnAllowUsbPermission(UsbPermissionCallback onAllowUsbPermission) {
        this.onAllowUsbPermission = onAllowUsbPermission;
    }
}
