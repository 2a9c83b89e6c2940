/*
 * Helpers for files on external storage. They write single text lines, create files, and delete
 * files and directories while notifying the media scanner. They also build timestamped paths for
 * records, images and videos under the base directory, save bitmaps as JPEG, copy the app database
 * and check free space. The path builders read the current patient from MyApplication.patientInfo,
 * so a patient must be set before they are called. Many methods report failure through a null,
 * empty or false result or a printed stack trace instead of an exception.
 */
package com.cysario.www.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.storage.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.Calendar;

public class FileUtils {

    private static String TAG = "FileUtils";
    /**
     * Pads picture indexes to at least three digits: 7 becomes "007" and 1234 stays "1234".
     */
    private static DecimalFormat indexFormat = new DecimalFormat("000");

    /**
     * Writes content followed by a line separator. append false truncates the file first, so the
     * file then holds only this line. IO errors are printed and swallowed, and the writer is
     * closed in finally either way.
     */
    public static void writeLine(String filePath, String content, boolean append) {

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(filePath, append));
            writer.write(content);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除指定路径的文件
     */
    public static boolean deleteFileAt(String savePath) {
        // A null or empty path is rejected with an unchecked exception, not a false result.
        if (TextUtils.isEmpty(savePath)) {
            throw new RuntimeException("路径为空");
        }
        boolean canDelete = false;
        final File file = new File(savePath);
        if (file.exists()) {
            try {
                // The result of delete() is not checked. Whenever the file existed and no
                // exception was thrown, the scanner broadcast is sent and true is returned.
                file.delete();
                scanMediaFile(MyApplication.getAppContext(), file);
                canDelete = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canDelete;
    }


    /**
     * path and fileName are joined without a separator, so path must end with one, e.g. "logs/" +
     * "a.txt". Returns null when storage is not mounted. Otherwise it returns the File even if
     * creating it failed; that failure is only printed.
     */
    public static File createExternalFile(String path, String fileName) {
        File file = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File fileCata = new File(Environment.getExternalStorageDirectory(), path);
            if (!fileCata.exists()) {
                fileCata.mkdirs();
            }

            file = new File(Environment.getExternalStorageDirectory(), path + fileName);
            System.out.println("getAbsolutePath:" + file.getAbsolutePath());
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    System.out.println("createNewFile:" + file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("createNewFile: Exception");
                }
            }
        }
        return file;
    }

