/*
 * Wraps one ImageEngineNative object behind a lazily created singleton and forwards nearly every
 * call to it, so callers reach the native imaging engine through this class. Building the instance
 * creates the native object and runs initImageEngineServer before any other call can reach it.
 * Some methods reshape data on the way: parameter objects are unpacked into positional arguments,
 * probe arrays are copied into a ProbeInfo, image sizes are scaled by an ImageShowView
 * coefficient, and the probe ID may come from AndroidUSB. StopDoppler keeps a flag so the native
 * stop runs once per start.
 */
package com.cysario.www.imageengine;

import android.content.res.AssetManager;
import android.hardware.usb.UsbDevice;

import com.cysario.www.customercontrol.ImageShowView;
import com.cysario.www.util.LogUtils;

/**
 * 算法引擎控制单例
 */
public class ImageEngineCtrl {
    /**
     * Null until the first GetInstance call, and null again after ReleaseInstance.
     */
    static private ImageEngineCtrl singleInstance = null;                        //单实例对象
    private ImageEngineNative imageEngineNative = null;         //jni本地方法调用对象

    /**
     * 私有化构造函数
     */
    private ImageEngineCtrl() {
        imageEngineNative = new ImageEngineNative();
        // Runs inside the constructor, so initialization happens once per instance and before any
        // forwarded call.
        imageEngineNative.initImageEngineServer();  //初始化算法库
    }

    /**
     * 获得单例
     */
    static public ImageEngineCtrl GetInstance() {
        // After ReleaseInstance, the next call builds a new instance, which creates a new native
        // object and runs initImageEngineServer again.
        if (singleInstance == null) {
            singleInstance = new ImageEngineCtrl();
        }
        return singleInstance;
    }

    /**
     * 释放单例
     */
    public static void ReleaseInstance() {
        // Only drops the reference and makes no stop call on the native engine here. A caller that
        // wants the server stopped calls stopImageEngineServer first.
        singleInstance = null;
        LogUtils.logWarn(TAG, "ReleaseInstance: singleInstance");
    }


    public String hello() {
        return imageEngineNative.hello();
    }

    /**
     * 启动算法引擎服务
     *
     * @return 0 成功, -1 失败
     */
    public int startImageEngineServer() {
        return imageEngineNative.startImageEngineServer();
    }

    /**
     * 停止算法引擎服务
     *
     * @return 0 成功, -1 失败
     */
    public int stopImageEngineServer() {
        return imageEngineNative.stopImageEngineServer();
    }

    /**
     * 获得图像数据和信息
     *
     * @param IMGData       int数组，作为接收图像数据使用 其长度需与显示框一致
     * @param pFrameInfo3DE 帧信息
     * @return 1 还无图像数据 0 获得了正常的数据
     */
    public int getImageDisplayData(int IMGData[], FrameInfo pFrameInfo3DE) {
        return imageEngineNative.getImageDisplayData(IMGData, pFrameInfo3DE);
    }

    /**
     * 获得帧冻结数据
     *
     * @param IMGData int数组，作为接收图像数据使用
     * @param index   帧索引
     */
    public int getImageHistoryDisplayData(int IMGData[], int index) {
        return imageEngineNative.getImageHistoryDisplayData(IMGData, index);
    }

    /**
     * @return 获得帧冻结数据数量
     */
    public int getImageHistoryDisplayDataCount() {
        return imageEngineNative.getImageHistoryDisplayDataCount();
    }

    /**
     * 设置参数下发文件路径
     *
     * @param filesPath 下发的参数文件存放的路径
     */
    public int setDataProcessParamFilePath(String filesPath) {
        LogUtils.logWarn(TAG, "下发算法 路径: " + filesPath);
        return imageEngineNative.setDataProcessParamFilePath(filesPath);
    }


    /**
     * 下发参数
     *
     * @param iEControlParam 需要下发的算法参数
     * @return 算法返回值
     */
    public int setDataProcessParam(IEControlParam iEControlParam) {
        int result;
        // The nine values are positional and must stay in the same order as the native method's
        // parameters. The result is logged before it is returned.
        result = imageEngineNative.setDataProcessParam(
                iEControlParam.getIEControlParamType(),
                iEControlParam.getDepthLevel(),
                iEControlParam.getImageShowWidth(),
                iEControlParam.getImageShowHigh(),
                iEControlParam.getGainLevel(),
                iEControlParam.getDRLevel(),
                iEControlParam.getImageEnhancementLevel(),
                iEControlParam.getCorrelationLevel(),
                iEControlParam.getTGC());
        LogUtils.logWarn(TAG, "下发参数 setDataProcessParam() 结果返回值: " + result);
        return result;
    }

