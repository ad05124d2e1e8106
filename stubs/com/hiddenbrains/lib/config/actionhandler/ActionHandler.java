/*
 * Stand-in for the outside UI/config library's ActionHandler (com.hiddenbrains.lib), which no registry
 * serves: bound to the activity and the screen it acts for.
 */
package com.hiddenbrains.lib.config.actionhandler;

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
}
