/*
 * Checks whether a string consists only of the ASCII digits 0 to 9.
 */
package com.cysario.www.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class NumberUtils {
    static String tag = "StringUtils";

    public static boolean isDigitsOnly(String str) {
        // Null or empty input returns false, so the pattern's * never accepts an empty string.
        if (TextUtils.isEmpty(str))
            return false;
        else
            return Pattern.compile("^[0-9]*$", Pattern.CASE_INSENSITIVE)
                    .matcher(str).matches();
    }



}
