/*
 * Stand-in for the outside UI/config library's ParametersHandler (com.hiddenbrains.lib), which no registry
 * serves: bound to the activity and the screen it acts for.
 */
package com.hiddenbrains.lib.config.parameterhandler;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

public class ParametersHandler {
    protected CITCoreActivity activity;
    protected CITCoreFragment fragment;

    public ParametersHandler(CITCoreActivity activity, CITCoreFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }
}
