/*
 * Stand-in for the outside UI/config library's ActionHandler (com.hiddenbrains.lib), which no registry
 * serves: bound to the activity and the screen it acts for; builds the screen's custom dialogs.
 */
package com.hiddenbrains.lib.config.actionhandler;

import com.teldavo.dialog.ModelViewDetails;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

public class ActionHandler {
    protected CITCoreActivity activity;
    protected CITCoreFragment fragment;

    public ActionHandler(CITCoreActivity activity, CITCoreFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setCITCoreFragment(CITCoreFragment fragment) {
        this.fragment = fragment;
    }

    /** The screen's custom dialog of that name showing the layout (made once, then reused). */
    public ModelViewDetails getGeneratorCustomDialog(int controlId, String modelViewName, int layoutId, boolean isAutoCancelable, boolean isFullScreen, java.util.ArrayList<Object> inputParams) {
        return fragment.getCustomDialog(controlId, modelViewName, layoutId, isAutoCancelable, isFullScreen, inputParams);
    }
}
