/*
 * Renders an activity's decor view into an ARGB bitmap, saves it as a PNG file and returns the
 * file.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a PNG of an activity's window under target/screenshots (tests and StartApp). */
public final class Screenshots {
    private Screenshots() {
    }

    public static File save(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The screenshot.dir system property overrides the default folder.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