    /**
     * 判断目标文件是否存在,如果不存在则创建它!
     */
    public static File ensureFile(String path) {
        File dbFile = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            // Here path is used as given, unlike createExternalFile, which resolves it against the
            // storage root. Returns null when storage is unmounted or the parent directory cannot
            // be made. A failed createNewFile still returns the File.
            dbFile = new File(path);
            if (!dbFile.getParentFile().exists()) {
                System.out.println("目标文件所在目录不存在，准备创建它！");
                if (!dbFile.getParentFile().mkdirs()) {
                    return null;
                }
            }
            if (!dbFile.exists()) {
                try {
                    dbFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dbFile;
    }

    public static void deleteRecursive(File f) {

        // Depth-first: children are removed before their directory, because File.delete removes
        // only empty directories. The scanner is notified only for entries whose delete succeeded.
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    deleteRecursive(file);
                }
            }

        }
        if (f.delete()) {
            scanMediaFile(MyApplication.getAppContext(), f);
        }
    }

    /**
     * 递归删除文件夹中的所有文件, 文件夹变空后通知媒体扫描
     *
     * @param f
     */
    public static void deleteEmptyDir(File f) {
        if (f.isDirectory()) {
            File[] files = f.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    deleteRecursive(file);
                }
            }
        }
        // f itself is kept. The scanner is notified for f only when f is a directory that ends up
        // empty, since listFiles on a plain file returns null.
        File[] files = f.listFiles();
        if (files != null && files.length == 0) {
            scanMediaFile(MyApplication.getAppContext(), f);
        }

    }

    public static void scanMediaFile(Context ctx, File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + file.getAbsolutePath());
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
    }

    public static String createRecordPath() {
        // Builds base/record/ followed by the current time fields and the patient name, with no
        // extension. Returns "" when the directory cannot be created. The fields are not
        // zero-padded, so month 1 with day 12 and month 11 with day 2 both give "112".
        String path = getBaseDir() + File.separator + "record" + File.separator;
        File dir = new File(path);
        if (dir.exists() || dir.mkdirs()) {
            Calendar now = Calendar.getInstance();
            path += "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH) +
                    now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) + now.get(Calendar.SECOND)
                    + now.get(Calendar.MILLISECOND) + MyApplication.patientInfo.PatientName;
        } else {
            path = "";
        }
        return path;
    }

    @NonNull
    public static String createImagePath() {
        // Images go into a per-patient folder named by PatientID. The file name is the unpadded
        // time fields plus ".jpg", or the result is "" when the folder cannot be made.
        String path = getBaseDir() + File.separator + MyApplication.patientInfo.PatientID + File.separator;
        LogUtils.logWarn(TAG, "图片保存路径" + File.separator + path);
        File dir = new File(path);
        if (dir.exists() || dir.mkdirs()) {
            Calendar now = Calendar.getInstance();
            path += "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH) +
                    now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) + now.get(Calendar.MILLISECOND) + ".jpg";
        } else {
            path = "";
        }
        return path;
    }

    @NonNull
    public static String createVideoPath() {
        String path = getBaseDir() + File.separator + MyApplication.patientInfo.PatientID + File.separator;
        LogUtils.logWarn(TAG, "视频保存路径" + File.separator + path);
        // Unlike createImagePath, this does not check the mkdirs result, so a path is always
        // returned.
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Calendar now = Calendar.getInstance();
        path += "" + now.get(Calendar.YEAR) + (now.get(Calendar.MONTH) + 1) + now.get(Calendar.DAY_OF_MONTH) +
                now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) + now.get(Calendar.SECOND)
                + now.get(Calendar.MILLISECOND) + ".mp4";
        return path;
    }

    @NonNull
    public static String getBaseDir() {
        Environment.getExternalStorageDirectory().getPath();
        // Base directory for records, images and videos: StoragePaths.dcimDir followed directly by
        // "PUIS".
        return StoragePaths.dcimDir + "PUIS";
    }

    @NonNull
    public static String saveBitmap(Bitmap bitmap) throws IOException {
        return saveBitmap(bitmap, null);
    }

    @NonNull
    public static String saveBitmap(Bitmap bitmap, String saveFilePath) throws IOException {
        // A null or empty path falls back to a new timestamped image path for the current patient.
        if (TextUtils.isEmpty(saveFilePath)) {
            saveFilePath = createImagePath();
        }
        File image = new File(saveFilePath);
        FileOutputStream fileOutputStream = new FileOutputStream(image);
        // Quality 100 is the highest JPEG quality. The returned value is the path that was
        // written.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
        return saveFilePath;
    }

    @NonNull
    public static String getTempDir() {
        // Temp folder under dcimDir, named after the app_name string; appendVideoInfo keeps
        // VideoInof.txt here.
        return StoragePaths.dcimDir + MyApplication.getAppContext().getResources().getString(R.string.app_name)
                + File.separator + "Temp";
    }

    @NonNull
    public static String createPicName(int index) {
        return "pic" + indexFormat.format(index) + ".jpg";
    }

    /**
     * @return 返回1表示SD卡未挂载
     * 返回2表示拷贝时出错
     * 其它情况返回0
     */
    public static int copyDatabaseToSdcard() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 1;
        }
        // The source is the database path for "lenve" with ".db" appended as text.
        File dbFile = new File(MyApplication.getAppContext().getDatabasePath("lenve") + ".db");

        File targetFile = FileUtils.ensureFile(StoragePaths.dbFilePath);

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        int result = 0;
        // When ensureFile returns null, the method returns 0, the same code as success.
        if (targetFile == null) {
            return result;
        }
        // The old copy is deleted first so createNewFile below makes a fresh file. If
        // createNewFile returns false, the method also returns 0 without copying.
        if (targetFile.exists()) {
            if (!targetFile.delete()) {
                LogUtils.logWarn(TAG, "copyDataBaseToSD delete失败");
            }
        }
        try {
            if (targetFile.createNewFile()) {
                inChannel = new FileInputStream(dbFile).getChannel();
                outChannel = new FileOutputStream(targetFile).getChannel();
                // Copies the source from offset 0 in one transferTo call. An exception sets result
                // to 2, and finally closes whichever channels were opened.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } else {
                LogUtils.logWarn(TAG, "copyDataBaseToSD createNewFile()失败");
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = 2;
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                LogUtils.logWarn(TAG, "file close error.");
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 删除应用的数据库文件
     */
    public static void deleteDatabaseCopy() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Deletes the app's own lenve.db in its database directory, not the exported copy, and
            // only when external storage is mounted.
            File dbFile = new File(MyApplication.getAppContext().getDatabasePath("lenve.db"), "");
            if (dbFile != null && dbFile.exists()) {
                dbFile.delete();
            }
        }
    }

    /**
     * 写入视频的信息:文件名,质量,缩放比例,检查名称
     */
    public static boolean appendVideoInfo(String fileName, String quality, int reductionRatio, String examMode) {
        boolean isSuccess = false;
        // Passes append=false, so the file is rewritten and holds only the latest entry: four
        // comma-separated fields and a trailing comma. Returns false only when the file could not
        // be ensured; errors inside writeLine still give true.
        File infoFile = ensureFile(getTempDir() + File.separator + "VideoInof.txt");
        if (infoFile != null && infoFile.exists()) {
            String content = fileName + "," + quality + "," + reductionRatio + "," + examMode + ",";
            FileUtils.writeLine(infoFile.getAbsolutePath(), content, false);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 将数值写入文件
     *
     * @return 是否成功
     */
    public static boolean writeDateStamp(int value) {
        boolean isSuccess = false;
        // Overwrites Date/lenve.txt under dcimDir with the value as decimal text. Success follows
        // the same rule as appendVideoInfo.
        File infoFile = ensureFile(StoragePaths.dcimDir + "Date" + File.separator + "lenve.txt");
        if (infoFile != null && infoFile.exists()) {
            String content = "" + value;
            FileUtils.writeLine(infoFile.getAbsolutePath(), content, false);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 判断SDK卡内存是否够
     *
     * @param sizeByM 要判断的大小 单位M
     * @return 够 返回true 不够 返回false
     */
    public static boolean hasEnoughSpace(int sizeByM) {
        File file = Environment.getExternalStorageDirectory();
        long freebytes = file.getFreeSpace();
        LogUtils.logWarn(TAG, "SD卡剩余空间" + freebytes / 1024 / 1024 + "M");
        // Multiplies in long so large sizes do not overflow int; 100 means 104,857,600 bytes.
        return freebytes >= sizeByM * 1024L * 1024L;
    }
}
