/*
 * Stand-in for the outside UI/config library's handler base (com.hiddenbrains.lib), which no
 * registry serves: a handler is bound to the activity and the screen it acts for.
 */
package com.hiddenbrains.lib.config;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

public class CITHandler {
    protected CITCoreActivity activity;
    protected CITCoreFragment fragment;

    protected CITHandler(CITCoreActivity activity, CITCoreFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setCITCoreFragment(CITCoreFragment fragment) {
        this.fragment = fragment;
    }
}
