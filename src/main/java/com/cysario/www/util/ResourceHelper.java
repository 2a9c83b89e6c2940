/*
 * Static shortcuts that look up string resources, plain or formatted, through the application
 * context that MyApplication holds.
 */
package com.cysario.www.util;

import com.cysario.www.imageengine.Common.MyApplication;

/**
 * 按资源 id 取当前语言的字符串
 */
public class ResourceHelper {

    public static String getString(int resId) {
        return MyApplication.getAppContext().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return MyApplication.getAppContext().getString(resId, formatArgs);
    }

    /**
     * Only delegates to getString(resId, formatArgs), so both give the same text.
     */
    public static String getFormattedString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }
}
