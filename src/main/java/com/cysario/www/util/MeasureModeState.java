/*
 * Holds process-wide measurement-mode state in static fields: the current and default measure
 * kinds, a level, and an active flag. Changes to the active flag are pushed to a single registered
 * listener. It also offers checks based on the exam name, on the probe and body part together with
 * the hardware version, and several flags that return fixed values.
 */
package com.cysario.www.util;

import android.text.TextUtils;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.ImageEngineCtrl;
import com.cysario.www.enums.MeasureKind;

public class MeasureModeState {
    private static MeasureKind currentKind = MeasureKind.NONE;
    private static MeasureKind defaultKind = MeasureKind.Measure_Ordinary;
    private static boolean active;
    private static StateListener listener;

    private static int level = 1;

    public static boolean hasPath() {
        // True only when the exam name at index 1 is neither null nor empty.
        return !TextUtils.isEmpty(MyApplication.getExamName(1));
    }

    public static MeasureKind getCurrentKind() {
        return currentKind;
    }

    public static void setCurrentKind(MeasureKind value) {
        currentKind = value;
    }

    public static void setDefaultKind(MeasureKind defaultKind) {
        MeasureModeState.defaultKind = defaultKind;
    }

    public static MeasureKind getDefaultKind() {
        return defaultKind;
    }

    public static boolean isObstetric(String item) {
        // Exact, case-sensitive match on the English or Chinese label; a null item throws
        // NullPointerException.
        return item.equals("OB") || item.equals("产科");
    }

    /**
     * Returns 0 for a UCL probe on the four listed parts at any hardware version. Returns 0 for
     * three other probe families and 1 for two more when the version is 7.9 or later, and -1
     * otherwise. For example, versions {7, 10} with "UC5-2E" give 1, {8, 0} with it give -1, and a
     * null or empty probe gives -1.
     */
    public static int checkParameter(String probe, String partStr) {

        int[] versions = ImageEngineCtrl.GetInstance().getHardWareVersion();
        if (!TextUtils.isEmpty(probe)) {
            if (probe.contains("UCL") && ("General".equals(partStr) || "Vascular".equals(partStr) || "SmallParts".equals(partStr) ||
                    "Nerve".equals(partStr))) {
                return 0;
            } else if ((versions[0] == 7 && versions[1] >= 9) && (probe.contains("UL10") || probe.contains("UL8-4") || probe.contains("UL5-2"))) {
                return 0;
            } else if ((versions[0] == 7 && versions[1] >= 9) && (probe.contains("UC5-2E") || probe.contains("UC7-3M"))) {
                return 1;
            }
        }
        return -1;
    }

    public static void setLevel(int level) {
        MeasureModeState.level = level;
    }

    public static int getLevel() {
        return level;
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isDemo() {
        return isEnabled() && false;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }

    public static boolean isSimulated() {
        return false;
    }

    public static boolean isRecording() {
        return false;
    }

    public static void setListener(StateListener listener) {
        MeasureModeState.listener = listener;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * The listener is called synchronously on every set, even when the value does not change;
     * setListener replaces any earlier listener.
     */
    public static void setActive(boolean value) {
        active = value;
        if (listener != null) {
            listener.onActiveChanged(value);
        }
    }

    public interface StateListener {
        void onActiveChanged(boolean newState);
    }
}
