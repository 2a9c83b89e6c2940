/*
 * One Robolectric test sets each control of the system settings screen and reads the value back
 * from SharedPrefs or from the ProbeParamSetting preferences. The requested orientation is checked
 * on the activity itself. The spinner's listener runs on the main looper, so the looper is idled
 * before that read; the radio buttons are read without idling.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.cysario.www.util.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingSystemActivityTest {

    // Auto-freeze time, centre / grid lines and screen orientation are stored where the main screen reads them
    @Test
    public void storesAutoFreezeLinesAndOrientation() {
        SettingSystemActivity activity = Robolectric.setupActivity(SettingSystemActivity.class);

        ((Spinner) activity.findViewById(R.id.AutoFrozenList)).setSelection(2); // FrozenTimeArray {5, 15, 30, 45, -1}
        ShadowLooper.idleMainLooper();
        // Position 2 of the spinner maps to 30 through FrozenTimeArray, so 30 must be in storage.
        assertEquals(30, SharedPrefs.getFrozenTime());

        ((RadioButton) activity.findViewById(R.id.CenterLineYes)).setChecked(true);
        ((RadioButton) activity.findViewById(R.id.TableLineYes)).setChecked(true);
        // The centre and grid line flags are read from the ProbeParamSetting file with false
        // defaults, so a missing key fails the check.
        SharedPreferences prefs = activity.getSharedPreferences("ProbeParamSetting", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("CenterLine", false));
        assertTrue(prefs.getBoolean("TableLine", false));

        ((RadioButton) activity.findViewById(R.id.rb_screen_orientation_vertical)).setChecked(true);
        // Choosing vertical must both store the value read by getScreenOrientation and switch the
        // activity's requested orientation to portrait at once.
        assertEquals(65, SharedPrefs.getScreenOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
