/*
 * Robolectric tests of the contact and account screens, reached with AssetTest's helpers from a
 * calendar appointment. They check the favourite mark, the dial, mail and map intents the buttons
 * start, that reload shows the backend's data again over stale local values, and that the
 * navigation buttons follow or are disabled by the linked ids.
 */
package com.teldavo.opfusion;

import static com.teldavo.opfusion.AssetTest.fromAppointment;
import static com.teldavo.opfusion.AssetTest.open;
import static com.teldavo.opfusion.AssetTest.started;
import static com.teldavo.opfusion.AssetTest.text;
import static com.teldavo.opfusion.AssetTest.waitText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.teldavo.citapp.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactosTest {
    @org.junit.After
    public void settle() {
        AppDriver.settle();
    }


    @Test
    public void contactShowsFavouriteCallsMailsMapsReloadsAndGoesToItsAccount() {
        // Appointment 0's contact 401 is a favourite, so the on mark shows and the off mark is
        // hidden.
        AppDriver app = fromAppointment(0);
        open(app, "contactos");
        waitText(app, R.id.Phone, "+51 1 555 0111");
        assertEquals(View.VISIBLE, app.view(R.id.imgVIP).getVisibility());
        assertEquals(View.GONE, app.view(R.id.imgVIPoff).getVisibility());

        // btPhone2 dials the second number as a tel URI; mail uses ACTION_SEND with the address in
        // the EXTRA_EMAIL array; the contact's map query adds the country after the postal code.
        app.click(R.id.btPhone2);
        Intent dial = started(app);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+51 999 000 111", dial.getDataString());
        app.click(R.id.btEmail);
        Intent mail = started(app);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"marta@hotelnorte.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        app.click(R.id.btMap);
        assertEquals("https://www.google.com/maps/search/Av. Norte 120,Lima,Lima,15001,Perú", started(app).getDataString());

        // The stored phone is set to "000" and the field blanked, so only a reload from the
        // backend can bring the original number back.
        ContentValues stale = new ContentValues();
        stale.put("tc_cto_telefono", "000");
        app.activity.getDbManager().getDatabase().update("tl_contacto", stale, "tc_cto_id = ?", new String[]{"401"});
        ((TextView) app.view(R.id.Phone)).setText("");
        app.click(R.id.btreload);
        waitText(app, R.id.Phone, "+51 1 555 0111");

        // The account button opens the contact's account, which is a favourite as well.
        app.click(R.id.btCta);
        app.waitForScreen("cuentas");
        waitText(app, R.id.Phone, "+51 1 555 0101");
        assertEquals(View.VISIBLE, app.view(R.id.imgVIP).getVisibility());
    }

    @Test
    public void accountShowsItsDetailCallsMailsReloadsAndGoesToItsContact() {
        // Appointment 1 leads to another account, whose phone, mail and map buttons build their
        // intents the same way, and whose contacts button opens its contact.
        AppDriver app = fromAppointment(1);
        open(app, "cuentas");
        waitText(app, R.id.emai, "mantenimiento@clinicasur.example");
        app.click(R.id.btPhone);
        assertEquals("tel:+51 1 555 0202", started(app).getDataString());
        app.click(R.id.btEmail);
        assertArrayEquals(new String[]{"mantenimiento@clinicasur.example"}, started(app).getStringArrayExtra(Intent.EXTRA_EMAIL));
        app.click(R.id.btMap);
        assertEquals("https://www.google.com/maps/search/Calle Sur 45,Lima,Lima,15036,Perú", started(app).getDataString());

        ((TextView) app.view(R.id.emai)).setText("");
        app.click(R.id.btreload);
        waitText(app, R.id.emai, "mantenimiento@clinicasur.example");
        app.click(R.id.btCtos);
        app.waitForScreen("contactos");
        waitText(app, R.id.Phone, "+51 1 555 0211");
    }

    @Test
    public void notFavouriteShowsTheOffMarkAndMissingIdsDisableNavigation() {
        // Appointment 3's contact is not a favourite and has no asset, so its asset button is
        // disabled; its account is likewise not a favourite and its assets button is disabled.
        AppDriver app = fromAppointment(3);
        open(app, "contactos");
        waitText(app, R.id.emai, "rosa@clinicasur.example");
        assertEquals(View.GONE, app.view(R.id.imgVIP).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.imgVIPoff).getVisibility());
        assertFalse(app.view(R.id.btAssett).isEnabled());
        assertTrue(app.view(R.id.btCta).isEnabled());
        app.click(R.id.btCta);
        app.waitForScreen("cuentas");
        waitText(app, R.id.emai, "mantenimiento@clinicasur.example");
        assertEquals(View.GONE, app.view(R.id.imgVIP).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.imgVIPoff).getVisibility());
        assertFalse(app.view(R.id.btAssets).isEnabled());
        // BUTTON6 returns to the appointment detail.
        app.click(R.id.BUTTON6);
        app.waitForScreen("activity_detail");
    }
}
