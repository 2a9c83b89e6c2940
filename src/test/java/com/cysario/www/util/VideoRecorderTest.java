/*
 * Saves three solid-colour frames as cine pictures in the temp folder, records them into an MP4
 * with VideoRecorder and checks that the poster and video land in the patient's DCIM folder. It
 * also checks that ImageShowMainProtocol stores the poster-to-video link in the database and that
 * the temp folder ends up empty. The MP4 is then decoded with jcodec to confirm it holds exactly
 * three 64-pixel-wide frames in red, green and blue order.
 */
package com.cysario.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.imageshow.ImageShowMainProtocol;
import com.cysario.www.storage.StoragePaths;

import java.io.File;

import org.jcodec.api.specific.AVCMP4Adaptor;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.SeekableByteChannel;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoRecorderTest {

    /** A cine of saved frames and its poster land in the current patient's folder and exam. */
    @Test
    public void screenshotAndCineGoToTheCurrentPatientsFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyApplication.daoSession = MyApplication.getDaoSession();
        PatientInfo patient = new PatientInfo(0, "20261210-0007", "Daisy", "female", "3", "", "1781049600000", "", "");
        // The exam uses the exam name at index 1 and the probe name at index 0, so the test does
        // not depend on any exam or probe spelling.
        patient.setCheckInofs(new CheckInfo(MyApplication.getExamName(1), MyApplication.getProbeName(0), null, 0));
        MyApplication.daoSession.insertPatient(patient);
        MyApplication.patientInfo = patient;
        // The folder expected for both outputs is the DCIM "PUIS" folder plus the patient ID.
        File patientDir = new File(StoragePaths.dcimDir + "PUIS", "20261210-0007");
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colours.length; i++) { // as ImageShowView.updateVedioBitmap saves the cine frames
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colours[i]);
            // Each frame is saved under the picture name for its index, so the names give the
            // frame order the recorder reads.
            FileUtils.saveBitmap(frame, FileUtils.ensureFile(FileUtils.getTempDir() + File.separator
                    + FileUtils.createPicName(i)).getPath());
        }

        VideoRecorder recorder = new VideoRecorder();
        // The poster is chosen from the saved frames before they are encoded; the pixel check
        // below expects frame 1.
        String poster = recorder.readResult(FileUtils.getTempDir());
        String mp4 = FileUtils.createVideoPath();
        // The frame count passed here, 3, is the number of frames the decoder must find in the
        // MP4.
        recorder.saveVideo(mp4, FileUtils.getTempDir(), colours.length);
        new ImageShowMainProtocol(null).addImageAndVideo(poster, mp4); // as the main screen records it

        PatientInfo stored = new PatientInfo();
        stored.setPatientInfoTable(MyApplication.daoSession.findByPatientId("20261210-0007"));
        // The exam's video map is keyed by the poster path and holds the MP4 path, read back
        // through a fresh PatientInfo loaded from the database.
        assertEquals(mp4, stored.getmCheckInofs().getVideo().get(poster));

        assertEquals(patientDir, new File(poster).getParentFile());
        int posterPixel = BitmapFactory.decodeFile(poster).getPixel(32, 24); // frame 1 (green) is the poster
        // The green frame gives green near 255 and red near 0, so the bounds above 200 and below
        // 50 leave room for compression.
        assertTrue(Color.green(posterPixel) > 200 && Color.red(posterPixel) < 50);
        assertEquals(patientDir, new File(mp4).getParentFile());
        // After saving, the temp folder must hold none of the frame pictures.
        assertEquals(0, new File(FileUtils.getTempDir()).list().length);
        SeekableByteChannel in = NIOUtils.readableFileChannel(new File(mp4));
        try {
            AbstractMP4DemuxerTrack track = new MP4Demuxer(in).getVideoTrack();
            AVCMP4Adaptor decoder = new AVCMP4Adaptor(track);
            int[] v = {240, 34, 110}; // BT.601 V of red, green, blue
            for (int expectedV : v) {
                Picture frame = decoder.decodeFrame(track.nextFrame(), decoder.allocatePicture());
                assertEquals(64, frame.getWidth());
                // Plane 2 is V; its first sample must lie within 8 of the expected value to allow
                // for encoding loss.
                assertEquals(expectedV, frame.getPlaneData(2)[0], 8);
            }
            // A fourth nextFrame gives null, so the MP4 holds exactly the three frames.
            assertNull(track.nextFrame());
        } finally {
            in.close();
        }
    }
}
