package com.teldavo.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * A screen's custom dialog (model view): the dialog, its view, and whether its controls are new
 * and still to be set up.
 */
public class ModelViewDetails {
    private final Dialog dialog;
    private final View modelView;
    private final boolean shouldInitControl;

    public ModelViewDetails(Dialog dialog, View modelView, boolean shouldInitControl) {
        this.dialog = dialog;
        this.modelView = modelView;
        this.shouldInitControl = shouldInitControl;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getModelView() {
        return modelView;
    }

    public boolean isShouldInitControl() {
        return shouldInitControl;
    }
}
