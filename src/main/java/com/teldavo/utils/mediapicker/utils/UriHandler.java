package com.teldavo.utils.mediapicker.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uri of a picker file to hand to another app: a content Uri of the picker's FileProvider from
 * API 24 on (file Uris may not leave the app there), a file Uri before.
 */
public class UriHandler {
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
