/*
 * Stand-in for the outside UI/config library's input validation (com.hiddenbrains.lib), which no
 * registry serves: the "required" rule, and the "email" rule (an empty value passes it).
 */
package com.hiddenbrains.lib.config.validationhandler;

import android.text.TextUtils;

import com.teldavo.screennavigation.CITCoreFragment;

public class ValidationHelper {
    public ValidationHelper(CITCoreFragment fragment) {
    }

    /** False when a "required" or "required(true)" value is empty, or an "email" value is not an address. */
    public boolean checkValidation(String value, String rule) {
        if ("email".equalsIgnoreCase(rule)) {
            return TextUtils.isEmpty(value) || android.util.Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches();
        }
        boolean required = "required".equalsIgnoreCase(rule) || "required(true)".equalsIgnoreCase(rule);
        return !required || !TextUtils.isEmpty(value == null ? null : value.trim());
    }
}
