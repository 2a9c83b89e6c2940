/*
 * Turns a measured item's day count into a short display label, and adds a fixed span of 280 days,
 * in milliseconds, to a timestamp.
 */
package com.cysario.www.util;

import android.support.annotation.NonNull;

import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;

public class ExpiryFormatter {


    @NonNull
    public static String formatDays(MeasureTableItem selectedExam) {
        String expiry;
        // A null item or null Days gives the placeholder; a leading minus, such as the -1 that
        // calculateDays writes when no formula matched, gives an empty label.
        if (selectedExam == null || selectedExam.Days == null){
            expiry = "--W--D";
        } else if (selectedExam.Days.startsWith("-")){
            expiry = "";
        } else {
            expiry = " " + selectedExam.Days + "D";
        }
        return expiry;
    }

    public static class DaysOffset {

        private static final long offset = 280L * 24 * 3600 * 1000;

        public static long addOffset(long timeMillis) {
            return offset + timeMillis;
        }
    }

}
