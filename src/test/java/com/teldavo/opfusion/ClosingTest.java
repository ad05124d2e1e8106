/*
 * Robolectric tests of closing out an appointment: the closing form that saves visit, ticket and
 * asset changes, the protocol forms, and the checkout that sends a signed report and closes the
 * work order. openClosingForm reaches the form through appointment 703's actions alert after
 * fillParams has filled the parameter table the status and template pickers use. pick, redirect
 * and sign drive pickers, navigation and the signature pad, and results are checked both in the
 * local database and in what AppDriver.backend() has recorded.
 */
package com.teldavo.opfusion;

import static com.teldavo.opfusion.ActivityDetailTest.alert;
import static com.teldavo.opfusion.ActivityDetailTest.control;
import static com.teldavo.opfusion.ActivityDetailTest.local;
import static com.teldavo.opfusion.ActivityDetailTest.openAppointment;
import static com.teldavo.opfusion.ActivityDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hiddenbrains.lib.uicontrols.HBTableView;
import com.teldavo.citapp.AppDriver;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClosingTest {
    @org.junit.After
    public void settle() {
        AppDriver.settle();
    }

    /** Appointment 703 (work in progress): the actions alert's "No" opens its closing form. */
    static AppDriver openClosingForm() {
        AppDriver app = openAppointment(2, "Visita de seguimiento");
        // The parameters are loaded before the alert is opened, so the closing form's status
        // pickers have lists to show.
        fillParams(app);
        app.click(R.id.Nav_Menu);
        assertEquals(app.activity.getString(R.string.activity_detail_nav_menu_show_alert_alert_message_85439204),
                String.valueOf(shadowOf(alert()).getMessage()));
        // The negative ("No") button of the actions alert is the path into the closing form.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.waitForScreen("eventclosing");
        // Ticket number and asset status fill in asynchronously, so the form is handed back only
        // once both are shown.
        AppDriver.waitUntil(() -> "T-1001".equals(text(app, R.id.TickNumber)) && "Operativo".equals(text(app, R.id.pikAssetStatus)));
        return app;
    }

    /** The parameter lists (statuses, templates) fetched as the app does after login. */
    static void fillParams(AppDriver app) {
        java.util.LinkedHashMap<String, Object> params = new java.util.LinkedHashMap<>();
        // The request reuses the session's opf_uid, opf_key and opf_url values; the LinkedHashMap
        // keeps them in insertion order, with the fixed fupdate timestamp last.
        for (String k : new String[]{"uid", "key", "url"}) params.put(k, ActivityDetailTest.session(app, "opf_" + k));
        params.put("fupdate", "2026-12-01 08:00:00");
        ((CITCoreFragment) app.screen()).handleLocalApiCall(R.id.MAIN_VIEW_activity_detail, "PARAM_FULL_FILL", "param_full_fill", AppConstants.MY_LOADING_TYPE, "", params, null, com.hiddenbrains.lib.utils.common.ConfigTags.CONTROL_EVENTS.CLICK);
        // Any row count other than "0" in tl_param means the load has finished; the count is
        // compared as text because local returns a string.
        AppDriver.waitUntil(() -> !"0".equals(local(app, "SELECT COUNT(*) FROM tl_param")));
    }

    /** Clicks the list picker and picks the item of that index. */
    static void pick(AppDriver app, int picker, int index) {
        // Clearing Robolectric's latest alert first means the dialog used below can only be the
        // one this click opens, not one left over from an earlier step.
        ShadowAlertDialog.reset();
        app.click(picker);
        shadowOf(alert()).clickOnItem(index);
    }

    static void redirect(AppDriver app, String layout) {
        ((CITCoreFragment) app.screen()).redirect(layout, app.activity.getFragmentFromLayout(layout), "push", true, false, false, false);
        app.waitForScreen(layout);
    }

    @Test
    public void closingFormSavesVisitTicketAndAsset() {
        AppDriver app = openClosingForm();
        assertEquals("Seguimiento de la reparación", text(app, R.id.txtActDesc));
        // The description starts as the appointment's own text and is replaced before saving.
        app.type(R.id.txtActDesc, "Válvula cambiada");
        app.type(R.id.txtTravelCost, "20");
        app.click(R.id.btSaveCita);
        // The save is asynchronous, so the travel cost is what the test waits for; the description
        // is then checked as saved along with it.
        AppDriver.waitUntil(() -> "20".equals(local(app, "SELECT tc_cita_trip_cost FROM tl_cita WHERE tc_cita_id = '703'")));
        assertEquals("Válvula cambiada", local(app, "SELECT tc_descripcion FROM tl_cita WHERE tc_cita_id = '703'"));

        app.type(R.id.txtTikComm, "Probado sin fugas");
        pick(app, R.id.pikStatusTik, 1);
        app.click(R.id.btSaveTik);
        // Saving the ticket empties the comment box, which marks the save as done; the newest
        // comment is read with ORDER BY ttc_comm_id DESC so it comes first.
        AppDriver.waitUntil(() -> text(app, R.id.txtTikComm).isEmpty());
        assertEquals("Resuelto", local(app, "SELECT tt_tik_status FROM tl_ticket WHERE tt_tik_id = '501'"));
        assertEquals("Probado sin fugas", local(app, "SELECT ttc_comm_texto FROM tl_tik_comment WHERE ttc_tik_id = '501' ORDER BY ttc_comm_id DESC"));

        // Item 1 of the asset status list is "En reparación"; the update writes it both to the
        // ticket's asset row and to the asset table.
        pick(app, R.id.pikAssetStatus, 1);
        app.click(R.id.btUpdASSET);
        AppDriver.waitUntil(() -> "En reparación".equals(local(app, "SELECT tta_as_status FROM tl_tik_asset WHERE tta_as_nserie = 'SN-0001'")));
        assertEquals("En reparación", local(app, "SELECT ta_as_status FROM tl_asset WHERE ta_as_nserie = 'SN-0001'"));
        // The send-report button leads on to checkout.
        app.click(R.id.btEnviaRS);
        app.waitForScreen("checkout");
    }

    @Test
    public void newProtocolIsSavedThenEditedAndDeletedAfterConfirmation() {
        AppDriver app = openClosingForm();
        // The first protocol template opens a three-field form where field 0 is a checkbox only
        // and field 2 a text entry only.
        pick(app, R.id.pikADD, 0);
        app.waitForScreen("event_task");
        final HBTableView fields = app.view(R.id.tblProtocolo);
        AppDriver.waitUntil(() -> fields.getChildCount() == 3);
        assertEquals(View.GONE, fields.getChildAt(0).findViewById(R.id.Campo_TXT).getVisibility());
        assertEquals(View.GONE, fields.getChildAt(2).findViewById(R.id.btCheckBox).getVisibility());
        ((CheckBox) fields.getChildAt(0).findViewById(R.id.btCheckBox)).setChecked(true);
        ((TextView) fields.getChildAt(2).findViewById(R.id.Campo_TXT)).setText("2.5");
        // Done saves the protocol and returns to the closing form, where its single row appears
        // once the table is shown.
        app.click(R.id.btDone);
        app.waitForScreen("eventclosing");
        final HBTableView protocols = app.view(R.id.TABLEVIEW1);
        AppDriver.waitUntil(() -> protocols.getChildCount() == 1 && protocols.isShown());
        // The new protocol's id is found through appointment 703 and used to check that field 1
        // was stored with check value "1".
        String id = local(app, "SELECT tp_protocol_id FROM tl_protocol WHERE tp_cita_id = '703'");
        assertEquals("1", local(app, "SELECT tp_valor_check FROM tl_protocol_dato WHERE tpd_protocol_id = '" + id + "' AND tp_campo_id = '1'"));

        // Opening the row shows it read back with its template name as subtitle and the saved
        // checkbox still checked.
        protocols.getChildAt(0).performClick();
        app.waitForScreen("protocol_read");
        final HBTableView read = app.view(R.id.tblProtocolo);
        AppDriver.waitUntil(() -> read.getChildCount() == 3);
        assertEquals("Puesta en marcha", text(app, R.id.Nav_subTitle));
        assertTrue(((CheckBox) read.getChildAt(0).findViewById(R.id.btCheckBox)).isChecked());
        ((TextView) read.getChildAt(2).findViewById(R.id.Campo_TXT)).setText("3.0");
        // Updating writes the new text both to the local field row with field id 3 and to the
        // third entry of campos in the protocol the backend holds.
        app.click(R.id.btUpdate);
        app.waitForScreen("eventclosing");
        AppDriver.waitUntil(() -> "3.0".equals(local(app, "SELECT tp_valor_string FROM tl_protocol_dato WHERE tpd_protocol_id = '" + id + "' AND tp_campo_id = '3'")));
        JsonObject saved = AppDriver.backend().all("protocolos").get(0).getAsJsonObject();
        assertEquals("3.0", saved.getAsJsonArray("campos").get(2).getAsJsonObject().get("Campo_TXT").getAsString());

        // The list is rebuilt on return, so the row is waited for again before it is opened a
        // second time.
        AppDriver.waitUntil(() -> ((HBTableView) app.view(R.id.TABLEVIEW1)).getChildCount() == 1);
        ((HBTableView) app.view(R.id.TABLEVIEW1)).getChildAt(0).performClick();
        app.waitForScreen("protocol_read");
        ShadowAlertDialog.reset();
        // Delete asks first: No leaves protocol_read as it is, while Yes deletes and goes back to
        // the closing form.
        app.click(R.id.btDeleteProt);
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("protocol_read", app.layout());
        app.click(R.id.btDeleteProt);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitForScreen("eventclosing");
        // After deleting, the local protocol table is empty, the list is hidden and the backend
        // holds no protocols.
        AppDriver.waitUntil(() -> local(app, "SELECT COUNT(*) FROM tl_protocol").equals("0") && !app.view(R.id.TABLEVIEW1).isShown());
        assertEquals(0, AppDriver.backend().all("protocolos").size());
    }

    static void sign(View signature) {
        // Draws one stroke on the pad: down at (10,10), move to (60,40), up at (90,20), with event
        // times 0, 10 and 20 ms after the current uptime so the gesture arrives in order.
        long t = SystemClock.uptimeMillis();
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 20, 0));
    }

    @Test
    public void checkoutSendsTheSignedReportThenClosesTheWorkOrder() {
        AppDriver app = openAppointment(2, "Visita de seguimiento");
        fillParams(app);
        redirect(app, "checkout");
        assertEquals("marta@hotelnorte.example", text(app, R.id.email1));
        sign(app.view(R.id.SIGNATURE_VIEW1));
        // The first signature is cleared before sending, so the send is refused with the
        // missing-signature message.
        app.click(R.id.btClear);
        app.click(R.id.btSend);
        assertEquals(app.activity.getString(R.string.checkout_imgfile_required_msg), String.valueOf(shadowOf(alert()).getMessage()));
        sign(app.view(R.id.SIGNATURE_VIEW1));
        // With a fresh signature, template 0 and a carbon-copy address, the send goes through and
        // returns to the appointment detail.
        pick(app, R.id.pikTemplates, 0);
        app.type(R.id.ccopy, "oficina@teldavo.example");
        app.click(R.id.btSend);
        app.waitForScreen("activity_detail");
        // The report reaches the backend asynchronously and carries template T1, the copy address
        // and a signature byte count above zero.
        AppDriver.waitUntil(() -> AppDriver.backend().all("informes").size() == 1);
        JsonObject report = AppDriver.backend().all("informes").get(0).getAsJsonObject();
        assertEquals("T1", report.get("Template_ID").getAsString());
        assertEquals("oficina@teldavo.example", report.get("correo_CC").getAsString());
        assertTrue(Integer.parseInt(report.get("firma_bytes").getAsString()) > 0);

        redirect(app, "checkout");
        // Closing the work order from checkout marks the appointment Cerrada and fills its
        // CheckOut field.
        app.click(R.id.closewos);
        app.waitForScreen("activity_detail");
        AppDriver.waitUntil(() -> "Cerrada".equals(text(app, R.id.Status)));
        assertTrue(!text(app, R.id.CheckOut).isEmpty());
    }

    @Test
    public void ticketProtocolOpensReadOnly() {
        AppDriver app = openAppointment(2, "Visita de seguimiento");
        com.teldavo.lib.database.DBManager db = app.activity.getDbManager();
        // Protocol 1201 for appointment 703 and ticket 501 is inserted directly, with two field
        // rows: the first answered by a checkbox, the second by text.
        db.updateRecord("INSERT INTO tl_protocol VALUES ('1201', '703', '501', 'Seguridad', 'Seguridad 1', '2026-12-01 10:00:00')");
        db.updateRecord("INSERT INTO tl_protocol_dato VALUES ('1201', '1', 'Zona señalizada', '1', '1', ''), ('1201', '2', 'Observaciones', '2', '0', 'Sin novedad')");
        // The read-only screen is given the protocol id, category, name and creation time through
        // these session keys.
        String[][] session = {{"Protocol_created_ID", "1201"}, {"Protocolo_Category_var", "Seguridad"}, {"Protocol_selected", "Seguridad 1"}, {"Temporizador1", "2026-12-01 10:00:00"}};
        for (String[] s : session) CITCoreActivity.saveSessionValue(app.activity, s[0], s[1], true);
        redirect(app, "protocol_soloread");
        final HBTableView rows = app.view(R.id.tblProtocolo);
        AppDriver.waitUntil(() -> rows.getChildCount() == 2);
        assertEquals("2026-12-01 10:00:00", text(app, R.id.FH_Creado));
        CheckBox check = rows.getChildAt(0).findViewById(R.id.btCheck);
        // In the read-only form a check field shows checked but disabled and its text box is
        // hidden; a text field shows its text and hides the checkbox.
        assertTrue(check.isChecked() && !check.isEnabled());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.CampoTexto).getVisibility());
        assertEquals("Sin novedad", ((TextView) rows.getChildAt(1).findViewById(R.id.CampoTexto)).getText().toString());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.btCheck).getVisibility());
        // Confirming delete here sets DataReload to "1", while the screen stays on
        // protocol_soloread and both field rows remain in tl_protocol_dato.
        app.click(R.id.btDeleteProt);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitUntil(() -> "1".equals(ActivityDetailTest.session(app, "DataReload")));
        assertEquals("protocol_soloread", app.layout());
        assertEquals("2", local(app, "SELECT COUNT(*) FROM tl_protocol_dato WHERE tpd_protocol_id = '1201'"));
    }
}
