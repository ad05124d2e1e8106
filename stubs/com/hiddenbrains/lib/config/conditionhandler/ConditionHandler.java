/*
 * Stand-in for the outside UI/config library's ConditionHandler (com.hiddenbrains.lib), which no registry
 * serves: bound to the activity and the screen it acts for.
 */
package com.hiddenbrains.lib.config.conditionhandler;

import com.hiddenbrains.lib.config.CITHandler;
import com.hiddenbrains.lib.utils.common.ConfigTags;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

public class ConditionHandler extends CITHandler {
    public ConditionHandler(CITCoreActivity activity, CITCoreFragment fragment) {
        super(activity, fragment);
    }

    /**
     * "first operator second": numbers compare as numbers, other texts (such as "yyyy-MM-dd HH:mm"
     * date-times) in text order.
     */
    public boolean checkCondition(ConfigTags.CONDITION_OPERATORS operator, String first, String second) {
        int order;
        try {
            order = Double.compare(Double.parseDouble(first.trim()), Double.parseDouble(second.trim()));
        } catch (RuntimeException e) {
            order = String.valueOf(first).trim().compareTo(String.valueOf(second).trim());
        }
        switch (operator) {
            case IS_EQUALS:
                return order == 0;
            case IS_NOT_EQUALS:
                return order != 0;
            case IS_GREATER:
                return order > 0;
            case IS_GREATER_OR_EQUALS:
                return order >= 0;
            case IS_LESS:
                return order < 0;
            default:
                return order <= 0;
        }
    }
}
