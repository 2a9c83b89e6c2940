/*
 * Builds a patient ID from today's compact date text followed by a four-digit counter, and
 * publishes it on MyApplication. The counter comes from the "ProbeParamSetting" preferences. It is
 * raised until no stored PatientInfoEntity has that ID. When autoIncrement is true, the value
 * after it is saved back.
 */
package com.cysario.www.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cysario.www.imageengine.Common.MyApplication;

import java.text.DecimalFormat;

import patientmessage.db.PatientInfoEntity;
import patientmessage.db.PatientInfoTableDao;

public class PatientIdGenerator {
	DecimalFormat idFormatter = new DecimalFormat("0000");
	private int patientId;

	private final SharedPreferences prefs;
	private final SharedPreferences.Editor prefsEditor;

	public PatientIdGenerator() {
		prefs = MyApplication.getAppContext().getSharedPreferences(
				"ProbeParamSetting", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	public int nextPatientId(boolean autoIncrement) {
    	StringBuffer sb = DateUtils.nowDateCompact();
		// 从SharedPreferences获取上次保存的PatientInfoID

		patientId = prefs.getInt("PatientInfoID", 0);
		// A missing (default 0) or non-positive stored counter starts at 1, so the first suffix is
		// "0001".
		if (patientId <= 0) {
			patientId = 1;
		}

		String str = idFormatter.format(patientId);
		String newID = sb.toString() + str;

		if (MyApplication.daoSession == null) {
			MyApplication.daoSession = MyApplication.getDaoSession();

			LogUtils.logWarn("PatienInofUtils", "getPatienNO  创建新的daoSession  为:" + MyApplication.daoSession);
		}
		int size = MyApplication.daoSession.queryBuilder(PatientInfoEntity.class)
				.where(PatientInfoTableDao.Properties.PatientId.eq(newID))
				.list().size();
		// Probes one number at a time until the ID is unused. If records with the date text plus
		// "0007" and "0008" exist, the counter ends at 9. The "0000" pattern pads but never
		// truncates, so 10000 gives a five-digit suffix.
		while (size > 0) {
			patientId++;
			str = idFormatter.format(patientId);
			newID = sb.toString() + str;
			size = MyApplication.daoSession.queryBuilder(PatientInfoEntity.class)
					.where(PatientInfoTableDao.Properties.PatientId.eq(newID))
					.list().size();
		}
		LogUtils.logWarn("PatienInofUtils", "getPatienNO获取到的新的id--:   ID" + patientId + "   str" + str + "   newID"
				+ newID + "   sb" + sb);
		MyApplication.patientIndex = patientId;
		MyApplication.patientIdText = newID;

		// Without autoIncrement the stored counter stays put, so the next call yields the same ID
		// unless a record with it was saved. apply() writes asynchronously.
		if (autoIncrement) {
			prefsEditor.putInt("PatientInfoID", (patientId + 1));
			prefsEditor.apply();
		}
        LogUtils.logWarn("PatienInofUtils", "getPatienNO获取到的新的id:" + MyApplication.patientIdText + "   sb:" + sb + " str"
				+ str);
		// Only the numeric counter is returned; the full ID string is left in
		// MyApplication.patientIdText.
		return patientId;
	}
}