    /**
     * 获得探头信息
     *
     * @param probeInfo 探头信息
     * @param probeType 探头类型
     * @return 0 成功, -1 参数错误  -2 类型错误
     */
    public int getProbeInfo(ProbeInfo probeInfo, String probeType) {
        int result = 0;
        // fValue holds two floats and nValue holds 23 ints for the native call to fill.
        float[] fValue = new float[2];
        int[] nValue = new int[23];
        result = imageEngineNative.getProbeInfo(fValue, nValue, probeType);
        // On a nonzero result, probeInfo is left untouched and the code is passed back.
        if (result != 0) return result;
        probeInfo.pith = fValue[0];
        probeInfo.radiusCurvature = fValue[1];
        probeInfo.focusNum = nValue[0];
        probeInfo.frequencyType = nValue[1];
        probeInfo.nPA = nValue[2];
        probeInfo.showDepthNum = nValue[3];
        // nValue[3] gives the depth count, and the depths follow from nValue[4]. For example, a
        // count of 3 copies nValue[4], nValue[5] and nValue[6] as doubles. With 23 slots, at most
        // 19 depths fit.
        probeInfo.showDepthList = new Double[(int) probeInfo.showDepthNum];
        for (int i = 0; i < probeInfo.showDepthNum; i++) {
            probeInfo.showDepthList[i] = (double) nValue[i + 4];
        }
        return result;
    }

    /**
     * @return 获得当前的帧率
     */
    public float getCurrentFrameRate() {
        return imageEngineNative.getCurrentFrameRate();
    }

    /**
     * 从冻结状态进入成像状态
     */
    public void sendStartCmd() {
        imageEngineNative.sendStartCmd();
    }

    /**
     * 冻结命令下发
     */
    public void sendFreezeCmd() {
        imageEngineNative.sendFreezeCmd();
    }

    /**
     * 高压打开
     */
    public void freezeHighPressure() {
        imageEngineNative.freezeHighPressure();
    }

    /**
     * 获取硬件版本信息,发送本条命令后,拿到探头板和主板版本信息
     *
     * @return 返回int数组,数据大小为2,第一个数据的探头板版本信息,第二个数据为主板版本信息
     */
    public int[] getHardWareVersion() {
        // Both slots start at -1, so any slot the native call does not write is returned as -1.
        final int[] nData = new int[2];
        nData[0] = -1;
        nData[1] = -1;
        imageEngineNative.getHardWareVersion(nData);
        return nData;
    }

    /**
     * 获得探头ID
     *
     * @return 探头ID
     */
    public int getProbeID() {
        int value = -1;
        UsbDevice usbDevice = AndroidUSB.getInstance().getmUsbDevice();

        // A device reporting USB product ID 0x82 takes the probe ID from AndroidUSB. Any other
        // device, or no device, asks the native engine.
        if (usbDevice != null && usbDevice.getProductId() == 0x82) {
            //该设备不上报探头ID，使用预设的探头ID
            value = AndroidUSB.getProbeid();
        } else {
            LogUtils.logInfo(TAG, "imageEngineNative.getProbeID  :" + imageEngineNative.getProbeID());
            value = imageEngineNative.getProbeID();
        }

        return value;
    }

    /**
     * 下载固件信息
     *
     * @param zipName ZIP压缩包名
     * @return 算法返回值
     */
    public int downloadFireware(String zipName) {
        return imageEngineNative.downLoadFW(zipName);
    }

    /**
     * 读取模拟文件数据
     *
     * @param useSimulateData true 读取模拟文件 false 正常图像数据
     * @param nTransmitMode   是否从
     *                        0 从cache文件中取数据
     *                        1 从limage文件中取数据
     */
    public void setIsUseSimulateData(boolean useSimulateData, int nTransmitMode) {
        imageEngineNative.setIsUseSimulateData(useSimulateData, nTransmitMode);
    }

    /**
     * 设置伪彩灰度映射
     *
     * @param bIsPseudo      是否伪彩
     * @param pseudoMapIndex 映射索引
     */
    public void setColorMap(int bIsPseudo, int pseudoMapIndex) {
        imageEngineNative.setColorMap(bIsPseudo, pseudoMapIndex);
    }

    /**
     * 从Assets中下发数据文件，所以需要提前传入AssetManager
     */
    public void initReadAssets(AssetManager assetManager) {
        imageEngineNative.initReadAssets(assetManager);
    }

    /**
     * 声功率测试
     *
     * @param type 声功率类型
     */
    public void acousticPowerTest(int type) {
        imageEngineNative.acousticPowerTest(type);
    }

