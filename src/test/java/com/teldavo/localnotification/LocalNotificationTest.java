/*
 * Robolectric tests for local notifications created through the app's local web-service flows.
 * setUp starts the app and stores two PUSHNOTIFY flows: noti_add, which takes its title, fire
 * date, repeat value and appointment id from input parameters, and noti_delete, which matches
 * stored notifications by that id and the code CITA. Each test calls the flows through run, then
 * checks the shadow AlarmManager, the shown notifications and the map that LocalNotification
 * keeps. Alarms are fired and the main looper is idled so that receivers and services run.
 */
package com.teldavo.localnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.teldavo.citapp.CITScreen;
import com.teldavo.localdbutils.LocalApiParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * Add flow settings: date_format uses the same pattern as time(), so the expected trigger
     * times parse the same way. The title, fire date and repeat value come from the named input
     * parameters, while the message is literal text.
     */
    private static final String ADD = "{\"push\":{\"type\":\"ADD\",\"code\":\"CITA\",\"date_format\":\"yyyy-MM-dd HH:mm\","
            + "\"alert_title\":{\"type\":\"param\",\"value\":\"titulo\"},\"message\":{\"type\":\"normal\",\"value\":\"Cita pendiente\"},"
            + "\"fire_date\":{\"type\":\"param\",\"value\":\"fecha\"},\"repeat_interval\":{\"type\":\"param\",\"value\":\"repetir\"},"
            + "\"variables\":[{\"key\":\"cita\",\"type\":\"param\",\"value\":\"id_cita\"}]}}";
    /**
     * Delete flow settings: with satisfy all, a stored notification goes only when its cita
     * variable equals the id_cita input and its code also equals CITA.
     */
    private static final String DELETE = "{\"push\":{\"type\":\"DELETE\",\"satisfy\":\"all\",\"condition\":["
            + "{\"operand_1\":\"cita\",\"operator\":\"EQ\",\"operand_2\":\"variable\",\"value_2\":\"id_cita\"},"
            + "{\"operand_1\":\"code\",\"operator\":\"EQ\",\"operand_2\":\"static\",\"value_2\":\"CITA\"}]}}";

    private CITScreen activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        activity = com.teldavo.citapp.AppDriver.startApp();
        app = RuntimeEnvironment.getApplication();
        insertFlow(901, "noti_add", ADD);
        insertFlow(902, "noti_delete", DELETE);
    }

    /**
     * Uses one number as both master id and flow id, so the master row and the flow row point at
     * each other; name is both the function that run looks up and the flow label.
     */
    private void insertFlow(int id, String name, String settings) {
        ContentValues master = new ContentValues();
        master.put("iWSMasterId", id);
        master.put("vWSFunction", name);
        master.put("iWSFlowId", id);
        activity.getDbManager().insertData("sys_ws_master", master);
        ContentValues flow = new ContentValues();
        flow.put("iWSFlowId", id);
        flow.put("iWSMasterId", id);
        flow.put("eFlowType", "PUSHNOTIFY");
        flow.put("vFlowLabel", name);
        flow.put("tSettingsJSON", settings);
        flow.put("iChildTrueFlowId", "");
        activity.getDbManager().insertData("sys_ws_flow", flow);
    }

    private Map<String, Object> run(String flow, String... keyValues) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // keyValues are read as name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last pass.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        LocalApiParams apiParams = new LocalApiParams();
        apiParams.wsUrl = flow;
        // Locale.US keeps the upper-casing independent of the device locale, e.g. noti_add always
        // becomes NOTI_ADD.
        apiParams.strDataSourceKey = flow.toUpperCase(Locale.US);
        apiParams.urlBase = activity.getApp().getWebServiceBaseURL();
        apiParams.mapInputParams = params;
        apiParams.dbManager = activity.getDbManager();
        // The outcome is read from the message entry of the first row; an empty listData throws
        // here.
        return (Map<String, Object>) activity.getLocalWS().executeSyncLocalWs(apiParams).listData.get(0);
    }

    private Map<String, Object> add(String cita, String date, String repeat) {
        return run("noti_add", "titulo", "Visita " + cita, "fecha", date, "repetir", repeat, "id_cita", cita);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Converts a yyyy-MM-dd HH:mm string to epoch millis in the default time zone, the value that
     * alarm trigger times are compared with.
     */
    private static long time(String date) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(date).getTime();
    }

    @Test
    public void addFlowSchedulesNotificationShownWhenItsAlarmGoesOff() throws Exception {
        Map<String, Object> answer = add("7", "2031-05-02 09:30", "0");
        assertEquals("Local Notification Added successfully.", answer.get("message"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(time("2031-05-02 09:30"), alarm.getTriggerAtMs());

        alarms().fireAlarm(alarm);
        // Idling the main looper lets the fired alarm's receiver post its notification before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Visita 7", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Cita pendiente", shadowOf(shown.get(0)).getContentText());
        // fired once: forgotten
        assertEquals(0, new LocalNotification(app).getNMSettingMap().size());

        // A fire date that does not parse with date_format is answered with a refusal message
        // rather than scheduled.
        assertEquals("Local Notification Not Added.", add("8", "mañana", "0").get("message"));
    }

    @Test
    public void repeatingNotificationIsArmedForItsNextTimeAfterShowing() throws Exception {
        // The fire date is already past and the repeat value is non-zero, so after the first
        // firing a later alarm is expected instead of none.
        add("7", "2020-01-01 08:00", "3");
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
        // The next trigger must land a whole number of days after the first fire date: e.g.
        // 2020-01-04 08:00 is 259,200,000 ms later, remainder 0, while 08:01 would leave 60,000.
        assertEquals(0, (next.getTriggerAtMs() - time("2020-01-01 08:00")) % (24 * 3600 * 1000L));
        assertEquals(true, next.getTriggerAtMs() > System.currentTimeMillis());
        // The fired alarm is replaced, not joined by a second one.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void deleteFlowRemovesOnlyTheMatchingNotificationAndItsAlarm() throws Exception {
        add("7", "2031-05-02 09:30", "0");
        add("8", "2031-05-03 09:30", "0");
        // Only id 7 meets both delete conditions, so id 8 and its alarm must survive.
        assertEquals("Local Notification Deleted successfully.", run("noti_delete", "id_cita", "7").get("message"));

        Map<String, ?> stored = new LocalNotification(app).getNMSettingMap();
        assertEquals(1, stored.size());
        assertEquals(true, stored.values().iterator().next().toString().contains("Visita 8"));
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(time("2031-05-03 09:30"), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void bootStartsResetServiceWhichReArmsStoredNotifications() throws Exception {
        add("7", "2031-05-02 09:30", "0");
        add("8", "2031-05-03 09:30", "0");
        // Cancels each alarm through its PendingIntent, so the count checked after the boot
        // broadcast covers only alarms that the reset service armed again.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and taken through onCreate and onStartCommand with flags 0 and start
        // id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ResetNotificationService.class.getName(), started.getComponent().getClassName());
        ResetNotificationService service = Robolectric.buildService(ResetNotificationService.class, started).create().startCommand(0, 1).get();

        assertEquals(2, alarms().getScheduledAlarms().size());
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        // A null result would mean the channel named by the foreground notification was never
        // registered.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(foreground.getChannelId()));
        assertTrue("the service stops once alarms are re-armed", shadowOf(service).isStoppedBySelf());
    }
}
