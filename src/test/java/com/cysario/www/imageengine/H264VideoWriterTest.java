/*
 * Checks that H264VideoWriter releases its output file both when a recording finishes normally and
 * when finish throws because no frame was encoded. Open handles are found by resolving each link
 * under /proc/self/fd, so the check needs a host that provides that directory.
 */
package com.cysario.www.imageengine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H264VideoWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A finished recording, even one without frames, leaves no file open for the next one. */
    @Test
    public void finishClosesTheFileEvenWithoutFrames() throws Exception {
        File one = tmp.newFile("one.mp4");
        H264VideoWriter writer = new H264VideoWriter(one, 15);
        writer.encodeImage(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        writer.finish();
        assertFalse(isOpen(one));

        File empty = tmp.newFile("empty.mp4");
        try {
            // finish is expected to throw here; the file must still be closed, which is checked
            // after the catch.
            new H264VideoWriter(empty, 15).finish();
            fail("a clip without frames has no SPS/PPS");
        } catch (RuntimeException expected) {
            // jcodec cannot write a sample entry without frames
        }
        assertFalse(isOpen(empty));
    }

    private static boolean isOpen(File file) throws Exception {
        // Each open descriptor of this process appears here as a symbolic link to what it refers
        // to.
        File[] fds = new File("/proc/self/fd").listFiles();
        assertTrue("needs /proc/self/fd", fds != null);
        for (File fd : fds) {
            try {
                // Compares with the file's real path so that a temporary folder reached through a
                // symbolic link still matches.
                if (Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath())) {
                    return true;
                }
            } catch (IOException gone) {
                // closed meanwhile
            }
        }
        return false;
    }
}
