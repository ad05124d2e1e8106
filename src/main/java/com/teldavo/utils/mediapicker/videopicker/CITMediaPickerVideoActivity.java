/*
 * Runs the video picker screen. It reads the duration, quality, picker type, selection size and
 * preselected paths from the launching intent, checks storage permission, then either opens the
 * camera directly or shows a grid fragment whose callbacks add and remove paths. resultList is the
 * selection state shared by the done button, the fragment callbacks, the camera result and the
 * response builder. The exits shown here put a CITResponseHelper JSON string under CIT_RESPONSE in
 * the launching intent and return that intent as the result, with RESULT_OK only for code 1.
 * proceedActions runs only after permission is settled, and it sets the mode and mSubmitButton
 * that later callbacks rely on.
 */
package com.teldavo.utils.mediapicker.videopicker;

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
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.teldavo.citpermissionlib.PermissionDialogClickListener;
import com.teldavo.citpermissionlib.PermissionUtils;
import com.teldavo.utils.mediapicker.R;
import com.teldavo.utils.mediapicker.core.MediaPickerBaseActivity;
import com.teldavo.utils.mediapicker.utils.CITMediaPickerFileUtils;
import com.teldavo.utils.mediapicker.utils.CITMediaPickerUtils;
import com.teldavo.utils.mediapicker.utils.CITResponseHelper;
import com.teldavo.utils.mediapicker.utils.UriHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class CITMediaPickerVideoActivity extends MediaPickerBaseActivity implements
        CITMediaPickerVideoFragment.Callback {

    private static final int EXTERNAL_READ_PERMISSION_REQUEST = 2352; // Permission Id
    /**
     * The PICKER_ values choose what the screen offers. The MODE_ values come from the requested
     * selection size.
     */
    public static final int PICKER_CAMERA = 0;
    public static final int PICKER_GALLERY = 1;
    public static final int PICKER_MIX = 2;
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    private static final int REQUEST_CAMERA = 100;
    private File mTmpFile;
    private Intent citInputIntent;
    /**
     * Selected absolute paths in selection order. In multi mode the caller's preselected list
     * replaces this list. It is returned both as EXTRA_RESULT and as the JSON data.
     */
    private ArrayList<String> resultList = new ArrayList<>();
    private Button mSubmitButton;
    /**
     * The selection cap. It stays 5 unless VIDEO_SELECTION_SIZE is supplied, and it is shown as
     * the denominator in the done button label.
     */
    private int mDefaultCount = 5;
    private int mode;
    /**
     * Set to false before each direct camera launch. In multi mode, onCameraRecordDone appends the
     * recorded path only while this is false.
     */
    public boolean recordFormAll;
    /**
     * Filled with getIntExtra, so only an int extra is seen. 0 means the camera gets no duration
     * limit.
     */
    public long videoRecordDuration = 0;
    @CITMediaPickerUtils.RecordVideoQuality
    int videoQuality = CITMediaPickerUtils.HIGH_VIDEO_QUALITY;

    /**
     * If there is no intent, finishes with a cancel response. Otherwise, on API 23 and above,
     * storage read permission must be held or granted before proceedActions builds the screen.
     * Below API 23 it proceeds at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cit_mediapicker_activity_default);
        citInputIntent = getIntent();
        ((TextView) findViewById(R.id.txt_back)).setText(getString(R.string.cit_videos_title));
        if (citInputIntent == null) {
            setResultAndFinish(-1, "Input failed.", null);
        } else {
            videoRecordDuration = citInputIntent.getIntExtra(CITMediaPickerUtils.MAXIMUM_VIDEO_RECORD_DURATION, 0);
            // Quality defaults to HIGH_VIDEO_QUALITY when the caller sends none.
            videoQuality = citInputIntent.getIntExtra(CITMediaPickerUtils.RECORD_VIDEO_QUALITY_KEY, CITMediaPickerUtils.HIGH_VIDEO_QUALITY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    askPermissions("video","READ_EXTERNAL_STORAGE", new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onResult(String requestCode, boolean isGrantedAll, String[] allowPermissions, String[] denyPermissions, String[] neverAskPermissions) {
                            if (isGrantedAll) {
                                proceedActions();
                            } else if (denyPermissions != null && denyPermissions.length > 0) {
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
     * Derives the picker type and selection mode from the intent. Then it either opens the camera
     * straight away or sets up the grid fragment and the done button. The back controls are wired
     * in both cases.
     */
    private void proceedActions() {
        boolean isShow = true;
        int pickerType = PICKER_MIX;
        mode = MODE_SINGLE;
        // Only OPEN_VIDEO_PICKER applies the extras. Any other action, or none, keeps the
        // defaults: mixed picker, single mode, count 5.
        switch (citInputIntent.getAction() != null ? citInputIntent.getAction() : "") {
            case CITMediaPickerUtils.OPEN_VIDEO_PICKER:
                if (citInputIntent.hasExtra(CITMediaPickerUtils.VIDEO_PICKER_TYPE)) {
                    String citVideoPickType = citInputIntent.getStringExtra(CITMediaPickerUtils.VIDEO_PICKER_TYPE);
                    // GALLERY_ONLY hides the camera tile and CAMERA_ONLY keeps it. Any other
                    // value, including the audio or image picker keys, gives the mixed picker.
                    if (citVideoPickType.equals(CITMediaPickerUtils.GALLERY_ONLY)) {
                        pickerType = PICKER_GALLERY;
                        isShow = false;
                    } else if (citVideoPickType.equals(CITMediaPickerUtils.CAMERA_ONLY)) {
                        pickerType = PICKER_CAMERA;
                    } else
                        pickerType = PICKER_MIX;
                }
                if (citInputIntent.hasExtra(CITMediaPickerUtils.VIDEO_SELECTION_SIZE)) {
                    // A size of 1 or less means single mode. For example, 3 gives MODE_MULTI with
                    // a cap of 3, while 1 gives MODE_SINGLE.
                    mDefaultCount = citInputIntent.getIntExtra(CITMediaPickerUtils.VIDEO_SELECTION_SIZE, 1);
                    mode = mDefaultCount <= 1 ? MODE_SINGLE : MODE_MULTI;
                } else
                    mode = MODE_SINGLE;
                break;
        }
        // Preselected paths are taken only in multi mode, and the intent's list replaces the empty
        // default.
        if (mode == MODE_MULTI && citInputIntent.hasExtra(CITMediaPickerUtils.EXTRA_DEFAULT_SELECTED_LIST))
            resultList = citInputIntent.getStringArrayListExtra(CITMediaPickerUtils.EXTRA_DEFAULT_SELECTED_LIST);

        // The mixed picker always shows the camera tile.
        if (pickerType == PICKER_MIX) {
            isShow = true;
        }

        // Only a single-select, camera-only request skips the grid. CAMERA_ONLY with size 1 opens
        // the recorder directly, while CAMERA_ONLY with size 3 still shows the grid with its
        // camera tile.
        if (isShow && mode == MODE_SINGLE && pickerType == PICKER_CAMERA) {
            showCameraAction();
        } else {
            mSubmitButton = findViewById(R.id.commit);
            Bundle bundle = new Bundle();
            // Hands the cap, mode, camera-tile flag and preselected list to the fragment through
            // its argument Bundle.
            bundle.putInt("max_select_count", mDefaultCount);
            bundle.putInt("select_count_mode", mode);
            bundle.putBoolean("show_camera", isShow);
            bundle.putStringArrayList("default_result", resultList);
            final CITMediaPickerVideoFragment fragment = new CITMediaPickerVideoFragment();
            fragment.setArguments(bundle);
            // Add delay to let the UI get loaded first and then load the fragment
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.image_grid, fragment)
                            .commit();
                }
            }, 250);

            // With preselected paths the button starts enabled and shows the count, for example
            // (2/5) for two of five. Otherwise it shows the plain done label and stays disabled
            // until something is selected.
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
                    // Does nothing while the selection is empty. Otherwise it returns the paths
                    // both as EXTRA_RESULT and as the JSON data under CIT_RESPONSE.
                    if (resultList != null && resultList.size() > 0) {
                        if (citInputIntent == null) {
                            citInputIntent = new Intent();
                        }
                        citInputIntent.putStringArrayListExtra(CITMediaPickerUtils.EXTRA_RESULT, resultList);

                        setResultAndFinish(1, "Request success",
                                CITMediaPickerUtils.makeSuccessResponseList(resultList));
                    }
                }
            });
        }
        // Both back controls cancel with code -1, which maps to RESULT_CANCELED.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish(-1, "Request cancelled.", null);
            }
        });
        findViewById(R.id.txt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultAndFinish(-1, "Request cancelled.", null);
            }
        });
    }

    /**
     * Appends (selected/limit) to the done string, so two picks with a cap of 5 show "(2/5)" after
     * the label.
     */
    private void updateDoneText() {
        mSubmitButton.setText(String.format("%s(%d/%d)", getString(R.string.cit_action_done), resultList.size(),
                mDefaultCount));
    }

    /**
     * Single-select pick from the fragment. It adds the path and returns a success response at
     * once.
     */
    @Override
    public void onSingleVideoSelected(String path) {
        if (citInputIntent == null) {
            citInputIntent = new Intent();
        }
        resultList.add(path);
        citInputIntent.putStringArrayListExtra(CITMediaPickerUtils.EXTRA_RESULT, resultList);
        setResultAndFinish(1, "Request success", CITMediaPickerUtils.makeSuccessResponseList(resultList));
    }

    @Override
    public void onVideoSelected(String path) {
        // Ignores a path that is already selected, so the count in the label stays exact.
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
    public void onVideoUnselected(String path) {
        if (resultList.contains(path)) {
            resultList.remove(path);
        }
        updateDoneText();
        if (resultList.size() == 0) {
            mSubmitButton.setText(R.string.cit_action_done);
            mSubmitButton.setEnabled(false);
        }
    }

    @Override
    public void onCameraRecordDone(File videoFile) {
        if (videoFile != null) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));
            if (citInputIntent == null) {
                citInputIntent = new Intent();
            }
            // In single mode the recorded file is part of the returned response
            if (mode == MODE_SINGLE) {
                resultList.add(videoFile.getAbsolutePath());
            }
            String response = CITResponseHelper.make(true).setMessage("Request success")
                    .setData(CITMediaPickerUtils.makeSuccessResponseList(resultList)).buildResponse();
            citInputIntent.putExtra(CITMediaPickerUtils.CIT_RESPONSE, response);
            citInputIntent.putStringArrayListExtra(CITMediaPickerUtils.EXTRA_RESULT, resultList);
            setResult(Activity.RESULT_OK, citInputIntent);

            if (mode == MODE_SINGLE) {
                finish();
            } else {
                if (!recordFormAll)
                    resultList.add(videoFile.getAbsolutePath());
            }
        }
    }

    /**
     * Asks for the camera permission, then records into a temp file from CITMediaPickerFileUtils,
     * passing the duration limit, quality and output URI. The outcome returns to onActivityResult
     * under REQUEST_CAMERA. If no app handles video capture, or the temp file was not created, it
     * only shows a toast and the screen stays open.
     */
    private void showCameraAction() {
        askPermissions("camera","CAMERA", new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(String requestCode, boolean isGrantedAll, String[] allowPermissions, String[] denyPermissions, String[] neverAskPermissions) {
                if (isGrantedAll) {
                    recordFormAll = false;
                    Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // resolveActivity checks that some app handles video capture, because
                    // startActivityForResult would throw ActivityNotFoundException otherwise.
                    if (videoIntent.resolveActivity(getPackageManager()) != null) {
                        try {
                            mTmpFile = CITMediaPickerFileUtils.createVideoTempFile(CITMediaPickerVideoActivity.this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (mTmpFile != null && mTmpFile.exists()) {
                            if (videoRecordDuration != 0) {
                                // Cast to int because EXTRA_DURATION_LIMIT takes an int number of
                                // seconds. A duration of 0 sends nothing, leaving the recording
                                // unlimited.
                                videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, (int) videoRecordDuration);
                            }
                            videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
                            // The camera app writes to this URI, so the recording lands in
                            // mTmpFile, which onActivityResult later hands to onCameraRecordDone.
                            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, UriHandler.getUri(CITMediaPickerVideoActivity.this, mTmpFile));  // set the video file name
                            startActivityForResult(videoIntent, REQUEST_CAMERA);
                        } else {
                            Toast.makeText(CITMediaPickerVideoActivity.this, "Video Error", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(CITMediaPickerVideoActivity.this, R.string.cit_msg_no_camera, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (denyPermissions != null && denyPermissions.length > 0) {
                    // Same denial handling as in onCreate: flag 0 for a plain deny, and a dialog
                    // whose negative button finishes with flag -1 for never-ask.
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
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean success;
        if (resultCode == RESULT_CANCELED && requestCode == REQUEST_CAMERA) {
            if (mTmpFile != null && mTmpFile.exists()) {
                success = mTmpFile.delete();
                if (success) {
                    mTmpFile = null;
                }
            }
            if (mode != PICKER_MIX) {
                setResultAndFinish(-1, "Request cancelled.", null);
            }
        }
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (mTmpFile != null) {
                    onCameraRecordDone(mTmpFile);
                }
            }
        } else {
            if (mTmpFile != null && mTmpFile.exists()) {
                success = mTmpFile.delete();
                if (success) {
                    mTmpFile = null;
                }
            }
        }
    }

    /**
     * Uses permission flag 1, meaning permission was not the reason for this result.
     */
    private void setResultAndFinish(int activityCode, String message, Object data) {
        setResultAndFinish(activityCode, 1, message, data);
    }

    /**
     * The code becomes the success value, so 1 gives "1" with RESULT_OK and -1 gives "-1" with
     * RESULT_CANCELED, and then the activity finishes. The launching intent is reused as the
     * result intent, so its original extras travel back too.
     */
    public void setResultAndFinish(int activityCode, int permissionFlag,
                                   String message, Object data) {
        if (citInputIntent == null) {
            citInputIntent = new Intent();
        }
        String response = CITResponseHelper.make(activityCode)
                .setMessage(message)
                .setPermissionFlag(permissionFlag)
                .setData(data)
                .buildResponse();

        citInputIntent.putExtra(CITMediaPickerUtils.CIT_RESPONSE, response);
        setResult(activityCode == 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, citInputIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Requests finalization and garbage collection through freeMemory before the base teardown
        // runs.
        CITMediaPickerUtils.freeMemory();
        super.onDestroy();
    }
}
