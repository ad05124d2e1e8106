/*
 * Runs an image pick request and returns the chosen file paths to the calling activity. onCreate
 * reads options from the launching intent and, from Android M on, asks for storage read permission
 * first. proceedActions then works out the picker type and selection mode from the intent action
 * and extras. It either launches the system camera directly or attaches a
 * CITMediaPickerImageFragment grid, whose callbacks add and remove paths in resultList and update
 * the done button. Camera results without a grid come back through onActivityResult and may be
 * resized by ImageResize before onCameraShot returns them. Most exits go through
 * setResultAndFinish, which puts a CITResponseHelper response under "citresponse" and finishes.
 */
package com.teldavo.utils.mediapicker.imagepicker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.teldavo.citpermissionlib.PermissionDialogClickListener;
import com.teldavo.citpermissionlib.PermissionUtils;
import com.teldavo.utils.mediapicker.R;
import com.teldavo.utils.mediapicker.core.MediaPickerBaseActivity;
import com.teldavo.utils.mediapicker.utils.CITMediaPickerFileUtils;
import com.teldavo.utils.mediapicker.utils.CITMediaPickerUtils;
import com.teldavo.utils.mediapicker.utils.CITResponseHelper;
import com.teldavo.utils.mediapicker.utils.ImageUtils;
import com.teldavo.utils.mediapicker.utils.LOGApp;
import com.teldavo.utils.mediapicker.utils.UriHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Build and open Image or Camera picker view
 *
 */

public class CITMediaPickerImageActivity extends MediaPickerBaseActivity implements CITMediaPickerImageFragment.Callback {

    /**
     * Build picker to show/open only camera
     */
    public static final int PICKER_CAMERA = 0;


    /**
     * Build picker to show/open only gallery
     */
    public static final int PICKER_GALLERY = 1;


    /**
     * Build picker to show/open both camera and gallery
     */
    public static final int PICKER_MIX = 2;


    /**
     * Single selection mode.
     */
    public static final int MODE_SINGLE = 0;


    /**
     * Pass param when create picker for using multiple selection list.
     */

    public static final int MODE_MULTI = 1;

    /**
     * REQUEST_CAMERA tags the capture started by showCameraAction, and onActivityResult treats it
     * and ACTION_REQUEST_EDIT_IMAGE the same way.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int EXTERNAL_READ_PERMISSION_REQUEST = 2352;
    private static final int ACTION_REQUEST_EDIT_IMAGE = 3325;

    /**
     * The capture target is created just before the camera launches. Because it is static, every
     * instance of this activity shares it, and onActivityResult reads it back to resize, return or
     * delete the photo.
     */
    private static File mTmpFile;

