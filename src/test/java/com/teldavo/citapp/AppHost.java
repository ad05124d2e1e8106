/*
 * Starts CITScreen under Robolectric with native graphics, advances the main looper for the
 * configured time, then saves what the shown screen looks like. The layout name comes from the
 * current fragment, the texts from a walk of the window's decor view, and the picture from drawing
 * that same view into a bitmap after a fixed-size measure and layout.
 */
package com.teldavo.citapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldavo.navigation.CITFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The app in its host: CITScreen started under Robolectric (mvn test -Phost). Waits past the
 * splash, then leaves the shown screen's layout name and texts (target/host/screen.txt) and a
 * picture of it (target/host/screen.png). System property host.wait_ms sets the wait.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void run() throws Exception {
        CITScreen activity = Robolectric.buildActivity(CITScreen.class).setup().get();
        // Each pass moves the looper's clock 100 ms and sleeps 20 ms of real time so background
        // threads can progress; the default 4000 gives 40 passes, and 250 would give 3, so the
        // wait rounds up to whole 100 ms steps.
        long waitMs = Long.getLong("host.wait_ms", 4000L);
        for (long t = 0; t < waitMs; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/host");
        dir.mkdirs();
        // The cast assumes the current fragment is a CITFragment; a null one fails at the
        // getFragmentLayoutName call below.
        CITFragment shown = (CITFragment) activity.getCurrentFragment();
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.println("layout: " + shown.getFragmentLayoutName());
            dumpTexts(root, out);
        }
        // EXACTLY specs fix the size at 480 by 800 whatever the emulated display is, and layout
        // must follow before draw or the views have no bounds to paint into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    /**
     * A view that is not VISIBLE returns before its children, so texts under invisible or gone
     * parents are left out; texts come depth-first, parent before children.
     */
    private static void dumpTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dumpTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
