/*
 * Stand-in for the outside UI/config library's common helpers (com.hiddenbrains.lib), which no
 * registry serves: the members the app's code calls.
 */
package com.hiddenbrains.lib.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.hiddenbrains.lib.config.exception.LOGHB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommonUtils {
    /** The app's database: built from this SQL script in the assets (see DBManager). */
    public static final String DB_SCRIPT = "opfusion.sql";

    public static boolean isUserOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The name of the app's database file when its source is shipped (the script in the assets,
     * looked up in the given asset folder), else "".
     */
    public static String isDbFileExists(Context context, String folder) {
        try {
            String[] names = context.getAssets().list(folder == null ? "" : folder);
            if (names != null) {
                for (String name : names) {
                    if (DB_SCRIPT.equals(name)) return "opfusion.db";
                }
            }
        } catch (Exception e) {
            LOGHB.e("CommonUtils#isDbFileExists", e.getMessage());
        }
        return "";
    }

    /** Copies a drawable named by resName into folder as a PNG; returns its path, or "". */
    public static String copyResToSD(Context context, String folder, String resName) {
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (id == 0) return "";
        File file = new File(folder, resName + ".png");
        try (InputStream in = context.getResources().openRawResource(id); FileOutputStream out = new FileOutputStream(file)) {
            android.graphics.BitmapFactory.decodeStream(in).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    public static void printMap(String tag, Map<String, Object> map) {
        LOGHB.d(tag, String.valueOf(map));
    }

    public static boolean getBooleanValue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "y".equalsIgnoreCase(value);
    }

    /** The value at a dotted path ("a.b.c") in nested maps; a list step takes its first item. */
    public static Object getChildMapData(Map<String, Object> map, String path) {
        Object current = map;
        for (String key : String.valueOf(path).split("\\.")) {
            if (current instanceof List && !((List) current).isEmpty()) current = ((List) current).get(0);
            if (!(current instanceof Map)) return null;
            current = ((Map) current).get(key);
        }
        return current;
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
        return list;
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(object.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONArray) return toList((JSONArray) value);
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value == JSONObject.NULL) return null;
        return value instanceof String ? value : String.valueOf(value);
    }

    /** The first record of an answer [{settings, data:[…]}] with the settings merged into it. */
    public Map<String, Object> getFilteredDataResponse(ArrayList<Object> listData) {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        if (listData == null || listData.isEmpty() || !(listData.get(0) instanceof Map)) return result;
        Map<String, Object> main = (Map<String, Object>) listData.get(0);
        Object data = main.get("data");
        if (data instanceof List && !((List) data).isEmpty() && ((List) data).get(0) instanceof Map) {
            result.putAll((Map<String, Object>) ((List) data).get(0));
        } else if (data instanceof Map) {
            result.putAll((Map<String, Object>) data);
        }
        if (main.get("settings") instanceof Map) result.putAll((Map<String, Object>) main.get("settings"));
        return result;
    }

    /** A Uri other apps can open for the file: the app's FileProvider ("<package>.fileprovider") from Android 7. */
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
