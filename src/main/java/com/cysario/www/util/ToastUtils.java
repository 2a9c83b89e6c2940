/*
 * Shows text through one shared Toast instance, so a new message replaces the one on screen
 * instead of queueing another.
 */
package com.cysario.www.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast show Utils
 * 
 */
public class ToastUtils {
	private static Toast toast;
 
 	/**
 	 * Must be set before show is first called, because it is used only when no shared toast exists
 	 * yet.
 	 */
 	public static Context context;
	
	public static void show(CharSequence msg) {
		showWithDuration(msg, Toast.LENGTH_SHORT);
	}

	public static void showWithDuration(CharSequence msg, int duration) {
		if (!TextUtils.isEmpty(msg)) {
			if (toast == null) {
				toast = Toast.makeText(context, msg, duration);
			} else {
				toast.setText(msg);
			}
			toast.show();
		}
	}
	
	public static void showInContext(Context context, CharSequence msg) {
		showInContextWithDuration(context, msg, Toast.LENGTH_SHORT);
	}
	
	/**
	 * The context argument matters only if no shared toast exists yet. Null or empty messages are
	 * ignored.
	 */
	public static void showInContextWithDuration(Context context, CharSequence msg, int duration) {
		if (!TextUtils.isEmpty(msg)) {
			if (toast == null) {
				toast = Toast.makeText(context, msg, duration);
			} else {
				toast.setText(msg);
			}
			toast.show();
		}
	}
}
