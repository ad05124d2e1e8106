/*
 * Robolectric tests that drive the image, video and audio picker activities end to end. Each test
 * grants or denies permissions on the shadow application, registers fake files through the
 * FakeMedia content provider and, where needed, a fake capture app, then starts a picker with an
 * intent built by StartActivityConstants. It then taps list rows or feeds activity results, and
 * checks the result code, the selected paths and the JSON response. setUp empties the FakeMedia
 * rows and FileProvider's static root cache before every test, so no test sees another test's
 * files or folders. The helpers idle the main looper for 300 ms after each start or tap, so posted
 * work has run before the assertions.
 */
package com.teldavo.utils.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldavo.controls.VideoTextureView;
import com.teldavo.controls.VideoViewContainer;
import com.teldavo.utils.StartActivityConstants;
import com.teldavo.utils.mediapicker.audiopicker.CITMediaPickerAudioActivity;
import com.teldavo.utils.mediapicker.bean.CITMediaPickerFolder;
import com.teldavo.utils.mediapicker.imagepicker.CITMediaPickerImageActivity;
import com.teldavo.utils.mediapicker.videopicker.CITMediaPickerVideoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Uses the plain android.app.Application rather than any application class named in the manifest,
 * so the activities run without app-level startup code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPickerTest {
    /**
     * A fresh folder for every test, deleted afterwards; media() creates its files under it, so
     * every asserted path is an absolute path inside this folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    /** The media store: rows of _data paths per kind ("images", "video", "audio"). */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; each row is {kind,
         * absolute path}. It is shared across tests, which is why setUp clears it.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                if (uri.getPath().contains("/" + row[0] + "/")) {
                    cursor.addRow(new Object[]{row[1], new File(row[1]).getName()});
                }
            }
            return cursor;
        }

        /**
         * Writes are not kept: insert gives null, and delete and update report zero rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; every test has new folders.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // The application Robolectric created for this test; permissions and resolvable intents
        // are set on its shadows.
        app = RuntimeEnvironment.getApplication();
        // Rows are static and would otherwise carry over from the previous test.
        FakeMedia.rows.clear();
        // Registers FakeMedia under "media", the authority of MediaStore content URIs, so queries
        // on MediaStore URIs resolve to it.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
    }

    /**
     * Creates an empty file at the relative path under the temp folder, making parent folders as
     * needed, and records it as a row of the given kind. Returns the absolute path the pickers are
     * expected to hand back. Rows keep insertion order, and FakeMedia returns them in that order.
     */
    private String media(String kind, String path) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        FakeMedia.rows.add(new String[]{kind, file.getPath()});
        return file.getPath();
    }

    /**
     * Advances the paused main-looper clock by 300 ms and runs every task due within that window;
     * tasks delayed longer stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Makes an app on the device answer the given action (camera, recorder). */
    private void handles(String action) {
        // Robolectric's PackageManager resolves no activity for an implicit intent unless one is
        // registered. Without this, a capture intent for the action would find no handler. The
        // package and class names only label the fake handler; nothing is started from them.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "camera";
        info.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, then idle() runs what
     * startup posted. The controller is dropped, so later steps such as results and back presses
     * are driven through the activity or its shadow.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    private static AbsListView list(Activity activity) {
        // The picker's image_grid container holds its list as child 0. The same lookup serves the
        // image, video and audio pickers, including the audio folder list. The cast fails if that
        // child is not an AbsListView.
        return (AbsListView) ((FrameLayout) activity.findViewById(R.id.image_grid)).getChildAt(0);
    }

    private static void tap(AbsListView list, int position) {
        // Fires the list's item-click listener as a user tap would, with a null view and the
        // position used as both position and id. Positions count any camera or recorder tile at
        // index 0.
        list.performItemClick(null, position, position);
        idle();
    }

    private static JSONObject response(Activity activity) throws Exception {
        // Parses the citresponse string extra of the result intent as JSON. This throws if the
        // activity set no result intent or the extra is absent.
        return new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("citresponse"));
    }

    private static ArrayList<String> picked(Activity activity) {
        // The cit_select_result path list of the result intent, or null when the extra is absent.
        return shadowOf(activity).getResultIntent().getStringArrayListExtra("cit_select_result");
    }

    @Test
    public void imagePickerGallerySingleReturnsTappedImage() throws Exception {
        // With storage already granted, the picker lists media instead of asking for the
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        media("images", "DCIM/a.jpg");
        String second = media("images", "DCIM/b.jpg");
        // GALLERY_ONLY leaves the camera tile out of the grid, so the two rows are the two images.
        Intent intent = StartActivityConstants.getImagePickerIntent(app)
                .setAction(StartActivityConstants.OPEN_IMAGE_PICKER)
                .putExtra(StartActivityConstants.PICKER_DISPLAY_OPTION, StartActivityConstants.GALLERY_ONLY);
        CITMediaPickerImageActivity activity = start(CITMediaPickerImageActivity.class, intent);

        AbsListView grid = list(activity);
        assertEquals(2, grid.getAdapter().getCount()); // no camera tile
        // Index 1 is b.jpg, the second row registered. With no selection size in the intent, the
        // test expects one tap to finish the picker with that single file.
        tap(grid, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(second), picked(activity));
        // The same path is also the cit_filepath of the first item in the response's data array.
        assertEquals(second, response(activity).getJSONArray("data").getJSONObject(0).getString("cit_filepath"));
    }

    /** The image picker's camera-only intent, with storage and camera allowed and a camera app. */
    private Intent cameraOnlyImagePicker() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registers a handler for ACTION_IMAGE_CAPTURE so the picker's capture intent can be
        // resolved.
        handles(MediaStore.ACTION_IMAGE_CAPTURE);
        return StartActivityConstants.getImagePickerIntent(app)
                .setAction(StartActivityConstants.OPEN_IMAGE_PICKER)
                .putExtra(StartActivityConstants.PICKER_DISPLAY_OPTION, StartActivityConstants.CAMERA_ONLY);
    }

    @Test
    public void imagePickerCameraOnlyReturnsCapturedFileInResponse() throws Exception {
        Intent intent = cameraOnlyImagePicker();
        CITMediaPickerImageActivity activity = start(CITMediaPickerImageActivity.class, intent);

        // In CAMERA_ONLY mode the picker launches capture as soon as it starts. The capture intent
        // has to carry an EXTRA_OUTPUT Uri for the camera to write into.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // RESULT_OK with no data intent stands for a camera that wrote to EXTRA_OUTPUT. The test
        // never writes the file, so it exists only if the picker created it before launching the
        // capture.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = picked(activity).get(0);
        assertTrue(new File(path).exists());
        assertEquals(path, response(activity).getJSONArray("data").getJSONObject(0).getString("cit_filepath"));
    }

    @Test
    public void imagePickerCaptureCancelledAfterRestartFinishesCancelled() throws Exception {
        Intent intent = cameraOnlyImagePicker();
        CITMediaPickerImageActivity first = start(CITMediaPickerImageActivity.class, intent);
        // A cancelled capture finishes the first instance with RESULT_CANCELED.
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(first).getResultCode());

        // restarted with the camera permission revoked: the cancelled capture arrives with no temp file
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        CITMediaPickerImageActivity restarted = start(CITMediaPickerImageActivity.class, intent);
        // Called directly rather than through receiveResult, because this new instance never
        // started a capture. The result must still finish it as a cancellation.
        restarted.onActivityResult(100, Activity.RESULT_CANCELED, null);
        assertTrue(restarted.isFinishing());
        // The cancellation is reported in the message field of the response's settings object.
        assertEquals("Request cancelled.", response(restarted).getJSONObject("settings").getString("message"));
    }

    @Test
    public void pickersStartedWithoutActionOpenMixedPicker() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // One file of each kind, so each picker sees exactly one entry of its own kind. The others
        // are filtered out by FakeMedia's kind match.
        media("images", "DCIM/a.jpg");
        media("video", "Movies/1.mp4");
        media("audio", "Music/a1.mp3");

        // camera or recorder tile + the one file or folder
        assertEquals(2, list(start(CITMediaPickerImageActivity.class, StartActivityConstants.getImagePickerIntent(app))).getAdapter().getCount());
        // An intent with no action opens the mixed picker, which shows a camera or recorder tile
        // in front of the media.
        assertEquals(2, list(start(CITMediaPickerVideoActivity.class, StartActivityConstants.getVideoPickerIntent(app))).getAdapter().getCount());
        assertEquals(2, list(start(CITMediaPickerAudioActivity.class, StartActivityConstants.getAudioPickerIntent(app))).getAdapter().getCount());
    }

    @Test
    public void videoPickerCameraOnlyPassesDurationLimitToRecorder() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The video picker launches ACTION_VIDEO_CAPTURE, so that action needs a handler.
        handles(MediaStore.ACTION_VIDEO_CAPTURE);
        // The video picker takes its mode from VIDEO_PICKER_TYPE rather than
        // PICKER_DISPLAY_OPTION.
        Intent intent = StartActivityConstants.getVideoPickerIntent(app)
                .setAction(StartActivityConstants.OPEN_VIDEO_PICKER)
                .putExtra(StartActivityConstants.VIDEO_PICKER_TYPE, StartActivityConstants.CAMERA_ONLY)
                .putExtra(StartActivityConstants.MAXIMUM_VIDEO_RECORD_DURATION, 30);
        CITMediaPickerVideoActivity activity = start(CITMediaPickerVideoActivity.class, intent);

        Intent record = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The 30 given as MAXIMUM_VIDEO_RECORD_DURATION must reach the recorder as
        // MediaStore.EXTRA_DURATION_LIMIT, which is in seconds. The 0 default makes a missing
        // extra fail the assertion.
        assertEquals(30, record.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
    }

    @Test
    public void videoPickerMultiSelectStopsAtLimitAndSubmits() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String v1 = media("video", "Movies/1.mp4");
        String v2 = media("video", "Movies/2.mp4");
        media("video", "Movies/3.mp4");
        // A selection size of 2 switches to multi-select: taps toggle a selection instead of
        // finishing, and the commit button submits.
        Intent intent = StartActivityConstants.getVideoPickerIntent(app)
                .setAction(StartActivityConstants.OPEN_VIDEO_PICKER)
                .putExtra("cit_video_selection_size", 2);
        CITMediaPickerVideoActivity activity = start(CITMediaPickerVideoActivity.class, intent);

        AbsListView grid = list(activity);
        assertEquals(4, grid.getAdapter().getCount()); // recorder tile + 3 videos
        // The recorder tile has no media item behind it, so the adapter gives null at position 0.
        assertEquals(null, grid.getAdapter().getItem(0));
        Button done = activity.findViewById(R.id.commit);
        // Done stays disabled while nothing is selected.
        assertFalse(done.isEnabled());
        tap(grid, 1);
        tap(grid, 2);
        // The third tap would exceed the limit of 2. It is refused with the cit_msg_amount_limit
        // toast formatted with 2, and the selection stays at v1 and v2.
        tap(grid, 3);
        assertEquals(app.getString(R.string.cit_msg_amount_limit, 2), ShadowToast.getTextOfLatestToast());
        // The label shows selected over limit, here 2/2, and the picker stays open until Done is
        // pressed.
        assertEquals("Done(2/2)", done.getText().toString());
        assertFalse(activity.isFinishing());

        // Submitting returns the chosen paths in tap order; the unselected 3.mp4 is left out.
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(v1, v2), picked(activity));
    }

    @Test
    public void audioPickerMultiSelectAcrossFolderList() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String a1 = media("audio", "Music/a1.mp3");
        media("audio", "Music/a2.mp3");
        String b1 = media("audio", "Voice/b1.3gp");
        // cit_open_only_media lists media without a recorder row and allows up to 3 selections.
        Intent intent = StartActivityConstants.getAudioPickerIntent(app)
                .setAction("com.teldavo.mediapicker.audio")
                .putExtra("cit_audio_picker_type", "cit_open_only_media")
                .putExtra("cit_audio_selection_size", 3);
        CITMediaPickerAudioActivity activity = start(CITMediaPickerAudioActivity.class, intent);

        AbsListView folders = list(activity);
        assertEquals(2, folders.getAdapter().getCount()); // Music, Voice; no recorder row
        // The test expects Music at index 0 and Voice at index 1; opening Music replaces the
        // folder list with its files.
        tap(folders, 0);
        // The bottom bar, with the count and the OK button, is shown only inside a folder.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottombar).getVisibility());
        // Selects a1, the first file in Music.
        tap(list(activity), 0);
        // Back from a file list returns to the folder list and hides the bar, but the selection is
        // kept.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.bottombar).getVisibility());
        // Opens Voice and selects b1. The count of 2 shows that a1 survived leaving its folder.
        tap(list(activity), 1);
        tap(list(activity), 0);
        assertEquals("2", ((TextView) activity.findViewById(R.id.txt_selected_audio)).getText().toString());

        // OK returns both selections in the order they were made, from two folders.
        activity.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(a1, b1), picked(activity));
    }

    @Test
    public void audioPickerRecorderOnlyReturnsTheRecordersRecording() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        handles(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        // A 3-byte file stands for the recorder's output; its length identifies it in the result.
        File recording = tmp.newFile("rec.3gp");
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        Intent intent = StartActivityConstants.getAudioPickerIntent(app)
                .setAction(StartActivityConstants.OPEN_AUDIO_PICKER)
                .putExtra(StartActivityConstants.AUDIO_PICKER_TYPE, "cit_open_only_recorder");
        CITMediaPickerAudioActivity activity = start(CITMediaPickerAudioActivity.class, intent);

        // the recorder hands back its own recording's Uri
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recording)));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A length of 3 shows that the returned path holds the recording's content, whether it is
        // that file or a copy of it.
        assertEquals(3, new File(picked(activity).get(0)).length());
    }

    @Test
    public void foldersWithTheSamePathAreOneSetEntry() {
        CITMediaPickerFolder a = new CITMediaPickerFolder(), b = new CITMediaPickerFolder();
        a.path = b.path = "/sdcard/Music";
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
    }

    @Test
    public void deniedStoragePermissionCancelsWithPermissionFlag() throws Exception {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        // No permission is granted, so the picker requests READ_EXTERNAL_STORAGE on start.
        Intent intent = StartActivityConstants.getImagePickerIntent(app).setAction(StartActivityConstants.OPEN_IMAGE_PICKER);

        // plain denial: flag 0
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
        // With the rationale flag set, a denial counts as a plain refusal.
        CITMediaPickerImageActivity denied = start(CITMediaPickerImageActivity.class, intent);
        assertEquals(Arrays.asList(read), Arrays.asList(shadowOf(denied).getLastRequestedPermission().requestedPermissions));
        // Delivering the denial under the picker's own request code cancels at once, with
        // success_permission "0".
        denied.onRequestPermissionsResult(shadowOf(denied).getLastRequestedPermission().requestCode,
                new String[]{read}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).getResultCode());
        assertEquals("0", response(denied).getJSONObject("settings").getString("success_permission"));

        // "never ask again": the dialog's negative button gives flag -1
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(read, false);
        // With the rationale flag cleared, the denial is treated as "never ask again": a dialog is
        // shown and the activity stays open until the user answers it.
        CITMediaPickerImageActivity never = start(CITMediaPickerImageActivity.class, intent);
        never.onRequestPermissionsResult(shadowOf(never).getLastRequestedPermission().requestCode,
                new String[]{read}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(never.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(never.isFinishing());
        assertEquals("-1", response(never).getJSONObject("settings").getString("success_permission"));
    }

    @Test
    public void videoViewContainerStacksVideoFrameProgressAndControls() {
        VideoViewContainer container = new VideoViewContainer(app);

        assertEquals(4, container.getChildCount());
        assertTrue(container.getChildAt(0) == container.getVideoTextureView());
        assertTrue(container.getChildAt(0) instanceof VideoTextureView);
        assertTrue(container.getChildAt(1) instanceof ImageView);
        assertTrue(container.getChildAt(2) instanceof ProgressBar);
        assertTrue(container.getChildAt(3) == container.getBottomControlContainer());
        assertEquals(2, container.getBottomControlContainer().getChildCount());
    }
}
