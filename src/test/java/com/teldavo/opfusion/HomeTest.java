package com.teldavo.opfusion;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.hiddenbrains.lib.uicontrols.HBTableView;
import com.teldavo.citapp.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void calendarListsTheWeeksAppointmentsStyledByStatus() {
        AppDriver app = new AppDriver("ana");
        app.waitForScreen("home");
        final HBTableView table = app.view(R.id.tblCalendario);
        AppDriver.waitUntil(() -> table.getChildCount() == 4);
        View closed = table.getChildAt(0);
        assertEquals("Revisión de caldera", ((TextView) closed.findViewById(R.id.lbTitle)).getText().toString());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.imgCitaStatus_done).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.StatusCita).getVisibility());
    }
}