    /**
     * 当前下发窗口宽
     */
    public int getImageWidth() {
        // The native width is multiplied by ImageShowView's Y coefficient and truncated toward
        // zero by the int cast. For example, 641 with a coefficient of 1.5 gives 961.5, which is
        // returned as 961.
        return (int) (imageEngineNative.getImageWidth() * ImageShowView.getImageCoeffcient_Y());
    }

    /**
     * 当前下发窗口高
     */
    public int getImageHeight() {
        // Scaled the same way as getImageWidth, with the same Y coefficient.
        return (int) (imageEngineNative.getImageHeight() * ImageShowView.getImageCoeffcient_Y());
    }

    /**
     * 获得PW的基本显示信息，方便获得UI刻度信息
     *
     * @param info 输出的参数
     * @return 0 设置成功 -1 参数错误
     */
    public int getPWShowInfo(PWInfo info, String str) {
        return imageEngineNative.getPWShowInfo(info, str);
    }

    /**
     * 下发PW参数到算法
     *
     * @param ieControlParam PW参数
     * @return 0 成功 -1 不合法的参数
     */
    public int setDopplerParam(IEPWControlParam ieControlParam) {
        // Arguments are passed in this fixed order, which differs from the field order in
        // IEPWControlParam. A field that was never set goes through as -999, and the type goes
        // through as 0x3ff by default.
        return imageEngineNative.setDopplerParam(
                ieControlParam.getPwControlParamType(),
                ieControlParam.getPwImageShowWidth(),
                ieControlParam.getPwImageShowHigh(),
                ieControlParam.getGainLevel(),
                ieControlParam.getDrLevel(),
                ieControlParam.getBaseLineLevel(),
                ieControlParam.getWallLevel(),
                ieControlParam.getSamplingVolume(),
                ieControlParam.getPrfRate(),
                ieControlParam.getTime(),
                ieControlParam.getFrequency());
    }

    /**
     * 当PW取样线为直线时 下发取样线数据参数
     *
     * @param x1           x1
     * @param y1           y1
     * @param x2           x2
     * @param y2           y2
     * @param PWLineArea   PW取样线高度
     * @param MD_Or_PW     PW：0  MD：1
     * @param uSamplingCnt 0表示单采样, 1表示双采样
     * @return 0 成功 -1 不合法的参数
     */
    public int setSamplingGateParam_Line(float x1, float y1, float x2, float y2, float PWLineArea, int MD_Or_PW, int uSamplingCnt) {
        // Coordinates and flags go through unchanged, with no checking on this side.
        return imageEngineNative.setSamplingGateParam_Line(x1, y1, x2, y2, PWLineArea, MD_Or_PW, uSamplingCnt);
    }

    /**
     * 当PW取样线为扇扫，弧线状态时下发取样线数据
     *
     * @param angle_deg_12   判断上下采样的角度
     * @param pwline_angle12 两个角度取交集的值
     * @param dist1          上烟框起始点距离
     * @param dist2          上烟框bottom 距离
     * @param dist3          下烟框起始点距离
     * @param dist4          下烟框bottom 距离
     * @param MD_Or_PW       PW：0  MD：1
     * @return 0 成功 -1 不合法的参数
     */
    public int setSamplingGateParam_Convex(float angle_deg_12, float pwline_angle12, float dist1, float dist2, float dist3, float dist4, int MD_Or_PW) {
        return imageEngineNative.setSamplingGateParam_Convex(angle_deg_12, pwline_angle12, dist1, dist2, dist3, dist4, MD_Or_PW);
    }

    /**
     * The tag used for every log line this class writes.
     */
    private static final String TAG = "ContentValues";
    /**
     * Guards StopDoppler so the native stop runs once per StartDoppler. It starts false, so the
     * first StopDoppler reaches the native layer even without a prior start.
     */
    private boolean hasStop = false;

    public int StartDoppler() {
        // Cleared first so that a later StopDoppler reaches the native stop again.
        hasStop = false;
        int szie = imageEngineNative.startDoppler();
        return szie;
    }

    /**
     * 关闭PW缓存，已关闭时返回 -2
     */
    public int StopDoppler() {
        // The sequence StartDoppler, StopDoppler, StopDoppler calls the native stop once and
        // returns -2 the second time.
        if (!hasStop) {
            hasStop = true;
            int szie = imageEngineNative.stopDoppler();
            return szie;
        } else {
            return -2;
        }
    }

    public int getDopplerDisplayCacheDataCount() {
        return imageEngineNative.getDopplerDisplayCacheDataCount();
    }
}
