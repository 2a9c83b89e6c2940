/*
 * Thin wrappers over android.util.Log, plus a check of whether the app is built debuggable.
 * checkDebugMode stores that result in the static debugMode and shows a toast when it is true.
 */
package com.cysario.www.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import com.cysario.www.storage.StoragePaths;

public class LogUtils {

    private final static String infoTag = StoragePaths.dcimRelativeDir;
    private final static String warnTag = StoragePaths.logFileName;
    public static boolean debugMode = false;

    public static void logDebug(String APPTag, String message) {
        Log.d(APPTag, message);
    }

    public static void logInfo(String APPTag, String message) {
        Log.i(APPTag, message);
    }

    public static void logWarn(String APPTag, String message) {
        Log.w(APPTag, message);
    }

    public static boolean checkDebugMode(Context context) {
        debugMode = isAppDebuggable(context);
        if (debugMode) {
            Toast.makeText(context, "isApkDebugable : " + debugMode, Toast.LENGTH_LONG).show();
        }
        return debugMode;
    }

    public static boolean isAppDebuggable(Context context) {
        boolean isDebuggable = false;
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit in the application flags. Any exception leaves the
            // result false.
            isDebuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDebuggable;
    }
}
