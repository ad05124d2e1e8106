/*
 * Walks through the ticket screen and the screens opened from it. This covers the tabs for
 * details, activities, parts and comments; installing parts; linking and unlinking assets; adding
 * comments, assets, spare-part requests and activities; and the validation alerts of those forms.
 * Every test starts with openTicket, which signs in, searches the ticket in the user menu and
 * waits for the activities table to fill. Static helpers find rows by text, pick list items, press
 * dialog buttons and set dates, while atBackend changes data at the server behind the app's back
 * to force failures.
 */
package com.teldavo.opfusion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.app.DatePickerDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hiddenbrains.lib.uicontrols.HBSearchBar;
import com.hiddenbrains.lib.uicontrols.HBStepper;

import com.hiddenbrains.lib.uicontrols.HBSegmentedControl;
import com.hiddenbrains.lib.uicontrols.HBTableView;
import com.teldavo.citapp.AppDriver;
import com.teldavo.screennavigation.CITCoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TicketTest {
    @After
    public void settle() {
        AppDriver.settle();
    }

    /** Signed in as ana (which fills the parameters) and the ticket found through the user menu's search, as the app does. */
    static AppDriver openTicket(String number) {
        AppDriver app = new AppDriver();
        app.logIn("ana");
        app.click(R.id.Nav_Menu);
        app.waitForScreen("menu_right");
        app.type(R.id.ticketIDin, number);
        app.click(R.id.PICKTik);
        // The first search result is taken, so the number must find the intended ticket first.
        MenuRightTest.pick(0);
        app.waitForScreen("ticket");
        // Returning only after the activities table has rows means the ticket's data has arrived
        // before any tab is checked.
        AppDriver.waitUntil(() -> rows(app, R.id.tblActRel) > 0);
        return app;
    }

    static int rows(AppDriver app, int table) {
        // The child count is used as the number of rendered rows, so it reads 0 before the table
        // has been filled.
        return ((HBTableView) app.view(table)).getChildCount();
    }

    static View row(AppDriver app, int table, int i) {
        return ((HBTableView) app.view(table)).getChildAt(i);
    }

    static String text(View view, int id) {
        // Throws if the view has no child with that id, or if that child is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String session(AppDriver app, String key) {
        // String.valueOf turns a missing value into the text null, so a check against empty text
        // fails instead of throwing.
        return String.valueOf(CITCoreActivity.getSessionValue(app.activity, key));
    }

    /** The shown alert with that message (waited for). */
    static AlertDialog alert(String message) {
        AppDriver.waitUntil(() -> find(message) != null);
        // The dialog is looked up again after the wait because the condition's result is not kept.
        return find(message);
    }

    private static AlertDialog find(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Progress dialogs are skipped and the dialog must still be showing, so a dismissed
            // alert with the same message is not returned; the first match wins.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) return (AlertDialog) d;
        }
        return null;
    }

    /** The row of the table holding that text in that view. */
    static View rowWith(AppDriver app, int table, int id, String value) {
        HBTableView t = app.view(table);
        // Returns the first row whose view with that id holds exactly that text, or null when no
        // row does.
        for (int i = 0; i < t.getChildCount(); i++) if (value.equals(text(t.getChildAt(i), id))) return t.getChildAt(i);
        return null;
    }

    /** Picks the item of the list picker's list showing that text. */
    static void pick(AppDriver app, int picker, String item) {
        // Clearing the shadow's record first makes the latest alert the one this click opens, not
        // an earlier picker or message.
        ShadowAlertDialog.reset();
        app.click(picker);
        // Also waits for at least one item, so an empty list is never searched.
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getCount() > 0);
        android.widget.ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared as whole strings, so Operativo matches only that exact text and
            // not a longer label that contains it.
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
                return;
            }
        }
        // Fails the test with the missing item's text when no list entry matches.
        throw new AssertionError("no item " + item);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
    }

    /** The text of a control in the screen or its shown dialogs. */
    static View any(AppDriver app, int id) {
        View v = app.view(id);
        // The screen's own view is used when it exists; otherwise the first showing dialog that
        // holds the id supplies it, and null means none does.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (v == null && d.isShowing()) v = d.findViewById(id);
        return v;
    }

    /**
     * Checking a radio button of the segmented control switches tabs; going by the assertions, 0
     * shows details, 1 activities, 2 parts and 3 comments.
     */
    static void tab(AppDriver app, int index) {
        ((RadioButton) ((HBSegmentedControl) app.view(R.id.segment_ticket)).getChildAt(index)).setChecked(true);
    }

    @Test
    public void ticketShowsItsTabsListsAndRowStylesAndReloads() {
        AppDriver app = openTicket("T-1001");
        assertEquals("T-1001", ((TextView) app.view(R.id.TikNro)).getText().toString());
        assertEquals("Hotel Norte", ((TextView) app.view(R.id.Account)).getText().toString());
        // The ticket has one asset, and opening the ticket put that asset's serial in the session.
        assertEquals(1, rows(app, R.id.tblAsset_Rel));
        assertEquals("SN-0001", session(app, "Act_ASSET"));
        tab(app, 1);
        assertEquals(View.GONE, app.view(R.id.SCROLLDetalles).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.ActRelated).getVisibility());
        assertEquals(2, rows(app, R.id.tblActRel));
        // Row 0 shows the done icon and no status, while row 1 shows a status in a fixed colour.
        View done = row(app, R.id.tblActRel, 0), going = row(app, R.id.tblActRel, 1);
        assertEquals(View.VISIBLE, done.findViewById(R.id.imgCita_done).getVisibility());
        // Start, end and assignee are joined by the test itself, so 09:00 and 10:00 give 09:00 -
        // 10:00 followed by the assignee.
        assertEquals("09:00 - 10:00 Ana Torres", text(done, R.id.hraStart) + " - " + text(done, R.id.hrFin) + " " + text(done, R.id.actAssigned));
        assertEquals(View.GONE, done.findViewById(R.id.ev_status).getVisibility());
        assertEquals(View.VISIBLE, going.findViewById(R.id.ev_status).getVisibility());
        assertEquals(0xFF228B22, ((TextView) going.findViewById(R.id.ev_status)).getCurrentTextColor());
        tab(app, 2);
        View part = row(app, R.id.TABLEVIEW3, 0);
        assertEquals("Válvula de presión", text(part, R.id.RepProd));
        assertEquals("2026-11-21", text(part, R.id.FSolicitado));
        assertEquals(View.VISIBLE, part.findViewById(R.id.btInstall).getVisibility());
        tab(app, 3);
        assertEquals(View.VISIBLE, app.view(R.id.vwComm).getVisibility());
        // Waits for the single comment row rather than reading the count at once.
        AppDriver.waitUntil(() -> rows(app, R.id.TABLEVIEW2) == 1);
        app.click(R.id.btreload);
        // Reload brings the segmented control back to value 0, so the details are shown and the
        // comments hidden again.
        AppDriver.waitUntil(() -> "0".equals(((HBSegmentedControl) app.view(R.id.segment_ticket)).getControlValue()));
        assertEquals(View.VISIBLE, app.view(R.id.SCROLLDetalles).getVisibility());
        assertEquals(View.GONE, app.view(R.id.vwComm).getVisibility());
    }

    @Test
    public void installingAPartAndUnlinkingAnAssetAskFirstAndOpeningAnActivityStartsItsChain() {
        AppDriver app = openTicket("T-1002");
        tab(app, 2);
        View part = rowWith(app, R.id.TABLEVIEW3, R.id.RepNro, "902");
        part.findViewById(R.id.btInstall).performClick();
        // Installing asks for confirmation first, and the positive button sends it.
        press(alert(app.activity.getString(R.string.ticket_btinstall_show_alert_alert_message)), AlertDialog.BUTTON_POSITIVE);
        // The row is looked up again on each check instead of holding the view found before the
        // install.
        AppDriver.waitUntil(() -> View.VISIBLE == rowWith(app, R.id.TABLEVIEW3, R.id.RepNro, "902").findViewById(R.id.imgInstalled).getVisibility());
        assertEquals(View.GONE, rowWith(app, R.id.TABLEVIEW3, R.id.RepNro, "902").findViewById(R.id.btInstall).getVisibility());
        // The installed date must be today in the ISO form that LocalDate.toString gives.
        assertEquals(java.time.LocalDate.now().toString(), text(rowWith(app, R.id.TABLEVIEW3, R.id.RepNro, "902"), R.id.FInstalled));
        tab(app, 0);
        assetRow(app, "SN-0004").findViewById(R.id.btUnlink).performClick();
        press(alert(app.activity.getString(R.string.ticket_btunlink_show_alert_alert_message)), AlertDialog.BUTTON_POSITIVE);
        // At least one serial must remain, so a table caught empty cannot pass the check.
        AppDriver.waitUntil(() -> !serials(app).contains("SN-0004") && serials(app).length() > 0);
        tab(app, 1);
        row(app, R.id.tblActRel, 0).performClick();
        // Tapping an activity row stores its id and a search code in the session and shows the
        // progress view before the detail screen opens.
        assertEquals("702", session(app, "Act_ID"));
        assertEquals("CAL", session(app, "opf_search"));
        assertEquals(View.VISIBLE, app.view(R.id.vwProgreso).getVisibility());
        app.waitForScreen("activity_detail");
        // Once the detail screen is open, the account session value holds that activity's account.
        assertEquals("302", session(app, "Act_CTA"));
    }

    @Test
    public void theWebLinkOpensInTheBrowserAndTheMenuOpensTheTicketsFiles() {
        AppDriver app = openTicket("T-1001");
        app.click(R.id.btGoWeb);
        // Robolectric records started intents instead of launching them, and the next one must be
        // a view intent for the ticket's web address.
        android.content.Intent browser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://service.example/tickets/T-1001", browser.getDataString());
        app.click(R.id.Nav_Menu);
        // On the ticket screen, Nav_Menu opens the files screen rather than the user menu.
        app.waitForScreen("verfiles");
    }

    static View assetRow(AppDriver app, String serial) {
        HBTableView assets = app.view(R.id.tblAsset_Rel);
        // The serial is the text of each row's first child; the first matching row is returned, or
        // null if none matches.
        for (int i = 0; i < assets.getChildCount(); i++) if (serial.equals(((TextView) ((android.view.ViewGroup) assets.getChildAt(i)).getChildAt(0)).getText().toString())) return assets.getChildAt(i);
        return null;
    }

    static String serials(AppDriver app) {
        StringBuilder sb = new StringBuilder();
        HBTableView assets = app.view(R.id.tblAsset_Rel);
        for (int i = 0; i < assets.getChildCount(); i++) sb.append(((TextView) ((android.view.ViewGroup) assets.getChildAt(i)).getChildAt(0)).getText()).append(' ');
        // Serials are joined with single spaces and trimmed, so callers test with contains, which
        // also matches part of a serial.
        return sb.toString().trim();
    }

    @Test
    public void aCommentAddedGoesBackToTheTicketsComments() {
        AppDriver app = openTicket("T-1003");
        tab(app, 3);
        app.click(R.id.btAddComment);
        app.waitForScreen("addcommentario");
        app.type(R.id.TEXTFIELD1, "Filtro cambiado y probado.");
        app.click(R.id.btEnviaRS);
        app.waitForScreen("ticket");
        // Back on the ticket, the comments tab is chosen again before the new row is looked for.
        tab(app, 3);
        AppDriver.waitUntil(() -> rowWithComment(app, "Filtro cambiado y probado."));
    }

    static boolean rowWithComment(AppDriver app, String comment) {
        HBTableView t = app.view(R.id.TABLEVIEW2);
        // The comment text is the second child of each row.
        for (int i = 0; i < t.getChildCount(); i++) if (((TextView) ((android.view.ViewGroup) t.getChildAt(i)).getChildAt(1)).getText().toString().equals(comment)) return true;
        return false;
    }

    @Test
    public void anAssetIsCreatedFromAProductAndAnExistingOneLinked() {
        AppDriver app = openTicket("T-1003");
        app.click(R.id.btAddAsset);
        app.waitForScreen("creaasset");
        app.type(R.id.txtNSerial, "SN-0100");
        pick(app, R.id.pikAssetStatus, "Operativo");
        HBSearchBar search = app.view(R.id.searchProd);
        search.setControlValue("Caldera");
        // Here the search is started by the keyboard search action on the bar's field.
        search.getField().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The result table may sit in the screen or in a shown dialog, so any() is used, and
        // exactly one product must match.
        AppDriver.waitUntil(() -> any(app, R.id.tblProdSelectAsset) != null && ((HBTableView) any(app, R.id.tblProdSelectAsset)).getChildCount() == 1);
        View product = ((HBTableView) any(app, R.id.tblProdSelectAsset)).getChildAt(0);
        product.performClick();
        // The tapped product row is marked activated, and its name appears as the selection.
        assertEquals(true, product.findViewById(R.id.pname).isActivated());
        assertEquals("Caldera C-30", ((TextView) app.view(R.id.pselected)).getText().toString());
        app.click(R.id.btEnviaRS);
        app.waitForScreen("ticket");
        AppDriver.waitUntil(() -> serials(app).contains("SN-0100"));
        // The new asset becomes the session's current asset.
        assertEquals("SN-0100", session(app, "Act_ASSET"));
        app.click(R.id.btAddAsset);
        app.waitForScreen("creaasset");
        // With only part of a serial typed, pkSearchBI lists existing serials, SN-0003 among them.
        app.type(R.id.txtNSerial, "SN-000");
        pick(app, R.id.pkSearchBI, "SN-0003");
        assertEquals("ASSET", session(app, "opf_search"));
        app.type(R.id.txtNSerial, "SN-0002");
        // Typing a serial again clears the search marker, and a new pick sets it back.
        assertEquals("", session(app, "opf_search"));
        pick(app, R.id.pkSearchBI, "SN-0002");
        assertEquals("ASSET", session(app, "opf_search"));
        pick(app, R.id.pikAssetStatus, "En reparación");
        app.click(R.id.btEnviaRS);
        // Linking an existing serial asks for confirmation before the screen returns to the
        // ticket.
        press(alert(app.activity.getString(R.string.creaasset_btenviars_show_alert_alert_message)), AlertDialog.BUTTON_POSITIVE);
        app.waitForScreen("ticket");
        // The asset created earlier must still be listed next to the linked one.
        AppDriver.waitUntil(() -> serials(app).contains("SN-0002") && serials(app).contains("SN-0100"));
    }

    @Test
    public void aSparePartIsRequestedForAnAssetOfTheTicket() {
        AppDriver app = openTicket("T-1002");
        tab(app, 2);
        app.click(R.id.btAddRepuesto);
        app.waitForScreen("solicitarepuesto");
        pick(app, R.id.pikAssetSelected, "SN-0003");
        assertEquals("Caldera C-30", ((TextView) app.view(R.id.AssetProd)).getText().toString());
        pick(app, R.id.PickType, "Garantía");
        HBSearchBar search = app.view(R.id.searchProd);
        EditText field = search.getField();
        // Here the search runs when the field loses focus, with no search action sent.
        field.requestFocus();
        search.setControlValue("Termo");
        field.clearFocus();
        AppDriver.waitUntil(() -> any(app, R.id.TABLEVIEW1) != null && ((HBTableView) any(app, R.id.TABLEVIEW1)).getChildCount() == 1);
        ((HBTableView) any(app, R.id.TABLEVIEW1)).getChildAt(0).performClick();
        assertEquals("Termostato", ((TextView) app.view(R.id.pselected)).getText().toString());
        HBStepper qty = app.view(R.id.STEPPER2);
        // The stepper's child at index 2 is pressed once, after which the quantity reads 2.
        qty.getChildAt(2).performClick();
        assertEquals("2", ((TextView) app.view(R.id.txtQty)).getText().toString());
        app.click(R.id.btEnviaRS);
        app.waitForScreen("ticket");
        tab(app, 2);
        AppDriver.waitUntil(() -> rowWith(app, R.id.TABLEVIEW3, R.id.RepProd, "Termostato") != null);
        View part = rowWith(app, R.id.TABLEVIEW3, R.id.RepProd, "Termostato");
        assertEquals("2", text(part, R.id.repQT));
        // The new part row shows the quantity and, as its destination, the asset that was picked.
        assertEquals("SN-0003", text(part, R.id.DestinoRep));
    }

    static void date(AppDriver app, int picker, java.time.LocalDate day) {
        app.click(picker);
        AppDriver.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 while LocalDate months count from 1, so month value 3
        // becomes 2.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anActivityIsCreatedForTheTicketWithANewContact() {
        AppDriver app = openTicket("T-1003");
        tab(app, 1);
        app.click(R.id.btAddCita);
        app.waitForScreen("creaactividad");
        // The new activity form shows the ticket number as its subtitle and the ticket's account.
        assertEquals("T-1003", ((TextView) app.view(R.id.Nav_subTitle)).getText().toString());
        assertEquals("Clínica Sur", ((TextView) app.view(R.id.CTA)).getText().toString());
        pick(app, R.id.pikTypeCal, "Visita");
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(20);
        date(app, R.id.pikFStart, day);
        date(app, R.id.pikFEnd, day);
        // After both dates are set, the end date's text takes the colour 0xFFFFFF00, and the test
        // waits for that before reading the start date.
        AppDriver.waitUntil(() -> 0xFFFFFF00 == ((TextView) app.view(R.id.FEnd)).getCurrentTextColor());
        assertEquals(day.toString(), ((TextView) app.view(R.id.FStart)).getText().toString());
        pick(app, R.id.pikAddress, "Account address");
        app.click(R.id.btAddContact);
        AppDriver.waitUntil(() -> any(app, R.id.txtNames) != null);
        ((TextView) any(app, R.id.txtNames)).setText("Pedro");
        ((TextView) any(app, R.id.txtApellidos)).setText("Luna");
        ((TextView) any(app, R.id.txtEmail)).setText("pedro@clinicasur.example");
        ((TextView) any(app, R.id.txtPhone)).setText("+51 999 000 300");
        any(app, R.id.btGo).performClick();
        // Sending the contact form fills the contact field with the new email.
        assertEquals("pedro@clinicasur.example", ((TextView) app.view(R.id.CTO)).getText().toString());
        app.click(R.id.btEnviaRS);
        app.waitForScreen("ticket");
        tab(app, 1);
        // The new row's title begins with the picked type, and its start date and time are then
        // read from it.
        AppDriver.waitUntil(() -> rowWith(app, R.id.tblActRel, R.id.ActTitle, "Visita: Filtro saturado") != null);
        assertEquals(day.toString(), text(rowWith(app, R.id.tblActRel, R.id.ActTitle, "Visita: Filtro saturado"), R.id.actFinicio));
        assertEquals("09:00", text(rowWith(app, R.id.tblActRel, R.id.ActTitle, "Visita: Filtro saturado"), R.id.hraStart));
    }

    /** Another user's change at the backend, with this session's key. */
    static void atBackend(AppDriver app, String function, String params) throws Exception {
        // The URL is the opfusion.base_url system property plus WS/ and the function name; writing
        // a body makes HttpURLConnection send a POST.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("opfusion.base_url") + "WS/" + function).openConnection();
        c.setDoOutput(true);
        // The form body is uid and key from this session, followed by the caller's own parameters,
        // written as UTF-8 bytes.
        c.getOutputStream().write(("uid=" + session(app, "opf_uid") + "&key=" + session(app, "opf_key") + "&" + params).getBytes("UTF-8"));
        // Reading the response code sends the request, and any code other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void failedInstallAndUnlinkAlertWithoutSendingAgain() throws Exception {
        AppDriver app = openTicket("T-1003");
        // Part 903 is changed at the backend first, so the app's own install of it is answered
        // with the error alert pressed below.
        atBackend(app, "repuesto_instala", "Rep_ID=903&Rep_cstatus=1");
        tab(app, 2);
        rowWith(app, R.id.TABLEVIEW3, R.id.RepNro, "903").findViewById(R.id.btInstall).performClick();
        press(alert(app.activity.getString(R.string.ticket_btinstall_show_alert_alert_message)), AlertDialog.BUTTON_POSITIVE);
        press(alert(app.activity.getString(R.string.ticket_317888_show_alert_alert_message)), AlertDialog.BUTTON_POSITIVE);
        AppDriver.waitUntil(() -> true);
        // The install button is still shown and the error alert is gone, not shown a second time.
        assertEquals(View.VISIBLE, rowWith(app, R.id.TABLEVIEW3, R.id.RepNro, "903").findViewById(R.id.btInstall).getVisibility());
        assertEquals(null, find(app.activity.getString(R.string.ticket_317888_show_alert_alert_message)));
        // Links SN-0002 to this ticket at the backend; the app only lists it after the reload
        // below.
        atBackend(app, "link_tik", "Ticket_ID=503&NSerie=SN-0002&Flag_action=0&Asset_status=Operativo");
        tab(app, 0);
        app.click(R.id.btreload);
        AppDriver.waitUntil(() -> serials(app).contains("SN-0002"));
        // The session key is replaced with another value, and the unlink that follows must end in
        // its error alert.
        CITCoreActivity.saveSessionValue(app.activity, "opf_key", "caducada", false);
        assetRow(app, "SN-0002").findViewById(R.id.btUnlink).performClick();
        press(alert(app.activity.getString(R.string.ticket_btunlink_show_alert_alert_message)), AlertDialog.BUTTON_POSITIVE);
        press(alert(app.activity.getString(R.string.ticket_321113_show_alert_alert_message)), AlertDialog.BUTTON_POSITIVE);
        AppDriver.waitUntil(() -> true);
        assertEquals(null, find(app.activity.getString(R.string.ticket_321113_show_alert_alert_message)));
        // The asset is still listed after the failed unlink.
        assertEquals(true, serials(app).contains("SN-0002"));
    }

    static void searchProduct(AppDriver app, String text) {
        HBSearchBar search = app.view(R.id.searchProd);
        search.setControlValue(text);
        search.getField().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Waits for at least one result, in the screen or in a shown dialog, and taps the first.
        AppDriver.waitUntil(() -> any(app, R.id.tblProdSelectAsset) != null && ((HBTableView) any(app, R.id.tblProdSelectAsset)).getChildCount() > 0);
        ((HBTableView) any(app, R.id.tblProdSelectAsset)).getChildAt(0).performClick();
    }

    @Test
    public void emptyCommentIsRefusedAndAnExistingSerialIsOfferedForLinking() {
        AppDriver app = openTicket("T-1003");
        tab(app, 3);
        app.click(R.id.btAddComment);
        app.waitForScreen("addcommentario");
        app.click(R.id.btEnviaRS);
        press(alert(app.activity.getString(R.string.addcommentario_tik_comment_required_msg)), AlertDialog.BUTTON_POSITIVE);
        app.click(R.id.Nav_Back);
        app.waitForScreen("ticket");
        app.click(R.id.btAddAsset);
        app.waitForScreen("creaasset");
        app.type(R.id.txtNSerial, "SN-0001");
        pick(app, R.id.pikAssetStatus, "Operativo");
        searchProduct(app, "Caldera");
        HBSearchBar search = app.view(R.id.searchProd);
        // The bar's child at index 2 is pressed, after which the selected product text is empty.
        search.getChildAt(2).performClick();
        assertEquals("", ((TextView) app.view(R.id.pselected)).getText().toString());
        app.click(R.id.btEnviaRS);
        // Sending with no product stops at the required-product alert.
        press(alert(app.activity.getString(R.string.creaasset_product_id_required_msg)), AlertDialog.BUTTON_POSITIVE);
        searchProduct(app, "Caldera");
        app.click(R.id.btEnviaRS);
        // SN-0001 is the asset already shown on T-1001, so sending raises a further alert, and its
        // positive button returns to the ticket with that serial listed.
        press(alert(app.activity.getString(R.string.creaasset_321110_show_alert_alert_message_85431239)), AlertDialog.BUTTON_POSITIVE);
        app.waitForScreen("ticket");
        AppDriver.waitUntil(() -> serials(app).contains("SN-0001"));
    }

    @Test
    public void aTicketWithOneAssetPreselectsItForTheSparePartAndTheTypeIsRequired() {
        AppDriver app = openTicket("T-1001");
        tab(app, 2);
        app.click(R.id.btAddRepuesto);
        app.waitForScreen("solicitarepuesto");
        // With a single asset on the ticket, the asset picker is already filled and the session
        // value set before any pick.
        assertEquals("SN-0001", ((TextView) app.view(R.id.pikAssetSelected)).getText().toString());
        assertEquals("SN-0001", session(app, "Asset_to_update"));
        app.click(R.id.btEnviaRS);
        // Sending without a type stops at the required-type alert.
        press(alert(app.activity.getString(R.string.solicitarepuesto_tipo_required_msg)), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void anActivityNeedsACompleteContactAnAddressAndDatesInOrder() {
        AppDriver app = openTicket("T-1003");
        tab(app, 1);
        app.click(R.id.btAddCita);
        app.waitForScreen("creaactividad");
        app.click(R.id.btAddContact);
        AppDriver.waitUntil(() -> any(app, R.id.txtNames) != null);
        ((TextView) any(app, R.id.txtNames)).setText("Pedro");
        // Only the names are filled in, so the contact form refuses with an alert and is then
        // cancelled.
        any(app, R.id.btGo).performClick();
        press(alert(app.activity.getString(R.string.creaactividad_btgo_show_alert_alert_message)), AlertDialog.BUTTON_POSITIVE);
        any(app, R.id.btCancel).performClick();
        pick(app, R.id.pikTypeCal, "Instalación");
        date(app, R.id.pikFStart, java.time.LocalDate.now().plusDays(3));
        // The end day is set before the start day.
        date(app, R.id.pikFEnd, java.time.LocalDate.now().plusDays(1));
        AppDriver.waitUntil(() -> ((TextView) app.view(R.id.FEnd)).getText().length() > 0);
        app.click(R.id.btEnviaRS);
        // Sending without an address is refused first.
        press(alert(app.activity.getString(R.string.creaactividad_flagdir_required_msg)), AlertDialog.BUTTON_POSITIVE);
        pick(app, R.id.pikAddress, "Contact address");
        // Picking the contact address sets the session's template id to 2.
        assertEquals("2", session(app, "pdf_template_id"));
        app.click(R.id.btEnviaRS);
        press(alert(app.activity.getString(R.string.creaactividad_321082_show_alert_alert_message)), AlertDialog.BUTTON_POSITIVE);
        // Another alert follows, and the screen stays on the activity form.
        assertEquals("creaactividad", app.layout());
    }
}
