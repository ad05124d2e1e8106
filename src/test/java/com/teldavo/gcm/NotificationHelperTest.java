/*
 * Checks what NotificationHelper does with a push intent: it counts the push on the application,
 * posts a notification whose tap opens CITScreen, and broadcasts the push to the app's own package
 * with its message as JSON. The second test feeds two pushes lacking a message or code and finds
 * nothing posted or broadcast and a count of one.
 */
package com.teldavo.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.hiddenbrains.lib.baseapp.BaseApplication;
import com.teldavo.citapp.CITScreen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    /**
     * Cast to BaseApplication, which keeps the push count read by getNotificationCount.
     */
    private final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private List<Intent> broadcasts() {
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void pushPostsNotificationAndBroadcasts() throws Exception {
        Intent push = new Intent().putExtra("title", "Ticket").putExtra("message", "Nuevo ticket")
                .putExtra("code", "T1").putExtra("id", "7").putExtra("others", "{\"ticket\":\"42\"}");
        new NotificationHelper(app, push).execute();

        assertEquals(1, app.getNotificationCount());
        Notification n = shadowOf(manager).getNotification(1);
        assertEquals("Ticket", shadowOf(n).getContentTitle());
        assertEquals("Nuevo ticket", shadowOf(n).getContentText());
        // The content PendingIntent's saved intent is what a tap on the notification would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CITScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("1", tap.getStringExtra("APP_LUNCHES_WITH_PUSH_NOTIFICATION"));
        assertTrue(tap.getBooleanExtra("isFromGCMAction", false));

        Intent sent = broadcasts().get(0);
        assertEquals("com.teldavo.opfusion.gcm.actions", sent.getAction());
        assertEquals("only the app itself receives it", app.getPackageName(), sent.getPackage());
        assertEquals(202, sent.getIntExtra("notification_action_type", 0));
        assertEquals("Nuevo ticket", sent.getStringExtra("msg_text_display"));
        // msg_text holds the others JSON with code added, so ticket and code sit side by side.
        JSONObject json = new JSONObject(sent.getStringExtra("msg_text"));
        assertEquals("42", json.getString("ticket"));
        assertEquals("T1", json.getString("code"));
        // id travels as its own extra, not inside msg_text.
        assertEquals("7", sent.getStringExtra("id"));
    }

    @Test
    public void pushWithoutMessageOrCodeIsOnlyCounted() {
        new NotificationHelper(app, new Intent().putExtra("title", "x")).execute();
        new NotificationHelper(app, new Intent()).execute();
        assertEquals(1, app.getNotificationCount());
        assertEquals(0, shadowOf(manager).size());
        assertTrue(broadcasts().isEmpty());
    }
}
