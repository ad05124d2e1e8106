/*
 * Reads and writes boolean flags in the private preferences file "reminder_preferences", opened by
 * name on each call. Writes use apply(), which updates the in-memory values at once, so a read
 * straight after a write sees the new flag.
 */
package com.teldavo.reminder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags of the reminder library (such as "pref_status_<request code>": the alarm is on).
 */
public class SharedPreferenceUtils {

    private static final String PREFERENCES = "reminder_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setPreference(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
