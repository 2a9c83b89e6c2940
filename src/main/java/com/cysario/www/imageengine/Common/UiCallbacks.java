/*
 * Holds one callback interface through which views report button clicks and long clicks, exam
 * mode, date, language, brightness and USB connection changes and arrow clicks to a host. Views
 * can also ask whether a measurement is in progress.
 */
package com.cysario.www.imageengine.Common;

import android.hardware.usb.UsbDevice;

public class UiCallbacks{
	public interface ViewEventListener {
		void OnFragmentButtonClick(int fragmentId, int ImageMode, int functionId, boolean isChecked);
		void OnFragmentButtonLongClick(int fragmentId, int ImageMode, int functionId);//长按事件
		void OnExamModeChange(String probeName, String imageMode, String physicsMode);
		void OnDateChange();
		void OnLanguageChange();
		void refreshActivityBrightness();
		void OnUsbConnectStateChange(boolean isConnected, UsbDevice usbDevice);
		void onArrowClick();
		boolean isbeingMeasured();
		
	}
}
