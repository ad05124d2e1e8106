/*
 * Runs the app with the sw600dp qualifier. The first test checks that each phone layout name is
 * answered by its tablet screen, whose layout carries the suffix _tablet. The second test checks
 * that the right-side tablet menu panel shows the VIP state of the contact in the session, and
 * that its actions pop-up navigates.
 */
package com.teldavo.opfusion;

import static com.teldavo.opfusion.AssetTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.teldavo.citapp.AppDriver;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class TabletScreensTest {
    @After
    public void settle() {
        AppDriver.settle();
    }

    @Test
    public void tabletLayoutsOpenTheirTabletScreens() {
        AppDriver app = new AppDriver();
        app.waitForScreen("login1_tablet");
        assertTrue(app.screen() instanceof Login1Tablet);
        // Classes and layout names are paired by index, so both arrays must keep the same order
        // and length.
        Class<?>[] screens = {Login2Tablet.class, TestServLocalTablet.class, AssetTablet.class, CuentasTablet.class, ContactosTablet.class,
                TicketTablet.class, ActivityDetailTablet.class};
        String[] layouts = {"login2", "test_serv_local", "asset", "cuentas", "contactos", "ticket", "activity_detail"};
        for (int i = 0; i < layouts.length; i++) {
            ((CITCoreFragment) app.screen()).redirect(layouts[i], null, "push", true, false, false, false);
            app.waitForScreen(layouts[i] + "_tablet");
            assertEquals(screens[i], app.screen().getClass());
        }
    }

    @Test
    public void menuPanelShowsTheContactReloadsAndItsActionsPopUpNavigates() {
        final AppDriver app = new AppDriver("ana");
        app.waitForScreen("home");
        // On tablets the menu is a side fragment of the activity rather than a screen of its own,
        // and its view is only used once the fragment is resumed.
        final MenuRightTablet panel = (MenuRightTablet) app.activity.getRightSideFragment();
        AppDriver.waitUntil(panel::isResumed);
        // Account and contact are set in the session before each reload; with contact 401 the VIP
        // mark shows, and with 402 the non-VIP mark shows.
        CITCoreActivity.saveSessionValue(app.activity, "Act_CTA", "301", true);
        CITCoreActivity.saveSessionValue(app.activity, "Act_CTO", "401", true);
        panel.getView().findViewById(R.id.btreload).performClick();
        AppDriver.waitUntil(() -> panel.getView().findViewById(R.id.imgVIP).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, panel.getView().findViewById(R.id.imgVIPoff).getVisibility());
        CITCoreActivity.saveSessionValue(app.activity, "Act_CTO", "402", true);
        panel.getView().findViewById(R.id.btreload).performClick();
        AppDriver.waitUntil(() -> panel.getView().findViewById(R.id.imgVIPoff).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, panel.getView().findViewById(R.id.imgVIP).getVisibility());

        panel.getView().findViewById(R.id.Nav_Menu).performClick();
        // The dialog is read right after the click, so the actions dialog must already be showing
        // without any wait.
        Dialog actions = ShadowDialog.getLatestDialog();
        assertTrue(actions.isShowing());
        actions.findViewById(R.id.BUTTON2).performClick();
        app.waitForScreen("cuentas_tablet");
    }
}
