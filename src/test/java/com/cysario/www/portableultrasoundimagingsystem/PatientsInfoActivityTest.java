/*
 * Fills the database with two patients, one holding an exam with two images, one of which has a
 * linked video, and drives the records screen's expandable list. It checks the grouping and the
 * exam views, and that tapping the image with a video starts an activity on the video file. It
 * also checks that printing sends only the checked patient to the print layout screen.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatientsInfoActivityTest {

    @Test
    public void recordsShowTheExamImagesAndVideosAndPrintTheCheckedPatients() {
        MyApplication.daoSession = MyApplication.getDaoSession();
        // Of the two patients, R1 gets the larger seventh-argument value and is expected as group
        // 0.
        PatientInfo gao = new PatientInfo(0, "R1", "Gao", "female", "", "", "2000", "", "");
        gao.mCheckInofs = new CheckInfo("OB", "UC5-2E", null, 0);
        gao.mCheckInofs.addPath("/dcim/R1/a.jpg");
        gao.mCheckInofs.addPath("/dcim/R1/b.jpg");
        // Links the second image to a video, so tapping that image below must open the video path,
        // not the image.
        gao.mCheckInofs.video.put("/dcim/R1/b.jpg", "/dcim/R1/b.mp4");
        MyApplication.daoSession.insertPatient(gao);
        MyApplication.daoSession.insertPatient(new PatientInfo(0, "R2", "Lin", "male", "", "", "1000", "", ""));

        PatientsInfoActivity records = Robolectric.buildActivity(PatientsInfoActivity.class).setup().get();
        assertEquals(2, records.adapter.getGroupCount());
        assertEquals("R1", records.adapter.getGroup(0).PatientID);
        // Called directly with no recycled view and no parent, so a fresh child view is built
        // outside any list.
        View exam = records.adapter.getChildView(0, 0, true, null, null);
        assertEquals(1, ((RecyclerView) exam.findViewById(R.id.rv_patient_exams)).getAdapter().getItemCount());
        LinearLayout images = (LinearLayout) exam.findViewById(R.id.ll_patient_images);
        assertEquals(2, images.getChildCount());
        images.getChildAt(1).performClick();
        assertEquals("/dcim/R1/b.mp4", shadowOf(records).getNextStartedActivity().getData().getPath());

        // Only group 0 is checked, so the printed list must hold just R1.
        records.adapter.getGroupView(0, false, null, null).findViewById(R.id.cb_patient_select).performClick();
        records.findViewById(R.id.bt_patients_print).performClick();
        Intent print = shadowOf(records).getNextStartedActivity();
        assertEquals("com.cysario.www.portableultrasoundimagingsystem.activity.PrintLyaoutActivity", print.getComponent().getClassName());
        assertEquals("PatientsInfoActivity", print.getStringExtra("from"));
        ArrayList<?> printed = (ArrayList<?>) print.getSerializableExtra("PatientInfoPrint");
        assertEquals(1, printed.size());
        assertEquals("R1", ((PatientInfo) printed.get(0)).PatientID);
    }
}
