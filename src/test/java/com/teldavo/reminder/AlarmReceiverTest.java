/*
 * Robolectric tests of the reminder alarms. store writes an alarm's JSON into the reminder_alarms
 * preferences under its request code and switches its pref_status flag on, which is what
 * Alarm.getAlarm reads back. Tests then arm, fire, reboot or stop alarms and inspect
 * ShadowAlarmManager through scheduled, which maps each pending alarm by the request_code extra of
 * its PendingIntent, and the status flag through isOn. Two tests drive AlarmActivity for its
 * texts, its close button and its alarm sound.
 */
package com.teldavo.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teldavo.cit.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmReceiverTest {

    /**
     * One hour in milliseconds, used to place alarms on either side of now.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private Application app;
    private ShadowAlarmManager alarmManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarmManager = shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** Stores an alarm as the reminder library keeps it, switched on. */
    private void store(int code, long time, String days, boolean repeating, int count) throws Exception {
        // time_difference is five minutes; the activity shows time minus this amount, as the first
        // test checks.
        JSONObject alarm = new JSONObject().put("request_code", code).put("time", time).put("days", days)
                .put("repeating", repeating).put("count", count).put("time_difference", 5 * 60 * 1000L)
                .put("title", "Visit " + code).put("message", "Client site").put("asset_path", "");
        // commit writes synchronously, so the alarm is readable as soon as store returns.
        app.getSharedPreferences("reminder_alarms", Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(code), alarm.toString()).commit();
        SharedPreferenceUtils.setPreference(app, "pref_status_" + code, true);
    }

    private Map<Integer, Long> scheduled() {
        Map<Integer, Long> byCode = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            // Keyed by request code, so two alarms with the same code collapse into one entry; -1
            // marks an intent without the extra.
            byCode.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra("request_code", -1), alarm.triggerAtTime);
        }
        return byCode;
    }

    private boolean isOn(int code) {
        return SharedPreferenceUtils.getPreference(app, "pref_status_" + code, false);
    }

    @Test
    public void firedAlarmOpensAlarmActivityWithItsTextsAndCloses() throws Exception {
        // A one-time alarm a minute in the past: no days and not repeating.
        long time = System.currentTimeMillis() - 60 * 1000L;
        store(7, time, "", false, 0);
        Alarm.getAlarm(app, 7).setAlarm(true);

        // Fires the one scheduled alarm and idles the main looper so the receiver can start the
        // activity.
        alarmManager.fireAlarm(alarmManager.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("request_code", -1));
        // Once fired, a one-time alarm is switched off and nothing stays scheduled.
        assertFalse("a fired one-time alarm is off", isOn(7));
        assertTrue(scheduled().isEmpty());

        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        // The shown time is the stored time minus the five-minute difference, formatted as 12-hour
        // with AM or PM in the default locale and time zone.
        String shown = new SimpleDateFormat("hh:mm a").format(new Date(time - 5 * 60 * 1000L));
        assertEquals(shown, ((TextView) activity.findViewById(R.id.txtTime)).getText().toString());
        assertEquals("Visit 7", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Client site", ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString());
        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bootReArmsAlarmsThatAreStillDue() throws Exception {
        long now = System.currentTimeMillis();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Four cases for boot: 1 is on and an hour ahead, 2 is a one-time alarm an hour past, 3
        // repeats weekly on yesterday's weekday, and 4 is ahead but switched off; only 1 and 3
        // must be re-armed.
        store(1, now + HOUR, "", false, 1);
        store(2, now - HOUR, "", false, 1);
        store(3, yesterday.getTimeInMillis(), String.valueOf(yesterday.get(Calendar.DAY_OF_WEEK)), true, 4);
        store(4, now + HOUR, "", false, 1);
        SharedPreferenceUtils.setPreference(app, "pref_status_4", false);

        new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        Map<Integer, Long> armed = scheduled();
        assertEquals(2, armed.size());
        // The future one-time alarm keeps its exact time and its count.
        assertEquals(now + HOUR, (long) armed.get(1));
        assertEquals(1, Alarm.getAlarm(app, 1).count);
        assertFalse("a past one-time alarm is dropped", isOn(2));
        yesterday.add(Calendar.DAY_OF_MONTH, 7);
        // Yesterday plus seven days, within one second, is next week's slot for the weekly alarm;
        // its count of 4 stays unchanged.
        assertEquals("a weekly alarm moves to next week", yesterday.getTimeInMillis(), (long) armed.get(3), 1000);
        assertEquals(4, Alarm.getAlarm(app, 3).count);
    }

    @Test
    public void oneTimeAlarmOnTwoDaysGoesOffOnEach() throws Exception {
        long now = System.currentTimeMillis();
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // A one-time alarm at now on two weekdays, given as a comma list of Calendar DAY_OF_WEEK
        // numbers: on a Monday (2) the days are 2,3, and on a Saturday (7) they are 7,1.
        store(5, now, today.get(Calendar.DAY_OF_WEEK) + "," + tomorrow.get(Calendar.DAY_OF_WEEK), false, 1);

        // The first stop reschedules the alarm for tomorrow at the same time; the second, with no
        // day left, switches it off and unschedules it.
        Alarm.getAlarm(app, 5).stopAlarm();
        assertEquals(tomorrow.getTimeInMillis(), (long) scheduled().get(5), 1000);

        Alarm.getAlarm(app, 5).stopAlarm();
        assertFalse(isOn(5));
        assertTrue(scheduled().isEmpty());
    }

    @Test
    public void playsTheDefaultAlarmSound() throws Exception {
        store(8, System.currentTimeMillis(), "", false, 1);
        // Registers the default alarm tone as a one-second source with no preparation delay, so
        // the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The listener keeps the shadow of the player the activity creates; EMULATE makes calls in
        // an invalid state behave as on a device instead of throwing.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            player[0] = shadow;
        });

        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class,
                new Intent(app, AlarmActivity.class).putExtra("request_code", 8)).setup();
        ShadowLooper.idleMainLooper();

        assertNotNull(player[0]);
        assertTrue(player[0].isReallyPlaying());
        controller.pause();
        // Pausing the activity must release the player, which leaves it in END.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }
}
