package com.teldavo.citpermissionlib;

import android.app.Activity;
import android.app.Dialog;

/**
 * Buttons of the dialog shown when a needed permission was denied with "never ask again".
 */
public interface PermissionDialogClickListener {
    void positiveListener(Activity context, Dialog dialog);

    void negativeListener(Activity context, Dialog dialog);
}
