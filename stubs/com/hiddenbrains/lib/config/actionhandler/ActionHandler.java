/*
 * Stand-in for the outside UI/config library's ActionHandler (com.hiddenbrains.lib), which no registry
 * serves: bound to the activity and the screen it acts for; builds the screen's custom dialogs.
 */
package com.hiddenbrains.lib.config.actionhandler;

import com.hiddenbrains.lib.config.CITHandler;
import com.teldavo.dialog.ModelViewDetails;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

public class ActionHandler extends CITHandler {
    public ActionHandler(CITCoreActivity activity, CITCoreFragment fragment) {
        super(activity, fragment);
    }

    /** The screen's custom dialog of that name showing the layout (made once, then reused). */
    public ModelViewDetails getGeneratorCustomDialog(int controlId, String modelViewName, int layoutId, boolean isAutoCancelable, boolean isFullScreen, java.util.ArrayList<Object> inputParams) {
        return fragment.getCustomDialog(controlId, modelViewName, layoutId, isAutoCancelable, isFullScreen, inputParams);
    }
}
