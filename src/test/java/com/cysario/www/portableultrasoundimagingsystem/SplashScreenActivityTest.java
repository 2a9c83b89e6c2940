/*
 * Robolectric tests cover start-up. With storage permission granted and storage mounted, the
 * launcher screen opens the splash screen, which copies the asset folders on another thread and
 * then opens the main screen. The test polls for that and compares the size of every copied file
 * with its asset. With permission denied, the splash screen shows a dialog whose positive button
 * opens the app details settings. The before hook clears the main screen's static instance so each
 * test starts with none.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.storage.StoragePaths;

import java.io.File;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void noMainScreenRunningYet() {
        cysaRioImageShowMainActivity.getInstance = null;
    }

    @Test
    public void withStoragePermissionCopiesTheAssetsAndOpensTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // TransparentActivity must start the splash screen, and that started intent is the one the
        // splash screen is built from.
        Activity launcher = Robolectric.buildActivity(TransparentActivity.class).setup().get();
        Intent splash = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class, splash).setup().get();

        // the copy runs on its own thread and then opens the main screen
        Intent next = null;
        // Polls up to 400 times at 50 ms, about 20 seconds. Each round sleeps so the copy thread
        // can work and idles the looper so anything it posted to the main thread runs, and the
        // loop stops at the first started intent.
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the main screen is opened", next);
        assertEquals(cysaRioImageShowMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, shadowOf(activity).getNextStartedActivity()); // only once
        assertTrue(activity.isFinishing());

        // Param, SimulateData and USBFireware are expected under cysaRioParam on external storage,
        // while the OB assets go to StoragePaths.paramDir.
        File root = new File(Environment.getExternalStorageDirectory(), "cysaRioParam");
        assertCopied(app, "Param", new File(root, "Param"));
        assertCopied(app, "SimulateData", new File(root, "SimulateData"));
        assertCopied(app, "USBFireware", new File(root, "USBFireware"));
        assertCopied(app, "OB", new File(StoragePaths.paramDir));
        // The recursive check walks only the asset names, so this also makes sure the Param target
        // folder is not empty.
        assertTrue(new File(root, "Param").list().length > 0);

        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progressBar_file_copy);
        // The copy progress bar needs a positive max and must end full, so the progress was
        // counted up to the total.
        assertTrue(bar.getMax() > 0);
        assertEquals(bar.getMax(), bar.getProgress());
        // A session manager must be set on MyApplication by the time the main screen opens.
        assertNotNull("default body marks handed on", MyApplication.getSessionManager());
    }

    @Test
    public void refusedPermissionShowsTheDialogThatLeadsToTheSettings() {
        // Built without granted permissions, so the splash screen asks for them, here with request
        // code 10000.
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);

        // The denial goes straight to the callback, with the code and permissions of the recorded
        // request and two DENIED results.
        activity.onRequestPermissionsResult(10000, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(activity.isFinishing());
    }

    /**
     * Walks the asset tree: a name with no children is treated as a file, its bytes are counted in
     * 8 KiB reads and compared with the target's length, with the path as the message. Otherwise
     * each child is checked against the same name inside target. A missing target has length 0, so
     * it fails unless the asset is empty too.
     */
    private static void assertCopied(Context context, String asset, File target) throws Exception {
        String[] names = context.getAssets().list(asset);
        if (names.length == 0) {
            long size = 0;
            try (InputStream in = context.getAssets().open(asset)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    size += n;
                }
            }
            assertEquals(target.getPath(), size, target.length());
            return;
        }
        for (String name : names) {
            assertCopied(context, asset + "/" + name, new File(target, name));
        }
    }
}
