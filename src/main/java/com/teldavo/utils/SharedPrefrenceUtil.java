/*
 * Reads and writes string values in one private preferences file of the app, opened through the
 * context under a fixed name, so every caller shares the same store.
 */
package com.teldavo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved preferences (language and the like).
 */
public class SharedPrefrenceUtil {
    private static final String PREFS = "cit_app_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPrefrence(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setPrefrence(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        prefs(context).edit().putString(key, value).apply();
    }
}
