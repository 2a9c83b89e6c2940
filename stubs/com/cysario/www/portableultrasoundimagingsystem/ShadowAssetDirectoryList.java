package com.cysario.www.portableultrasoundimagingsystem;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Stands in for the device's asset folder listing. On a device AssetManager.list(dir) returns the
 * names directly inside dir (files and sub-folders); Robolectric's port returns every file below dir
 * with its relative path ("UC5-2E/ABD/ImageParamConfig.xml"). AssetCopier walks the folders one level
 * at a time, as it does on a device.
 */
@Implements(AssetManager.class)
public class ShadowAssetDirectoryList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] below = ShadowArscAssetManager10.nativeList(ptr, path);
        if (below == null) {
            return null;
        }
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String name : below) {
            int slash = name.indexOf('/');
            names.add(slash < 0 ? name : name.substring(0, slash));
        }
        return names.toArray(new String[0]);
    }
}
