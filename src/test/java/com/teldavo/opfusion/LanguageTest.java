/*
 * Checks that a language picked in the user menu changes the texts of the screens that follow and
 * survives a restart under a different device locale. It also checks that a language set through
 * the activity is kept in the same way. Each restart is a new AppDriver created after changing
 * Robolectric's qualifiers, and it is treated as a new process.
 */
package com.teldavo.opfusion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.teldavo.citapp.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @After
    public void after() {
        AppDriver.settle();
    }

    private static String text(AppDriver app, int id) {
        return app.<TextView>view(id).getText().toString();
    }

    @Test
    public void frenchPickedInTheMenuShowsOnTheNextScreensAndAfterANewStart() {
        AppDriver app = MenuRightTest.menu();
        // Before any pick the menu shows Spanish text, so the French texts later on can only come
        // from the pick.
        assertEquals("Cerrar sesión", text(app, R.id.btLogout));
        app.click(R.id.btReload);
        // The picker's languages come from the reloaded parameters, so the test waits until the
        // progress info shows the loaded message before picking.
        AppDriver.waitUntil(() -> text(app, R.id.pbInfo).equals(app.activity.getString(R.string.menu_right_319769_change_object_properties_pbinfo_value)));
        app.click(R.id.pickLanguage);
        // Position 2 is the item that the assertions below show to be French.
        MenuRightTest.pick(2);

        app.click(R.id.btLogout);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Voulez-vous fermer la session ?", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitForScreen("login1");
        assertEquals("Se connecter", text(app, R.id.btnSignin));

        // A new process: the device's own language (en-US) until the app applies the kept one.
        RuntimeEnvironment.setQualifiers("en-rUS");
        // The kept choice must win over the en-US qualifiers just set.
        AppDriver again = new AppDriver();
        again.waitForScreen("login1");
        assertEquals("Se connecter", text(again, R.id.btnSignin));
    }

    @Test
    @Config(qualifiers = "fr")
    public void spanishUntilAPickAndAKeptEnglishOnADeviceInAnotherLanguage() {
        AppDriver app = new AppDriver();
        app.waitForScreen("login1");
        assertEquals("Entrar", text(app, R.id.btnSignin));
        app.activity.changeLanguage("EN");

        // Sets the device back to French before the restart, so English after it can only come
        // from the kept choice.
        RuntimeEnvironment.setQualifiers("fr");
        AppDriver again = new AppDriver();
        again.waitForScreen("login1");
        assertEquals("Sign in", text(again, R.id.btnSignin));
    }
}
