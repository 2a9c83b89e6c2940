/*
 * Checks that a probe reporting language flag 1 switches a Chinese-locale app to English once the
 * main activity opens it. FakeProbe is attached before the activity starts, and the test polls
 * until LocaleUtils reports "en". clearForcedLanguage resets both the forced language and the fake
 * probe's flag after each test.
 */
package com.cysario.www.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cysario.www.imageengine.FakeProbe;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {

    @After
    public void clearForcedLanguage() {
        // Resets both static settings so a later test does not start with English forced or with
        // the English-only flag still set.
        LocaleUtils.setForcedLanguage(-1);
        FakeProbe.languageFlag = 0;
    }

    // Plugging in an English-only probe (language flag 1) turns the Chinese UI English
    @Test
    @Config(qualifiers = "zh-rCN")
    public void probeLanguageFlagSwitchesTheUiLanguage() throws InterruptedException {
        FakeProbe.languageFlag = 1;
        FakeProbe.attach(RuntimeEnvironment.getApplication());
        cysaRioImageShowMainActivity main = Robolectric.setupActivity(cysaRioImageShowMainActivity.class);
        // Polls at most 50 times, sleeping 20 ms of real time and then running 100 ms of queued
        // main-looper work each time, and stops as soon as the code reads "en"; the waiting tops
        // out at about one second.
        for (int step = 0; step < 50 && !"en".equals(LocaleUtils.getLanguageCode()); step++) {
            Thread.sleep(20); // AndroidUSB opens the probe on its own thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("en", LocaleUtils.getLanguageCode());
        // The activity's resources must already resolve to the English strings, not just the
        // language code.
        assertEquals("Help", main.getString(R.string.setting_help));
    }
}
