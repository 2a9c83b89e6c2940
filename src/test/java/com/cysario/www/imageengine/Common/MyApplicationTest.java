/*
 * Checks two effects of MyApplication: at startup exactly one log file exists in the DATASHOWJI
 * folder, and a date-change broadcast replaces the current patient id with one for the new day.
 */
package com.cysario.www.imageengine.Common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.util.DateUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startingTheAppOpensTheLogFile() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // Uses external storage when it is mounted and the app's files dir otherwise.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? new File(Environment.getExternalStorageDirectory(), "DATASHOWJI")
                : new File(app.getFilesDir(), "DATASHOWJI");
        String[] logs = dir.list();
        // Requires exactly one entry, named with the Setp- prefix.
        assertTrue(dir + " holds the log file", logs != null && logs.length == 1 && logs[0].startsWith("Setp-"));
    }

    @Test
    public void dateChangeGivesTheNextPatientIdOfTheNewDay() {
        try (ActivityController<cysaRioImageShowMainActivity> main =
                     Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup()) {
            // A value that cannot match the date pattern, so the assertion passes only if the
            // broadcast replaced it.
            MyApplication.patientIdText = "yesterday";

            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
            // The receiver runs on the main looper, so it must be idled before the check.
            shadowOf(Looper.getMainLooper()).idle();

            String today = DateUtils.nowDateCompact().toString();
            // The new id must be today's compact date followed by exactly four digits.
            assertTrue(MyApplication.patientIdText, MyApplication.patientIdText.matches(today + "\\d{4}"));
        }
    }
}
