/*
 * Robolectric UI tests for the appointment detail screen, driven through AppDriver. Static helpers
 * open an appointment from the home calendar, read labels, session values and single local
 * database values, find screen controls by name and wait for alert dialogs. The tests cover the
 * map pin and map link, the trip, check-in and work steps with their timestamps and undo,
 * rescheduling through date and time pickers, cancelling, and the alerts for a replaced session
 * key and a refused reschedule. Most checks read tl_cita row 702.
 */
package com.teldavo.opfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hiddenbrains.lib.uicontrols.HBMapView;
import com.hiddenbrains.lib.uicontrols.HBTableView;
import com.teldavo.citapp.AppDriver;
import com.teldavo.screennavigation.CITCoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest {
    /**
     * Calls AppDriver.settle after every test, whatever its outcome.
     */
    @After
    public void settle() {
        AppDriver.settle();
    }

    /** Signed in as ana, the calendar row of that index tapped: activity_detail shown with its subject. */
    static AppDriver openAppointment(int row, String subject) {
        AppDriver app = new AppDriver("ana");
        tapAppointment(app, row, subject);
        return app;
    }

    /**
     * Waits for four calendar rows before tapping, then for the detail screen and its Subject
     * label, so callers can read the screen without waiting further.
     */
    static void tapAppointment(AppDriver app, int row, String subject) {
        app.waitForScreen("home");
        final HBTableView table = app.view(R.id.tblCalendario);
        AppDriver.waitUntil(() -> table.getChildCount() == 4);
        table.getChildAt(row).performClick();
        app.waitForScreen("activity_detail");
        AppDriver.waitUntil(() -> subject.equals(text(app, R.id.Subject)));
    }

    /**
     * Throws ClassCastException when the view is not a TextView, and NullPointerException when the
     * id is not on the current activity.
     */
    static String text(AppDriver app, int id) {
        return ((TextView) app.activity.findViewById(id)).getText().toString();
    }

    /**
     * A null session value comes back as the string null rather than throwing.
     */
    static String session(AppDriver app, String key) {
        return String.valueOf(CITCoreActivity.getSessionValue(app.activity, key));
    }

    /**
     * ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly; the wait ends
     * only when a real alert is showing.
     */
    static AlertDialog alert() {
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void detailShowsTheAppointmentWithItsPinAndOpensTheMap() {
        AppDriver app = openAppointment(1, "Instalación de equipo");
        assertEquals("Instalación", text(app, R.id.lbCategory));
        assertEquals("Clínica Sur", text(app, R.id.Cuenta));
        HBMapView map = app.view(R.id.Map_vw_activity);
        // Compares the pins' string form, so both the pin title and its coordinates must match.
        assertEquals("[Clínica Sur (-12.1000, -77.0300)]", map.getPins().toString());
        app.click(R.id.btMap);
        // The map button starts an outside activity whose data is a map search URL built from the
        // appointment's address.
        Intent opened = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("https://www.google.com/maps/search/Calle Sur 45, Lima", opened.getDataString());
    }

    /** Opens the first appointment's actions and taps start trip. */
    private static AppDriver startTripOnFirstAppointment() {
        AppDriver app = openAppointment(1, "Instalación de equipo");
        app.click(R.id.Nav_Menu);
        // The actions appear only after Nav_Menu is tapped, so the control is looked up again on
        // each check until it exists and is shown.
        AppDriver.waitUntil(() -> control(app, "btStartTrip") != null && control(app, "btStartTrip").isShown());
        control(app, "btStartTrip").performClick();
        return app;
    }

    /**
     * Finds a control by name on the current screen, which must be a CITCoreFragment; callers
     * check the result against null while the control may not exist yet.
     */
    static View control(AppDriver app, String name) {
        return ((com.teldavo.screennavigation.CITCoreFragment) app.screen()).findViewByID(name);
    }

    /**
     * Returns the first value of the first row as text, or an empty string when no row matches;
     * each query here selects one column, so that column is the one read.
     */
    static String local(AppDriver app, String sql) {
        java.util.ArrayList<Object> rows = app.activity.getDbManager().getAllData(sql).getData();
        return rows.isEmpty() ? "" : String.valueOf(((java.util.Map) rows.get(0)).values().iterator().next());
    }

    @Test
    public void visitStepsRecordTimestampsAndUndo() {
        AppDriver app = startTripOnFirstAppointment();
        AppDriver.waitUntil(() -> control(app, "vwCheckin").getVisibility() == View.VISIBLE && !text(app, R.id.iniViaje).isEmpty());
        assertEquals(View.GONE, control(app, "vwTravel").getVisibility());
        // The stored trip time must appear unchanged in both the detail label and the TS_start
        // label of the actions.
        String trip = local(app, "SELECT tc_fh_ini_viaje FROM tl_cita WHERE tc_cita_id = '702'");
        assertEquals(trip, text(app, R.id.iniViaje));
        assertEquals(trip, ((TextView) control(app, "TS_start")).getText().toString());

        ((android.widget.RadioButton) ((android.view.ViewGroup) control(app, "segAcciones")).getChildAt(0)).setChecked(true);
        // Checking the first option of segAcciones brings back the travel step; tapping start trip
        // there undoes the trip and clears the stored time.
        assertEquals(View.VISIBLE, control(app, "vwTravel").getVisibility());
        control(app, "btStartTrip").performClick();
        AppDriver.waitUntil(() -> local(app, "SELECT tc_fh_ini_viaje FROM tl_cita WHERE tc_cita_id = '702'").isEmpty());
        // TS_start is read only once no ProgressDialog among the shown dialogs is still showing;
        // at that point it holds its default string again.
        AppDriver.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        assertEquals(app.activity.getString(R.string.activity_detail_btstarttrip_change_object_properties_ts_start_value), ((TextView) control(app, "TS_start")).getText().toString());

        // The second pass goes forward through trip, check-in and start work; check-in disables
        // start trip, and start work opens eventclosing.
        control(app, "btStartTrip").performClick();
        AppDriver.waitUntil(() -> control(app, "vwCheckin").getVisibility() == View.VISIBLE && !text(app, R.id.iniViaje).isEmpty());
        control(app, "btCheckin").performClick();
        AppDriver.waitUntil(() -> control(app, "vwStartWork").getVisibility() == View.VISIBLE && !text(app, R.id.Checkin).isEmpty());
        assertFalse(control(app, "btStartTrip").isEnabled());
        control(app, "btStartWork").performClick();
        app.waitForScreen("eventclosing");
        // Starting work sets tc_estado_flag to 2 and fills tc_fh_ini_work for appointment 702.
        AppDriver.waitUntil(() -> "2".equals(local(app, "SELECT tc_estado_flag FROM tl_cita WHERE tc_cita_id = '702'")));
        assertFalse(local(app, "SELECT tc_fh_ini_work FROM tl_cita WHERE tc_cita_id = '702'").isEmpty());
    }

    @Test
    public void aRecordedTripShowsAndUndoesWhenTheAppointmentIsOpenedAgain() {
        AppDriver app = startTripOnFirstAppointment();
        AppDriver.waitUntil(() -> !text(app, R.id.iniViaje).isEmpty());
        String trip = text(app, R.id.iniViaje);
        AppDriver.settle();
        app.click(R.id.Nav_Back);
        tapAppointment(app, 1, "Instalación de equipo");
        // After reopening, the label must show the same trip time that was recorded before
        // leaving.
        AppDriver.waitUntil(() -> trip.equals(text(app, R.id.iniViaje)));
        app.click(R.id.Nav_Menu);
        AppDriver.waitUntil(() -> control(app, "vwCheckin").isShown());
        assertEquals(trip, ((TextView) control(app, "TS_start")).getText().toString());

        ((android.widget.RadioButton) ((android.view.ViewGroup) control(app, "segAcciones")).getChildAt(0)).setChecked(true);
        control(app, "btStartTrip").performClick();
        AppDriver.waitUntil(() -> local(app, "SELECT tc_fh_ini_viaje FROM tl_cita WHERE tc_cita_id = '702'").isEmpty());
        AppDriver.settle();
        // The undo must also reach the backend: the citas record at index 1 then holds an empty
        // trip time.
        assertEquals("", AppDriver.backend().all("citas").get(1).getAsJsonObject().get("tc_fh_ini_viaje").getAsString());
    }

    /** Picks day today at that time through the date, then the time dialog of a date-time picker. */
    static void pickToday(AppDriver app, String picker, int hour, int minute) {
        control(app, picker).performClick();
        // The first alert is the date dialog; accepting it unchanged opens the time dialog of the
        // same picker.
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) alert();
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits by dialog type instead of using alert(), which could still return the date dialog.
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.TimePickerDialog);
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void rescheduleWithPickersThenCancel() {
        AppDriver app = openAppointment(1, "Instalación de equipo");
        // LocalDate prints yyyy-MM-dd, the form the reschedule labels show before the time.
        String today = java.time.LocalDate.now().toString();
        app.click(R.id.btReprogramar);
        AppDriver.waitUntil(() -> control(app, "NewStartDate") != null && control(app, "NewStartDate").isShown());
        // Before any pick, the popup shows today with the times 11:00 to 12:30.
        assertEquals(today + " 11:00", ((TextView) control(app, "NewStartDate")).getText().toString());
        assertEquals(today + " 12:30", ((TextView) control(app, "newEndTime")).getText().toString());
        pickToday(app, "pikDateStart", 13, 0);
        pickToday(app, "pikTimeEnd", 14, 0);
        assertEquals(today + " 13:00", ((TextView) control(app, "NewStartDate")).getText().toString());
        // 0xFFFFFF00 is opaque yellow in Android's ARGB colour form; the end label must be in that
        // colour after the 14:00 pick.
        assertEquals(0xFFFFFF00, ((TextView) control(app, "newEndTime")).getCurrentTextColor());
        control(app, "btChange").performClick();
        AppDriver.waitUntil(() -> "13:00".equals(text(app, R.id.HraStart)) && "14:00".equals(text(app, R.id.HraFin)));
        assertFalse(control(app, "pop_reschedule").isShown());

        app.click(R.id.btReprogramar);
        control(app, "btCancel").performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitForScreen("home");
        // Confirming the cancel returns to home and sets tc_estado to Cancelada.
        AppDriver.waitUntil(() -> "Cancelada".equals(local(app, "SELECT tc_estado FROM tl_cita WHERE tc_cita_id = '702'")));
    }

    @Test
    public void syncWithAStaleSessionAndRefusedReschedulesAlert() {
        AppDriver app = openAppointment(1, "Instalación de equipo");
        // Keeps the current key so it can be restored after the replaced-key check.
        String key = session(app, "opf_key");
        CITCoreActivity.saveSessionValue(app.activity, "opf_key", "caducada", false);
        app.click(R.id.btreload);
        assertEquals(app.activity.getString(R.string.activity_detail_319518_show_alert_alert_message_85398441), String.valueOf(shadowOf(alert()).getMessage()));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CITCoreActivity.saveSessionValue(app.activity, "opf_key", key, false);

        // Clears the recorded dialogs so later lookups cannot return the reload alert.
        ShadowAlertDialog.reset();
        app.click(R.id.btReprogramar);
        pickToday(app, "pikDateStart", 15, 30);
        pickToday(app, "pikTimeEnd", 16, 30);
        // A 15:30 to 16:30 change is refused with an alert, and the popup stays open.
        control(app, "btChange").performClick();
        assertEquals(app.activity.getString(R.string.activity_detail_318203_show_alert_alert_message), String.valueOf(shadowOf(alert()).getMessage()));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(control(app, "pop_reschedule").isShown());

        // With the end moved to 15:00, before the 15:30 start, the change raises no alert and the
        // stored start stays at 11:00.
        pickToday(app, "pikTimeEnd", 15, 0);
        // Resetting again makes a null latest dialog prove that this click raised none.
        ShadowAlertDialog.reset();
        control(app, "btChange").performClick();
        AppDriver.waitUntil(() -> true);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("11:00", local(app, "SELECT tc_hra_start FROM tl_cita WHERE tc_cita_id = '702'"));
    }
}
