/*
 * Opens BodyMeasureActivity for a probe and exam set on MyApplication, checks that the grid offers
 * that exam's preset marks, then picks one and confirms, and checks that the activity finishes
 * with the mark recorded in ImageHolder.first.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.cysario.www.bean.ImageHolder;
import com.cysario.www.imageengine.Common.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BodyMeasureActivityTest {

    // The exam's preset marks are offered on first open (Note/MarkPreset.xml: ABD = marks 1-4);
    // the chosen mark is handed to the image on confirm
    @Test
    public void chosenBodyMarkIsHandedToTheImage() {
        // Probe and exam are set before the activity starts, so they are in place when it builds
        // its list of preset marks.
        MyApplication.setProbeName("UC5-2E");
        MyApplication.setExamName("ABD");
        BodyMeasureActivity activity = Robolectric.setupActivity(BodyMeasureActivity.class);
        GridView grid = (GridView) activity.findViewById(R.id.BodyMeasureGridView);
        assertEquals(4, grid.getAdapter().getCount());

        // Clicks position 2; the recorded mode must equal that position.
        grid.performItemClick(null, 2, 2);
        activity.findViewById(R.id.BodyMbtnconfirm).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(ImageHolder.first.isRecorded());
        assertNotNull(ImageHolder.first.getBitmap());
        assertEquals(2, ImageHolder.first.getMode());
    }
}
