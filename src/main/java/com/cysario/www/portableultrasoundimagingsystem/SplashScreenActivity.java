/*
 * Startup screen that runs once per process and then hands off to the main screen. If the main
 * screen already exists, it finishes at once. Otherwise it goes full screen and checks storage
 * permissions. It then copies four asset folders to external storage on a worker thread, with a
 * Handler carrying progress back to the bar and file-name label, and opens the main screen when
 * the copy ends. With no mounted storage, it skips the copy and only waits out a minimum display
 * time. The fields startTime, storageReady and copiedCount are shared between onCreate, the worker
 * threads and the handler.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cysario.www.storage.StoragePaths;
import com.cysario.www.util.BodyMarkUtils;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.VideoRecorder;
import com.cysario.www.imageengine.Common.AssetCopier;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.Date;
import java.util.Locale;

/**
 * 启动活动
 */
public class SplashScreenActivity extends BaseActivity {
    /**
     * Written by waitThenLaunch and read by its sleeping thread, so delay must be set before that
     * thread starts.
     */
    long now,delay;
    /**
     * Taken in onCreate and used by waitThenLaunch so the splash stays up for at least 1500 ms
     * from here.
     */
    private long startTime;
    private TextView fileNameView = null;
    private ProgressBar progressBar = null;
    /**
     * Reset to 0 by handler message 1 and raised by message 3; only the handler touches it.
     */
    private int copiedCount = 0; // 已经拷贝的文件数
    /**
     * Sampled once in onCreate; it decides between copying files and the timed launch.
     */
    private boolean storageReady = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null instance means the main screen is already running, so the splash closes
        // without repeating the copy.
        if(cysaRioImageShowMainActivity.getInstance != null){
            LogUtils.logWarn("SplashScreenActivity", "onCreate 方法执行了一次");
            finish();
        }else{
            setContentView(R.layout.activity_splash_screen);
            if (!"zh".equals(LocaleUtils.getLanguageCode())){
                localizedResources(getResources(), "en");
            }

            // 初始化 屏幕 控件
            fileNameView = (TextView) findViewById(R.id.textView_fileName);
            progressBar = (ProgressBar) findViewById(R.id.progressBar_file_copy);
            startTime = System.currentTimeMillis(); // 记录启动时间
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null){
                actionBar.hide();
            }
            View decorView = getWindow().getDecorView();
            //全屏设置，隐藏窗口所有装饰
            int option = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(option);

