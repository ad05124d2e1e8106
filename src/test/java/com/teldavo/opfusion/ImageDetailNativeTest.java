/*
 * Opens the image detail pager on a PNG the test writes itself and checks that the pager's only
 * page shows that file decoded at its real size. The app is started and the test waits for the
 * first login screen. It then writes a 4×4 PNG into the cache directory, wraps its path in a
 * one-item list parcelled under the detail-data key, and pushes the detail layout over the login
 * screen.
 */
package com.teldavo.opfusion;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hiddenbrains.lib.uicontrols.HBViewPager;
import com.teldavo.citapp.AppDriver;
import com.teldavo.citapp.CITScreen;
import com.teldavo.navigation.CITFragment;
import com.teldavo.screennavigation.PrevPageParcelable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The image detail pager in the host start's graphics mode. This class gets a sandbox of its own,
 * so it runs the app signed out (local data only) and starts no second backend on the same port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDetailNativeTest {
    @After
    public void after() {
        // Runs after each test in this class, whether the test passed or failed.
        AppDriver.settle();
    }

    @Test
    public void pagerShowsThePngFileOfItsArgument() throws Exception {
        CITScreen activity = AppDriver.startApp();
        // The push below is made from login1, so the test first waits until that layout belongs to
        // the current fragment.
        AppDriver.waitUntil(() -> "login1".equals(((CITFragment) activity.getCurrentFragment()).getFragmentLayoutName()));
        File png = new File(activity.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Native graphics mode makes this a real PNG 4 pixels wide, so the width read back at
            // the end can only come from decoding this file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LinkedHashMap<String, Object> picture = new LinkedHashMap<>();
        picture.put("image", png.getAbsolutePath());
        ArrayList<Object> argument = new ArrayList<>();
        argument.add(picture);
        Bundle bundle = new Bundle();
        bundle.putParcelable("cit_img_detail_data", new PrevPageParcelable(argument));
        activity.push("imageview_detailview", activity.getFragmentFromLayout("imageview_detailview"), bundle, "login1", true, false, "push");
        // Waits for the pager view and for exactly one page child, matching the single map in the
        // argument list.
        AppDriver.waitUntil(() -> activity.findViewById(R.id.pager_hb_imageview_detail) != null
                && ((HBViewPager) activity.findViewById(R.id.pager_hb_imageview_detail)).getChildCount() == 1);

        // Walks from the pager to its first page and then to that page's first child, which must
        // be an ImageView or the cast fails.
        ImageView image = (ImageView) ((ViewGroup) ((HBViewPager) activity.findViewById(R.id.pager_hb_imageview_detail)).getChildAt(0)).getChildAt(0);
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
