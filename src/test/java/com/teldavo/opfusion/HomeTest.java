/*
 * Robolectric tests of the home screen's calendar: how appointments are styled by status, what
 * tapping one stores in the session before the detail opens, and searching appointments by date.
 * home signs in and waits for the four fixture appointments; pickDate drives the date picker
 * dialog so the search runs for a chosen day and checks the field shows it.
 */
package com.teldavo.opfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hiddenbrains.lib.uicontrols.HBSegmentedControl;
import com.hiddenbrains.lib.uicontrols.HBTableView;
import com.teldavo.citapp.AppDriver;
import com.teldavo.screennavigation.CITCoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @After
    public void settle() {
        AppDriver.settle();
    }


    private static AppDriver home() {
        AppDriver app = new AppDriver("ana");
        app.waitForScreen("home");
        final HBTableView table = app.view(R.id.tblCalendario);
        // Each test indexes into these four rows, so they must be present before any is read or
        // clicked.
        AppDriver.waitUntil(() -> table.getChildCount() == 4);
        return app;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void calendarListsTheWeeksAppointmentsStyledByStatus() {
        AppDriver app = home();
        HBTableView table = app.view(R.id.tblCalendario);
        // Row 0 is closed: done icon shown, status label hidden and title greyed to RGB
        // 128,128,128; row 1 is open, with a white start time.
        View closed = table.getChildAt(0);
        assertEquals("Revisión de caldera", text(closed, R.id.lbTitle));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.imgCitaStatus_done).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.StatusCita).getVisibility());
        assertEquals(Color.rgb(128, 128, 128), ((TextView) closed.findViewById(R.id.lbTitle)).getCurrentTextColor());
        View open = table.getChildAt(1);
        assertEquals(View.GONE, open.findViewById(R.id.imgCitaStatus_done).getVisibility());
        assertEquals(Color.WHITE, ((TextView) open.findViewById(R.id.TStart)).getCurrentTextColor());
        // The week search field starts with its default string resource text.
        assertEquals(app.activity.getString(R.string.home_317709_change_object_properties_searchsemana_value), app.<TextView>view(R.id.searchSemana).getText().toString());

        ((com.teldavo.screennavigation.CITCoreFragment) app.screen()).changeObjectProperty(R.id.vwProgreso, com.hiddenbrains.lib.utils.common.ConfigTags.PROPERTY_TYPE.HIDDEN, "0");
        // Setting the progress view's HIDDEN property to "0" shows it; the wait that follows
        // checks it hides itself again with no further call from the test.
        assertEquals(View.VISIBLE, app.view(R.id.vwProgreso).getVisibility());
        AppDriver.waitUntil(() -> app.view(R.id.vwProgreso).getVisibility() == View.GONE);
    }

    @Test
    public void tappingAnAppointmentLoadsItsTicketAssetAndAccountThenOpensTheDetail() {
        AppDriver app = home();
        HBTableView table = app.view(R.id.tblCalendario);
        // Tapping row 1 stores appointment 702's ticket, asset, Act_ASSET_FLma1 value, account and
        // contact email in the session by the time activity_detail shows.
        table.getChildAt(1).performClick();
        AppDriver.waitUntil(() -> "activity_detail".equals(app.layout()));
        assertEquals("702", CITCoreActivity.getSessionValue(app.activity, "Act_ID"));
        assertEquals("502", CITCoreActivity.getSessionValue(app.activity, "Act_TIK"));
        assertEquals("SN-0003", CITCoreActivity.getSessionValue(app.activity, "Act_ASSET"));
        assertEquals("2", CITCoreActivity.getSessionValue(app.activity, "Act_ASSET_FLma1"));
        assertEquals("302", CITCoreActivity.getSessionValue(app.activity, "Act_CTA"));
        assertEquals("rosa@clinicasur.example", CITCoreActivity.getSessionValue(app.activity, "Tik_CTO_email"));
    }

    @Test
    public void dateSearchListsThatDayOrSaysNothingWasFound() {
        AppDriver app = home();
        ((RadioButton) app.<HBSegmentedControl>view(R.id.sgSemana).getChildAt(3)).setChecked(true);
        // Checking the fourth segment (index 3) shows the date search panel.
        assertEquals(View.VISIBLE, app.view(R.id.vwBuscaDate).getVisibility());
        // Today has two appointments; the second is the open follow-up visit, so its status label
        // is visible.
        pickDate(app, LocalDate.now());
        final HBTableView found = app.view(R.id.tblSearchResult);
        AppDriver.waitUntil(() -> found.getChildCount() == 2 && found.getVisibility() == View.VISIBLE);
        assertEquals("Visita de seguimiento", text(found.getChildAt(1), R.id.TitleSearch));
        assertEquals(View.VISIBLE, found.getChildAt(1).findViewById(R.id.StatusCitaSearch).getVisibility());

        // A day without appointments shows the no-results label and hides the result table.
        pickDate(app, LocalDate.now().plusDays(1));
        AppDriver.waitUntil(() -> app.view(R.id.lbNoHaySearch).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, found.getVisibility());

        // Reset clears the picked date from the field and sets Cal_fecha_selected back to "0".
        app.click(R.id.btReset);
        assertEquals("", app.<TextView>view(R.id.DATEPICKER1).getText().toString());
        assertEquals("0", CITCoreActivity.getSessionValue(app.activity, "Cal_fecha_selected"));
    }

    private static void pickDate(AppDriver app, LocalDate date) {
        app.click(R.id.DATEPICKER1);
        // The date field opens a DatePickerDialog, taken as the latest dialog Robolectric
        // recorded.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 while LocalDate's count from 1, so a March date passes 3
        // - 1 = 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the OK click before the field is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The field must show the date in LocalDate's yyyy-MM-dd text form.
        assertTrue(app.<TextView>view(R.id.DATEPICKER1).getText().toString().equals(date.toString()));
    }
}
