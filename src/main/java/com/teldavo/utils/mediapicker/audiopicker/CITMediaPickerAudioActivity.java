/*
 * Hosts the audio picker, reading the launching intent's action and extras to choose
 * recorder-only, media-only or mixed picking and single or multi selection, once storage read
 * permission is held on API 23 and later. Recorder-only picking launches the system sound
 * recorder, repeatedly in multi mode. The other types place a folder fragment in the grid
 * container and follow its selection through the fragment callbacks. Chosen paths gather in
 * resultList, which drives the count text and whether the done button is enabled. Exits return the
 * launching intent with a response string from CITResponseHelper under the "citresponse" extra.
 */
package com.teldavo.utils.mediapicker.audiopicker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldavo.citpermissionlib.PermissionDialogClickListener;
import com.teldavo.citpermissionlib.PermissionUtils;
import com.teldavo.utils.mediapicker.R;
import com.teldavo.utils.mediapicker.core.MediaPickerBaseActivity;
import com.teldavo.utils.mediapicker.utils.CITMediaPickerFileUtils;
import com.teldavo.utils.mediapicker.utils.CITMediaPickerUtils;
import com.teldavo.utils.mediapicker.utils.CITResponseHelper;
import com.teldavo.utils.mediapicker.utils.LOGApp;
import com.teldavo.utils.mediapicker.utils.UriHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CITMediaPickerAudioActivity extends MediaPickerBaseActivity implements CITMediaPickerAudioFragment.Callback {
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    public static final int PICKER_RECORDER = 0;
    public static final int PICKER_MEDIA = 1;
    public static final int PICKER_MIX = 2;
    private static final int REQUEST_RECORDER = 100;
    private static final int EXTERNAL_READ_PERMISSION_REQUEST = 2352;
    /**
     * Cleared on every recorder launch; while it is true, onRecord in multi mode neither stores
     * the recording nor starts another one.
     */
    public boolean recordFormAll;
    /**
     * Paths chosen so far; in multi mode it may be replaced by the caller's "cit_default_list".
     */
    public ArrayList<String> resultList = new ArrayList<>();
    private Intent citInputIntent;
    private Button mSubmitButton;
    private RelativeLayout relativeLayoutBottomBar;
    private Button mCancelButton;
    private TextView selectedCount;
    /**
     * Maximum selection count passed to the fragment; it also decides between single and multi
     * mode.
     */
    private int mDefaultCount = 1;
    /**
     * Temp file passed to the recorder as EXTRA_OUTPUT; the recording is copied into it when the
     * recorder returns.
     */
    private File mTmpFile;
    /**
     * Number of recorder launches made in multi mode; compared with audio_record_count in
     * onRecord.
     */
    private int recordAudioCount;
    /**
     * Recording limit taken from "cit_audio_selection_size"; onRecord finishes once
     * recordAudioCount reaches it.
     */
    private int audio_record_count;
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cit_mediapicker_audio_activity);

        citInputIntent = getIntent();
        // Without a launching intent there is nothing to configure, so the activity finishes with
        // a failure response.
        if (citInputIntent == null) {
            setResultAndFinish(-1, "Input failed.", null);
        } else {
            LOGApp.ENABLE_LOG = citInputIntent.getBooleanExtra("log_enable", false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionCheck = ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                // Runtime permission checks only exist from API 23, so
                // older devices proceed directly.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // All granted continues the setup; a plain denial finishes with permission
                    // flag 0; a denial the user asked never to be asked about again shows a dialog
                    // whose negative button finishes with flag -1.
                    askPermissions("audio", "WRITE_EXTERNAL_STORAGE", new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onResult(String requestCode, boolean isGrantedAll, String[] allowPermissions, String[] denyPermissions, String[] neverAskPermissions) {
                            if (isGrantedAll) {
                                proceedActions();
                            } else {
                                if (denyPermissions != null && denyPermissions.length > 0) {
                                    setResultAndFinish(-1, 0, "Permission deny.", null);
                                } else if (neverAskPermissions != null && neverAskPermissions.length > 0) {
                                    showPermissionErrorDialog(new PermissionDialogClickListener() {
                                        @Override
                                        public void positiveListener(Activity context, Dialog dialog) {
                                        }

                                        @Override
                                        public void negativeListener(Activity context, Dialog dialog) {
                                            setResultAndFinish(-1, -1, "Permission deny.", null);
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    proceedActions();
                }
            } else {
                proceedActions();
            }
        }
    }

    /**
     * Runs only once permission is settled, since it binds views, chooses the picker and may start
     * the recorder.
     */
    private void proceedActions() {
        relativeLayoutBottomBar = findViewById(R.id.bottombar);
        // Hidden at start; bottomBarVisibility shows it again.
        relativeLayoutBottomBar.setVisibility(View.GONE);
        boolean isShow = true;
        int pickerType = PICKER_MIX;
        mode = MODE_SINGLE;
        String action = citInputIntent.getAction();
        // Only the audio action reads the extras; any other action, or none, keeps the defaults
        // of mixed picker, single mode and count 1.
        switch (action != null ? action : "") {
            case "com.teldavo.mediapicker.audio":
                if (citInputIntent.hasExtra("cit_audio_selection_size")) {
                    audio_record_count = citInputIntent.getIntExtra("cit_audio_selection_size", 5);
                }
                if (citInputIntent.hasExtra("cit_audio_picker_type")) {
                    String citAudioPickType = citInputIntent.getStringExtra("cit_audio_picker_type");
                    // "cit_open_only_media" turns off the camera/record entry; any unknown value
                    // falls back to mixed picking.
                    if (citAudioPickType.equals("cit_open_only_media")) {
                        pickerType = PICKER_MEDIA;
                        isShow = false;
                    } else if (citAudioPickType.equals("cit_open_only_recorder")) {
                        pickerType = PICKER_RECORDER;
                    } else {
                        pickerType = PICKER_MIX;
                    }
                }
                if (citInputIntent.hasExtra("cit_audio_selection_size")) {
                    mDefaultCount = citInputIntent.getIntExtra("cit_audio_selection_size", 1);
                    // E.g. a size of 3 gives MODE_MULTI, while 1 or 0 gives MODE_SINGLE.
                    mode = mDefaultCount <= 1 ? MODE_SINGLE : MODE_MULTI;
                } else {
                    mode = MODE_SINGLE;
                }
                if (pickerType != PICKER_MEDIA) {
                    isShow = true;
                }

                break;
        }
        // Preselected paths are used only in multi mode.
        if (mode == MODE_MULTI && citInputIntent.hasExtra("cit_default_list")) {
            resultList = citInputIntent.getStringArrayListExtra("cit_default_list");
        }
        if (pickerType == PICKER_MIX) {
            isShow = true;
        }

        // In recorder-only picking the fragment, done and cancel buttons and count text are never
        // set up.
        if (pickerType == PICKER_RECORDER) {
            startRecorderAction();
        } else {
            mSubmitButton = findViewById(R.id.btn_ok);
            mCancelButton = findViewById(R.id.btn_cancle);
            selectedCount = findViewById(R.id.txt_selected_audio);
            // Arguments read by the folder fragment: limit, mode, whether the camera/record entry
            // shows, and preselected paths.
            Bundle bundle = new Bundle();
            bundle.putInt("max_select_count", mDefaultCount);
            bundle.putInt("select_count_mode", mode);
            bundle.putBoolean("show_camera", isShow);
            bundle.putStringArrayList("default_result", resultList);
            final CITMediaPickerAudioFolderFragment fragment = new CITMediaPickerAudioFolderFragment();
            fragment.setArguments(bundle);
            // The fragment is added 250 ms later on the main thread; commitAllowingStateLoss keeps
            // the commit from throwing if the activity's state was saved in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.image_grid, fragment)
                            .commitAllowingStateLoss();
                }
            }, 250);
            // Done starts enabled only when preselected paths exist.
            if (resultList != null && resultList.size() > 0) {
                updateDoneText();
                mSubmitButton.setEnabled(true);
            } else {
                mSubmitButton.setText(R.string.cit_action_done);
                mSubmitButton.setEnabled(false);
            }
            mSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resultList == null || resultList.size() <= 0) {
                        return;
                    }
                    if (citInputIntent == null) {
                        citInputIntent = new Intent();
                    }
                    // The same intent is returned by setResultAndFinish, so the result carries
                    // both "cit_select_result" and "citresponse".
                    citInputIntent.putStringArrayListExtra("cit_select_result", resultList);
                    setResultAndFinish(1, "Request success", CITMediaPickerUtils.makeSuccessResponseList(resultList));
                }
            });
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (citInputIntent == null) {
                        citInputIntent = new Intent();
                    }
                    setResultAndFinish(-1, "User cancelled", null);
                }
            });
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.txt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void updateDoneText() {
        // Shows only the number of chosen paths, e.g. "3".
        selectedCount.setText(String.format("%d", resultList.size()));
    }

    @Override
    public void onSingleAudioSelected(String path) {
        if (citInputIntent == null) {
            citInputIntent = new Intent();
        }
        resultList.add(path);
        citInputIntent.putStringArrayListExtra("cit_select_result", resultList);
        setResultAndFinish(1, "Request success", CITMediaPickerUtils.makeSuccessResponseList(resultList));
    }

    @Override
    public void onAudioSelected(String path) {
        // Adding the same path twice is ignored; the first pick enables done.
        if (!resultList.contains(path)) {
            resultList.add(path);
        }
        if (resultList.size() > 0) {
            updateDoneText();
            if (!mSubmitButton.isEnabled()) {
                mSubmitButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onAudioUnselected(String path) {
        if (resultList.contains(path)) {
            resultList.remove(path);
        }
        updateDoneText();
        // With nothing left, done is reset to its plain label and disabled.
        if (resultList.size() == 0) {
            mSubmitButton.setText(R.string.cit_action_done);
            mSubmitButton.setEnabled(false);
        }
    }

    @Override
    public void onRecord(File audio) {
        if (audio == null) {
            return;
        }
        // Asks the media scanner to index the new recording.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(audio)));
        if (citInputIntent == null) {
            citInputIntent = new Intent();
        }
        citInputIntent.putStringArrayListExtra("cit_select_result", resultList);
        // Finishes in single mode or at the limit. E.g. with a limit of 3: launches raise
        // recordAudioCount to 1, 2 and 3; the first two recordings are stored and the recorder is
        // relaunched, and the third is stored and finishes with three paths.
        if (mode == MODE_SINGLE || recordAudioCount == audio_record_count) {
            resultList.add(audio.getAbsolutePath());

            String response = CITResponseHelper.make(true).setMessage("Request success").setData(CITMediaPickerUtils.makeSuccessResponseList(resultList)).buildResponse();
            citInputIntent.putExtra("citresponse", response);
            setResult(Activity.RESULT_OK, citInputIntent);
            finish();
        } else if (!recordFormAll) {
            resultList.add(audio.getAbsolutePath());
            startRecorderAction();
        }
    }

    /**
     * In multi mode each launch raises recordAudioCount before the recorder opens, so the count
     * includes the recording in progress.
     */
    private void startRecorderAction() {
        recordFormAll = false;
        if (mode != MODE_SINGLE) {
            recordAudioCount = recordAudioCount + 1;
        }
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        // Without an app that handles RECORD_SOUND_ACTION, only a toast is shown and nothing is
        // launched.
        if (intent.resolveActivity(getPackageManager()) != null) {
            mTmpFile = null;
            try {
                mTmpFile = CITMediaPickerFileUtils.createTmpAudioFile(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mTmpFile != null && mTmpFile.exists()) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, UriHandler.getUri(this, mTmpFile));
                startActivityForResult(intent, REQUEST_RECORDER);
            } else {
                Toast.makeText(CITMediaPickerAudioActivity.this, "Audio Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.cit_msg_no_recorder, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED
                && requestCode == REQUEST_RECORDER && mode != PICKER_MIX && citInputIntent != null) {
            // A cancelled recording leaves the temp file unused, so it is deleted.
            if (mTmpFile != null && mTmpFile.exists()) {
                boolean delete = mTmpFile.delete();
                if (delete) {
                    mTmpFile = null;
                }
            }
            // In multi mode, cancelling after earlier recordings returns those as a success;
            // otherwise the request is reported as cancelled.
            if (mode == MODE_MULTI && resultList != null && resultList.size() > 0) {
                if (citInputIntent == null) {
                    citInputIntent = new Intent();
                }
                citInputIntent.putStringArrayListExtra("cit_select_result", resultList);
                setResultAndFinish(1, "Recording success.",
                        CITMediaPickerUtils.makeSuccessResponseList(resultList));
                return;
            } else {
                setResultAndFinish(-1, "Request cancelled.", null);
            }
        }
        if (requestCode == REQUEST_RECORDER) {
            // Only a successful result with a temp file present leads to copying and to onRecord.
            if (resultCode == RESULT_OK && mTmpFile != null) {
                // Most recorders ignore EXTRA_OUTPUT and return their own recording's Uri: copy it over.
                CITMediaPickerFileUtils.copyRecording(this, data, mTmpFile);
                onRecord(mTmpFile);
            }
        } else {//delete tmp file
            // For any other request code, the temp file is deleted.
            if (mTmpFile != null && mTmpFile.exists()) {
                boolean success = mTmpFile.delete();
                if (success) {
                    mTmpFile = null;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fg = getSupportFragmentManager().findFragmentById(R.id.image_grid);
        // At the folder list, back cancels the whole picker; in a deeper fragment it hides the
        // bottom bar and lets the default back handling run.
        if (fg instanceof CITMediaPickerAudioFolderFragment) {
            setResultAndFinish(-1, "User cancelled", null);
        } else {
            bottomBarVisibility(false);
            super.onBackPressed();
        }
    }

    public void bottomBarVisibility(boolean visible) {
        if (visible) {
            relativeLayoutBottomBar.setVisibility(View.VISIBLE);
        } else {
            relativeLayoutBottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Uses permission flag 1 for every result not caused by a permission problem.
     */
    private void setResultAndFinish(int code, String message, Object data) {

        setResultAndFinish(code, 1, message, data);
    }

    private void setResultAndFinish(int code, int permissionFlag, String message, Object data) {
        if (citInputIntent == null) {
            citInputIntent = new Intent();
        }
        // The response records the code, message, permission flag and data, and is attached to the
        // intent that is returned.
        String response = CITResponseHelper.make(code).setMessage(message).setPermissionFlag(permissionFlag).setData(data).buildResponse();
        citInputIntent.putExtra("citresponse", response);
        // 1 marks success, anything else is reported as cancelled
        setResult(code == 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, citInputIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Utility memory is freed before the activity is torn down.
        CITMediaPickerUtils.freeMemory();
        super.onDestroy();
    }
}
