package com.teldavo.utils.mediapicker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the image picker and thumbnail loading for the grids.
 */
public class ImageUtils {

    public static Bitmap getBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getResizedBitmapNew(Bitmap bitmap, int height, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as JPEG over the file at path and returns that path.
     */
    public static String createFileFromBitmap(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return path;
    }

    /**
     * Shows the placeholder, then loads a thumbnail of about width x height from the file Uri off
     * the main thread: the image itself, or a frame of a video. The error image is shown when
     * neither can be read. A view reused for another Uri meanwhile keeps its new image.
     */
    public static void setImage(Context context, final ImageView imageView, final String uri,
                                int placeholderRes, final int errorRes, final int width, final int height) {
        imageView.setImageResource(placeholderRes);
        imageView.setTag(uri);
        final String path = uri.startsWith("file://") ? uri.substring(7) : uri;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(1, width),
                            options.outHeight / Math.max(1, height)));
                    return BitmapFactory.decodeFile(path, options);
                }
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (!uri.equals(imageView.getTag())) {
                    return;
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(errorRes);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
