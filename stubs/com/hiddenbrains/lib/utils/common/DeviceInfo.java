/*
 * Stand-in for the outside UI/config library's device information (com.hiddenbrains.lib), which
 * no registry serves: current date and time in the app's formats and the network type.
 */
package com.hiddenbrains.lib.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceInfo {
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_FORMAT = "HH:mm:ss";

    public static String getDeviceInfo(Context context, ConfigTags.Device device) {
        switch (device) {
            case DEVICE_CURRENT_DATE_AND_TIME:
                return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date());
            case DEVICE_CURRENT_DATE:
                return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
            case DEVICE_CURRENT_TIME:
                return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
            default:
                return getNetworkType(context);
        }
    }

    /** "WIFI", "MOBILE", another type name, or "" when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }
}
