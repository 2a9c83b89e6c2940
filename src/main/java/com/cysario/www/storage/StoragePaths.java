/*
 * Builds fixed storage paths under the external storage root once, when the class loads. Assigning
 * externalStorageRoot later does not update the other paths.
 */
package com.cysario.www.storage;

import android.os.Environment;

import java.io.File;

/**
 * 存储路径
 */
public class StoragePaths {
    public static String externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
    public static String dcimDir = externalStorageRoot + File.separator + "DCIM" + File.separator;
    public static String dbFilePath = dcimDir + "Date" + File.separator + "lenve.db";
    public static String paramDir = externalStorageRoot + File.separator + "/AurelonParam/OBbean";
    /**
     * Relative to the storage root, unlike dcimDir.
     */
    public static String dcimRelativeDir = File.separator + "DCIM" + File.separator;
    public static String logFileName = "LOG.txt";
}
