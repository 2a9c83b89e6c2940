/*
 * Entry point that forwards to the splash screen unless the main screen already exists. It
 * finishes itself on both paths, so it never stays in the back stack.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cysario.www.util.LogUtils;

/**
 * 启动活动
 */
public class TransparentActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the main screen is already running, nothing new is opened.
        if(cysaRioImageShowMainActivity.getInstance != null){
            LogUtils.logWarn("TransparentActivity", "onCreate 方法执行了一次");
            finish();
        }else{
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
        }
    }
}
