/*
 * Builds and shows a plain alert: on() wraps the activity, the two setters store the button text
 * and the message and return the same builder for chaining, and show() builds the dialog from
 * them.
 */
package com.teldavo.utils.alert;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A one-button message alert: CITAlert.on(activity).buttonPositive(text).message(msg).show().
 */
public class CITAlert {
    private final Activity activity;
    private String positive;
    private String message;

    private CITAlert(Activity activity) {
        this.activity = activity;
    }

    public static CITAlert on(Activity activity) {
        return new CITAlert(activity);
    }

    public CITAlert buttonPositive(String text) {
        positive = text;
        return this;
    }

    public CITAlert message(String text) {
        message = text;
        return this;
    }

    public AlertDialog show() {
        // A null listener on the positive button means a tap only closes the dialog.
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(positive, null).show();
    }
}
