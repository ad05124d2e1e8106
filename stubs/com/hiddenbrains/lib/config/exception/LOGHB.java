/*
 * Stand-in for the outside UI/config library's logger (com.hiddenbrains.lib), which no registry
 * serves: logs through android.util.Log while ENABLE_LOG is set.
 */
package com.hiddenbrains.lib.config.exception;

import android.util.Log;

public class LOGHB {
    public static boolean ENABLE_LOG = false;

    public static void e(String tag, String msg) {
        if (ENABLE_LOG) Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (ENABLE_LOG) Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (ENABLE_LOG) Log.d(String.valueOf(tag), String.valueOf(msg));
    }
}
