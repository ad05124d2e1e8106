/*
 * Stand-in for the outside UI/config library's ParametersHandler (com.hiddenbrains.lib), which no registry
 * serves: bound to the activity and the screen it acts for.
 */
package com.hiddenbrains.lib.config.parameterhandler;

import com.hiddenbrains.lib.config.CITHandler;
import android.text.TextUtils;

import com.teldavo.localdbutils.JsonHelper;
import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class ParametersHandler extends CITHandler {
    public ParametersHandler(CITCoreActivity activity, CITCoreFragment fragment) {
        super(activity, fragment);
    }

    /**
     * The records of a data file among the app's assets (JSON): the list itself, or the list (or
     * the one record) under the key; null when the file is missing or holds no such data.
     */
    public ArrayList<Object> getDataFileData(String dataFile, String keyToDataSource) {
        try (InputStream in = activity.getAssets().open(dataFile)) {
            Object json = new JSONTokener(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).nextValue();
            if (json instanceof JSONObject && !TextUtils.isEmpty(keyToDataSource)) json = ((JSONObject) json).opt(keyToDataSource);
            ArrayList<Object> records = new ArrayList<>();
            if (json instanceof JSONArray) records.addAll(JsonHelper.toList((JSONArray) json));
            else if (json instanceof JSONObject) records.add(JsonHelper.toMap((JSONObject) json));
            else return null;
            return records;
        } catch (Exception e) {
            return null;
        }
    }
}
