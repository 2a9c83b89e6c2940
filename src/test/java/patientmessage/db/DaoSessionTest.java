/*
 * Tests DaoSession's patient storage against a greenDAO database that Robolectric opens before
 * each test. The tests cover inserting and re-saving under one patient ID, renaming a patient by
 * its old ID without changing the row, and searching by part of a name or by exam-time range. Rows
 * are turned back into PatientInfo through setPatientInfoTable, so the exam's images and videos
 * are checked after the round trip.
 */
package patientmessage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cysario.www.imageengine.PatientInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoSessionTest {
    private DaoSession session;

    @Before
    public void openDb() {
        session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "lenve.db", null)
                .getWritableDb()).newSession();
    }

    private static PatientInfo patient(String id, String name, long examTime) {
        // The exam time is stored as a string of milliseconds, which the range search compares
        // against.
        return new PatientInfo(0, id, name, "female", "30", "1990-01-01", "" + examTime, "", "");
    }

    @Test
    public void insertKeepsOneRowPerIdAndTheExamSurvivesTheRoundTrip() {
        PatientInfo first = patient("202601010001", "Li", 1000L);
        first.mCheckInofs.addPath("/dcim/a.jpg");
        first.mCheckInofs.video.put("/dcim/a.jpg", "/dcim/a.mp4");
        session.insertPatient(first);
        PatientInfo again = patient("202601010001", "Li Na", 1000L);
        // The second save reuses the first exam, so the image path and video link must still be
        // there when the row is read back.
        again.mCheckInofs = first.mCheckInofs;
        // Saving under the same ID must update the existing row rather than add one, as the
        // single-row check and the new name "Li Na" show.
        session.savePatientInfo(again);

        List<PatientInfoEntity> rows = session.getPatientInfoTableDao().loadAll();
        assertEquals(1, rows.size());
        PatientInfo read = new PatientInfo();
        read.setPatientInfoTable(rows.get(0));
        assertEquals("Li Na", read.PatientName);
        assertEquals("/dcim/a.jpg", read.mCheckInofs.getImg().get(0));
        assertEquals("/dcim/a.mp4", read.mCheckInofs.video.get("/dcim/a.jpg"));
    }

    @Test
    public void updateByTheOldIdRenamesTheSameRow() {
        session.insertPatient(patient("OLD", "Wang", 1000L));
        // The database row ID is kept to prove below that the rename changes this row instead of
        // inserting a new one.
        long rowId = session.findByPatientId("OLD").getId();

        // The second argument names the row to update; the new info carries ID "NEW".
        session.updatePatient(patient("NEW", "Wang", 1000L), "OLD");

        assertNull(session.findByPatientId("OLD"));
        assertEquals(rowId, (long) session.findByPatientId("NEW").getId());
        assertEquals(1, session.getPatientInfoTableDao().count());
    }

    @Test
    public void searchMatchesPartOfTheNameAndTheExamTimeRange() {
        session.insertPatient(patient("1", "Zhang San", 999999999999L));
        session.insertPatient(patient("2", "Li Si", 1500000000000L));
        session.insertPatient(patient("3", "Zhang Wu", 1600000000000L));

        // A null ID and a 0-to-0 range are expected to filter on the name alone; "Zhang" matches
        // Zhang San and Zhang Wu.
        List<PatientInfoEntity> byName = session.searchPatients(null, "Zhang", 0, 0);
        assertEquals(2, byName.size());
        // Zhang Wu's exam time, 1600000000000, is later than Zhang San's, so it comes first.
        assertEquals("3", byName.get(0).getPatientId()); // newest exam first

        // Only 1500000000000 lies between 1000000000000 and 1550000000000; 999999999999 falls just
        // below the lower bound and 1600000000000 above the upper one.
        List<PatientInfoEntity> inRange = session.searchPatients("", "", 1000000000000L, 1550000000000L);
        assertEquals(1, inRange.size());
        assertEquals("2", inRange.get(0).getPatientId());
    }
}
