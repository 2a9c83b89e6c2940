/*
 * Robolectric tests build the print layout screen from a PatientInfo list passed as the
 * PatientInfoPrint extra and check the rows of its ListView. The print manager is replaced by
 * ShadowPrintManager, which keeps the last PrintDocumentAdapter handed to it. The first test runs
 * that adapter's layout step itself with A4 attributes and reads the page count from the callback.
 * ListView.getChildAt returns only rows the list has laid out on screen, so the row checks rely on
 * the tall screen set in the qualifiers.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.CancellationSignal;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.measure.MeasureBean;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.SetingMessageActivityTest;
import com.cysario.www.portableultrasoundimagingsystem.ShadowPrintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-mdpi", shadows = ShadowPrintManager.class)
public class PrintLyaoutActivityTest {

    // The print layout lists the patient, each fetus with its values and images, and prints them
    @Test
    public void reportLayoutShowsFetusValuesAndImagesAndPrints() throws Exception {
        // One patient with one fetus whose measure table holds a single CRL entry of 2.00 cm with
        // one image path; TTJ is only the map key, and the row is checked for the item's
        // AuthorNameEn.
        PatientInfo cow = new PatientInfo(0, "C-17", "Daisy", "female", "3", "", "1700000000000", "", "");
        MeasureTableItem crl = new MeasureTableItem();
        crl.AuthorNameEn = "CRL";
        crl.Value = "2.00";
        crl.MyUnit = "cm";
        crl.img.add("/sdcard/C-17/1.jpg");
        MeasureBean fetus = new MeasureBean();
        fetus.getObMeasureInof().put("TTJ", crl);
        cow.mCheckInofs.getoBMeasureInof().add(fetus);
        ArrayList<PatientInfo> patients = new ArrayList<>();
        patients.add(cow);
        PrintLyaoutActivity activity = Robolectric.buildActivity(PrintLyaoutActivity.class,
                new Intent().putExtra("PatientInfoPrint", patients)).setup().get();
        // The looper is idled after setup so posted work finishes before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView pages = (ListView) activity.findViewById(R.id.lv_ob_report_print);
        assertEquals(3, pages.getAdapter().getCount()); // patient, fetus 1, MQE images
        View patientRow = pages.getChildAt(0);
        assertEquals("Daisy", ((TextView) patientRow.findViewById(R.id.tv_measure_report_name)).getText().toString());
        View fetusRow = pages.getChildAt(1);
        String values = ((TextView) fetusRow.findViewById(R.id.tv_measure_report_remarks)).getText().toString();
        // Each value is written as name/value followed by its unit, so CRL, 2.00 and cm become
        // CRL/2.00cm; the full text is the failure message.
        assertTrue(values, values.contains("CRL/2.00cm"));
        RecyclerView images = (RecyclerView) fetusRow.findViewById(R.id.rv_measure_report_img);
        // The single image path of the CRL item gives a single image row.
        assertEquals(1, images.getAdapter().getItemCount());

        // This button's click goes through ButterKnife's debounce, so the flag is turned back on
        // first.
        SetingMessageActivityTest.enableClicks();
        activity.findViewById(R.id.bt_ob_report_to_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click hands a PrintDocumentAdapter to the print manager, and the shadow keeps it; it
        // stays null if the click printed nothing.
        PrintDocumentAdapter document = ShadowPrintManager.lastAdapter;
        // A4 at 300 dpi with no margins; the resolution's id and label only need to be non-empty.
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        final PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // onLayout is called directly with null old attributes and extras; the callback only
        // records the document info for the check below.
        document.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo i, boolean changed) {
                info[0] = i;
            }
        }, null);
        // The three rows must fit on a single A4 page.
        assertEquals(1, info[0].getPageCount()); // (PdfDocument's writer is native: not run here)
    }

    // The patient screens store "female": the print layout shows Female
    @Test
    public void womansGenderIsShown() {
        ArrayList<PatientInfo> patients = new ArrayList<>();
        patients.add(new PatientInfo(0, "P-19", "Chen", "female", "30", "", "1700000000000", "", ""));
        PrintLyaoutActivity activity = Robolectric.buildActivity(PrintLyaoutActivity.class,
                new Intent().putExtra("PatientInfoPrint", patients)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View patientRow = ((ListView) activity.findViewById(R.id.lv_ob_report_print)).getChildAt(0);
        // The stored lowercase gender must be shown capitalised.
        assertEquals("Female", ((TextView) patientRow.findViewById(R.id.tv_measure_report_gender)).getText().toString());
    }
}
