/*
 * Runs one bovine OB distance measurement through MeasureHelper.measureOb and checks the
 * gestational age it gives under the TTJ item. The activity is set up first so MyApplication
 * shares the loaded measurement configuration. The selected item and the exam name are then set as
 * static MyApplication state, which measureOb reads. The checks cover the result and display
 * labels, the item's value and the days saved in the current patient's first fetus.
 */
package com.cysario.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cysario.www.bean.MeasureLabels;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.Common.measure.MeasurePath;
import com.cysario.www.imageengine.Common.measure.MeasureRecord;
import com.cysario.www.measure.OBMeasureGroup.OBSelectedItem;
import com.cysario.www.measure.SpecialMeasureInfo;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import java.text.DecimalFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeasureHelperTest {

    @Test
    public void bovineCrownRumpLengthGivesGestationalDaysByTheSelectedAuthor() {
        // Setting up the main activity puts the measurement configuration in place, and the next
        // lines expect MyApplication to share that same object.
        Robolectric.buildActivity(cysaRioImageShowMainActivity.class).setup();
        SpecialMeasureInfo config = MeasureConfigLoader.getMeasureConfig();
        assertSame(config, MyApplication.getMeasureInfo());
        // If the Bovine group has no TTJ item, ttj stays null and the author check below throws.
        OBSelectedItem ttj = null;
        for (OBSelectedItem item : config.findOBMeasure("Bovine").selectedItems) {
            if ("TTJ".equals(item.name)) {
                ttj = item;
            }
        }
        assertEquals("TTJ", ttj.authorName); // the author in effect before the settings were opened
        MyApplication.selectedItem = ttj;
        MyApplication.setExamName("Bovine");

        MeasureRecord record = new MeasureRecord();
        record.mode = MeasurePath.MeasureType.DISTANCE_MEASURE;
        // The measured distance is 2.0, which is ln 2 in the formula checked below.
        record.startValue = 2.0;
        MeasureLabels labels = new MeasureLabels();
        labels.setMeasureUnit(" cm");
        new MeasureHelper().measureOb(record, new DecimalFormat("#0.00"), labels, "2.00", "0");

        // 16.73 × 0.693 ≈ 11.6, and adding 27.5 gives about 39.1, shown as whole days.
        assertEquals(" 39D", labels.getResultText()); // 27.5 + 16.73 ln 2
        assertEquals("CRL: 2.00", labels.getDisplayText());
        // The selected item itself keeps the formatted measurement passed in.
        assertEquals("2.00", ttj.value);
        // saved into the first fetus of the current exam
        assertEquals("39", MyApplication.patientInfo.mCheckInofs.getoBMeasureInof().get(0).getObMeasureInof().get("TTJ").Days);
    }
}
