package com.cysario.www.imageengine;

public class JniToolsClass {

    /**
     * Jni实现
     *
     * @return
     * 0是系统启动至今的uptime
     * 1是系统启动至今的elapsed realtime
     * 2是格林威治至今的realtime
     */
    public native static long[] getTimesFromJni();
}
