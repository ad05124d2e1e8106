package com.teldavo.apicall.utils;

import android.util.Log;

import com.teldavo.apicall.request.HttpUrlApiHelper;

/**
 * Debug log of the API calls, written only while the builder's log(true) is on.
 */
public class HTTPLOG {
    private static final String TAG = "HttpUrlApi";

    public static void printLog(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (HttpUrlApiHelper.log) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (HttpUrlApiHelper.log) Log.e(tag, String.valueOf(msg));
    }
}
