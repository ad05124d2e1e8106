/*
 * Stand-in for the outside UI/config library's EventHandler (com.hiddenbrains.lib), which no registry
 * serves: bound to the activity and the screen it acts for.
 */
package com.hiddenbrains.lib.config.eventhandler;

import com.hiddenbrains.lib.config.CITHandler;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

public class EventHandler extends CITHandler {
    public EventHandler(CITCoreFragment fragment, CITCoreActivity activity) {
        super(activity, fragment);
    }
}
