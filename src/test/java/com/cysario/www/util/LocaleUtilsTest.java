package com.cysario.www.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;


import com.cysario.www.portableultrasoundimagingsystem.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {

    @After
    public void clearForcedLanguage() {
        LocaleUtils.setForcedLanguage(-1);
    }

    // Job 21: an English-only probe (flag 1) turns a Chinese UI English; flag 2 brings Chinese back
    @Test
    @Config(qualifiers = "zh-rCN")
    public void probeLanguageFlagSwitchesTheUiLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("zh", LocaleUtils.getLanguageCode());

        LocaleUtils.setForcedLanguage(1);
        LocaleUtils.applyLanguage(context);
        assertEquals("en", LocaleUtils.getLanguageCode());
        assertEquals("Help", context.getString(R.string.setting_help));

        LocaleUtils.setForcedLanguage(2);
        LocaleUtils.applyLanguage(context);
        assertEquals("帮助", context.getString(R.string.setting_help));
    }
}
