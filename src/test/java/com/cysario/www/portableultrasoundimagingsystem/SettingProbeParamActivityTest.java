/*
 * One Robolectric test checks the probe presets screen for the probe and exam set in
 * MyApplication. The gain spinner starts at that pair's value, and a new selection is written
 * through engineManager. Restore defaults, confirmed in a dialog, brings both the stored and the
 * shown gain back. Leaving with back must return RESULT_OK with the BParamHasChange flag.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.cysario.www.imageengine.Common.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingProbeParamActivityTest {

    // A probe preset changed here is stored; "restore defaults" brings back the XML value
    // (Param/UC5-2E/ABD/ImageParamConfig.xml: GainLevel 55) and the main screen is told to re-apply
    @Test
    public void changedPresetIsStoredAndRestoreDefaultsBringsBackTheXmlValues() {
        // Probe and exam are set before the screen is created, because the initial gain of 55 is
        // checked for this pair.
        MyApplication.setProbeName("UC5-2E");
        MyApplication.setExamName("ABD");
        SettingProbeParamActivity activity = Robolectric.setupActivity(SettingProbeParamActivity.class);
        Spinner gain = (Spinner) activity.findViewById(R.id.sp_b_gainList);
        assertEquals("55", gain.getSelectedItem().toString());

        // Selects the 70 entry by its position in the adapter; the selection listener runs on the
        // looper, so the looper is idled before the stored gain is read.
        gain.setSelection(((ArrayAdapter) gain.getAdapter()).getPosition("70"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(70, MyApplication.engineManager.loadImageParams("UC5-2E", "ABD").getGain());

        activity.findViewById(R.id.bt_probe_param_default_seting).performClick();
        // The dialog row is clicked through the doClick helper of SettingActivityTest, so the
        // debounce flag cannot block it.
        SettingActivityTest.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_item_dialong_retrieve));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(55, MyApplication.engineManager.loadImageParams("UC5-2E", "ABD").getGain());
        // The spinner is looked up again and must show 55, so the screen refreshes its views after
        // restoring.
        assertEquals("55", ((Spinner) activity.findViewById(R.id.sp_b_gainList)).getSelectedItem().toString());

        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("BParamHasChange", 0));
    }
}
