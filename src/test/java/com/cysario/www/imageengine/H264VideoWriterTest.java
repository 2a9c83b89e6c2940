package com.cysario.www.imageengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;

import org.jcodec.api.specific.AVCMP4Adaptor;
import org.jcodec.common.NIOUtils;
import org.jcodec.common.SeekableByteChannel;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.AbstractMP4DemuxerTrack;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class) // until MyApplication compiles
public class H264VideoWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};
    /** BT.601 Y, U, V of red, green, blue: what the decoder must give back for each frame. */
    private static final int[][] YUV = {{81, 90, 240}, {145, 54, 34}, {41, 240, 110}};

    /** Cine frames saved as JPEGs (as ImageShowView does) become an MP4 holding those frames in order. */
    @Test
    public void cineFramesBecomeAnMp4WithThoseFrames() throws Exception {
        File mp4 = tmp.newFile("cine.mp4");
        H264VideoWriter writer = new H264VideoWriter(mp4, 15);
        for (int colour : COLOURS) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(colour);
            File jpg = tmp.newFile();
            FileOutputStream out = new FileOutputStream(jpg);
            frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            writer.encodeImage(BitmapFactory.decodeFile(jpg.getPath()));
        }
        writer.finish();

        SeekableByteChannel in = NIOUtils.readableFileChannel(mp4);
        try {
            AbstractMP4DemuxerTrack track = new MP4Demuxer(in).getVideoTrack();
            AVCMP4Adaptor decoder = new AVCMP4Adaptor(track);
            for (int[] yuv : YUV) {
                Picture frame = decoder.decodeFrame(track.nextFrame(), decoder.allocatePicture());
                assertEquals(64, frame.getWidth());
                assertEquals(48, frame.getHeight());
                for (int plane = 0; plane < 3; plane++) {
                    assertEquals(yuv[plane], frame.getPlaneData(plane)[0], 8);
                }
            }
            assertNull(track.nextFrame());
        } finally {
            in.close();
        }
    }

    /** A finished recording, even one without frames, leaves no file open for the next one. */
    @Test
    public void finishClosesTheFileEvenWithoutFrames() throws Exception {
        int before = openFiles();
        H264VideoWriter writer = new H264VideoWriter(tmp.newFile("one.mp4"), 15);
        Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        writer.encodeImage(frame);
        writer.finish();
        assertEquals(before, openFiles());

        try {
            new H264VideoWriter(tmp.newFile("empty.mp4"), 15).finish();
            fail("a clip without frames has no SPS/PPS");
        } catch (RuntimeException expected) {
            // jcodec cannot write a sample entry without frames
        }
        assertEquals(before, openFiles());
    }

    private static int openFiles() {
        String[] fds = new File("/proc/self/fd").list();
        assertTrue("needs /proc/self/fd", fds != null);
        return fds.length;
    }
}
