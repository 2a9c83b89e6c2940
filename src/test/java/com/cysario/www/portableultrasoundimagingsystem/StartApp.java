/*
 * Runs the app from its manifest launcher under Robolectric, following up to four screens. Each
 * screen is built from the intent the previous one started, and the looper is advanced until that
 * screen starts another. A PNG is saved once the screen's window has been laid out. Permissions,
 * mounted storage and FakeProbe are set up before the first screen is built. main runs the same
 * test through JUnitCore and exits with 0 only on success.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.cysario.www.imageengine.FakeProbe;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The app's start under Robolectric, its host: opens the launcher activity of the manifest the way a user does,
 * with storage permission granted and the stand-in probe attached, follows the screens it opens and writes a
 * PNG of each under target/screenshots. Run with `mvn -B test -Dtest=StartApp` (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FakeProbe.attach(app);

        // The launcher is found by resolving an ACTION_MAIN/CATEGORY_LAUNCHER intent in the app's
        // own package, not by naming a class; the first match is used.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        Intent next = launcher.setClassName(app, found.get(0).activityInfo.name);
        // Stops after four screens, or as soon as a screen starts nothing within its wait.
        for (int screen = 0; next != null && screen < 4; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, next).setup().get();
            next = null;
            // Runs up to 100 rounds of a 50 ms real sleep, for background threads, plus 100 ms of
            // looper time, for posted and delayed tasks. That is about 5 seconds of wall time and
            // 10 seconds of looper time per screen.
            for (int step = 0; step < 100 && next == null; step++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            // A zero width means the window was never laid out, so there is nothing to draw and no
            // PNG is written.
            if (activity.getWindow().getDecorView().getWidth() > 0) {
                File png = Screenshots.save(activity, cls.getSimpleName());
                System.out.println("screen " + cls.getName() + " -> " + png.getAbsolutePath());
            }
        }
    }

    /**
     * Runs the test without a test runner, prints each failure's trace to stderr, and sets the
     * exit code from the result.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(StartApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
