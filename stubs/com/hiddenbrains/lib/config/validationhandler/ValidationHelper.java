/*
 * Stand-in for the outside UI/config library's input validation (com.hiddenbrains.lib), which no
 * registry serves: the "required" rule.
 */
package com.hiddenbrains.lib.config.validationhandler;

import android.text.TextUtils;

import com.teldavo.screennavigation.CITCoreFragment;

public class ValidationHelper {
    public ValidationHelper(CITCoreFragment fragment) {
    }

    /** False when a "required" or "required(true)" value is empty. */
    public boolean checkValidation(String value, String rule) {
        boolean required = "required".equalsIgnoreCase(rule) || "required(true)".equalsIgnoreCase(rule);
        return !required || !TextUtils.isEmpty(value == null ? null : value.trim());
    }
}
