/*
 * Exports small patient lists to an .xls file with ExcelReportExporter.exportReport, then reads
 * the sheet back with jxl and checks where the patient ID, name, exam date, fetus count and
 * measured values land. Cells are addressed as (column, row), and row 0 holds the headers. Before
 * each test, setUp mounts the shadowed external storage, registers free space for the exporter's
 * storage root and loads the measurement configuration. The patient helper builds a PatientInfo
 * holding one exam with one fetus and one measured item. One test shrinks the free space to check
 * that a full storage gets no file.
 */
package com.cysario.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.measure.MeasureBean;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ExcelReportExporterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are block count, free blocks and available blocks, all large, so the
        // exporter sees room to write; the full-storage test registers the same root again with
        // only 10 free and available blocks.
        ShadowStatFs.registerStats(ExcelReportExporter.storageRoot, 100000, 100000, 100000);
        MeasureConfigLoader.loadDefaultConfig(); // OB.xml / MQE.xml from the assets
    }

    /** Two patients with an OB exam: IDs, names, exam dates and each fetus's measured value in their cells. */
    @Test
    public void exportsPatientsAndTheirObMeasurements() throws Exception {
        // newFile creates an empty file in the temporary folder, which the exporter then fills;
        // the folder is deleted after each test.
        File xls = tmp.newFile("report.xls");
        ExcelReportExporter.exportReport(MyApplication.getAppContext(), new ArrayList<>(Arrays.asList(
                patient("20261210-0001", "Daisy", "OB", "CRL", "4.52"),
                patient("20261210-0002", "Bella", "OB", "AC", "21.3"))), xls);

        // Row 0 holds the headers, so the first patient is on row 1; the date, ID and name sit in
        // columns 1, 2 and 3.
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        assertEquals("20261210-0001", sheet.getCell(2, 1).getContents());
        assertEquals("Daisy", sheet.getCell(3, 1).getContents());
        // The millisecond value is the exam time string passed by patient(), formatted through
        // DateUtils so the expectation follows whatever format and time zone the exporter uses.
        assertEquals(DateUtils.formatDateMillis(1781049600000L), sheet.getCell(1, 1).getContents());
        // The cell holds the item's Value followed directly by its MyUnit, giving "4.52" + "cm".
        assertEquals("4.52cm", valueNextTo(sheet, 1, "CRL"));
        // Each patient here has exactly one fetus, so Bella starts on row 3; a second fetus for
        // Daisy would push her down one row.
        int second = 1 + 1 + 1; // the patient row, its fetus rows, then the next patient
        assertEquals("20261210-0002", sheet.getCell(2, second).getContents());
        assertEquals("Bella", sheet.getCell(3, second).getContents());
        assertEquals("21.3cm", valueNextTo(sheet, second, "AC"));
    }

    /** The fetus count stands under its header, after the MQE columns the header has room for. */
    @Test
    public void fetusCountStandsUnderItsHeader() throws Exception {
        File xls = tmp.newFile("count.xls");
        ExcelReportExporter.exportReport(MyApplication.getAppContext(),
                new ArrayList<>(Arrays.asList(patient("20261210-0005", "Rosa", "OB", "CRL", "1"))), xls);
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // Column 13 of the header row must hold the localized fetal-number label.
        assertEquals(MyApplication.getAppContext().getString(R.string.OBReportFetalNum), sheet.getCell(13, 0).getContents());
        // Rosa's exam holds one MeasureBean, so the count under the header is "1".
        assertEquals("1", sheet.getCell(13, 1).getContents());
    }

    /** An exam without OB items still keeps the patient ID; no report is written to full storage. */
    @Test
    public void examWithoutObItemsKeepsThePatientIdAndFullStorageGetsNothing() throws Exception {
        File xls = tmp.newFile("mqe.xls");
        // "Abdomen" is not OB, yet the CRL item is still attached to the exam; the ID must appear
        // anyway.
        ExcelReportExporter.exportReport(MyApplication.getAppContext(),
                new ArrayList<>(Arrays.asList(patient("20261210-0003", "Molly", "Abdomen", "CRL", "1"))), xls);
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        assertEquals("20261210-0003", sheet.getCell(2, 1).getContents());

        ShadowStatFs.registerStats(ExcelReportExporter.storageRoot, 100000, 10, 10); // storage full
        // Unlike the other files, this one is not created beforehand, so it can only exist if the
        // exporter writes it.
        File none = new File(tmp.getRoot(), "none.xls");
        ExcelReportExporter.exportReport(MyApplication.getAppContext(),
                new ArrayList<>(Arrays.asList(patient("20261210-0004", "Luna", "OB", "CRL", "1"))), none);
        assertFalse(none.exists());
    }

    private static PatientInfo patient(String id, String name, String exam, String item, String value) {
        // The exam time string equals the millis checked against column 1 in the first test.
        PatientInfo p = new PatientInfo(0, id, name, "female", "3", "", "1781049600000", "", "");
        CheckInfo check = new CheckInfo(exam, "UC7-3M", null, 0);
        MeasureBean fetus = new MeasureBean();
        fetus.setSex("F");
        MeasureTableItem measured = new MeasureTableItem();
        measured.Value = value;
        measured.MyUnit = "cm";
        // The item name is the key, and the exporter writes that name next to its value, which
        // valueNextTo relies on.
        fetus.getObMeasureInof().put(item, measured);
        check.getoBMeasureInof().add(fetus);
        p.setCheckInofs(check);
        return p;
    }

    /** The result column follows the column holding the item's name in that row. */
    private static String valueNextTo(Sheet sheet, int row, String itemName) {
        // The loop stops one column before the last, so c + 1 always stays inside the sheet.
        for (int c = 0; c < sheet.getColumns() - 1; c++) {
            if (itemName.equals(sheet.getCell(c, row).getContents())) {
                return sheet.getCell(c + 1, row).getContents();
            }
        }
        // Returns null when no cell in the row holds the name, so the caller's assertEquals fails
        // and shows the expected value against null.
        return null;
    }
}
