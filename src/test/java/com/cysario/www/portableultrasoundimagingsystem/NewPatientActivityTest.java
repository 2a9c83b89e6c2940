/*
 * Tests the new-patient screen, opened from a set-up main screen after the first probe and its
 * first exam are made current. A shared helper either types an ID and a name or simulates an
 * ear-tag read and types a remark. It then confirms and passes the result back to the main screen
 * only if the new-patient screen finished. The tests cover a saved patient and a refused duplicate
 * ID, the generated ID and name for empty fields, and a patient recalled by ear tag.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.MeasureModeState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import patientmessage.db.PatientInfoEntity;

@RunWith(RobolectricTestRunner.class)
public class NewPatientActivityTest {
    /**
     * Rebuilt before each test, and the helper starts the new-patient screen from it so results
     * can be handed back.
     */
    private cysaRioImageShowMainActivity main;

    @Before
    public void startMainScreen() {
        MyApplication.daoSession = MyApplication.getDaoSession();
        main = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup().get();
        String probe = MyApplication.engineManager.getProbeConfigs().get(0).getName();
        MyApplication.setProbeName(probe);
        MyApplication.setExamName(MyApplication.engineManager.getExamConfigs(probe).get(0).getExamNameEn());
    }

    /** Opens NewPatientActivity from the main screen (request 6), lets fill run, confirms, hands any result back. */
    private NewPatientActivity newPatient(String id, String name, boolean earTag) {
        main.startActivityForResult(new Intent(main, NewPatientActivity.class), 6);
        Intent started = shadowOf(main).getNextStartedActivity();
        NewPatientActivity activity = Robolectric.buildActivity(NewPatientActivity.class, started).setup().get();
        // The tag arrives as a two-part array through the screen's data listener. Idling the main
        // looper lets any UI work it posts finish before the remark is typed.
        if (earTag) {
            activity.dataListener.onEarTagRead(new String[]{"156", id});
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) activity.findViewById(R.id.et_new_patient_remark)).setText(name);
        } else {
            ((EditText) activity.findViewById(R.id.newpatient_ID)).setText(id);
            ((EditText) activity.findViewById(R.id.newpatient_name)).setText(name);
        }
        activity.findViewById(R.id.confirm_button).performClick();
        // A refused save leaves the screen open, so no result is delivered to the main screen.
        if (activity.isFinishing()) {
            shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        }
        return activity;
    }

    @Test
    public void newPatientIsSavedAndASecondOneWithTheSameIdIsRefused() {
        newPatient("P-0001", "Chen", false);
        assertEquals("Chen", MyApplication.daoSession.findByPatientId("P-0001").getPatientName());
        assertEquals("P-0001", MyApplication.patientInfo.PatientID);

        NewPatientActivity second = newPatient("P-0001", "Other", false);
        assertFalse(second.isFinishing());
        assertEquals(second.getString(R.string.patient_IDExisted), ShadowToast.getTextOfLatestToast());
        assertEquals("Chen", MyApplication.daoSession.findByPatientId("P-0001").getPatientName());
    }

    @Test
    public void emptyIdTakesTheNextFreeDateBasedIdAndEmptyNameTheNoNameLabel() {
        String today = DateUtils.nowDateCompact().toString();
        // Today's compact date followed by 0001 is already taken, so the empty ID is expected to
        // become the same date followed by 0002.
        MyApplication.daoSession.insertPatient(new PatientInfo(0, today + "0001", "Taken", "male", "", "", "1", "", ""));
        NewPatientActivity activity = newPatient("", "", false);
        PatientInfoEntity row = MyApplication.daoSession.findByPatientId(today + "0002");
        assertEquals(activity.getString(R.string.patient_NoName), row.getPatientName());
    }

    @Test
    public void patientRecalledByEarTagIsUpdatedKeepingItsBirthday() {
        // The ear-tag read with parts 156 and 000123 is expected to recall this stored row, and
        // its name and birthday must survive the update.
        MyApplication.daoSession.insertPatient(new PatientInfo(0, "000123156", "Niu", "female", "6", "2020-02-03", "1", "", ""));
        MeasureModeState.setActive(true);
        NewPatientActivity activity = newPatient("000123", "weighed", true);
        assertEquals("Niu", ((EditText) activity.findViewById(R.id.newpatient_name)).getText().toString());

        PatientInfoEntity row = MyApplication.daoSession.findByPatientId("000123156");
        assertEquals("weighed", row.getRemark());
        assertEquals("2020-02-03", row.getBirthday());
        assertEquals("000123156", MyApplication.patientInfo.PatientID);
        // A count of one shows that the recall updated the stored row instead of adding another.
        assertEquals(1, MyApplication.daoSession.getPatientInfoTableDao().count());
    }
}
