/*
 * Drives the two-step sign-in: a login name on login1, a domain list when the name has several
 * domains, then a password on login2 that leads to home. The assertions read the session values
 * the app keeps and the messages of the alerts it shows for unknown, pending, wrong or empty
 * input.
 */
package com.teldavo.opfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hiddenbrains.lib.uicontrols.HBTableView;
import com.teldavo.citapp.AppDriver;
import com.teldavo.screennavigation.CITCoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @After
    public void settle() {
        AppDriver.settle();
    }


    private static String session(AppDriver app, String key) {
        // Reads one stored session value through the core activity's static accessor.
        return CITCoreActivity.getSessionValue(app.activity, key);
    }

    /** The message of the alert shown last (waiting for one; progress dialogs aside). */
    private static String alertMessage() {
        // Progress dialogs are excluded because they are alert dialogs too and may be the latest
        // one while a request runs; the alert must also be showing.
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // String.valueOf turns a missing message into the text null instead of throwing.
        return String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void loginWithSeveralDomainsThenPasswordOpensHome() {
        AppDriver app = new AppDriver();
        app.waitForScreen("login1");
        app.type(R.id.Login, "luis");
        app.click(R.id.btnSignin);
        final HBTableView domains = app.view(R.id.TABLEVIEW1);
        // Two rows mean this name has two domains, and the domain list view must then be visible.
        AppDriver.waitUntil(() -> domains.getChildCount() == 2);
        assertEquals(View.VISIBLE, app.view(R.id.vwDominios).getVisibility());
        // Picking the second domain stores the URL and user id in the session before the password
        // screen opens.
        domains.getChildAt(1).performClick();
        app.waitForScreen("login2");
        assertEquals("sur", session(app, "opf_url"));
        assertEquals("102", session(app, "opf_uid"));

        app.type(R.id.txtPswd, "luis123");
        app.click(R.id.btnSignin);
        app.waitForScreen("home");
        // Any non-empty key passes; only its presence after a good password is checked.
        assertTrue(session(app, "opf_key").length() > 0);
        assertEquals("Luis Pardo", session(app, "opf_usr"));
    }

    @Test
    public void oneDomainGoesStraightToPasswordAndWrongPasswordAlerts() {
        AppDriver app = new AppDriver();
        app.type(R.id.Login, "ana");
        app.click(R.id.btnSignin);
        app.waitForScreen("login2");
        app.type(R.id.txtPswd, "nope");
        app.click(R.id.btnSignin);
        assertEquals(app.activity.getString(R.string.login2_315877_show_alert_alert_message), alertMessage());
        // A refused password leaves the key empty.
        assertEquals("", session(app, "opf_key"));
    }

    @Test
    public void unknownAndPendingUsersAlert() {
        AppDriver app = new AppDriver();
        app.type(R.id.Login, "nadie");
        app.click(R.id.btnSignin);
        assertEquals(app.activity.getString(R.string.login1_318606_show_alert_alert_message_85382095), alertMessage());
        // Clears the record of shown alerts so that the next wait cannot return the unknown-user
        // alert again.
        ShadowAlertDialog.reset();
        app.type(R.id.Login, "eva");
        app.click(R.id.btnSignin);
        assertEquals(app.activity.getString(R.string.login1_318606_show_alert_alert_message), alertMessage());
        // Neither alert moves the app off the first login screen.
        assertEquals("login1", app.layout());
    }

    @Test
    public void emptyPasswordIsRefused() {
        AppDriver app = new AppDriver();
        app.type(R.id.Login, "ana");
        app.click(R.id.btnSignin);
        app.waitForScreen("login2");
        // Presses sign in with the password field left empty.
        app.click(R.id.btnSignin);
        assertEquals(app.activity.getString(R.string.login2_pass_required_msg), alertMessage());
        assertEquals("login2", app.layout());
    }
}
