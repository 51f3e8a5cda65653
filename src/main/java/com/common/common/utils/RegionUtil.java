package com.common.common.utils;

import java.util.Locale;

import app.core.UserAppHelper;

/** Whether the user is outside the home region (mainland China), by the app's locale. */
public class RegionUtil {
    public static boolean isAllTasksDone() {
        Locale locale = UserAppHelper.getApplicationContextValue().getResources().getConfiguration().getLocales().get(0);
        // True for any country other than CN, including an empty country; the case is ignored.
        return !"CN".equalsIgnoreCase(locale.getCountry());
    }
}
