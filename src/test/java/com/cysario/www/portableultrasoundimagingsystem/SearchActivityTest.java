/*
 * Seeds three patients before each test, each with a seventh constructor value taken at noon on a
 * given day. It then drives the search screen by name and by a chosen date range. One helper
 * confirms the search, builds the records screen from the intent the search started and returns
 * the listed IDs in order. Another picks a date through the date dialog.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void addPatients() {
        MyApplication.daoSession = MyApplication.getDaoSession();
        add("A1", "Zhang San", 2020, Calendar.MARCH, 10);
        add("A2", "Li Si", 2020, Calendar.MARCH, 20);
        add("A3", "Zhang Wu", 2021, Calendar.JUNE, 1);
    }

    private static void add(String id, String name, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Noon on the given day, with the month given as a zero-based Calendar constant.
        c.set(year, month, day, 12, 0, 0);
        MyApplication.daoSession.insertPatient(new PatientInfo(0, id, name, "male", "40", "", "" + c.getTimeInMillis(), "", ""));
    }

    /** Confirms the search and opens the records screen it asks for; returns the IDs shown, in order. */
    private static String shownIds(SearchActivity search) {
        search.Searchconfirm.performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        PatientsInfoActivity records = Robolectric.buildActivity(PatientsInfoActivity.class, next).setup().get();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < records.adapter.getGroupCount(); i++) {
            ids.append(records.adapter.getGroup(i).PatientID).append(' ');
        }
        // IDs are joined by single spaces, for example A3 A1, with the trailing space trimmed.
        return ids.toString().trim();
    }

    private static void pickDate(android.widget.Button button, int year, int month, int day) {
        button.performClick();
        // Idling the main looper shows the dialog before it is fetched. After the positive click,
        // a second idle runs its date callback.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchByNameShowsTheMatchingPatients() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.etname.setText("Zhang");
        // Both Zhang patients match, and A3, seeded on the later day, is expected first.
        assertEquals("A3 A1", shownIds(search));
    }

    @Test
    public void searchByChosenDateRangeShowsThePatientsExaminedInIt() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.rbTimeSearchChoose.setChecked(true);
        pickDate(search.Timebuttonstart, 2020, Calendar.MARCH, 15);
        pickDate(search.Timebuttonend, 2021, Calendar.JUNE, 1);
        // The range starts after A1's day and ends on A3's day, so A2 and A3 are expected. A3,
        // seeded at noon on the end day itself, still counts.
        assertEquals("A3 A2", shownIds(search));
    }
}
