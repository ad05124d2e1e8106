/*
 * Stand-in for the outside UI/config library's CommonUtils (com.hiddenbrains.lib), which no registry
 * serves: only the members the app calls.
 */
package com.hiddenbrains.lib.utils.common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class CommonUtils {

    /** A Uri other apps can open for the file: the app's FileProvider ("<package>.fileprovider") from Android 7. */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
