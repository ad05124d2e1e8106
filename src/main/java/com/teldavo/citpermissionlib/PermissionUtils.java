package com.teldavo.citpermissionlib;

/**
 * Runtime permission helpers of the media pickers.
 */
public class PermissionUtils {

    /**
     * Answer to a permission request: which of the asked permissions were granted, which were
     * denied, and which were denied with "never ask again".
     */
    public interface PermissionCallback {
        void onResult(String requestCode, boolean isGrantedAll, String[] allowPermissions,
                      String[] denyPermissions, String[] neverAskPermissions);
    }
}
