package com.teldavo.localnotification;

import android.content.Context;

import com.teldavo.localdbutils.HBQueryHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Local notifications stored and scheduled on the device.
 */
public class LocalNotification {
    private final Context context;

    public LocalNotification(Context context) {
        this.context = context;
    }

    public void add(String title, String message, String badge, String code, String fireDate, String dateFormat, String sound, JSONObject variables, int repeatType) {
        throw new UnsupportedOperationException("local notifications are not available yet");
    }

    public void deleteNotificationUsingOther(JSONArray conditions, String satisfy, HBQueryHandler queryHandler) {
        throw new UnsupportedOperationException("local notifications are not available yet");
    }

    public Map<String, Object> getNMSettingMap() {
        return new LinkedHashMap<>();
    }

    public void resetAlarm(String id) {
    }
}
