/*
 * Converts between epoch milliseconds, calendar fields and display strings, using the default time
 * zone through Calendar.getInstance and SimpleDateFormat. Several builders start from the current
 * instant and overwrite chosen fields, so any field they leave alone, milliseconds included, keeps
 * its value from now. Year, month and day strings go through formatLocalizedDate, which picks the
 * Chinese or hyphenated form, and both forms take the zero-based month that Calendar returns.
 * recordCurrentTime keeps a first-use timestamp in SharedPrefs.
 */
package com.cysario.www.util;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String timestampForFile() {
        Date date = new Date();
        // The pattern ends in milliseconds, so two calls within the same second still give
        // different names.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");

        return format.format(date);
    }

     /**
     * date序列轉換為字串.
     * @param time data序列
     */
	public static String formatMillisToMinute(final String time) {
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    // Long.valueOf throws NumberFormatException for a non-numeric or null string, and nothing
	    // here catches it.
	    long x = Long.valueOf(time);
	    Date date = new Date(x);
	    return format.format(date);
    }

    /**
     * date序列轉換為字串.
     * @param time data序列
     * @param pattern format
     */
	public static String formatMillisWithPattern(final String time, final String pattern) {
	    long milliSeconds = Long.valueOf(time);
		Date date = new Date(milliSeconds);
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(date);
	}

	/** 取得年月日時分秒(精度:secoond) data序列 */
	public static Long toMillisFull(final int year, final int month
            , final int day, final int hour, final int minute, final int second) {
		// Milliseconds are never reset, so the result carries the current instant's millisecond
		// part.
		Long dd = new Date().getTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dd);

		// -2 means keep the current year, month or day; the month is zero-based, so 0 is January.
		if (year != -2)
			calendar.set(Calendar.YEAR, year);
		if (month != -2)
			calendar.set(Calendar.MONTH, month);
		if (day != -2)
			calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);

		return calendar.getTimeInMillis();
	}
	
	/** 取得日期時間(精度:secoond) data序列 */
	public static Long toMillisDayTime(final int day, final int hour, final int minute, final int second) {
		Long dd = new Date().getTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dd);
		
		// The day is set within the current month, and a lenient Calendar rolls 0 or 32 into the
		// neighbouring month.
		calendar.set(Calendar.DATE, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		
		return calendar.getTimeInMillis();
	}

	/** 求解本周起止時間 data序列 */
	public static long[] weekRangeMillis() {
		Long nowDate = new Date().getTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(nowDate);
		
		// 1 and 7 are Calendar.SUNDAY and Calendar.SATURDAY, so the range runs from Sunday
		// 00:00:00 to Saturday 23:59:59, each with the current millisecond part.
		calendar.set(Calendar.DAY_OF_WEEK, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		
		long[] timeRange = new long[2];
		timeRange[0] = calendar.getTimeInMillis();
		
		calendar.set(Calendar.DAY_OF_WEEK, 7);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		
		timeRange[1] = calendar.getTimeInMillis();
		
		return timeRange;
	}
	
	/** 求解當天起始時間 data序列 */
	public static Long dayStartMillis(final int year, final int month, final int day) {
		Long dd = new Date().getTime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dd);
		// This keeps the current time of day until the lines below overwrite hour, minute and
		// second.
		calendar.set(year, month, day);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		// Second is 1, so the start is 00:00:01 plus the current milliseconds, not exact midnight.
		calendar.set(Calendar.SECOND, 1);

		return calendar.getTimeInMillis();
	}

	public static String formatDateMillis(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		// The zero-based Calendar month is passed on unchanged, because the formatters add one to
		// it.
		return formatLocalizedDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
	}

	/** 毫秒数字串 (如 PatientInfo.ExamTime) 轉換為日期, 無法解析時返回 "" */
	public static String formatDateMillis(String time) {
		// Both a non-numeric string such as "abc" and null make parseLong throw, which gives "".
		try {
			return formatDateMillis(Long.parseLong(time));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	public static String formatLocalizedDate(int year, int month, int day) {
		// Any language code other than "zh" gets the hyphenated form.
		if (LocaleUtils.getLanguageCode().equals("zh"))
			return formatDateChinese(year, month, day);
		return formatDateHyphen(year, month, day);
	}


	/** 年月日格式字串 */
	public static String formatDateHyphen(final int year, final int month, final int day) {
		// Both month and day are padded to two digits. For example, month index 2 and day 5 give
		// "-03-05".
		if ((month + 1) < 10) {
			if (day < 10)
				return new StringBuffer().append(year).append("-").append("0")
						.append((month + 1)).append("-").append("0")
						.append(day).toString();
			else
				return new StringBuffer().append(year).append("-").append("0")
						.append((month + 1)).append("-").append(day).toString();
		} else {
			if (day < 10)
				return new StringBuffer().append(year).append("-")
						.append((month + 1)).append("-").append("0")
						.append(day).toString();
			else
				return new StringBuffer().append(year).append("-")
						.append((month + 1)).append("-").append(day).toString();
		}
	}

	/** 年月日格式字串(中文) */
	@NonNull
	public static String formatDateChinese(final int year, final int month, final int day) {
		// This uses the same padding as formatDateHyphen with 年, 月 and 日 suffixes. For example,
		// month index 10 and day 3 give "11月03日".
		if ((month + 1) < 10) {
			if (day < 10)
				return new StringBuffer().append(year).append("年").append("0")
						.append((month + 1)).append("月").append("0")
						.append(day).append("日").toString();
			else
				return new StringBuffer().append(year).append("年").append("0")
						.append((month + 1)).append("月").append(day).append("日").toString();
		} else {
			if (day < 10)
				return new StringBuffer().append(year).append("年")
						.append((month + 1)).append("月").append("0")
						.append(day).append("日").toString();
			else
				return new StringBuffer().append(year).append("年")
						.append((month + 1)).append("月").append(day).append("日").toString();
		}
	}

	/** 本日期精简型(最小类型) */
	public static StringBuffer nowDateCompact() {
		StringBuffer sb = new StringBuffer();
		Calendar cal = Calendar.getInstance();

		int intYear = cal.get(Calendar.YEAR);
        int intMonth = cal.get(Calendar.MONTH);
        int intDay = cal.get(Calendar.DATE);

        // intMonth below 9 means the shown month is below 10, so the result is always yyyyMMdd.
        // For example, month index 0 and day 7 give the year followed by "0107".
        if (intMonth < 9) {
            if (intDay < 10) {
                sb.append(intYear).append("0").append(intMonth + 1)
                        .append("0").append(intDay);
            } else {
                sb.append(intYear).append("0").append(intMonth + 1)
                        .append(intDay);
            }
        } else {
            if (intDay < 10) {
                sb.append(intYear).append(intMonth + 1).append("0")
                        .append(intDay);
            } else {
                sb.append(intYear).append(intMonth + 1).append(intDay);
            }
        }

        LogUtils.logWarn("DateUtils", "getNowTime--:   Year" + intYear + "   MONth" + intMonth + "   Day" + intDay + "   sb" + sb);
        return sb;
    }

    public static void recordCurrentTime() {
        long firstTime = SharedPrefs.getFirstUseTime();
	    long now = System.currentTimeMillis();
        // This stores now when no first-use time is set, or when the stored one is not earlier
        // than now, as after the clock is set back.
        if (firstTime <= 0 || now <= firstTime) {
            SharedPrefs.setFirstUseTime(now);
        }
    }

}
