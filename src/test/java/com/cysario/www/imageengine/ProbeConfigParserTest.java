/*
 * Parses a small PWParamConfig XML from memory and checks that each of its five elements, Angle
 * included, reaches the matching PWParamInfo getter.
 */
package com.cysario.www.imageengine;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeConfigParserTest {

    @Test
    public void pwParamsKeepEveryLevelIncludingTheAngle() throws Exception {
        // Each element has a different value, so a field read from the wrong tag would fail its
        // assertion.
        String xml = "<PWParamConfig><GainLevel>7</GainLevel><DynamicRange>3</DynamicRange>"
                + "<PRFLevel>4</PRFLevel><Angle>60</Angle><SamplingVolume>2</SamplingVolume></PWParamConfig>";
        PWParamInfo info = ProbeConfigParser.parsePwParams(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals(7, info.getPwGain());
        assertEquals(3, info.getPwDr());
        assertEquals(4, info.getPwPrf());
        assertEquals(60, info.getPwAngle());
        assertEquals(2, info.getPwSamplingVolume());
    }
}
