package com.teldavo.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.teldavo.cit.R;
import com.teldavo.localdbutils.HBQueryHandler;
import com.teldavo.screennavigation.CITCoreActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Local notifications stored on the device (one SharedPreferences entry per notification, keyed
 * by its id, holding its JSON) and armed with AlarmManager; LocalNotificationReceiver shows one
 * when its alarm goes off.
 */
public class LocalNotification {
    static final String PREFS = "local_notifications";
    static final String EXTRA_ID = "local_notification_id";
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** Repeat types 1..6: every minute, hour, day, week, month, year; 0 (or any other) fires once. */
    private static final int[] REPEAT_FIELDS = {Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_YEAR, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};

    private final Context context;
    private final SharedPreferences preferences;

    public LocalNotification(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the notification and arms its alarm; a fire date that does not parse throws. */
    public void add(String title, String message, String badge, String code, String fireDate, String dateFormat, String sound, JSONObject variables, int repeatType) throws ParseException, JSONException {
        long fireTime = new SimpleDateFormat(TextUtils.isEmpty(dateFormat) ? DEFAULT_DATE_FORMAT : dateFormat, Locale.US).parse(fireDate).getTime();
        int id = 1;
        for (String key : preferences.getAll().keySet()) {
            id = Math.max(id, Integer.parseInt(key) + 1);
        }
        JSONObject notification = new JSONObject().put("title", title).put("message", message).put("badge", badge).put("code", code)
                .put("fire_time", fireTime).put("sound", sound).put("variables", variables == null ? new JSONObject() : variables).put("repeat_type", repeatType);
        preferences.edit().putString(String.valueOf(id), notification.toString()).commit();
        resetAlarm(String.valueOf(id));
    }

    /**
     * Deletes every stored notification whose fields (its variables, code, title and message)
     * meet the conditions [{operand_1: field, operator, operand_2: value}], all of them or any
     * one as satisfy says, judged by the query handler's condition rules.
     */
    public void deleteNotificationUsingOther(JSONArray conditions, String satisfy, HBQueryHandler queryHandler) throws JSONException {
        for (String id : getNMSettingMap().keySet()) {
            JSONObject notification = new JSONObject(preferences.getString(id, "{}"));
            Map<String, Object> fields = new LinkedHashMap<>();
            JSONObject variables = notification.optJSONObject("variables");
            for (Iterator<String> keys = variables.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, variables.opt(key));
            }
            for (String key : new String[]{"code", "title", "message"}) {
                fields.put(key, notification.optString(key));
            }
            boolean matches = true;
            for (int i = 0; conditions != null && i < conditions.length(); i++) {
                JSONObject condition = conditions.getJSONObject(i);
                matches = queryHandler.processingConditions(new JSONObject().put("operand_1", "variable").put("value_1", condition.optString("operand_1"))
                        .put("operator", condition.optString("operator")).put("operand_2", "static").put("value_2", condition.optString("operand_2")), fields);
                if ("all".equalsIgnoreCase(satisfy) && !matches || ("any".equalsIgnoreCase(satisfy) || "Any One".equalsIgnoreCase(satisfy)) && matches) {
                    break;
                }
            }
            if (matches) {
                getAlarmManager().cancel(getAlarmIntent(Integer.parseInt(id)));
                preferences.edit().remove(id).commit();
            }
        }
    }

    /** Every stored notification: id to its JSON text. */
    public Map<String, ?> getNMSettingMap() {
        return preferences.getAll();
    }

    /** Arms (again) the alarm of the stored notification with this id. */
    public void resetAlarm(String id) throws JSONException {
        JSONObject notification = new JSONObject(preferences.getString(id, null));
        int requestCode = Integer.parseInt(id);
        getAlarmManager().setExact(AlarmManager.RTC_WAKEUP, notification.getLong("fire_time"), getAlarmIntent(requestCode));
    }

    /**
     * Shows the notification whose alarm went off; a repeating one is armed for its next time
     * after now, any other is forgotten. An id no longer stored (deleted) shows nothing.
     */
    void fire(String id) throws JSONException {
        String stored = preferences.getString(id, null);
        if (stored == null) {
            return;
        }
        JSONObject notification = new JSONObject(stored);
        String title = notification.optString("title");
        String message = notification.optString("message");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = null;
        if (launch != null) {
            launch.putExtra("code", notification.optString("code")).putExtra("variables", notification.optJSONObject("variables").toString());
            contentIntent = PendingIntent.getActivity(context, Integer.parseInt(id), launch, PendingIntent.FLAG_UPDATE_CURRENT | immutable());
        }
        CITCoreActivity.pingNotification(context, TextUtils.isEmpty(title) ? context.getString(R.string.app_name) : title, message, message, null, Integer.parseInt(id), contentIntent);

        int repeatType = notification.optInt("repeat_type");
        if (repeatType < 1 || repeatType > REPEAT_FIELDS.length) {
            preferences.edit().remove(id).commit();
            return;
        }
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(notification.getLong("fire_time"));
        while (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(REPEAT_FIELDS[repeatType - 1], 1);
        }
        preferences.edit().putString(id, notification.put("fire_time", next.getTimeInMillis()).toString()).commit();
        resetAlarm(id);
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getAlarmIntent(int requestCode) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class).putExtra(EXTRA_ID, String.valueOf(requestCode));
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | immutable());
    }

    private static int immutable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
}
