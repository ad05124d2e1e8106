/*
 * Stand-in for the outside UI/config library's JSON parser (com.hiddenbrains.lib), which no
 * registry serves: a JSON text becomes ArrayList and LinkedHashMap values (a single object is
 * wrapped in a list).
 */
package com.hiddenbrains.lib.parsing;

import com.hiddenbrains.lib.utils.common.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;

public class HBJSONParser {
    public ArrayList<Object> parseData(String json) throws JSONException {
        Object value = new JSONTokener(json).nextValue();
        if (value instanceof JSONArray) {
            return (ArrayList<Object>) CommonUtils.toList((JSONArray) value);
        }
        ArrayList<Object> list = new ArrayList<>();
        list.add(value instanceof JSONObject ? CommonUtils.toMap((JSONObject) value) : value);
        return list;
    }
}
