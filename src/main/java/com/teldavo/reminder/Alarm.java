package com.teldavo.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SortedSet;

/**
 * A stored reminder alarm. Alarms are kept as JSON in the shared preferences "reminder_alarms",
 * one per request code (the key); whether an alarm is on is the flag "pref_status_<request code>"
 * of {@link SharedPreferenceUtils}. When it goes off AlarmManager sends AlarmReceiver the extra
 * "request_code".
 */
public class Alarm {

    private static final String ALARMS = "reminder_alarms";

    private final Context context;

    public int requestCode;
    /** Occurrences armed so far; a non-repeating alarm goes off once on each of its days. */
    public int count;
    /** How long after the time it shows (hh:mm) the alarm goes off. */
    public long timeDifference;

    private long time;
    private long lastTime;
    private String days;
    private boolean repeating;
    private String title;
    private String message;
    private String assetPath;

    private Alarm(Context context, JSONObject json) {
        this.context = context.getApplicationContext();
        requestCode = json.optInt("request_code");
        count = json.optInt("count");
        timeDifference = json.optLong("time_difference");
        time = json.optLong("time");
        lastTime = json.optLong("last_time");
        days = json.optString("days");
        repeating = json.optBoolean("repeating");
        title = json.optString("title");
        message = json.optString("message");
        assetPath = json.optString("asset_path");
    }

    private static SharedPreferences alarms(Context context) {
        return context.getSharedPreferences(ALARMS, Context.MODE_PRIVATE);
    }

    public static List<Alarm> getAlarmsList(Context context) {
        List<Alarm> list = new ArrayList<>();
        for (Object value : alarms(context).getAll().values()) {
            try {
                list.add(new Alarm(context, new JSONObject(String.valueOf(value))));
            } catch (JSONException e) {
                Utils.e("Unreadable alarm: " + value);
            }
        }
        return list;
    }

    public static Alarm getAlarm(Context context, int requestCode) {
        String value = alarms(context).getString(String.valueOf(requestCode), null);
        try {
            return value == null ? null : new Alarm(context, new JSONObject(value));
        } catch (JSONException e) {
            Utils.e("Unreadable alarm: " + value);
            return null;
        }
    }

    /** When the alarm goes off next (milliseconds). */
    public long getTime() {
        return time;
    }

    /** Days of the week it goes off on (Calendar.SUNDAY = 1 ... SATURDAY = 7); empty: once, at getTime(). */
    public SortedSet<Integer> getDays() {
        return Utils.parseAsIntegerSet(days, ",");
    }

    /** Whether it goes off on its days every week. */
    public boolean isRepeating() {
        return repeating;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /** The tone in the app's assets; empty: the default alarm sound. */
    public String getAssetPath() {
        return assetPath;
    }

    /** The time after which the next occurrence is looked for when the alarm is set. */
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * on: arms the next occurrence after the last time with AlarmManager and stores the alarm as on;
     * off: cancels it and stores it as off.
     */
    public void setAlarm(boolean on) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (on) {
            time = nextTime();
            count++;
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(time, null), pendingIntent());
        } else {
            alarmManager.cancel(pendingIntent());
        }
        save();
        SharedPreferenceUtils.setPreference(context, "pref_status_" + requestCode, on);
    }

    /** The alarm went off: arms its next occurrence if it has one, else turns it off. */
    public void stopAlarm() {
        int dayCount = getDays().size();
        if (dayCount > 0 && (repeating || count < dayCount)) {
            setLastTime(System.currentTimeMillis());
            setAlarm(true);
        } else {
            setAlarm(false);
        }
    }

    private long nextTime() {
        SortedSet<Integer> days = getDays();
        if (days.isEmpty()) return time;
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(lastTime);
        next.set(Calendar.HOUR_OF_DAY, at.get(Calendar.HOUR_OF_DAY));
        next.set(Calendar.MINUTE, at.get(Calendar.MINUTE));
        next.set(Calendar.SECOND, at.get(Calendar.SECOND));
        next.set(Calendar.MILLISECOND, 0);
        while (next.getTimeInMillis() <= lastTime || !days.contains(next.get(Calendar.DAY_OF_WEEK))) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next.getTimeInMillis();
    }

    private PendingIntent pendingIntent() {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra("request_code", requestCode);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void save() {
        try {
            JSONObject json = new JSONObject()
                    .put("request_code", requestCode).put("count", count)
                    .put("time_difference", timeDifference).put("time", time).put("last_time", lastTime)
                    .put("days", days).put("repeating", repeating)
                    .put("title", title).put("message", message).put("asset_path", assetPath);
            alarms(context).edit().putString(String.valueOf(requestCode), json.toString()).apply();
        } catch (JSONException e) {
            Utils.e("Alarm not saved: " + e);
        }
    }
}
