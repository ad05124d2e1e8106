/*
 * Stand-in for the outside UI/config library's EventHandler (com.hiddenbrains.lib), which no registry
 * serves: bound to the activity and the screen it acts for.
 */
package com.hiddenbrains.lib.config.eventhandler;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

public class EventHandler {
    protected CITCoreActivity activity;
    protected CITCoreFragment fragment;

    public EventHandler(CITCoreFragment fragment, CITCoreActivity activity) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setCITCoreFragment(CITCoreFragment fragment) {
        this.fragment = fragment;
    }
}
