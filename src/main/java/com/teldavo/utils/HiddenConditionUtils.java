package com.teldavo.utils;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.utils.alert.CITAlert;

/**
 * Alerts about the app's own configuration.
 */
public class HiddenConditionUtils {
    /** Shows a configuration error to the user; true when it was shown. */
    public static boolean showConfigurationErrorDialog(CITCoreActivity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) return false;
        CITAlert.on(activity).buttonPositive(CITResourceUtils.getStringValue(activity, "ok")).message(title + "\n" + message).show();
        return true;
    }
}
