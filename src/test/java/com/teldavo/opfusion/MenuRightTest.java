/*
 * Exercises the right-hand user menu reached from home: user details, searching a ticket or an
 * asset by number, reloading parameters and picking a language, logout, and clearing local data.
 * The static menu() and pick() helpers are also used by other test classes. Each test reads its
 * results from session values, shared preferences or the local database.
 */
package com.teldavo.opfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.teldavo.citapp.AppDriver;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.utils.SharedPrefrenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuRightTest {
    @After
    public void settle() {
        AppDriver.settle();
    }

    static AppDriver menu() {
        AppDriver app = new AppDriver("ana");
        app.waitForScreen("home");
        // On home, Nav_Menu opens the menu_right layout, and the helper returns the driver only
        // once that layout is shown.
        app.click(R.id.Nav_Menu);
        app.waitForScreen("menu_right");
        return app;
    }

    /** Waits for the picker's list and picks the item at that position. */
    static void pick(int position) {
        // Requires a showing alert that has a list view, so a plain message alert, or one that is
        // still opening, is never clicked.
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(position);
        // Runs the main looper's pending tasks so that the click's effect is in place before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String session(AppDriver app, String key) {
        return CITCoreActivity.getSessionValue(app.activity, key);
    }

    @Test
    public void showsTheUserAndFindsATicketThenOpensIt() {
        AppDriver app = menu();
        assertEquals("Ana Torres", app.<TextView>view(R.id.Name).getText().toString());
        assertEquals("Teldavo Service", app.<TextView>view(R.id.Company).getText().toString());
        // A bare number is enough for the ticket search, and the first result opens the ticket
        // screen.
        app.type(R.id.ticketIDin, "1002");
        app.click(R.id.PICKTik);
        pick(0);
        app.waitForScreen("ticket");
        // Picking the result fills these three session values.
        assertEquals("502", session(app, "Act_TIK"));
        assertEquals("SN-0003", session(app, "Act_ASSET"));
        assertEquals("403", session(app, "Act_CTO"));
    }

    @Test
    public void findsAnAssetBySerialThenOpensIt() {
        AppDriver app = menu();
        // Only part of the serial is typed, yet the first result is the asset with the full serial
        // SN-0001.
        app.type(R.id.AssetNSin, "0001");
        app.click(R.id.PICKSerial);
        pick(0);
        app.waitForScreen("asset");
        assertEquals("SN-0001", session(app, "Act_ASSET"));
        assertEquals("301", session(app, "Act_CTA"));
        assertEquals("401", session(app, "Act_CTO"));
    }

    @Test
    public void reloadedParametersOfferTheLanguagesAndAPickKeepsIt() {
        AppDriver app = menu();
        app.click(R.id.btReload);
        // Waits for the reload to finish, shown by the progress info text, before the language
        // picker is opened.
        AppDriver.waitUntil(() -> app.<TextView>view(R.id.pbInfo).getText().toString()
                .equals(app.activity.getString(R.string.menu_right_319769_change_object_properties_pbinfo_value)));
        app.click(R.id.pickLanguage);
        pick(1);
        // A language pick is kept in three places: the session, the shared preference and the
        // activity's current language code.
        assertEquals("Spanish", session(app, "opf_usr_Language"));
        assertEquals("ES", SharedPrefrenceUtil.getPrefrence(app.activity, "APP_LANGUAGE_NEW", ""));
        assertEquals("es", app.activity.getCurrentLanguageCode());
    }

    @Test
    public void logoutAfterConfirmationClearsTheSessionAndOpensLogin() {
        AppDriver app = menu();
        app.click(R.id.btLogout);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitForScreen("login1");
        // Once confirmed, logout empties both the key and the user id.
        assertEquals("", session(app, "opf_key"));
        assertEquals("", session(app, "opf_uid"));
    }

    @Test
    public void clearingLocalDataEmptiesTheTables() {
        AppDriver app = menu();
        // The cita table must hold rows first, or the emptiness checks below would prove nothing.
        assertTrue(app.activity.getDbManager().getAllData("SELECT * FROM tl_cita").getData().size() > 0);
        app.click(R.id.btClearDB);
        AppDriver.waitUntil(() -> app.activity.getDbManager().getAllData("SELECT * FROM tl_cita").getData().isEmpty());
        // The parameter table must be empty too, which is checked once the cita table is empty.
        assertTrue(app.activity.getDbManager().getAllData("SELECT * FROM tl_param").getData().isEmpty());
    }
}
