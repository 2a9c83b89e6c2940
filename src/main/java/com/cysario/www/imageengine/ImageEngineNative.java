package com.cysario.www.imageengine;

import android.content.res.AssetManager;

/**
 * Jni调用算法库
 */
class ImageEngineNative {
    public native String hello();

    /**
     * 初始化算法库
     *
     * @return 0 初始化成功 -1 初始化失败
     */
    public native int initImageEngineServer();

    /**
     * 启动算法引擎服务
     *
     * @return 0 成功, -1 失败
     */
    public native int startImageEngineServer();

    /**
     * 停止算法引擎服务
     *
     * @return 0 成功
     */
    public native int stopImageEngineServer();

    /**
     * 获得图像数据和信息
     *
     * @param pImageDisplayDataSet int数组，作为接收图像数据使用 其长度需与显示框一致
     * @param pFrameInfo           帧信息
     * @return 1 还无图像数据 0 获得了正常的数据
     */
    public native int getImageDisplayData(int[] pImageDisplayDataSet, FrameInfo pFrameInfo);

    /**
     * 帧冻结数据
     *
     * @param pImageDisplayDataSet 帧冻结数据
     * @param index                帧索引
     * @return 1 还无图像数据 0 获得了正常的数据
     */
    public native int getImageHistoryDisplayData(int[] pImageDisplayDataSet, int index);

    /**
     * @return 获得冻结循环缓存 帧冻结数据数量
     */
    public native int getImageHistoryDisplayDataCount();

    /**
     * 设置下发参数路径
     *
     * @param filesPath 下发参数存放的文件夹路径
     * @return 0 路径读取成功 -1 路径读取文件出错 -2 路径下的文件为空 -3 异常崩溃
     */
    public native int setDataProcessParamFilePath(String filesPath);

    /**
     * 下发参数到算法
     *
     * @param controlParamType      需要控制的需要参数类型
     * @param depthLevel            深度信号
     * @param expansion_Width       扩展信号: 窗口宽度
     * @param expansion_High        扩展信号: 窗口高度
     * @param gainParam             增益信号
     * @param dynamicRangeLevel     动态范围信号
     * @param imageEnhancementLevel 图像增强等级
     * @param correlationValue      相关性参数
     * @param fTGC_ParamArray       TGC 时间增益补偿信号: 6维
     */
    public native int setDataProcessParam(
            int controlParamType,
            int depthLevel,
            int expansion_Width,
            int expansion_High,
            int gainParam,
            int dynamicRangeLevel,
            int imageEnhancementLevel,
            int correlationValue,
            float[] fTGC_ParamArray);

    /**
     * 获得探头信息
     *
     * @param fValue    需要获取的float参数
     * @param nValue    需要获取的int参数
     * @param probeName 探头名称
     * @return 0 成功, -1 参数错误  -2 类型错误
     */
    public native int getProbeInfo(float[] fValue, int[] nValue, String probeName);

    /**
     * 获得当前帧率
     *
     * @return 当前帧率
     */
    public native float getCurrentFrameRate();

    /**
     * 从冻结转化成成像状态
     */
    public native void sendStartCmd();

    /**
     * 冻结指令
     */
    public native void sendFreezeCmd();

    /**
     * 高压打开
     */
    public native void freezeHighPressure();

    /**
     * 获得硬件版本信息
     *
     * @param values 返回值
     * @return 0 获取成功  -1 参数错误 -2 发送命令错误
     */
    public native int getHardWareVersion(int values[]);

    /**
     * 获得探头信号
     *
     * @return 探头ID标识
     */
    public native short getProbeID();

    /**
     * 下载更新固件
     *
     * @param filesPath fw文件全路径
     * @return 0 成功 -1 参数错误
     */
    public native int downLoadFW(String filesPath);

    /**
     * 读取模拟文件数据
     *
     * @param useSimulateData true 读取模拟文件 false 正常图像数据
     * @param nTransmitMode   是否从
     *                        0 从cache文件中取数据
     *                        1 从limage文件中取数据
     */
    public native void setIsUseSimulateData(boolean useSimulateData, int nTransmitMode);

    /**
     * 设置伪彩灰度映射
     *
     * @param bIsPseudo      是否伪彩
     * @param pseudoMapIndex 映射索引
     */
    public native void setColorMap(int bIsPseudo, int pseudoMapIndex);

    /**
     * 初始化AssetManager 下发参数使用
     *
     * @param assetManager Java 层下发文件压缩包路径
     */
    public native void initReadAssets(AssetManager assetManager);

    /**
     * 声功率测试
     *
     * @param type 声功率类型
     * @return 0 成功 -1 错误
     */
    public native int acousticPowerTest(int type);

    /**
     * @return 当前窗口宽
     */
    public native int getImageWidth();

    /**
     * @return 当前窗口高
     */
    public native int getImageHeight();

    /**
     * 获得PW的基本显示信息，方便获得UI刻度信息
     *
     * @param info 输出的参数
     * @param str  探头名称
     * @return 0 设置成功 -1 参数错误
     */
    public native int getPWShowInfo(PWInfo info, String str);

    /**
     * 下发PW参数到算法
     *
     * @param pwControlParamType 控制参数类型 一般为：0x3ff
     * @param pw_wndth           窗口宽
     * @param pw_high            窗口高
     * @param gainLevel          增益
     * @param drLevel            动态范围
     * @param baseLineLevel      基线
     * @param wallLevel          滤波
     * @param sampleCount        采样率
     * @param current_prf        prf档位
     * @param scaleCount         Sweep
     * @param frequency          频率
     * @return 0 成功 -1 失败
     */
    public native int setDopplerParam(int pwControlParamType, int pw_wndth, int pw_high, int gainLevel, int drLevel,
                                      int baseLineLevel, int wallLevel, int sampleCount, int current_prf, int scaleCount,
                                      float frequency);

    /**
     * 当PW取样线为直线时 下发取样线数据参数
     *
     * @param x1               x1
     * @param y1               y1
     * @param x2               x2
     * @param y2               y2
     * @param fSamplingGateNum PW取样线高度
     * @param MD_Or_PW         PW：0  MD：1
     * @param uSamplingCnt     0表示单采样, 1表示双采样
     */
    public native int setSamplingGateParam_Line(float x1, float y1, float x2, float y2, float fSamplingGateNum, int MD_Or_PW, int uSamplingCnt);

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
     */
    public native int setSamplingGateParam_Convex(float angle_deg_12, float pwline_angle12, float dist1, float dist2, float dist3, float dist4, int MD_Or_PW);

    /**
     * 初始化PW参数
     */
    public native int startDoppler();

    /**
     * 结束PW控制类和数据处理类
     */
    public native int stopDoppler();

    // 获取PW缓存区中剩余数据数量
    public native int getDopplerDisplayCacheDataCount();
}
