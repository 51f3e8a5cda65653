/*
 * Reads the first locale of the app's configuration, or of the system's, and turns it into string
 * forms and a numeric region code. Each method reads the locale again on every call, so results
 * follow configuration changes without caching.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

/** The app's and the system's locale, and the region codes the SDK uses (1 zh_CN, 2 zh_TW, 7 MX). */
public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public String getLocale(Context context) {
        return locale(context).toString();
    }

    public String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    public String getLanguageTag(Context context) {
        return locale(context).toLanguageTag();
    }

    public String getLanguageCode(Context context) {
        Locale locale = locale(context);
        String country = locale.getCountry();
        // Joins language and country with an underscore, for example zh_CN, or returns only the
        // language, for example en, when the locale has no country.
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }

    /**
     * Uses Resources.getSystem(), so it reports the device setting even when the app's own
     * configuration differs. The context argument is not used.
     */
    public String getSystemLanguage(Context context) {
        return Resources.getSystem().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    /**
     * A zh locale gives 2 when the country is TW, HK or MO or the script is Hant, and 1 otherwise,
     * so zh_SG gives 1. Any other language gives 7 for country MX, so es_MX and en_MX both give 7,
     * and 0 for everything else.
     */
    public int getRegionCode(Context context) {
        Locale locale = locale(context);
        String country = locale.getCountry();
        if ("zh".equals(locale.getLanguage())) {
            return "TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                    || "Hant".equals(locale.getScript()) ? 2 : 1;
        }
        return "MX".equals(country) ? 7 : 0;
    }
}
