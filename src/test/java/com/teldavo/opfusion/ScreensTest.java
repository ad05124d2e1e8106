/*
 * Covers three further screens: the local test screen with its enable and select buttons, the
 * image detail pager fed with several pictures and a start position, and the external browser
 * screen. Two helpers support the pager test. One writes small PNG files, and the other collects
 * the content descriptions of every ImageView under a view; these descriptions are matched against
 * the file paths.
 */
package com.teldavo.opfusion;

import static com.teldavo.opfusion.AssetTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hiddenbrains.lib.uicontrols.HBViewPager;
import com.teldavo.citapp.AppDriver;
import com.teldavo.screennavigation.PrevPageParcelable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @After
    public void settle() {
        AppDriver.settle();
    }


    @Test
    public void testScreenDisablesEnablesSelectsAndGoesBackToTicket() {
        AppDriver app = new AppDriver("ana");
        app.waitForScreen("home");
        open(app, "test_serv_local");
        // BUTTON1 disables both controls, BUTTON2 enables them again, and BUTTON3 then selects one
        // of them.
        app.click(R.id.BUTTON1);
        assertFalse(app.view(R.id.assetdetalle2).isEnabled());
        assertFalse(app.view(R.id.btTest2).isEnabled());
        app.click(R.id.BUTTON2);
        assertTrue(app.view(R.id.assetdetalle2).isEnabled());
        assertTrue(app.view(R.id.btTest2).isEnabled());
        assertFalse(app.view(R.id.assetdetalle2).isSelected());
        app.click(R.id.BUTTON3);
        assertTrue(app.view(R.id.assetdetalle2).isSelected());
        // Back leads to the ticket screen here, not to home, where the test started.
        app.click(R.id.back);
        app.waitForScreen("ticket");
    }

    /**
     * Writes a 4×4 PNG with the given name under the cache directory, replacing any file of that
     * name, and returns its absolute path.
     */
    private static String png(AppDriver app, String name) throws Exception {
        File file = new File(app.activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void images(View view, List<String> found) {
        // Content descriptions are read with String.valueOf, so an ImageView without one adds the
        // text null.
        if (view instanceof ImageView) found.add(String.valueOf(view.getContentDescription()));
        if (view instanceof ViewGroup) {
            // Recurses depth-first into every child, so images inside nested layouts are found as
            // well.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) images(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void imageDetailPagesThroughTheImagesOfItsArgumentFromTheTappedOne() throws Exception {
        AppDriver app = new AppDriver("ana");
        app.waitForScreen("home");
        ArrayList<Object> pictures = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            LinkedHashMap<String, Object> picture = new LinkedHashMap<>();
            picture.put("foto", png(app, name));
            pictures.add(picture);
        }
        LinkedHashMap<String, Object> detail = new LinkedHashMap<>();
        detail.put("data", pictures);
        // The start position is passed as the string 1, which names the second picture, and the
        // next entry names the map key that holds each picture's path.
        detail.put("##imageview_captionview_id_position##", "1");
        detail.put("hbDetailImageData", "foto");
        ArrayList<Object> argument = new ArrayList<>();
        argument.add(detail);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cit_img_detail_data", new PrevPageParcelable(argument));
        app.activity.push("imageview_detailview", app.activity.getFragmentFromLayout("imageview_detailview"), bundle, "home", true, false, "push");
        app.waitForScreen("imageview_detailview");

        HBViewPager pager = app.view(R.id.pager_hb_imageview_detail);
        // There are two pages for the two pictures, and the pager opens at the position given in
        // the argument.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        List<String> shown = new ArrayList<>();
        images(pager, shown);
        // Both paths must be found, so the page at index 0 has to be built alongside the current
        // one; the path is read back from the raw map to get its exact text.
        assertTrue(shown.contains(((LinkedHashMap) pictures.get(0)).get("foto")));
        assertTrue(shown.contains(((LinkedHashMap) pictures.get(1)).get("foto")));
    }

    @Test
    public void browserScreenOpens() {
        AppDriver app = new AppDriver("ana");
        app.waitForScreen("home");
        open(app, "cit_ext_browser_screen");
        // Only the screen class and its main view are checked.
        assertTrue(app.screen() instanceof CitExtBrowserScreen);
        assertNotNull(app.view(R.id.MAIN_VIEW_cit_ext_browser_screen));
    }
}
