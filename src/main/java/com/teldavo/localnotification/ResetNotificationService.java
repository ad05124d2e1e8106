/*
 * Re-arms every stored local notification alarm from a short-lived service. startMe starts the
 * service in the way the SDK level requires. On Android O and later, onStartCommand first promotes
 * the service to the foreground. It then asks a fresh LocalNotification for its settings map,
 * calls resetAlarm once for each key, and finally stops itself.
 */
package com.teldavo.localnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.teldavo.cit.R;

public class ResetNotificationService extends Service
{
    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // On O and later, a service begun with startForegroundService must call startForeground
        // soon after it starts. The channel must exist for the notification to show on these
        // versions, and its id matches the "LocalNotification" id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Notification notification = new NotificationCompat.Builder(this, "LocalNotification").setContentTitle(getString(R.string.app_name))
                    .setPriority(NotificationCompat.PRIORITY_HIGH).setContentText("Local notification syncing...").build();
            NotificationChannel notificationChannel = new NotificationChannel("LocalNotification", "Local notification syncing", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("Local notification syncing");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            // The notification id passed to startForeground must be non-zero, hence 2.
            startForeground(2, notification);
        }

        try
        {
            LocalNotification localNotification = new LocalNotification(getApplicationContext());
            for (String id : localNotification.getNMSettingMap().keySet())
            {
                // Each id gets its own try block, so one failing resetAlarm is only logged and the
                // loop goes on with the remaining ids.
                try
                {
                    localNotification.resetAlarm(id);
                }
                catch (Exception e)
                {
                    Log.d("LocalNotification", "AlarmRestoreOnBoot: Error while restoring alarm details after reboot: " + e.toString());
                }
            }
            Log.d("LocalNotification", "AlarmRestoreOnBoot: Successfully restored alarms upon reboot");
        }
        catch (Exception ex)
        {
            // This catch covers building the map itself; the success log above is then skipped.
            ex.printStackTrace();
        }
        // Stopping with startId leaves the service running if a newer start request arrived in the
        // meantime. START_NOT_STICKY keeps the system from recreating it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public static void startMe(Context context)
    {
        // The SDK check here mirrors the one in onStartCommand, which makes the startForeground
        // call this start mode requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            context.startForegroundService(new Intent(context, ResetNotificationService.class));
        }
        else
        {
            context.startService(new Intent(context, ResetNotificationService.class));
        }
    }

}
