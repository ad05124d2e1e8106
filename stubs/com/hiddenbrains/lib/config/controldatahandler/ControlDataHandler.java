/*
 * Stand-in for the outside UI/config library's ControlDataHandler (com.hiddenbrains.lib), which no registry
 * serves: bound to the activity and the screen it acts for.
 */
package com.hiddenbrains.lib.config.controldatahandler;

import com.hiddenbrains.lib.config.CITHandler;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

public class ControlDataHandler extends CITHandler {
    public ControlDataHandler(CITCoreActivity activity, CITCoreFragment fragment) {
        super(activity, fragment);
    }
}
