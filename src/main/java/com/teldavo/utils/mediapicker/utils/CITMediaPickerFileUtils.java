package com.teldavo.utils.mediapicker.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.teldavo.utils.mediapicker.bean.CITMediaPickerMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Output files for the camera, video recorder and sound recorder, and the device's media list.
 */
public class CITMediaPickerFileUtils {

    public static File createTmpFile(Context context) throws IOException {
        return create(context, Environment.DIRECTORY_PICTURES, "IMG_", ".jpg");
    }

    public static File createTmpAudioFile(Context context) throws IOException {
        return create(context, Environment.DIRECTORY_MUSIC, "AUD_", ".3gp");
    }

    public static File createVideoTempFile(Context context) throws IOException {
        return create(context, Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
    }

    /**
     * Creates an empty file in the app's own external folder of that type (the cache folder when
     * no external storage is mounted); the name holds the time, e.g. IMG_20240131_154500_123.jpg.
     */
    private static File create(Context context, String type, String prefix, String suffix) throws IOException {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return File.createTempFile(prefix + time + "_", suffix, dir);
    }

    /**
     * Copies a recording that a recorder hands back as a Uri into the output file; most recorders
     * ignore EXTRA_OUTPUT. A failed copy is printed and leaves the file as it was.
     */
    public static void copyRecording(Context context, Intent data, File out) {
        if (data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = context.getContentResolver().openInputStream(data.getData());
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                os.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The media store's files under the given content Uri (images, video or audio), newest first.
     */
    public static ArrayList<CITMediaPickerMedia> queryMedia(Context context, Uri contentUri) {
        ArrayList<CITMediaPickerMedia> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(contentUri,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        list.add(new CITMediaPickerMedia(path, cursor.getString(1)));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }
}
