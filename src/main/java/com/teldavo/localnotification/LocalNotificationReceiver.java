package com.teldavo.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * A stored local notification's alarm going off shows it; at boot (alarms are lost on reboot)
 * ResetNotificationService re-arms them all.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ResetNotificationService.startMe(context);
            return;
        }
        try {
            new LocalNotification(context).fire(intent.getStringExtra(LocalNotification.EXTRA_ID));
        } catch (Exception e) {
            Log.d("LocalNotification", "Error while showing a local notification: " + e);
        }
    }
}