            // 判断sd卡 读写权限
            String permission[] = {Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The request code 10000 must match the check in onRequestPermissionsResult.
            storageReady = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
            boolean granted = checkPermissionAllGranted(permission);
            if (granted){
                proceed();
            }else{
                ActivityCompat.requestPermissions(this, permission, 10000);
            }
            // Runs whether or not permission was already granted, before any callback result
            // arrives.
            DateUtils.recordCurrentTime();
        }
    }
    /**
     * Sets up the database session, then either starts the copy, which launches the main screen
     * itself, or waits and launches. deleteTempFiles runs right after the copy thread starts,
     * alongside it.
     */
    private boolean proceed(){
        initAppCache();
        if(storageReady){ copyParamFiles();
        }else{ waitThenLaunch(); }
        VideoRecorder.deleteTempFiles();
        return true;
    }
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 10000){
            Log.e("Test", "onRequestPermissionsResult");
            boolean granted = true;
            // An empty grantResults array leaves granted true, so the start-up continues.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                // 所有权限都已授权，继续启动
                if(storageReady){ copyParamFiles();
                }else{ proceed(); }
            } else {
                // 显示提示框，引导用户去设置页手动授权
                showPermissionDeniedDialog();
            }
        }
    }
    private void initAppCache(){ // 初始化应用缓存
        MyApplication.daoSession = MyApplication.getDaoSession();
    }
    /**
     * Both buttons finish the splash, so a denied permission ends the start-up. The positive
     * button also opens this app's details page in system settings.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("软件运行需要访问“外部存储器”，请到 “设置 -> 应用 -> 权限”中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 进入设置页 手动授权
                Intent localIntent = new Intent();
                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                localIntent.setData(Uri.parse("package:" + getPackageName()));
                // These flags keep the settings page out of this task's back stack and out of the
                // recents list.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(localIntent);

                dialog.dismiss();
                finish();
            }
        });

        // 设置取消按钮，点击后退出应用
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        // 显示提示框
        builder.create().show();
    }
    /**
     * Pads the splash to 1500 ms from startTime. Example: 400 ms after start, delay is 1100, so
     * the worker sleeps 1100 ms. At 1600 ms, delay is -100 and the launch is immediate. A delay of
     * exactly 0 still goes through the thread.
     */
    private void waitThenLaunch(){
        now = System.currentTimeMillis();
        delay = 1500 - (now - startTime);
        if (delay < 0 ){
            launchMainActivity();
        }else{
            // 启动线程，等待后进入主界面
             new Thread(new Runnable (){
                 @Override
                 public void run() {
                     try {
                         Thread.sleep(delay);
                     } catch (InterruptedException e) {
                         // An interrupt only logs and ends the wait early; the launch still
                         // happens.
                         e.printStackTrace();
                     }
                     launchMainActivity();
                 }
             }).start();
         }
    }
    /**
     * Sets the session manager from the body-mark data before the main screen starts, then
     * finishes the splash so Back does not return to it.
     */
    private void launchMainActivity(){
        Intent intent = new Intent(SplashScreenActivity.this,cysaRioImageShowMainActivity.class);
        MyApplication.setSessionManager(BodyMarkUtils.getBodyMark());
        startActivity(intent);
        finish();
    }
    /**
     * 拷贝参数、模拟数据、USB固件和OB文件到外部存储
     */
    private void copyParamFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Storage is checked again on the worker. If it was unmounted since onCreate,
                // nothing is copied and the main screen is never launched from here.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    // 获取 sdcard
                    String sdCardDir = Environment.getExternalStorageDirectory().getPath();

                    // 参数文件
                    String paramPath = sdCardDir + "/cysaRioParam/Param";
                    int fileCount = AssetCopier.countAssetFiles(SplashScreenActivity.this, "Param");
                    // The count is queued before copyAssets so the handler resets the bar's max
                    // and count before that folder's progress messages. The handler processes
                    // messages in the order they were sent.
                    sendFileCount(fileCount);
                    Date startTime = new Date();
                    AssetCopier.copyAssets(SplashScreenActivity.this, "Param", paramPath, progressHandler);
                    Date endTime = new Date();
                    // The Date only wraps the elapsed milliseconds; getTime returns the
                    // difference, not a calendar time.
                    Date costTime = new Date(endTime.getTime() - startTime.getTime());
                    Log.d("SplashScreenActivity", "参数文件解压耗时：" + costTime.getTime() + "ms");
                    // 模拟数据
                    String simulatePath = sdCardDir + "/cysaRioParam/SimulateData";
                    fileCount = AssetCopier.countAssetFiles(SplashScreenActivity.this, "SimulateData");
                    sendFileCount(fileCount);
                    startTime = new Date();
                    AssetCopier.copyAssets(SplashScreenActivity.this, "SimulateData", simulatePath, progressHandler);
                    endTime = new Date();
                    costTime = new Date(endTime.getTime() - startTime.getTime());
                    Log.d("SplashScreenActivity", "模拟文件解压耗时：" + costTime.getTime() + "ms");
                    // usb固件文件
                    String usbPath = sdCardDir + "/cysaRioParam/USBFireware";
                    fileCount = AssetCopier.countAssetFiles(SplashScreenActivity.this, "USBFireware");
                    sendFileCount(fileCount);
                    startTime = new Date();
                    AssetCopier.copyAssets(SplashScreenActivity.this, "USBFireware", usbPath, progressHandler);
                    endTime = new Date();
                    costTime = new Date(endTime.getTime() - startTime.getTime());
                    Log.d("SplashScreenActivity", "usb固件文件解压耗时：" + costTime.getTime() + "ms");
                    // OB 文件
                    String OBPath = StoragePaths.paramDir;
                    fileCount = AssetCopier.countAssetFiles(SplashScreenActivity.this, "OB");
                    sendFileCount(fileCount);
                    startTime = new Date();
                    AssetCopier.copyAssets(SplashScreenActivity.this, "OB", OBPath, progressHandler);
                    endTime = new Date();
                    costTime = new Date(endTime.getTime() - startTime.getTime());
                    Log.d("SplashScreenActivity", "OB文件解压耗时：" + costTime.getTime() + "ms");
                    // Reached only after all four folders are copied one after another on this
                    // thread.
                    launchMainActivity();
                }
            }
        }).start();
    }

    /**
     * 创建指定语言的 Resources
     */
    private Resources localizedResources(Resources resources, String locale) {
        // Works on a copy of the configuration so the activity's current configuration object is
        // not changed, and builds a separate Resources with the given locale.
        Configuration configuration=new Configuration(resources.getConfiguration());
        configuration.locale=new Locale(locale);
        return new Resources(resources.getAssets(),resources.getDisplayMetrics(),configuration);
    }
    /**
     * 处理拷贝消息
     */
    private Handler progressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1: // 设置 progressbar
                    // Example: a folder with 20 files sets max to 20, and each later message 3
                    // moves the bar one step, up to 20/20.
                    int max = msg.getData().getInt("fileCount");
                    progressBar.setMax(max);
                    // Each folder restarts the bar at 0, so the bar shows per-folder progress, not
                    // the total.
                    copiedCount = 0; progressBar.setProgress(0);
                    break;
                case 2: // 设置 当前拷贝文件名字
                    String fileName = msg.getData().getString("fileName");
                    fileNameView.setText(fileName);
                    break;
                case 3: // 更新拷贝进度
                    copiedCount++; progressBar.setProgress(copiedCount);
                    break;
            }
        }
    };

    /**
     * 处理 更新 progressbar
     * @param fileCount 要拷贝的文件数
     */
    private void sendFileCount(int fileCount){
        if(progressHandler != null){
            Message msg = new Message();
            msg.what = 1;
            Bundle data = new Bundle();
            data.putInt("fileCount",fileCount);
            msg.setData(data);
            // Sent from the copy thread; the handler applies it on its own looper thread.
            progressHandler.sendMessage(msg);
        }
    }
}
