/*
 * Robolectric tests of the asset screen, reached by signing in, opening a calendar appointment and
 * pushing the "asset" layout onto the current fragment. The static helpers are reused by other
 * test classes: fromAppointment prepares the session, open navigates, and session, text, started
 * and waitText read back session values, view text and launched intents. Each test checks what the
 * screen loads for one fixture asset, how its tabs and lists react, and which session values or
 * screens its buttons and rows lead to.
 */
package com.teldavo.opfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hiddenbrains.lib.uicontrols.HBTableView;
import com.teldavo.citapp.AppDriver;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AssetTest {
    @After
    public void settle() {
        AppDriver.settle();
    }


    /** Signed in as ana, the appointment of that calendar row opened (its ticket, asset, account and contact filled). */
    static AppDriver fromAppointment(int row) {
        AppDriver app = new AppDriver("ana");
        app.waitForScreen("home");
        final HBTableView table = app.view(R.id.tblCalendario);
        // The calendar must hold its four fixture rows before the click, because row is an index
        // into them (0 to 3); clicking earlier could hit a child that is not there yet.
        AppDriver.waitUntil(() -> table.getChildCount() == 4);
        table.getChildAt(row).performClick();
        app.waitForScreen("activity_detail");
        return app;
    }

    static void open(AppDriver app, String layout) {
        ((CITCoreFragment) app.screen()).redirect(layout, app.activity.getFragmentFromLayout(layout), "push", true, false, false, false);
        app.waitForScreen(layout);
    }

    static String session(AppDriver app, String key) {
        return CITCoreActivity.getSessionValue(app.activity, key);
    }

    static String text(AppDriver app, int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    static Intent started(AppDriver app) {
        // Robolectric hands out each started intent only once, so two clicks need two calls, and a
        // call made when nothing was started returns null.
        return shadowOf(app.activity).getNextStartedActivity();
    }

    static void waitText(final AppDriver app, final int id, final String text) {
        AppDriver.waitUntil(() -> text.equals(text(app, id)));
    }

    @Test
    public void assetShowsItsDetailTabsListsStyledByStatusMapAndWeb() {
        // Appointment 0 points at asset SN-0001, which has two maintenance rows, one spare part,
        // one component and one related ticket; the counts below rely on that fixture.
        AppDriver app = fromAppointment(0);
        open(app, "asset");
        waitText(app, R.id.AssetSerie, "SN-0001");
        final HBTableView mnt = app.view(R.id.TABLEVIEW2);
        // Both lists fill after the header text, so their counts are waited for instead of being
        // read at once.
        AppDriver.waitUntil(() -> mnt.getChildCount() == 2 && ((HBTableView) app.view(R.id.TABLEVIEW3)).getChildCount() == 1);
        assertEquals(app.activity.getString(R.string.asset_317008_change_object_properties_incontract_value_85439087), text(app, R.id.inContract));
        assertEquals(1, ((HBTableView) app.view(R.id.tblComponentes)).getChildCount());
        assertEquals(View.GONE, app.view(R.id.lbNoComponents).getVisibility());

        // A finished maintenance row shows its done icon, hides its status label and greys its
        // number to RGB 128,128,128; a pending row does the opposite.
        View done = mnt.getChildAt(0), pending = mnt.getChildAt(1);
        assertEquals(View.VISIBLE, done.findViewById(R.id.imgMntStat_done).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.lbStatus).getVisibility());
        assertEquals(Color.rgb(128, 128, 128), ((TextView) done.findViewById(R.id.mntNro)).getCurrentTextColor());
        assertEquals(View.GONE, pending.findViewById(R.id.imgMntStat_done).getVisibility());
        assertEquals(View.VISIBLE, pending.findViewById(R.id.lbStatus).getVisibility());
        View part = ((HBTableView) app.view(R.id.TABLEVIEW3)).getChildAt(0);
        assertEquals(View.VISIBLE, part.findViewById(R.id.imgSpareInst).getVisibility());
        assertEquals(View.GONE, part.findViewById(R.id.repStatus).getVisibility());
        // The spare-part row's quantity, ticket number and install date are joined with single
        // spaces, so one comparison checks all three fields.
        assertEquals("1 T-1001 2026-03-09", TicketTest.text(part, R.id.Ctd) + " " + TicketTest.text(part, R.id.RepTik) + " " + TicketTest.text(part, R.id.repFInstall));
        View ticket = ((HBTableView) app.view(R.id.TABLEVIEW1)).getChildAt(0);
        assertEquals(Color.WHITE, ((TextView) ticket.findViewById(R.id.TickNum)).getCurrentTextColor());
        assertEquals("2026-11-20 Ana Torres Abierto", TicketTest.text(ticket, R.id.TikFCreacion) + " " + TicketTest.text(ticket, R.id.TikAssigned) + " " + TicketTest.text(ticket, R.id.TikStatus));

        ((RadioGroup) app.view(R.id.segment_asset)).getChildAt(2).performClick();
        // Segment 2 shows the maintenance panel and hides the details scroll; segment 1 then shows
        // related tickets and hides maintenance again, so each tab hides the others.
        assertEquals(View.VISIBLE, app.view(R.id.vwMNTRel).getVisibility());
        assertEquals(View.GONE, app.view(R.id.SCROLLDetalles).getVisibility());
        ((RadioGroup) app.view(R.id.segment_asset)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, app.view(R.id.TikRelated).getVisibility());
        assertEquals(View.GONE, app.view(R.id.vwMNTRel).getVisibility());

        // The map button starts a VIEW intent on a map search whose query is the street, city,
        // region and postal code joined by commas; the web button opens a page ending in the
        // asset's serial.
        app.click(R.id.btMapa);
        Intent map = started(app);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("https://www.google.com/maps/search/Av. Norte 120,Lima,Lima,15001", map.getDataString());
        app.click(R.id.btGoWEB);
        assertEquals("https://service.example/assets/SN-0001", started(app).getDataString());
    }

    @Test
    public void relatedTicketRowRunsItsChainAndOpensTheTicket() {
        AppDriver app = fromAppointment(2);
        // Appointment 2 first leaves 402 as Act_CTO.
        assertEquals("402", session(app, "Act_CTO"));
        open(app, "asset");
        final HBTableView tickets = app.view(R.id.TABLEVIEW1);
        AppDriver.waitUntil(() -> tickets.getChildCount() == 1);
        // Opening the related ticket replaces the session's ticket, contact and account with the
        // ticket's own (501, 401, 301) and empties Act_ID, so the appointment's 402 does not
        // survive.
        tickets.getChildAt(0).performClick();
        app.waitForScreen("ticket");
        assertEquals("501", session(app, "Act_TIK"));
        assertEquals("401", session(app, "Act_CTO"));
        assertEquals("301", session(app, "Act_CTA"));
        assertEquals("", session(app, "Act_ID"));
    }

    @Test
    public void pickerListsTheTicketsAssetsAndRefreshReloadsFromTheBackend() {
        // Appointment 1 points at asset SN-0003, which has no spare parts, maintenance or
        // components, and its ticket has more than one asset, so the asset picker is shown.
        final AppDriver app = fromAppointment(1);
        open(app, "asset");
        waitText(app, R.id.AssetSerie, "SN-0003");
        assertEquals(View.VISIBLE, app.view(R.id.PICKAsset).getVisibility());
        // Each empty list shows its "none" label and hides its table.
        AppDriver.waitUntil(() -> app.view(R.id.lbNoRep).getVisibility() == View.VISIBLE
                && app.view(R.id.lbNoMnt).getVisibility() == View.VISIBLE && app.view(R.id.lbNoComponents).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, app.view(R.id.TABLEVIEW3).getVisibility());
        assertEquals(View.GONE, app.view(R.id.tblComponentes).getVisibility());

        app.click(R.id.PICKAsset);
        // The wait skips a progress dialog that may be the latest dialog while data loads, and
        // takes only a showing list dialog.
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, list.getListView().getCount());
        // Picking the second of the two items stores SN-0004 as Act_ASSET and reloads the screen
        // for that asset.
        shadowOf(list).clickOnItem(1);
        assertEquals("SN-0004", session(app, "Act_ASSET"));
        waitText(app, R.id.inContract, app.activity.getString(R.string.asset_317008_change_object_properties_incontract_value));
        assertEquals("SN-0004", text(app, R.id.AssetSerie));

        // The local row is first given a stale status; the refresh must overwrite it with the
        // backend's "En reparación", which shows the button reloads from the backend instead of
        // rereading the database.
        ContentValues stale = new ContentValues();
        stale.put("ta_as_status", "Dado de baja");
        app.activity.getDbManager().getDatabase().update("tl_asset", stale, "ta_as_nserie = ?", new String[]{"SN-0004"});
        app.click(R.id.btRefresh);
        AppDriver.waitUntil(() -> "En reparación".equals(localStatus(app, "SN-0004")));
    }

    private static String localStatus(AppDriver app, String serial) {
        // Reads one asset's status straight from the local table; returns null when no row has
        // that serial, and try-with-resources closes the cursor in both cases.
        try (Cursor c = app.activity.getDbManager().getDatabase().rawQuery("SELECT ta_as_status FROM tl_asset WHERE ta_as_nserie = ?", new String[]{serial})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void navigationNeedsItsIdsAndAMissingAssetGoesHome() throws Exception {
        AppDriver app = fromAppointment(0);
        CITCoreActivity.saveSessionValue(app.activity, "Act_CTO", "0", true);
        open(app, "asset");
        // With Act_CTO set to "0" the contacts button is disabled while the account and ticket
        // buttons stay enabled.
        assertFalse(app.view(R.id.btCtos).isEnabled());
        assertTrue(app.view(R.id.btCtas).isEnabled());
        assertTrue(app.view(R.id.btTiks).isEnabled());
        // The contact shown still comes from the asset record (401), and following it puts 401
        // back into Act_CTO.
        waitText(app, R.id.ctoID, "401");
        app.click(R.id.btCTO);
        app.waitForScreen("contactos");
        assertEquals("401", session(app, "Act_CTO"));

        // an asset the backend doesn't know is fetched once, not again and again
        CITCoreActivity.saveSessionValue(app.activity, "Act_ASSET", "SN-9999", true);
        open(app, "asset");
        AppDriver.settle();
        // The dialogs shown after settling are the baseline; twenty main-looper idles 50 ms apart,
        // about one second, must not add another loading dialog.
        int loads = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(loads, ShadowDialog.getShownDialogs().size());

        // An asset id of "0" makes the screen send the user back to home instead of loading
        // anything.
        CITCoreActivity.saveSessionValue(app.activity, "Act_ASSET", "0", true);
        ((CITCoreFragment) app.screen()).redirect("asset", app.activity.getFragmentFromLayout("asset"), "push", true, false, false, false);
        app.waitForScreen("home");
    }
}
