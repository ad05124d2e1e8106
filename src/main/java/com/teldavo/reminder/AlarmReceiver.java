/*
 * Handles the boot broadcast and alarm broadcasts. On boot, each stored alarm whose pref_status_
 * flag is true is re-armed, unless its time has passed and it has no further days; then its flag
 * is cleared. Any other intent is an alarm firing: it takes the wake lock and stops the stored
 * alarm. It then opens AlarmActivity with the same request code.
 */
package com.teldavo.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.SortedSet;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {

            List<Alarm> alarmList = Alarm.getAlarmsList(context);

            if (alarmList != null) {

                for (Alarm alarm : alarmList) {

                    boolean status = SharedPreferenceUtils.getPreference(
                            context,
                            "pref_status_" + alarm.requestCode,
                            false);

                    if (status) {

                        if (alarm.getTime() > System.currentTimeMillis()) alarm.count--;
                        else {

                            SortedSet<Integer> days = alarm.getDays();

                            // No days, or one non-repeating day, means the alarm is done, so it is
                            // switched off and not re-armed.
                            if (days.isEmpty() || (days.size() == 1 && !alarm.isRepeating())) {
                                SharedPreferenceUtils.setPreference(context, "pref_status_" + alarm.requestCode, false);
                                continue;

                            } else
                                alarm.count--;
                        }

                        alarm.setLastTime(System.currentTimeMillis());
                        alarm.setAlarm(true);
                    }
                }
            }
        } else {

            int requestCode = intent.getExtras().getInt("request_code");

            Alarm alarm = Alarm.getAlarm(context, requestCode);

            WakeLockManager.acquireWakeLock(context);

            if (alarm != null) {

                alarm.stopAlarm();

                Intent alarmActivityIntent = new Intent(context, AlarmActivity.class);
                alarmActivityIntent.putExtra("request_code", requestCode);
                // A receiver context is not an activity, so a new task is required.
                alarmActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alarmActivityIntent);
            }
        }
    }

}
