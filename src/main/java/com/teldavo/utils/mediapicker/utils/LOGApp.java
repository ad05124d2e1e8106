package com.teldavo.utils.mediapicker.utils;

/**
 * Logging switch of the media pickers, set from the launch intent's "log_enable" extra.
 */
public class LOGApp {
    public static boolean ENABLE_LOG = false;
}