    private Button mSubmitButton;
    CITMediaPickerImageFragment fragment;
    /**
     * This is the maximum selection count and the divisor in the done label, so 2 picked of 5
     * shows "<done label>(2/5)".
     */
    private int mDefaultCount = 1;
    /**
     * isImageEdit is set in proceedActions to true when any of the three edit flags is on. It is
     * passed to the fragment and turns a camera-only request into a mixed one.
     */
    public boolean isImageEdit,isCropEnable,isActionEnable,isFilterEnable;
    /**
     * A value of -1 means no resize was asked for, and resizing happens only when both values
     * differ from -1.
     */
    private int resizeImageWidth,resizeImageHeight;
    private Intent citInputIntent;
    /**
     * This holds the selected paths that are handed back on submit or capture. It starts empty and
     * may be replaced by "cit_default_list" in multi mode.
     */
    private ArrayList<String> resultList;
    /**
     * This is MODE_SINGLE or MODE_MULTI. It decides whether a pick or a capture finishes at once.
     */
    private int mode;
    /**
     * showCameraAction sets this to false. In multi mode onCameraShot then appends the captured
     * path only while it is false.
     */
    public boolean recordFormAll;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cit_mediapicker_activity_default);
        // The list is created before any callback can add to it, including the early-exit paths.
        resultList = new ArrayList<>();

        citInputIntent = getIntent();
        // Without a launching intent there are no options to read, so the request ends cancelled
        // with permission flag 1.
        if(citInputIntent==null){
            setResultAndFinish(-1, 1, "Input failed.", null);
        } else {
            // This turns LOGApp output on or off for all later code from the caller's "log_enable"
            // extra.
            LOGApp.ENABLE_LOG=citInputIntent.getBooleanExtra("log_enable",false);
            this.isCropEnable = citInputIntent.getBooleanExtra("isCropEnable", false);
            this.isActionEnable = citInputIntent.getBooleanExtra("isActionEnable",false);
            this.isFilterEnable = citInputIntent.getBooleanExtra("isFilterEnable",false);
            resizeImageHeight= citInputIntent.getIntExtra("cit_captured_image_height",-1);
            resizeImageWidth= citInputIntent.getIntExtra("cit_captured_image_width",-1);
            // Runtime permission checks apply only from Android M. Older versions go straight to
            // proceedActions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if(ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    askPermissions("media","READ_EXTERNAL_STORAGE", new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onResult(String requestCode, boolean isGrantedAll, String[] allowPermissions, String[] denyPermissions, String[] neverAskPermissions) {
                            // Granted goes on to proceedActions. Denied finishes with flag 0.
                            // "Never ask again" shows a dialog whose negative button finishes with
                            // flag -1.
                            if (isGrantedAll) {
                                proceedActions();
                            } else if (denyPermissions != null && denyPermissions.length > 0) {
                                // READ_EXTERNAL_STORAGE permission denied
                                setResultAndFinish(-1, 0, "Permission deny.", null);
                            } else if (neverAskPermissions != null && neverAskPermissions.length > 0) {
                                // READ_EXTERNAL_STORAGE permission denied with "never ask again"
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
                }else{
                    // The permission is already held, so no prompt is needed.
                    proceedActions();
                }
            } else {
                proceedActions();
            }
        }
    }


    /**
     * Chooses the picker type and mode from the intent, then opens either the camera or the
     * selection grid, and wires up both back controls.
     */
    private void proceedActions(){

        if(!isActionEnable && !isFilterEnable && !isCropEnable){
            this.isImageEdit = false;
        }else{
            this.isImageEdit = true;
        }

        // isShow becomes false only for a gallery-only request, and it is forced back to true for
        // mixed below.
        boolean isShow = true;
        int mediaActionType = PICKER_MIX;
        mode = MODE_SINGLE;
        String actionType = citInputIntent.getAction();

        // Any other action, or none, keeps the defaults: mixed picker in single mode.
        switch (actionType != null ? actionType : "") {
            // Only this action reads the picker type and the selection size. Without it the
            // defaults stay mixed and single.
            case "com.teldavo.mediapicker.image":

                if(citInputIntent.hasExtra("cit_image_picker_type")) {
                    String citImgPickType = citInputIntent.getStringExtra("cit_image_picker_type");
                    // Any value other than the two known ones falls to mixed.
                    if (citImgPickType.equals("cit_open_only_gallery")) {
                        mediaActionType = PICKER_GALLERY;
                        isShow = false;
                    } else if (citImgPickType.equals("cit_open_only_camera")) {
                        mediaActionType = PICKER_CAMERA;
                    } else {
                        mediaActionType = PICKER_MIX;
                    }
                }

                if(citInputIntent.hasExtra("cit_images_selection_size")){
                    // A size of 1 or less gives single mode, so 0 or 1 gives single, and 5 gives
                    // multi with up to five picks.
                    mDefaultCount = citInputIntent.getIntExtra("cit_images_selection_size",1);
                    mode = mDefaultCount<=1?MODE_SINGLE:MODE_MULTI;
                }

                // editing needs the selection view, so camera-only falls back to mixed
                if (mediaActionType == PICKER_CAMERA && isImageEdit) {
                    mediaActionType = PICKER_MIX;
                }

                break;
        }

        // multiple section
        if (mode == MODE_MULTI) {
            // Preselected paths are used only in multi mode, and they replace the empty list made
            // in onCreate.
            if (citInputIntent.hasExtra("cit_default_list")) {
                resultList = citInputIntent.getStringArrayListExtra("cit_default_list");
            }
        }


        if(mediaActionType== PICKER_MIX){
            isShow = true;
        }

        // Camera-only in single mode opens the camera with no grid, so fragment stays null and
        // onActivityResult handles the photo here. Gallery-only, mixed and any multi request open
        // the grid.
        if(isShow && mode == MODE_SINGLE) {
            if(mediaActionType == PICKER_CAMERA) {
                showCameraAction();
            }else{
                openImageSelectionView(mediaActionType);
            }
        }else{
            openImageSelectionView(mediaActionType);
        }

        // Both back controls cancel the request with permission flag 1.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setResultAndFinish(-1, 1, "Request canceled..!", null);
            }
        });
        findViewById(R.id.txt_back).setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                setResultAndFinish(-1, 1, "Request canceled..!", null);
            }
        });
    }

    /**
     * Packs the selection options into the fragment's arguments, adds the grid, and sets up the
     * done button to return resultList.
     */
    private void openImageSelectionView(int mediaActionType){

        mSubmitButton = findViewById(R.id.commit);

        Bundle bundle = new Bundle();
        bundle.putInt("max_select_count", mDefaultCount);
        bundle.putInt("select_count_mode", mode);
        bundle.putBoolean("cit_mediapicker_edit_image", isImageEdit);
        // The grid shows a camera tile for mixed and camera-only requests, but not for
        // gallery-only.
        bundle.putBoolean("show_camera", mediaActionType== PICKER_MIX || mediaActionType== PICKER_CAMERA);
        bundle.putStringArrayList("default_result", resultList);
        // The resize values are read again from the intent and passed on only when both are set.
        resizeImageHeight = citInputIntent.getIntExtra("cit_captured_image_height", -1);
        resizeImageWidth = citInputIntent.getIntExtra("cit_captured_image_width", -1);

        if (resizeImageHeight != -1 && resizeImageWidth != -1) {
            bundle.putInt("cit_captured_image_height", resizeImageHeight);
            bundle.putInt("cit_captured_image_width", resizeImageWidth);
        }

        fragment = new CITMediaPickerImageFragment();

        fragment.setArguments(bundle);

        // The grid fragment is added to R.id.image_grid 250 ms later through a Handler. The
        // fragment field is assigned at once, so onActivityResult already forwards to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().beginTransaction().add(R.id.image_grid, fragment).commit();
            }
        }, 250);


        // Preselected defaults start with the button enabled and showing their count. An empty
        // list shows the plain label, disabled.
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
                // A tap with nothing selected does nothing.
                if (resultList != null && resultList.size() > 0) {
                    if (citInputIntent == null)
                        citInputIntent = new Intent();
                    // The paths go into "cit_select_result". setResultAndFinish then adds the
                    // response and returns RESULT_OK, because the code is 1.
                    citInputIntent.putStringArrayListExtra("cit_select_result", resultList);
                    setResultAndFinish(1, 1, "Request success", CITMediaPickerUtils.makeSuccessResponseList(resultList));
                }
            }
        });
    }


    @SuppressLint("DefaultLocale")
    private void updateDoneText() {
        mSubmitButton.setText(String.format("%s(%d/%d)",
                getString(R.string.cit_action_done),
                resultList.size(),
                mDefaultCount));
    }

    @Override
    public void onSingleImageSelected(String path) {
        if (citInputIntent == null)
            citInputIntent = new Intent();
        resultList.add(path);

        citInputIntent.putStringArrayListExtra("cit_select_result", resultList);
        setResultAndFinish(1, 1, "Request success", CITMediaPickerUtils.makeSuccessResponseList(resultList));
    }


    @Override
    public void onImageSelected(String path) {

        // A path already in the list is not added twice, so the count shown stays right.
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
    public void onImageUnselected(String path) {
        if (resultList.contains(path)) {
            resultList.remove(path);
        }

        // The label is updated first and then replaced by the plain text when the list becomes
        // empty, which also disables the button.
        updateDoneText();
        if (resultList.size() == 0) {
            mSubmitButton.setText(R.string.cit_action_done);
            mSubmitButton.setEnabled(false);
        }
    }


    @Override
    public void onCameraShot(File imageFile) {
        if (imageFile != null) {
            // notify system the image has be created
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(imageFile)));
            // return the image path
            if(citInputIntent==null)
                citInputIntent = new Intent();
            // In single mode the path is added before the response is built, so it is included in
            // the result.
            if (mode == MODE_SINGLE)
                resultList.add(imageFile.getAbsolutePath());
            citInputIntent.putStringArrayListExtra("cit_select_result", resultList);
            String response = CITResponseHelper.make(true)
                    .setMessage("Request success")
                    .setData(CITMediaPickerUtils.makeSuccessResponseList(resultList))
                    .buildResponse();
            citInputIntent.putExtra("citresponse", response);
            // The result is set directly here rather than through setResultAndFinish, so no
            // permission flag is added to this response.
            setResult(Activity.RESULT_OK, citInputIntent);
            // Single mode finishes with the captured path added above. Multi mode adds it only
            // when recordFormAll is false and stays open.
            if (mode == MODE_SINGLE) {
                finish();
            } else {
                // In multi mode the path is appended after the response string was built, so that
                // stored response does not list it.
                if (!recordFormAll)
                    resultList.add(imageFile.getAbsolutePath());
            }
        }
    }


    private void showCameraAction() {
        // Requests camera permission, then launches the system capture activity writing into a new
        // temporary file.
        askPermissions("camera", "CAMERA", new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(String requestCode, boolean isGrantedAll, String[] allowPermissions, String[] denyPermissions, String[] neverAskPermissions) {
                if (isGrantedAll) {
                    recordFormAll = false;
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (captureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        try {
                            // If creation throws, mTmpFile keeps whatever it held before, and the
                            // check below judges that value.
                            mTmpFile = CITMediaPickerFileUtils.createTmpFile(CITMediaPickerImageActivity.this);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        // Continue only if the File was successfully created
                        if (mTmpFile != null && mTmpFile.exists()) {
                            // The file is passed as a Uri from UriHandler, and the camera app
                            // writes the full-size photo there.
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, UriHandler.getUri(CITMediaPickerImageActivity.this, mTmpFile));
                            startActivityForResult(captureIntent, REQUEST_CAMERA);
                        } else {
                            Toast.makeText(CITMediaPickerImageActivity.this, "Picture Error", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // With no camera app the user only sees a toast, and the activity stays
                        // open.
                        Toast.makeText(CITMediaPickerImageActivity.this, R.string.cit_msg_no_camera, Toast.LENGTH_SHORT).show();
                    }
                } else if (denyPermissions != null && denyPermissions.length > 0) {
                    // CAMERA permission denied
                    setResultAndFinish(-1, 0, "Permission deny.", null);
                } else if (neverAskPermissions != null && neverAskPermissions.length > 0) {
                    // CAMERA permission denied with "never ask again"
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the grid exists, the fragment handles every result. The code below runs only for
        // the direct camera path.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled capture or edit removes the temporary file. Because mode is 0 or 1 and
            // never equals PICKER_MIX (2), the request then ends cancelled with flag 1.
            if (resultCode == Activity.RESULT_CANCELED
                    && (requestCode == REQUEST_CAMERA || requestCode == ACTION_REQUEST_EDIT_IMAGE)) {
                if (mTmpFile != null && mTmpFile.exists()) {
                    boolean success = mTmpFile.delete();
                    if (success) {
                        // The field is cleared only when the delete succeeds, so a failed delete
                        // keeps the reference.
                        mTmpFile = null;
                    }
                }
                if (mode != PICKER_MIX) {
                    setResultAndFinish(-1, 1, "Request cancelled.", null);
                }
            } else if (resultCode == RESULT_OK
                    && (requestCode == REQUEST_CAMERA || requestCode == ACTION_REQUEST_EDIT_IMAGE)) {
                if(mTmpFile !=null){
                    // When both target sizes are given, the photo is resized off the main thread
                    // first. Otherwise it is returned as captured.
                    if(resizeImageWidth!=-1 && resizeImageHeight!=-1){

                        // The constructor takes height before width, which matches ImageResize's
                        // parameter order.
                        new ImageResize(mTmpFile.getAbsolutePath(),resizeImageHeight,resizeImageWidth).execute();
                    }else{
                        onCameraShot(mTmpFile);
                    }
                }
            } else {
                // delete tmp file
                if (mTmpFile != null && mTmpFile.exists()) {
                    boolean success = mTmpFile.delete();
                    if (success) {
                        mTmpFile = null;
                    }
                }
            }
        }
    }

    /**
     * resultCode 1 maps to RESULT_OK and any other value to RESULT_CANCELED. The permission flag
     * is 1 for normal exits, 0 for a denial and -1 for "never ask again".
     */
    public void setResultAndFinish(int resultCode, int permission, String message, Object data){

        if(citInputIntent==null){
            citInputIntent = new Intent();
        }
        String response = CITResponseHelper.make(resultCode)
                .setMessage(message)
                .setPermissionFlag(permission)
                .setData(data)
                .buildResponse();
        // The response is added to the original launching intent, so the caller also receives its
        // own extras back.
        citInputIntent.putExtra("citresponse", response);

        setResult(resultCode==1?Activity.RESULT_OK:Activity.RESULT_CANCELED,citInputIntent);
        finish();
    }


    @Override
    protected void onDestroy() {
        // free all resource
        CITMediaPickerUtils.freeMemory();
        super.onDestroy();
    }

    /**
     * Decodes, resizes and writes the captured photo in the background behind a progress dialog,
     * then hands the new path to onCameraShot.
     */
    private class ImageResize extends AsyncTask<Void,Void,String>{

        private String filePath;
        private int resizeImageHeight;
        private int resizeImageWidth;
        private ProgressDialog pd;

        public ImageResize(String filePath,int resizeImageHeight,int resizeImageWidth) {
            this.filePath = filePath;
            this.resizeImageHeight = resizeImageHeight;
            this.resizeImageWidth = resizeImageWidth;
            pd = new ProgressDialog(CITMediaPickerImageActivity.this);
            pd.setMessage("Image resizing...");
            // The dialog cannot be dismissed, so the user waits until the resize finishes.
            pd.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(pd!=null && !pd.isShowing()){
                pd.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String resizedFilePath = null;
            try {
                // Any failure in decoding, resizing or writing is caught here, and null is
                // returned as the path.
                Bitmap processingImage = ImageUtils.getBitmapFromFile(filePath);
                Bitmap resizedImag = ImageUtils.getResizedBitmapNew(processingImage,resizeImageHeight,resizeImageWidth);
                // createFileFromBitmap is given the original path along with the resized bitmap,
                // and the path it returns becomes the result.
                resizedFilePath = ImageUtils.createFileFromBitmap(resizedImag,filePath);
            }catch (Exception e){
                e.printStackTrace();
            }
            return resizedFilePath;
        }

        @Override
        protected void onPostExecute(String file) {
            super.onPostExecute(file);
            if(pd!=null && pd.isShowing()){
                pd.dismiss();
            }
            // A null or empty path counts as failure, and the request ends cancelled with flag 1
            // and a toast.
            if(!TextUtils.isEmpty(file)){
                onCameraShot(new File(file));
            }else{
                setResultAndFinish(-1, 1, "Image resize failed.", null);
                Toast.makeText(CITMediaPickerImageActivity.this, "Image resize failed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
