/*
 * Drives the patient edit screen under Robolectric and checks what reaches the database and the
 * shared current patient. The first test goes through the main screen: it stores a patient, opens
 * the edit screen with that patient in the SendModify extra, changes ID and name, confirms, and
 * hands the edit screen's result intent back to the main screen. The second test builds the edit
 * screen directly and reads only its result intent.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModifyPatientActivityTest {

    @Test
    public void editedPatientUpdatesItsRowEvenWhenTheIdChanges() {
        // Each test puts the session in the static field first, because the inserts, the lookups
        // and the activities below all go through MyApplication.daoSession.
        MyApplication.daoSession = MyApplication.getDaoSession();
        cysaRioImageShowMainActivity main = Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup().get();
        PatientInfo current = new PatientInfo(0, "OLD-1", "Wu", "male", "50", "1976-01-01", "" + System.currentTimeMillis(), "", "");
        current.mCheckInofs.addPath("/dcim/x.jpg");
        MyApplication.daoSession.insertPatient(current);
        MyApplication.patientInfo = current;
        // Read before the edit, so the later check can show that the new ID sits on this same row
        // and not on a fresh one.
        long rowId = MyApplication.daoSession.findByPatientId("OLD-1").getId();

        main.startActivityForResult(new Intent(main, ModifyPatientActivity.class).putExtra("SendModify", current), 7);
        // Robolectric records the intent instead of launching it, so the edit screen is built from
        // it and gets exactly the extras the main screen sent.
        Intent started = shadowOf(main).getNextStartedActivity();
        ModifyPatientActivity edit = Robolectric.buildActivity(ModifyPatientActivity.class, started).setup().get();
        ((EditText) edit.findViewById(R.id.newpatient_ID)).setText("NEW-1");
        ((EditText) edit.findViewById(R.id.newpatient_name)).setText("Wu Yi");
        edit.findViewById(R.id.confirm_button).performClick();
        // Passes the result back under request code 7, so the main screen's result handling runs
        // before the database and current-patient checks below.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        assertNull(MyApplication.daoSession.findByPatientId("OLD-1"));
        PatientInfo saved = new PatientInfo();
        saved.setPatientInfoTable(MyApplication.daoSession.findByPatientId("NEW-1"));
        assertEquals(rowId, (long) MyApplication.daoSession.findByPatientId("NEW-1").getId());
        assertEquals("Wu Yi", saved.PatientName);
        assertEquals("/dcim/x.jpg", saved.mCheckInofs.getImg().get(0));
        assertEquals("NEW-1", MyApplication.patientInfo.PatientID);
    }

    @Test
    public void ageTypedByHandDropsTheBirthday() {
        MyApplication.daoSession = MyApplication.getDaoSession();
        Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup();
        PatientInfo current = new PatientInfo(0, "OLD-2", "Wu", "male", "50", "1976-01-01", "" + System.currentTimeMillis(), "", "");
        ModifyPatientActivity edit = Robolectric.buildActivity(ModifyPatientActivity.class,
                new Intent().putExtra("SendModify", current)).setup().get();
        ((EditText) edit.findViewById(R.id.mypatientage)).setText("51");
        edit.findViewById(R.id.confirm_button).performClick();

        PatientInfo saved = (PatientInfo) shadowOf(edit).getResultIntent().getSerializableExtra("modifypatientinfo");
        // Typing 51 over the stored age of 50 should replace the stored birthday with the
        // no-birthday label.
        assertEquals(edit.getString(R.string.patient_NoBirth), saved.Birthday);
    }
}
