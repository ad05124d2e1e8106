package com.teldavo.apicall.utils;

import android.content.Context;

/**
 * The API client's own preferences (the web-service token).
 */
public class SharedPrefrenceUtil {
    private static final String PREF_NAME = "apicall_pref";

    public static void setPrefrence(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPrefrence(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
