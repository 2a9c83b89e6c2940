/*
 * Reads the bundled asset configuration through the app's own loaders and checks known values: the
 * probe list and its order, one exam preset's imaging parameters, one PW parameter, and the OB
 * measurement group for that exam. It relies on the Robolectric application having loaded the
 * probe parameters at startup.
 */
package com.cysario.www.imageengine;

import static org.junit.Assert.assertEquals;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.measure.OBMeasureGroup;
import com.cysario.www.measure.OBMeasureGroup.OBSelectedItem;
import com.cysario.www.util.MeasureConfigLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetConfigTest {

    @Test
    public void probeExamParamsAndObGroupLoadFromAssets() throws Exception {
        // MyApplication.onCreate has run ProbeParamStorage.initParams() over assets/Param
        List<String> probes = new ArrayList<>();
        // Names are collected in the order getProbeConfigs returns them, so the assertion fixes
        // that order as well.
        for (ProbeItem probe : MyApplication.engineManager.getProbeConfigs()) {
            probes.add(probe.getName());
        }
        assertEquals(Arrays.asList("UC5-2E", "UC7-3M", "UL10-5E", "UL8-4", "UL5-2", "UCL"), probes);

        MyApplication.setProbeName("UC5-2E");
        MyApplication.setExamName("牛");
        // The exam is set by its Chinese name and read back through getExamName(1) as Bovine, the
        // name then used to look up presets and measure groups.
        String exam = MyApplication.getExamName(1);
        assertEquals("Bovine", exam);
        ImageParamInfo image = MyApplication.engineManager.loadImageParams("UC5-2E", exam);
        assertEquals(60, image.getGain());
        assertEquals(6, image.getDepth());
        assertEquals(2, image.getGrayMap());
        // A different probe and exam, checked only for its PW sampling volume.
        assertEquals(2, MyApplication.engineManager.loadPWParams("UL8-4", "Vascular").getPwSamplingVolume());

        OBMeasureGroup group = MeasureConfigLoader.loadDefaultConfig().findOBMeasure(exam);
        List<String> items = new ArrayList<>();
        for (OBSelectedItem item : group.selectedItems) {
            // Each item is flattened to name:method:author so that the whole list is compared in
            // one assertion.
            items.add(item.name + ":" + item.measureMethod + ":" + item.selectedAuthor);
        }
        assertEquals(Arrays.asList("TTJ:Dis:TTJ", "LHJ:Dis:LHJ", "QGHJ:Dis:QGHJ"), items);
        assertEquals("TTJ", group.selectedItems.get(0).measureAuthors.authorInfos.get(0).authorNameEn);
    }
}
