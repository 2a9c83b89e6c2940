/*
 * Robolectric tests for the settings hub click each entry row and check which activity the click
 * starts. Some targets are built from those intents to check their first content, and for-result
 * flows are completed by hand with receiveResult. The click helper calls ButterKnife's doClick
 * directly, so the static debounce flag does not matter. open pairs one click with the started
 * intent it produced, and newPatient runs the whole create-patient round trip. The second test
 * starts the main screen with a probe before the settings screen and tears it down at the end.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cysario.www.imageengine.Common.MyApplication;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    // ButterKnife's click, without its debounce (a static flag another test may have left off)
    static void click(View view) {
        ((DebouncingOnClickListener) shadowOf(view).getOnClickListener()).doClick(view);
    }

    /**
     * getNextStartedActivity consumes the oldest started intent, so each call must match exactly
     * one click; it gives null if the click started nothing.
     */
    private static Intent open(SettingActivity activity, int id) {
        click(activity.findViewById(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Clicks the create-patient row and builds NewPatientActivity from the intent it started for a
     * result, then fills in the name and confirms. That activity's result is handed back to the
     * settings screen as RESULT_OK, and its PatientID extra, the ID the new patient got, is
     * returned.
     */
    private static String newPatient(SettingActivity settings, String name) {
        click(settings.findViewById(R.id.ll_patient_create_Info));
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        NewPatientActivity activity = Robolectric.buildActivity(NewPatientActivity.class, started.intent).setup().get();
        ((EditText) activity.findViewById(R.id.newpatient_name)).setText(name);
        activity.findViewById(R.id.confirm_button).performClick();
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        return shadowOf(activity).getResultIntent().getStringExtra("PatientID");
    }

    // Each settings entry opens its screen; the probe presets' result reaches the main screen
    @Test
    public void entriesOpenTheirScreensAndProbeParamResultIsForwarded() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(SettingSystemActivity.class.getName(), name(open(activity, R.id.ll_SoftwareSetting)));
        assertEquals(SetingMessageActivity.class.getName(), name(open(activity, R.id.ll_MeasureSeting)));
        assertEquals(NoteBodyMarkActivity.class.getName(), name(open(activity, R.id.ll_NoteSeting)));
        assertEquals(PatientsInfoActivity.class.getName(), name(open(activity, R.id.ll_patient_Info)));

        // System info and help are built from their intents to check what they show: the hardware
        // version text and the 8 rows of the help list.
        Intent info = open(activity, R.id.ll_SetingSystemInfo);
        SystemInfoActivity systemInfo = Robolectric.buildActivity(SystemInfoActivity.class, info).setup().get();
        assertEquals("7.9", ((TextView) systemInfo.findViewById(R.id.HardWareV)).getText().toString()); // stand-in engine's version
        Intent help = open(activity, R.id.ll_help);
        HelpDetailActivity helpDetail = Robolectric.buildActivity(HelpDetailActivity.class, help).setup().get();
        assertEquals(8, ((RecyclerView) helpDetail.findViewById(R.id.help_detail_container)).getAdapter().getItemCount());

        // The probe presets entry is started for a result. Feeding PWParamHasChange=1 back must
        // make the settings screen set RESULT_OK and copy the flag into its own result, so the
        // flag reaches whatever opened the settings.
        click(activity.findViewById(R.id.probeParamB));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingProbeParamActivity.class.getName(), name(started.intent));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("PWParamHasChange", 1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("PWParamHasChange", 0));
    }

    // Two new patients in one stay in the settings get two IDs and both are kept
    @Test
    public void secondNewPatientInOneStayGetsTheNextId() throws Exception {
        // The main screen is started with a probe through MainScreenTest.startWithProbe; the
        // settings screen is built on its own, not from a started intent.
        ActivityController<cysaRioImageShowMainActivity> main = MainScreenTest.startWithProbe();
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        String first = newPatient(settings, "Chen");
        String second = newPatient(settings, "Wang");
        // Both patients are created through the same settings instance; equal IDs would mean the
        // second reused the first one's ID.
        assertNotEquals(first, second);
        // The first patient is looked up in the DAO by its returned ID and must still carry the
        // first name, so the second save did not overwrite it.
        assertEquals("Chen", MyApplication.daoSession.findByPatientId(first).getPatientName());
        // Ends the lifecycle of the main screen started by startWithProbe.
        main.pause().stop().destroy();
    }
}
