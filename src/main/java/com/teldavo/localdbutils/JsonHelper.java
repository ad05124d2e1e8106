/*
 * Static pass-throughs that turn org.json arrays and objects into plain lists and maps by
 * delegating to CommonUtils. Conversion problems surface as JSONException.
 */
package com.teldavo.localdbutils;

import com.hiddenbrains.lib.utils.common.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * org.json values as plain lists and maps (ArrayList, LinkedHashMap).
 */
public class JsonHelper {
    public static List<Object> toList(JSONArray array) throws JSONException {
        return CommonUtils.toList(array);
    }

    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        return CommonUtils.toMap(object);
    }
}
