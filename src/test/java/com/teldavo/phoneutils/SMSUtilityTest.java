/*
 * Robolectric tests of SMSUtility. setUp builds an activity, marks the SIM ready, registers a stub
 * isms service and clears ShadowSmsManager's last multipart record. Sends are checked through that
 * record, so even a one-part message is expected to go through sendMultipartTextMessage.
 * Sent-status alerts are read from the latest AlertDialog after firing the captured sent
 * PendingIntent and idling the main looper.
 */
package com.teldavo.phoneutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSUtilityTest {

    private Activity activity;
    private SMSUtility sms;
    private ShadowSmsManager smsManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        // divideMessage asks the SMS service for the default subscription; Robolectric has none.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            // ISms.Default answers every call with a default value, and asBinder is overridden so
            // the service manager has a binder to hand out.
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        sms = new SMSUtility(activity);
        smsManager = shadowOf(SmsManager.getDefault());
        // Clearing makes a null record below mean that nothing was sent during this test.
        smsManager.clearLastSentMultipartTextMessageParams();
    }

    private String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog has been shown.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void sendsOneSmsAndShowsItsSentResult() throws Exception {
        sms.sendSMS("555-123-4567", "Visit at 10");

        ShadowSmsManager.TextMultipartParams sent = smsManager.getLastSentMultipartTextMessageParams();
        // The number must be sent with its dashes removed.
        assertEquals("5551234567", sent.getDestinationAddress());
        assertEquals(Collections.singletonList("Visit at 10"), sent.getParts());
        // The sent PendingIntent must be created immutable.
        assertTrue(shadowOf(sent.getSentIntents().get(0)).isImmutable());
        // Firing it with RESULT_OK plays the radio's sent report; idling the main looper lets the
        // receiver run and show its alert.
        sent.getSentIntents().get(0).send(activity, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals("SMS sent successfully!", alert());
    }

    @Test
    public void splitsALongMessageIntoParts() throws Exception {
        // 200 characters exceed the 160-character single-part limit of the GSM 7-bit alphabet, so
        // divideMessage must split them into two parts that join back to the text, with one sent
        // intent per part.
        String text = new String(new char[200]).replace('\0', 'a');
        sms.sendSMS("5551234567", text);

        ShadowSmsManager.TextMultipartParams sent = smsManager.getLastSentMultipartTextMessageParams();
        assertEquals(2, sent.getParts().size());
        assertEquals(text, sent.getParts().get(0) + sent.getParts().get(1));
        assertEquals(2, sent.getSentIntents().size());
    }

    @Test
    public void refusesABadNumberOrAMissingSim() throws Exception {
        // Both refusals must send nothing and explain themselves in an alert; the SIM becomes
        // absent only after the first check.
        sms.sendSMS("not a number", "Hi");
        assertNull(smsManager.getLastSentMultipartTextMessageParams());
        assertEquals("Invalid Phone NUmber!", alert());

        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        sms.sendSMS("5551234567", "Hi");
        assertNull(smsManager.getLastSentMultipartTextMessageParams());
        assertEquals("No Sim Found!", alert());
    }

    @Test
    public void groupSendSkipsBadNumbersAndRaisesNoAlert() throws Exception {
        // The record keeps only the last send, so the second number is expected there; the invalid
        // third must have been skipped rather than sent.
        sms.sendSMSToGroup(new String[]{"5551112222", "5553334444", "bad"}, "Meeting moved");

        ShadowSmsManager.TextMultipartParams sent = smsManager.getLastSentMultipartTextMessageParams();
        assertEquals("5553334444", sent.getDestinationAddress());
        assertEquals(Collections.singletonList("Meeting moved"), sent.getParts());
        assertTrue(shadowOf(sent.getSentIntents().get(0)).isImmutable());
        sent.getSentIntents().get(0).send(activity, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // Even a successful sent report raises no alert for a group send.
        assertNull(alert());
    }

    @Test
    public void opensTheSmsAppWithBodyAndRecipients() {
        // The leading space on the second number must be trimmed, and the numbers are joined with
        // a semicolon in the smsto Uri.
        sms.sendSMSByIntent("Hello", new String[]{"5551112222", " 5553334444"});

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals(Uri.parse("smsto:5551112222;5553334444"), intent.getData());
        assertEquals("Hello", intent.getStringExtra("sms_body"));
    }
}
