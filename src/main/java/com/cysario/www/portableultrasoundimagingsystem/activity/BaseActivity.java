/*
 * Supplies behaviour shared by the app's screens. On creation it applies the saved screen
 * orientation, and on every resume it applies one brightness value held statically for all
 * screens. Subclasses also get helpers for the action bar, the window size, a two-button centred
 * dialog and a permission check.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.cysario.www.customercontrol.MyAlertDialog;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.util.SharedPrefs;

/**
 * 所有界面的基类：标题栏返回键、屏幕方向、亮度、居中提示框
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Holds the runtime subclass's simple name, so each screen logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName();
    // 所有界面共用的屏幕亮度 0..1（-1 跟随系统）
    private static float brightnessNow = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

    public interface ActivityDialogListener {
        void onCancel(AlertDialog alertDialog);

        void onConfirm(AlertDialog alertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshSetingOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brightness is reapplied on each resume, so a value changed on one screen takes effect on
        // every other screen when it next comes to the front.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightnessNow;
        getWindow().setAttributes(lp);
    }

    public static float getBrightnessNow() {
        return brightnessNow;
    }

    /**
     * Only stores the value. The current window picks it up on its next onResume, so a caller
     * wanting an immediate change must set the window attributes itself.
     */
    public static void setBrightnessNow(float brightness) {
        brightnessNow = brightness;
    }

    public void showActionBarBack() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * 按设置刷新屏幕方向：64 横屏，65 竖屏，66 跟随重力感应
     */
    public void refreshSetingOrientation() {
        // Any other saved value uses MyApplication.orientation when that is 0 or more; otherwise
        // the sensor decides.
        int screenOrientation = SharedPrefs.getScreenOrientation();
        if (screenOrientation == 64) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenOrientation == 65) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (MyApplication.orientation >= 0) {
            setRequestedOrientation(MyApplication.orientation);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Writes the default display's size into the caller's Point instead of returning a new one.
     */
    public void getWindowSize(Point outSize) {
        getWindowManager().getDefaultDisplay().getSize(outSize);
    }

    public void initView() {
    }

    public void initDate() {
    }

    public void initListener() {
    }

    /**
     * Button 1 maps to onCancel and button 2 to onConfirm. The listener is called without a null
     * check, so it must not be null.
     */
    public void showCentralAlertDialog(String title, String describe, String cancel, String ok,
                                       final ActivityDialogListener listener) {
        new MyAlertDialog(this, null).showCentralAlertDialog(title, describe, cancel, ok,
                new MyAlertDialog.OnCentralAlertDialogButtonClick() {
                    @Override
                    public void onButton1Click(AlertDialog alertDialog) {
                        listener.onCancel(alertDialog);
                    }

                    @Override
                    public void onButton2Click(AlertDialog alertDialog) {
                        listener.onConfirm(alertDialog);
                    }
                });
    }

    /**
     * Stops at the first permission not granted, and an empty array returns true.
     */
    protected boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
