/*
 * Copies a folder tree out of the app's bundled assets onto the file system, and counts the
 * entries such a copy would visit. copyAssets walks the tree depth-first. Any path whose asset
 * listing is non-empty is treated as a directory and anything else as a file. Around each entry it
 * sends an optional pair of Handler messages: what 2 carrying the target path, then what 3.
 * countAssetFiles walks the same tree with the same directory rule, giving a total to set against
 * those message pairs.
 */
package com.cysario.www.imageengine.Common;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetCopier {


    /**
     * 计算资产文件夹下的文件数量
     */
    public static int countAssetFiles(Context context, String oldPath){
        // Every entry of a directory counts once and directories are then descended, so both files
        // and folders are counted, but the starting path itself is not. Example: "a" holding file
        // "y" and folder "x" with two files gives 2 + 2 = 4.
        int count = 0;
        try {
            AssetManager am = context.getAssets();
            String[] files = am.list(oldPath) ;
            if (files.length > 0) {
                // 如果是目录
                count += files.length;
                for (String file : files) {
                    count += countAssetFiles(context, oldPath + "/" + file) ;
                }
            }
        } catch (Exception e) {
            // A listing failure is printed, and the count gathered up to that point is returned.
            e.printStackTrace() ;
        }

        return count;
    }

    /**
     * 从assets目录中复制整个文件夹内容
     *
     * @param context  Context
     * @param oldPath  String  原文件路径  如：/aa
     * @param newPath  String  复制后路径  如：xx:/bb/cc
     * @param handler  接收复制进度消息，可为空
     */
    public static void copyAssets(Context context, String oldPath, String newPath, Handler handler) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);
            // Same rule as countAssetFiles: a non-empty listing means a folder, an empty one means
            // a file.
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                if(handler != null){
                    Message msg = new Message();
                    msg.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putString("fileName", newPath);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

                if(!file.exists()) file.mkdirs();

                if(handler != null){
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }

                // Each child repeats the 2/3 message pair, so the starting path adds one pair
                // beyond the total countAssetFiles gives for it.
                for (String fileName : fileNames) {
                    copyAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName, handler);
                }
            } else {//如果是文件
                File file = new File(newPath);
                if(handler != null){
                    Message msg = new Message();
                    msg.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putString("fileName", newPath);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }

                // An existing target file is not overwritten, but it still reports its 2/3 message
                // pair.
                if(!file.exists()){
                    InputStream is = context.getAssets().open(oldPath);
                    FileOutputStream fos = new FileOutputStream(new File(newPath));

                    // 1M  buffer
                    int byteCount = 1024 * 1024;
                    byte[] buffer = new byte[byteCount];
                    // byteCount is reused to hold each read's length, so only the filled part of
                    // the 1 MB buffer is written.
                    while ((byteCount = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, byteCount);
                    }
                    fos.flush();
                    is.close();
                    fos.close();
                }

                if(handler != null){
                    Message msg = new Message();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
