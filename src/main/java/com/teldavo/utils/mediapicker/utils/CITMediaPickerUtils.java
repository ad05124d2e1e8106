/*
 * Holds the intent actions, extra keys and response JSON keys that a caller and the image, audio
 * and video pickers share, plus two helpers. makeSuccessResponseList turns the selected file paths
 * into a JSONArray of per-file records keyed by the CIT_ constants, and the video picker passes
 * that array as the data of a CITResponseHelper response. RecordVideoQuality limits the quality
 * values to the two quality constants at compile time.
 */
package com.teldavo.utils.mediapicker.utils;

import android.annotation.SuppressLint;
import android.support.annotation.IntDef;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CITMediaPickerUtils {
    public static final String KEY_OUTPUT_FILE = "OutputFile";
    public static final String KEY_PATH = "path";
    public static final String KEY_IS_FILTER_ENABLE = "isFilterEnable";
    public static final String KEY_IS_CROP_ENABLED = "isCropEnable";
    public static final String KEY_IS_ACTION_ENABLE = "isActionEnable";

    public static final String OPEN_IMAGE_EDITOR = "com.teldavo.action.citimageeditor";
    /**
     * The video picker passes this value as MediaStore.EXTRA_VIDEO_QUALITY, where 0 asks the
     * camera for low quality and 1 for high.
     */
    public static final int LOW_VIDEO_QUALITY = 0;
    public static final int HIGH_VIDEO_QUALITY = 1;




    public static final String CAPTURED_IMAGE_WIDTH = "cit_captured_image_width";
    public static final String CAPTURED_IMAGE_HEIGHT = "cit_captured_image_height";

    public static final String OPEN_IMAGE_PICKER = "com.teldavo.mediapicker.image";
    public static final String OPEN_AUDIO_PICKER = "com.teldavo.mediapicker.audio";
    public static final String OPEN_VIDEO_PICKER = "com.teldavo.mediapicker.video";

    /**
     * Carries a preselected path list into the picker. The video picker reads it only in
     * multi-select mode.
     */
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "cit_default_list";
    /**
     * The chosen paths come back under this key as a string ArrayList, alongside the JSON text
     * under CIT_RESPONSE.
     */
    public static final String EXTRA_RESULT = "cit_select_result";
    public static final String CIT_RESPONSE = "citresponse";

     /*Response JSON key*/
    public static final String CIT_FILENAME = "cit_filename";
    public static final String CIT_FILESIZE = "cit_filesize";
    public static final String CIT_FILESIZEKB = "cit_filesizekb";
    public static final String CIT_FILESIZEMB = "cit_filesizemb";
    public static final String CIT_FILETYPE = "cit_filetype";
    public static final String CIT_FILEPATH = "cit_filepath";

    /*Image picker configuration keys*/
    public static final String GALLERY_ONLY = "cit_open_only_gallery";
    public static final String CAMERA_ONLY = "cit_open_only_camera";
    public static final String CAMERA_GALLERY_BOTH = "cit_open_camera_and_gallery_both";
    public static final String IMAGES_SELECTION_SIZE = "cit_images_selection_size";
    public static final String IMAGE_PICKER_TYPE = "cit_image_picker_type";

     /*Audio picker configuration keys*/
    public static final String MEDIA_ONLY = "cit_open_only_media";
    public static final String RECORDER_ONLY = "cit_open_only_recorder";
    public static final String RECORDER_MEDIA_BOTH = "cit_open_recorder_and_media_both";
    public static final String AUDIO_SELECTION_SIZE = "cit_audio_selection_size";
    public static final String AUDIO_PICKER_TYPE = "cit_audio_picker_type";

     /*Video picker configuration keys*/
    public static final String VIDEO_SELECTION_SIZE = "cit_video_selection_size";
    public static final String VIDEO_PICKER_TYPE = "cit_video_picker_type";
    /**
     * Read with getIntExtra and used as the camera duration limit in seconds. A value of 0 means
     * no limit is sent.
     */
    public static final String MAXIMUM_VIDEO_RECORD_DURATION = "cit_max_video_record_duration";
    public static final String RECORD_VIDEO_QUALITY_KEY = "cit_video_record_quality";

    public static final String MEDIA_PICKER_LOG_ENABLE = "log_enable";

    /**
     * Builds one JSONObject per input path, in input order. A path whose file does not exist still
     * adds an empty object. An entry whose processing throws, such as a null path, is skipped
     * after its stack trace is printed. Null or empty input gives an empty array.
     */
    @SuppressLint("DefaultLocale")
    public static JSONArray makeSuccessResponseList(ArrayList<String> mediaList) {
        JSONArray array = new JSONArray();
        if(mediaList != null && mediaList.size() >= 1) {
            for (String filePath : mediaList) {
                try {
                    File file = new File(filePath);
                    JSONObject imageObj = new JSONObject();
                    if (file.exists()) {
                        String strFileName = file.getName();
                        long size = file.length();
                        // This is the text after the last dot of the name, so "/x/clip.mp4" gives
                        // "mp4". With no dot, lastIndexOf returns -1 and the whole name is used.
                        String fileType = strFileName.substring(strFileName.lastIndexOf(".") + 1, strFileName.length());
                        imageObj.put(CIT_FILEPATH, filePath);
                        imageObj.put(CIT_FILENAME, strFileName);
                        // Raw byte count as a decimal string, so a file of 1536 bytes gives
                        // "1536".
                        imageObj.put(CIT_FILESIZE, size + "");
                        double sizeInKB = size / 1024.0;
                        double sizeInMB = sizeInKB / 1024;
                        // For 1536 bytes, sizeInKB is 1.5, giving "1.50KB", and sizeInMB is about
                        // 0.00146, giving "0.001MB". The default locale is used (its lint warning
                        // is suppressed on the method), so the decimal separator can differ
                        // between devices.
                        imageObj.put(CIT_FILESIZEKB, String.format("%.2f", sizeInKB) + "KB");
                        imageObj.put(CIT_FILESIZEMB, String.format("%.3f", sizeInMB) + "MB");
                        imageObj.put(CIT_FILETYPE, fileType);
                    }
                    array.put(imageObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    /**
     * Asks for finalization and garbage collection. The JVM treats these calls as hints, so
     * nothing is guaranteed to be freed when this returns.
     */
    public static void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Source-retained marker that lets lint flag an int field or parameter given any value other
     * than LOW_VIDEO_QUALITY or HIGH_VIDEO_QUALITY.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LOW_VIDEO_QUALITY, HIGH_VIDEO_QUALITY})
    public @interface RecordVideoQuality {
    }
}
