/*
 * Stand-in for the outside UI/config library's ControlDataHandler (com.hiddenbrains.lib), which no registry
 * serves: bound to the activity and the screen it acts for.
 */
package com.hiddenbrains.lib.config.controldatahandler;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

public class ControlDataHandler {
    protected CITCoreActivity activity;
    protected CITCoreFragment fragment;

    public ControlDataHandler(CITCoreActivity activity, CITCoreFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }
}
