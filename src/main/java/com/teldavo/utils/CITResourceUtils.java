package com.teldavo.utils;

import android.content.Context;

/**
 * Resources looked up by name.
 */
public class CITResourceUtils {
    /** The string resource of that name, or "" when there is none. */
    public static String getStringValue(Context context, String resName) {
        int id = context.getResources().getIdentifier(resName, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static int getlayoutIdFromName(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }
}
