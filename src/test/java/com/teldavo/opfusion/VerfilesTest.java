/*
 * Robolectric tests of the verfiles screen. Each test opens the screen through openFiles: it logs
 * in with AppDriver, writes three session values and pushes the verfiles fragment. Tests then
 * check the WebView URL that filesUrl rebuilds, feed files to the image picker through pick and
 * read the resulting alert through alertMessage. fetch reads the live page from the server named
 * by the opfusion.base_url system property, so the page assertions depend on that server's data as
 * well as on the app.
 */
package com.teldavo.opfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.hiddenbrains.lib.uicontrols.HBImagePicker;
import com.teldavo.citapp.AppDriver;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;
import com.teldavo.utils.StartActivityConstants;
import com.teldavo.utils.mediapicker.imagepicker.CITMediaPickerImageActivity;

import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VerfilesTest {
    /**
     * JUnit calls this after every test, whether the test passed or failed.
     */
    @After
    public void settle() {
        AppDriver.settle();
    }

    /**
     * Gives each test a fresh folder for its picked files; JUnit deletes the folder after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Ana's files screen of ticket 501, reached as the ticket screen opens it. */
    private static AppDriver openFiles() {
        AppDriver app = new AppDriver("ana");
        app.waitForScreen("home");
        // The values are saved before the redirect so the screen finds them when it opens; the 501
        // stored as Act_TIK is the value the loaded URL is expected to carry as tid.
        String[][] session = {{"Act_TIK", "501"}, {"Act_ID", "701"}, {"Act_ASSET", "SN-0001"}};
        for (String[] s : session) CITCoreActivity.saveSessionValue(app.activity, s[0], s[1], true);
        ((CITCoreFragment) app.screen()).redirect("verfiles", app.activity.getFragmentFromLayout("verfiles"), "push", true, false, false, false);
        // The push is not finished when redirect returns, so the driver is handed back only once
        // verfiles is the current screen.
        app.waitForScreen("verfiles");
        return app;
    }

    /**
     * Rebuilds the URL the screen is expected to load: the base property, WS/files with a fixed
     * url parameter, apn as 101_ plus the session opf_key, then tid. Example: base B/, key K and
     * ticket 501 give B/WS/files?url=norte&apn=101_K&tid=501.
     */
    private static String filesUrl(AppDriver app, String ticket) {
        return System.getProperty("opfusion.base_url") + "WS/files?url=norte&apn=101_"
                + CITCoreActivity.getSessionValue(app.activity, "opf_key") + "&tid=" + ticket;
    }

    /**
     * Reads the whole response body as UTF-8; try-with-resources closes the stream, and any I/O or
     * HTTP error fails the test.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps the image picker and answers the picker activity as it answers: the picked path in cit_select_result. */
    private void pick(AppDriver app, String fileName, byte[] content) throws Exception {
        File photo = tmp.newFile(fileName);
        Files.write(photo.toPath(), content);
        // The tap must start the picker activity for a result, and the next two asserts check its
        // class and action before a reply is built.
        app.click(R.id.pikIMG);
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(CITMediaPickerImageActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(StartActivityConstants.OPEN_IMAGE_PICKER, started.intent.getAction());
        // The reply copies the request and adds the single path as a one-element list, the shape
        // the picker returns.
        Intent result = new Intent(started.intent);
        result.putStringArrayListExtra(StartActivityConstants.CIT_SELECT_MEDIA_RESULT, new ArrayList<>(Collections.singletonList(photo.getPath())));
        // Delivering RESULT_OK runs the activity's result handling for this request, which starts
        // the upload.
        shadowOf(app.activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    /**
     * Waits for a showing dialog that is not a ProgressDialog, because a progress dialog would
     * also count as the latest dialog. It then returns the message and dismisses the dialog. reset
     * clears the record, so the next call waits for a new dialog instead of reading this one
     * again.
     */
    private static String alertMessage() {
        AppDriver.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String message = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
        return message;
    }

    @Test
    public void filesPageOfTheTicketLoadsInTheWebView() throws Exception {
        AppDriver app = openFiles();
        WebView web = app.view(R.id.vwWEBFile);
        String url = filesUrl(app, "501");
        // The screen must both load this URL and store it in the session under opf_files_url.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(url, CITCoreActivity.getSessionValue(app.activity, "opf_files_url"));
        String page = fetch(url);
        // page is passed as the failure message so a failed run shows the fetched body; both
        // strings must already exist on the server for 501.
        assertTrue(page, page.contains("T-1001") && page.contains("caldera_valvula.jpg"));
    }

    @Test
    public void pickedPhotoIsUploadedToTheTicketAndThePageReloads() throws Exception {
        AppDriver app = openFiles();
        WebView web = app.view(R.id.vwWEBFile);
        // Blanking the view first means the wait below passes only when the screen loads the files
        // URL again after the upload.
        web.loadUrl("about:blank");
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        // Encodes an 8x8 image, all black by default, as JPEG so the upload carries a real image.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        pick(app, "medidor_501.jpg", jpeg.toByteArray());
        String url = filesUrl(app, "501");
        AppDriver.waitUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(fetch(url).contains("medidor_501.jpg"));
        // After a successful upload the picker is expected to hold no value.
        assertNull(((HBImagePicker) app.view(R.id.pikIMG)).getControlValue());
    }

    @Test
    public void refusedPhotosAlertAndAreNotKept() throws Exception {
        AppDriver app = openFiles();
        // Three refusals in order, each expected to show its own alert string: a .txt file, then a
        // jpg with the name of a file already on the page but three bytes of content, then a jpg
        // while Act_TIK is 999.
        pick(app, "notas.txt", "texto".getBytes(StandardCharsets.UTF_8));
        assertEquals(app.activity.getString(R.string.verfiles_321469_show_alert_alert_message), alertMessage());
        pick(app, "caldera_valvula.jpg", new byte[]{1, 2, 3});
        assertEquals(app.activity.getString(R.string.verfiles_321469_show_alert_alert_message_85443280), alertMessage());
        // The session value changes after the screen is open, so the third pick runs with Act_TIK
        // 999 while the page stays on 501.
        CITCoreActivity.saveSessionValue(app.activity, "Act_TIK", "999", true);
        pick(app, "fachada.jpg", new byte[]{1, 2, 3});
        assertEquals(app.activity.getString(R.string.verfiles_321469_show_alert_alert_message_85443272), alertMessage());
        // The server page for 501 must list neither refused file name.
        String page = fetch(filesUrl(app, "501"));
        assertFalse(page, page.contains("notas.txt") || page.contains("fachada.jpg"));
    }
}
