/*
 * Turns runtime permission requests into a callback API for the picker activities. askPermissions
 * answers at once when the permission is already granted. Otherwise it stores the request code and
 * callback and asks the system; onRequestPermissionsResult then sorts the answer into allowed,
 * denied and never-ask lists and fires the stored callback once. Only one request can be pending,
 * since a second askPermissions before the answer replaces the stored code and callback.
 */
package com.teldavo.utils.mediapicker.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.teldavo.citpermissionlib.PermissionDialogClickListener;
import com.teldavo.citpermissionlib.PermissionUtils;
import com.teldavo.utils.mediapicker.R;

import java.util.ArrayList;

/**
 * Base of the picker activities: asks runtime permissions and routes the answer to a callback.
 */
public class MediaPickerBaseActivity extends FragmentActivity {
    /**
     * Fixed code for the system request; answers that arrive with any other code are passed over.
     */
    private static final int PERMISSION_REQUEST = 71;
    /**
     * Request code and callback of the request in flight. The callback is cleared once it has been
     * answered.
     */
    private String pendingRequestCode;
    private PermissionUtils.PermissionCallback pendingCallback;

    /**
     * Asks one permission, named without the "android.permission." prefix (e.g. "CAMERA"). An
     * already granted permission answers at once.
     */
    public void askPermissions(String requestCode, String permission, PermissionUtils.PermissionCallback callback) {
        String name = "android.permission." + permission;
        if (ContextCompat.checkSelfPermission(this, name) == PackageManager.PERMISSION_GRANTED) {
            // For an already granted permission, the allowed list holds the full permission name
            // and the other two lists are empty.
            callback.onResult(requestCode, true, new String[]{name}, new String[0], new String[0]);
            return;
        }
        pendingRequestCode = requestCode;
        pendingCallback = callback;
        ActivityCompat.requestPermissions(this, new String[]{name}, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST || pendingCallback == null) {
            return;
        }
        ArrayList<String> allow = new ArrayList<>(), deny = new ArrayList<>(), never = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as not granted.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                allow.add(permissions[i]);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                deny.add(permissions[i]);
            } else {
                never.add(permissions[i]);
            }
        }
        // The field is cleared before the callback runs, so a callback that starts a new request
        // keeps its own stored callback.
        PermissionUtils.PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        // isGrantedAll is true only when at least one permission was answered and all of them were
        // granted; an empty answer gives false.
        callback.onResult(pendingRequestCode, permissions.length > 0 && allow.size() == permissions.length,
                allow.toArray(new String[0]), deny.toArray(new String[0]), never.toArray(new String[0]));
    }

    /**
     * Tells the user the permission must be enabled in the app's settings. The positive button
     * opens those settings.
     */
    protected void showPermissionErrorDialog(final PermissionDialogClickListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.cit_permission_title)
                .setMessage(R.string.cit_permission_message)
                .setCancelable(false)
                .setPositiveButton(R.string.cit_permission_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in the system settings, then lets the
                        // listener react.
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                        listener.positiveListener(MediaPickerBaseActivity.this, (Dialog) dialog);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.negativeListener(MediaPickerBaseActivity.this, (Dialog) dialog);
                    }
                })
                .show();
    }
}
