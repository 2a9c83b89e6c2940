/*
 * Checks the screen that opens a new exam for an existing patient. The patient starts with a name
 * carrying the temporary-patient label and an old image. The test renames the patient, picks a
 * last-menstrual date in the date dialog and confirms. The result intent must then carry the new
 * name, an empty image list, an exam mode equal to its examMode extra, and the chosen date.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.util.DateUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ModifyPatientNewInofActivityTest {

    @Test
    public void newExamNamesTheTemporaryPatientAndCarriesTheChosenLmp() {
        // The first probe the engine manager lists is made current before the screen starts.
        String probe = MyApplication.engineManager.getProbeConfigs().get(0).getName();
        MyApplication.setProbeName(probe);
        String temporary = RuntimeEnvironment.getApplication().getString(R.string.temporary_patient);
        PatientInfo patient = new PatientInfo(0, "T-1", temporary + "1", "female", "", "", "1", "", "");
        patient.mCheckInofs.addPath("/dcim/old.jpg");

        Intent start = new Intent().putExtra("SendModify", patient);
        ModifyPatientNewInofActivity activity = Robolectric.buildActivity(ModifyPatientNewInofActivity.class, start).setup().get();
        assertTrue(activity.rbMypatientgenderWoman.isChecked());
        activity.newpatientName.setText("Zhou");
        activity.etModifyPatientMenopause.performClick();
        // Runs the main looper's queued tasks so the date dialog is showing before it is fetched.
        // The second idle, after the positive button, lets the dialog's callback run.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(2020, Calendar.MAY, 4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.confirmButton.performClick();

        Intent result = shadowOf(activity).getResultIntent();
        PatientInfo out = (PatientInfo) result.getSerializableExtra("modifypatientinfo");
        assertEquals("Zhou", out.PatientName);
        assertEquals(0, out.mCheckInofs.getImg().size());
        assertEquals(result.getStringExtra("examMode"), out.mCheckInofs.getExamMode());
        // The expected value is that day at 12:00:00, and both sides are divided by 1000 so only
        // whole seconds are compared.
        long lmp = DateUtils.toMillisFull(2020, Calendar.MAY, 4, 12, 0, 0);
        assertEquals(lmp / 1000, result.getLongExtra("MenopauseTime", 0) / 1000);
        assertEquals(lmp / 1000, out.mCheckInofs.getMenopauseTime() / 1000);
    }
}
