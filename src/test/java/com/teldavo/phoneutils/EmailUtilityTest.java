/*
 * Robolectric tests of EmailUtility against a plain Activity: sending intents, attachments shared
 * as content Uris, folder listing, and zip and unzip. setUp clears FileProvider's static root
 * cache, builds the activity and creates a mail folder under its files dir that each test writes
 * into. addMailApp registers fake apps that accept ACTION_SEND of text/plain so the package
 * manager can resolve them. Started intents are read back from the shadow activity rather than
 * launched.
 */
package com.teldavo.phoneutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmailUtilityTest {

    private Activity activity;
    private EmailUtility email;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; every test has new folders.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        email = new EmailUtility(activity);
        // The folder lives under getFilesDir; mkdirs returns false when the folder already exists,
        // and that result is ignored.
        dir = new File(activity.getFilesDir(), "mail");
        dir.mkdirs();
    }

    private File write(File folder, String name, String text) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Registers the component and gives it an ACTION_SEND filter for text/plain, so a query for
     * plain-text senders lists it; addActivityIfNotPresent skips a component that is already
     * registered.
     */
    private void addMailApp(String pkg, String composer) throws Exception {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName app = new ComponentName(pkg, composer);
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(app, filter);
    }

    @Test
    public void opensTheMailAppWithItsFieldsPreferringGmail() throws Exception {
        // The other app is registered first, so picking the second one shows the choice does not
        // follow registration order.
        addMailApp("org.other.mail", "org.other.mail.Compose");
        addMailApp("com.google.android.gm", "com.google.android.gm.ComposeActivityGmailExternal");

        email.sendEmail(new String[]{"ana@example.com"}, "Visit", "See you", MIMEType.TEXT_PLAIN,
                new String[]{"cc@example.com"}, new String[]{"bcc@example.com"});

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The intent is pinned to the second app's package instead of going through a chooser.
        assertEquals("com.google.android.gm", intent.getPackage());
        assertEquals("text/plain", intent.getType());
        assertArrayEquals(new String[]{"ana@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"cc@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[]{"bcc@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_BCC));
        assertEquals("Visit", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See you", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void attachesFilesAsSharedUris() throws Exception {
        File report = write(dir, "report.txt", "r");

        // cc and bcc are null, and the empty second path must be skipped: only one Uri is
        // expected.
        email.sendEmailWithAttachMents(new String[]{"ana@example.com"}, "Report", "Attached", MIMEType.EMAIL,
                null, null, new String[]{report.getAbsolutePath(), ""});

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(585, started.requestCode);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, started.intent.getAction());
        assertEquals("message/rfc822", started.intent.getType());
        ArrayList<Uri> uris = started.intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, uris.size());
        // Attachments go out as content Uris under the app's FileProvider authority, so the mail
        // folder under getFilesDir must lie inside a root that provider declares.
        assertEquals("content", uris.get(0).getScheme());
        assertEquals("com.teldavo.opfusion.fileprovider", uris.get(0).getAuthority());
    }

    @Test
    public void listsFilesAndFoldersApart() throws Exception {
        File file = write(dir, "a.txt", "a");
        File folder = new File(dir, "sub");
        folder.mkdirs();

        // Each lister returns absolute paths and only entries of its own kind, so a folder with
        // one file and one subfolder gives one entry to each.
        assertArrayEquals(new String[]{file.getAbsolutePath()}, email.getListOfFilesInDirectory(dir.getPath()));
        assertArrayEquals(new String[]{folder.getAbsolutePath()}, email.getListOfDirectoriesInDirectory(dir.getPath()));
    }

    @Test
    public void zipsAndUnzipsFiles() throws Exception {
        File a = write(dir, "a.txt", "first");
        File b = write(dir, "b.csv", "second");
        // The archive is written next to its inputs, while extraction goes to a separate
        // subfolder, so listing that subfolder shows exactly the two extracted files.
        String zip = new File(dir, "out.zip").getPath();
        File target = new File(dir, "unzipped");
        target.mkdirs();

        assertTrue(email.zipFiles(new String[]{a.getPath(), b.getPath()}, zip));
        assertTrue(email.unzip(zip, target.getPath()));
        // Entries are stored under their bare names, since a.txt comes out directly inside target.
        assertEquals("first", new String(Files.readAllBytes(new File(target, "a.txt").toPath()), "UTF-8"));
        assertEquals("second", new String(Files.readAllBytes(new File(target, "b.csv").toPath()), "UTF-8"));
        String[] names = target.list();
        Arrays.sort(names);
        assertArrayEquals(new String[]{"a.txt", "b.csv"}, names);
    }

    @Test
    public void unzipsFoldersAndFilesInSubfolders() throws Exception {
        File zip = new File(dir, "tree.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("empty/"));
            out.putNextEntry(new ZipEntry("docs/note.txt"));
            out.write("n".getBytes("UTF-8"));
        }
        // target is not created beforehand, so unzip must create it.
        File target = new File(dir, "tree");

        assertTrue(email.unzip(zip.getPath(), target.getPath()));
        assertTrue(new File(target, "empty").isDirectory());
        assertEquals("n", new String(Files.readAllBytes(new File(target, "docs/note.txt").toPath()), "UTF-8"));
    }

    @Test
    public void refusesAnInvalidZipName() throws Exception {
        // Both calls must fail by returning false rather than throwing: zipFiles given an out.tar
        // name must leave no file behind, and unzip of an archive that does not exist also fails.
        File a = write(dir, "a.txt", "first");
        File tar = new File(dir, "out.tar");

        assertFalse(email.zipFiles(new String[]{a.getPath()}, tar.getPath()));
        assertFalse(tar.exists());
        assertFalse(email.unzip(new File(dir, "missing.zip").getPath(), dir.getPath()));
    }
}
