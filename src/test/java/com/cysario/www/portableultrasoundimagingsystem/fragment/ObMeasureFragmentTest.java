/*
 * Robolectric tests drive the OB measure panel of the main screen. Before each test the main
 * screen is started with a probe, a new patient is saved and made current with the Bovine exam,
 * and the OB panel is opened; after each test the activity is torn down. Helpers click a view and
 * let the app run for a while, or send a down/up touch pair, and measureFirstItem picks a list's
 * first item and taps a distance on the image. The tests then read what the measurement stored in
 * the current patient's fetus and MQE tables. They also open the OB report and print layout from
 * the panel, and check the popup's colours and the report rows' width.
 */
package com.cysario.www.portableultrasoundimagingsystem.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.measure.MeasureBean;
import com.cysario.www.portableultrasoundimagingsystem.MainScreenTest;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.SetingMessageActivityTest;
import com.cysario.www.portableultrasoundimagingsystem.activity.OBreportActivity;
import com.cysario.www.portableultrasoundimagingsystem.activity.PrintLyaoutActivity;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ObMeasureFragmentTest {
    /**
     * The controller owns the activity's lifecycle and is used by stop to end it; activity is its
     * instance, used by every test.
     */
    private ActivityController<cysaRioImageShowMainActivity> controller;
    private cysaRioImageShowMainActivity activity;

    @Before
    public void startWithProbeAndPatient() throws Exception {
        // The panel's buttons go through ButterKnife's debounce, whose static flag an earlier test
        // may have left off.
        SetingMessageActivityTest.enableClicks();
        controller = MainScreenTest.startWithProbe();
        activity = controller.get();
        // The creation time is the current clock as a string, so each run saves the patient with a
        // fresh time.
        PatientInfo cow = new PatientInfo(0, "C-17", "Daisy", "female", "3", "", String.valueOf(System.currentTimeMillis()), "", "");
        MyApplication.daoSession.savePatientInfo(cow);
        // The patient is both saved in the DAO and made MyApplication's current patient, whose
        // mCheckInofs the tests read.
        MyApplication.patientInfo = cow;
        MyApplication.setExamName("Bovine");
        // Opens the OB panel through the activity's fragment button callback; run then lets it
        // show before the tests look for its views.
        activity.OnFragmentButtonClick(16, 54, 0xffff, true); // OB panel
        run(300);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    private static void run(long millis) throws InterruptedException {
        MainScreenTest.run(millis);
    }

    /**
     * Clicks a child of root by id and gives the app 100 ms, so popups and lists are updated
     * before the next step.
     */
    private void click(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        run(100);
    }

    /**
     * Sends a down and an up at the same point, 100 ms apart in event time, to the given view.
     */
    private void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks the first item of a list (OB, Bovine: CRL; MQE: Fibroid L) and measures a distance on the image. */
    private void measureFirstItem(int list) throws InterruptedException {
        // findViewHolderForAdapterPosition(0) returns null unless the list is laid out with a
        // first row, so a hidden or empty list throws NullPointerException here.
        RecyclerView items = (RecyclerView) activity.findViewById(list);
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_main_measure_kind).performClick();
        run(500);
        View measureView = activity.findViewById(R.id.mv_b_imageshow2);
        // Taps twice at x 200 and twice at x 400, all at y 100, marking the two ends of a
        // 200-pixel horizontal distance.
        for (float x : new float[]{200, 200, 400, 400}) {
            tap(measureView, x, 100);
        }
        run(300);
    }

    // A second fetus added in the polyembryony popup receives the next measurement
    @Test
    public void measurementAfterAddingASecondFetusIsStoredInItsTable() throws Exception {
        // The polyembryony button opens a popup window, whose content is found as the
        // application's latest popup.
        click(activity.findViewById(R.id.fl_main_ob_measure), R.id.bt_ob_polyembryony);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // After two adds the title must show 2, the count read by stripping every non-digit from
        // its text.
        click(popup, R.id.tv_ob_add);
        click(popup, R.id.tv_ob_add);
        assertEquals("2", ((TextView) popup.findViewById(R.id.tv_ob_title)).getText().toString().replaceAll("\\D", ""));
        // Confirming makes the newest fetus, the second, current, so the measurement below is
        // expected at index 1.
        click(popup, R.id.tv_ob_yes);

        measureFirstItem(R.id.rv_ob_mesaure);

        ArrayList<MeasureBean> fetuses = MyApplication.patientInfo.mCheckInofs.getoBMeasureInof();
        assertEquals(2, fetuses.size());
        // The first fetus stays empty while the second holds the value under the selected item's
        // name.
        assertTrue(fetuses.get(0).getObMeasureInof().isEmpty());
        String name = MyApplication.selectedItem.name;
        assertEquals(MyApplication.selectedItem.value, fetuses.get(1).getObMeasureInof().get(name).Value);
    }

    // Deleting the selected (second) fetus makes the first one current again: the next value goes there
    @Test
    public void afterDeletingTheSecondFetusMeasurementGoesToTheFirst() throws Exception {
        click(activity.findViewById(R.id.fl_main_ob_measure), R.id.bt_ob_polyembryony);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(popup, R.id.tv_ob_add);
        click(popup, R.id.tv_ob_add);
        // Deleting after two adds leaves one fetus, and that first fetus becomes current again.
        click(popup, R.id.tv_ob_delete);
        click(popup, R.id.tv_ob_yes);

        measureFirstItem(R.id.rv_ob_mesaure);

        ArrayList<MeasureBean> fetuses = MyApplication.patientInfo.mCheckInofs.getoBMeasureInof();
        assertEquals(1, fetuses.size());
        assertEquals(MyApplication.selectedItem.value, fetuses.get(0).getObMeasureInof().get(MyApplication.selectedItem.name).Value);
    }

    // The OB report opened from the panel lists the stored value of each fetus
    @Test
    public void reportListsTheStoredValues() throws Exception {
        // Measures first so the report has a value to list; the isEmpty check keeps the contains
        // check below from passing on an empty string.
        measureFirstItem(R.id.rv_ob_mesaure);
        String value = MyApplication.selectedItem.value;
        assertFalse(value.isEmpty());

        // The record button starts OBreportActivity, and the report is built from that very
        // intent.
        click(activity.findViewById(R.id.fl_main_ob_measure), R.id.bt_ob_mesaure_record);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OBreportActivity.class.getName(), intent.getComponent().getClassName());
        OBreportActivity report = Robolectric.buildActivity(OBreportActivity.class, intent).setup().get();
        run(200);
        RecyclerView rows = (RecyclerView) report.findViewById(R.id.rv_ob_report);
        // The report's outer list has a row per patient, and each patient row holds a nested list
        // of fetus rows.
        View patientRow = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Daisy", ((TextView) patientRow.findViewById(R.id.tv_measure_report_name)).getText().toString());
        RecyclerView fetusRows = (RecyclerView) patientRow.findViewById(R.id.rv_ob_measure_report);
        String fetusReport = ((TextView) fetusRows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_measure_report_remarks)).getText().toString();
        assertTrue(fetusReport, fetusReport.contains(value));

        // The print button must pass the patient list on as PatientInfoPrint, with the current
        // patient first.
        report.findViewById(R.id.bt_ob_report_print).performClick();
        Intent print = shadowOf(report).getNextStartedActivity();
        assertEquals(PrintLyaoutActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("C-17", ((ArrayList<PatientInfo>) print.getSerializableExtra("PatientInfoPrint")).get(0).PatientID);
    }

    // An MQE value measured while a fetus is current goes to the MQE table only
    @Test
    public void mqeMeasurementIsNotStoredInTheCurrentFetus() throws Exception {
        click(activity.findViewById(R.id.fl_main_ob_measure), R.id.bt_ob_polyembryony);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // One fetus is added and made current, then the panel switches to the MQE list.
        click(popup, R.id.tv_ob_add);
        click(popup, R.id.tv_ob_yes);
        click(activity.findViewById(R.id.fl_main_ob_measure), R.id.bt_mu_mesaure);

        measureFirstItem(R.id.rv_mu_mesaure);

        CheckInfo exam = MyApplication.patientInfo.mCheckInofs;
        // The first MQE item is stored under the key Fibroid_L in the MQE table and must not
        // appear in the current fetus's table.
        assertTrue(exam.getmEQMeasureInof().containsKey("Fibroid_L"));
        assertFalse(exam.getoBMeasureInof().get(0).getObMeasureInof().containsKey("Fibroid_L"));
    }

    // The fetuses popup's text stands out from its background
    @Test
    public void fetusesPopupTextIsReadable() throws Exception {
        click(activity.findViewById(R.id.fl_main_ob_measure), R.id.bt_ob_polyembryony);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int text = ((TextView) popup.findViewById(R.id.tv_ob_add)).getCurrentTextColor();
        int background = ((ColorDrawable) popup.getBackground()).getColor();
        // Luminance runs from 0 to 1, so the text and the popup background must differ by more
        // than half that range; the background must be a ColorDrawable or the cast throws.
        assertTrue(Math.abs(Color.luminance(text) - Color.luminance(background)) > 0.5f);
    }

    // The OB report's rows take the list's full width
    @Test
    public void reportRowsFillTheWidth() throws Exception {
        // No measurement is needed here: the report is opened straight from the panel.
        click(activity.findViewById(R.id.fl_main_ob_measure), R.id.bt_ob_mesaure_record);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        OBreportActivity report = Robolectric.buildActivity(OBreportActivity.class, intent).setup().get();
        run(200);
        RecyclerView rows = (RecyclerView) report.findViewById(R.id.rv_ob_report);
        // The first laid-out row is compared with the list, so a row narrower than the list fails.
        assertEquals(rows.getWidth(), rows.getChildAt(0).getWidth());
    }
}
