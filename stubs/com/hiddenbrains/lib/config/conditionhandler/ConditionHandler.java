/*
 * Stand-in for the outside UI/config library's ConditionHandler (com.hiddenbrains.lib), which no registry
 * serves: bound to the activity and the screen it acts for.
 */
package com.hiddenbrains.lib.config.conditionhandler;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

public class ConditionHandler {
    protected CITCoreActivity activity;
    protected CITCoreFragment fragment;

    public ConditionHandler(CITCoreActivity activity, CITCoreFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }
}
