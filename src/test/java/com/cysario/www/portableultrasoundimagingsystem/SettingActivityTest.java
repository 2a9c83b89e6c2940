package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static String open(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks on the next loop
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    // Job 19: each settings entry opens its screen; the probe presets' result reaches the main screen
    @Test
    public void entriesOpenTheirScreensAndProbeParamResultIsForwarded() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(SettingSystemActivity.class.getName(), open(activity, R.id.ll_SoftwareSetting));
        assertEquals(SystemInfoActivity.class.getName(), open(activity, R.id.ll_SetingSystemInfo));
        assertEquals(SetingMessageActivity.class.getName(), open(activity, R.id.ll_MeasureSeting));
        assertEquals(HelpDetailActivity.class.getName(), open(activity, R.id.ll_help));
        assertEquals(NoteBodyMarkActivity.class.getName(), open(activity, R.id.ll_NoteSeting));
        assertEquals(PatientsInfoActivity.class.getName(), open(activity, R.id.ll_patient_Info));

        activity.findViewById(R.id.probeParamB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingProbeParamActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("PWParamHasChange", 1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("PWParamHasChange", 0));
    }
}
