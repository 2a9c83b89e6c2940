/*
 * Runs the ImageEngineCtrl singleton on simulated data with one probe's parameter set and checks
 * that frames respond to parameter changes. A higher gain must raise the mean gray level, and a
 * new depth level must change the reported depth and the frame itself. The singleton is released
 * after each test so that every test starts the engine afresh.
 */
package com.cysario.www.imageengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageEngineCtrlTest {
    private static final int W = 160, H = 120;
    private final ImageEngineCtrl ctrl = ImageEngineCtrl.GetInstance();
    private final FrameInfo info = new FrameInfo();

    @After
    public void release() {
        ImageEngineCtrl.ReleaseInstance();
    }

    private int[] frame() {
        int[] pixels = new int[W * H];
        // 0 is the success code here; the call also fills info with the frame's metadata, such as
        // its depth.
        assertEquals(0, ctrl.getImageDisplayData(pixels, info));
        return pixels;
    }

    private static double meanGray(int[] pixels) {
        long sum = 0;
        // Only the low 8 bits of each pixel are summed and taken as its gray level.
        for (int p : pixels) sum += p & 0xff;
        return sum / (double) pixels.length;
    }

    @Test
    public void framesFollowGainAndDepth() {
        ctrl.setIsUseSimulateData(true, 0);
        ctrl.setDataProcessParamFilePath("Param/UL8-4/SmallParts");
        ctrl.startImageEngineServer();
        IEControlParam param = new IEControlParam();
        param.setImageShowWidth(W);
        param.setImageShowHigh(H);
        param.setDepthLevel(2);
        param.setGainLevel(40);
        param.setDRLevel(50);
        // The first call sends the whole parameter set, including size, depth, gain and dynamic
        // range.
        assertEquals(0, ctrl.setDataProcessParam(param));
        int[] dim = frame();

        // Later updates set a type value together with the changed level, as is done here for gain
        // and below for depth.
        param.setIEControlParamType(8);
        param.setGainLevel(80);
        ctrl.setDataProcessParam(param);
        int[] bright = frame();
        // Going from gain 40 to 80 must raise the mean by more than 5 gray levels.
        assertTrue(meanGray(bright) > meanGray(dim) + 5);

        ProbeInfo probe = new ProbeInfo();
        assertEquals(0, ctrl.getProbeInfo(probe, "Param/UL8-4/SmallParts"));
        param.setIEControlParamType(4);
        param.setDepthLevel(6);
        ctrl.setDataProcessParam(param);
        int[] deep = frame();
        // The reported depth must equal entry 6 of the probe's showDepthList, read from the same
        // parameter path.
        assertEquals(probe.showDepthList[6].intValue(), info.nDepth);
        assertFalse(Arrays.equals(bright, deep));
    }
}
