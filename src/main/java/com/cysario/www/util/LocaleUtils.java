/*
 * Chooses the app's language code from a forced setting or the default locale, then pushes the
 * matching Locale into a Context's resources. applyLanguage calls getLanguageCode and then
 * updateLocale. It caches the context and the code in static fields, which decide whether a later
 * call must apply the locale again.
 */
package com.cysario.www.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleUtils {

    private static Context appContext = null;
    private static String currentLanguage = null;
    /**
     * 1 forces English and 2 forces Chinese; any other value follows the system locale.
     */
    private static int forcedLanguage = -1;

    public static void setForcedLanguage(int lang) {
        forcedLanguage = lang;
    }

    public static String getLanguageCode() {
        if (forcedLanguage == 1) {
            return "en";
        } else if (forcedLanguage == 2) {
            return "zh";
        }
        Locale l = Locale.getDefault();
        String lang = l.getLanguage();
        String country = l.getCountry().toLowerCase();
        // Chinese is split by country: cn gives "zh", tw gives "zh-TW" and other countries give
        // "zh-Other". Every other language gives "en".
        if ("zh".equals(lang)) {
            if ("cn".equals(country)) {
                return "zh";
            } else if ("tw".equals(country)) {
                return "zh-TW";
            }
            return "zh-Other";
        }
        return "en";
    }

    public static void applyLanguage(Context context) {
        String newLang=getLanguageCode();
        String sysLang = Locale.getDefault().getLanguage();
        // Applies the locale when no context is cached, the context differs, the code changed, or
        // the code differs from the system language. "zh-TW" and "zh-Other" never equal a bare
        // language, so they are applied on every call. Only "zh" selects Locale.CHINA; all other
        // codes select English.
        if (appContext == null || context != appContext || !newLang.equals(currentLanguage) || !newLang.equals(sysLang)) {
            if ("zh".equals(newLang)) {
                if ("zh".equals(newLang)) {
                    if (!newLang.equals(currentLanguage)) {
                        currentLanguage = newLang;
                    }
                    updateLocale(context, Locale.CHINA);
                }
            } else {
                if (!newLang.equals(currentLanguage)) {
                    currentLanguage = newLang;
                }
                updateLocale(context, Locale.ENGLISH);
            }
            appContext = context;
        }
    }

    private static void updateLocale(Context context, Locale locale) {
        if (context == null) {
            throw new NullPointerException("loadAppLanguage failed because context is null");
        }
        // Update configuration
        Configuration config = context.getResources().getConfiguration();
        // On API 24 and later, the locale list is also set as the process-wide default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        } else {
            config.setLocale(locale);
        }
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        config.setLayoutDirection(locale);
    }

}
