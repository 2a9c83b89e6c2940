package com.cysario.www.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 日志文件管理
 *
 */
public class LogManager {

    private String logDir;

    private static LogManager instance = null;
    private int pid;

    private LogcatReader logcatThread = null;

    private long maxAgeMillis = 12 * 60 * 60 * 1000;// 设置最长保存时间12 h

    public LogManager(Context context) {
        setupLogDir(context);
        pid = android.os.Process.myPid();
    }

    private LogManager() {
        pid = android.os.Process.myPid();
    }

    public static LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    /**
     * 设置日志目录并开始保存日志
     */
    public void init(Context context) {
        setupLogDir(context);
        startLogcat();
    }

    /**
     * 设置目录地址
     *
     * @param context
     */
    public void setupLogDir(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "DATASHOWJI";
        } else {
            logDir = context.getFilesDir().getAbsolutePath()
                    + File.separator + "DATASHOWJI";
        }
        LogUtils.logInfo("保存日志信息地址 :", logDir);
        File f = new File(logDir);
        if (!f.exists()) {
            f.mkdirs();
        } else {
            cleanOldLogs(f);
        }
    }

    /**
     * 清除过期的日志
     *
     * @param folder
     */
    private void cleanOldLogs(File folder) {
        if (folder != null) {
            File[] childFiles = folder.listFiles();
            long now = System.currentTimeMillis();
            if (childFiles != null) {
                for (File f : childFiles) {
                    long lastModified = f.lastModified();
                    LogUtils.logInfo(" cleanLog ", "lastModified :" + DateUtils.formatDateMillis(lastModified));
                    boolean older = (now - lastModified) > maxAgeMillis;
                    if (older) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * 调用开启日志
     */
    public void startLogcat() {
        if (logcatThread == null) {
            logcatThread = new LogcatReader(String.valueOf(pid), logDir);
        }
        logcatThread.start();
        File f = new File(logDir);
        if (!f.exists()) {
            f.mkdirs();
        }else{
            cleanOldLogs(f);
        }
    }

    /**
     * 调用关闭日志
     */
    public void stopLogcat() {
        if (logcatThread != null) {
            logcatThread.requestStop();
            logcatThread = null;
        }
    }

    /**
     * 获取log信息
     */
    private class LogcatReader extends Thread {
        private Process process;
        private BufferedReader reader = null;
        private boolean running = true;
        private String tag;
        String command = null;
        private FileOutputStream output = null;

        public LogcatReader(String curPid, String pkgName) {
            this.tag = curPid;
            try {
                output = new FileOutputStream(new File(pkgName,
                        "Setp-" + DateUtils.timestampForFile() + ".log"));
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            command = "logcat  | grep \"("+tag+")\"";// 生成日志文件指定生成

        }
        public void requestStop() {
            running = false;
        }

        @Override
        public void run() {
            try {
                process = Runtime.getRuntime().exec(command);
                reader = new BufferedReader(new InputStreamReader(process
                        .getInputStream()),1024);

                while (running) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    if (!running) {
                        break;
                    }
                    if (line.length() == 0) {
                        continue;
                    }
                    if (output != null && line.contains(tag)) {// 指定包含的字段达到格式目的
                        output.write((("  " + line + "\n").getBytes()));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                    process = null;
                }
                if (reader != null) {
                    try {
                        reader.close();
                        reader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output = null;
                }
            }
        }

    }
}
