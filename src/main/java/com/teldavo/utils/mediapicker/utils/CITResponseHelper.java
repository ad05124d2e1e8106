/*
 * Builds the JSON string a picker returns to its caller. The result holds a "settings" object with
 * success, message, success_permission and an optional api_resp_code, plus a "data" member with
 * the payload. A caller gets an instance from a make overload, chains setters that each return the
 * same instance, and ends with buildResponse. Setters can come in any order and can repeat, and
 * the last value wins.
 */
package com.teldavo.utils.mediapicker.utils;

import android.text.TextUtils;

import org.json.JSONObject;

public class CITResponseHelper {
    private static final String SETTINGS_KEY = "settings";
    private static final String DATA_KEY = "data";

    private static final String MESSAGE_KEY = "message";
    private static final String SUCCESS_KEY = "success";
    private static final String SUCCESS_PERMISSION_KEY = "success_permission";
    private static final String API_RESPONSE_KEY = "api_resp_code";


    private String success = "1";
    /**
     * Serialized as a string. The video picker passes 1 normally, 0 for a plain permission denial
     * and -1 for a denial with never-ask.
     */
    private int success_permission = 1;
    private String message = "CIT-Image picker library.";
    private Object data;
    private String apiRespKey;

    /**
     * The argument becomes the "success" value.
     */
    protected CITResponseHelper(String success) {
        this.success = success;
    }

    /**
     * true maps to "1" and false to "0". The int overload gives, for example, "-1" for -1.
     */
    public static CITResponseHelper make(boolean actionStatus) {
        return new CITResponseHelper(actionStatus ? "1" : "0");
    }

    public static CITResponseHelper make(String success) {
        return new CITResponseHelper(success);
    }

    public static CITResponseHelper make(int success) {
        return new CITResponseHelper(String.valueOf(success));
    }

    public CITResponseHelper setPermissionFlag(int permissionFlag) {
        success_permission = permissionFlag;
        return this;
    }

    /**
     * A null or empty key keeps the previous value, so api_resp_code is left out unless a
     * non-empty key was set.
     */
    public CITResponseHelper setAPIResponseKey(String apiRespKey) {
        if (!TextUtils.isEmpty(apiRespKey))
            this.apiRespKey = apiRespKey;
        return this;
    }

    public CITResponseHelper setAPIResponseKey(int apiRespKey) {
        this.apiRespKey = apiRespKey + "";
        return this;
    }

    /**
     * A null or empty message keeps the library default text.
     */
    public CITResponseHelper setMessage(String message) {
        if (!TextUtils.isEmpty(message))
            this.message = message;
        return this;
    }

    public CITResponseHelper setData(Object data) {
        this.data = data;
        return this;
    }

    /**
     * With no setters called, the result has success "1", the default message, success_permission
     * "1" and an empty "data" object. On any exception the trace is printed and an empty string is
     * returned.
     */
    public String buildResponse() {
        try {
            JSONObject responseObject = new JSONObject();
            JSONObject object = new JSONObject();
            object.put(SUCCESS_KEY, success);
            object.put(MESSAGE_KEY, message);
            object.put(SUCCESS_PERMISSION_KEY, success_permission + "");
            if(!TextUtils.isEmpty(apiRespKey))
                object.put(API_RESPONSE_KEY, apiRespKey);
            responseObject.put(SETTINGS_KEY, object);
            // A null payload becomes an empty object so "data" is always present. A JSONArray from
            // makeSuccessResponseList is nested as an array.
            responseObject.put(DATA_KEY, data == null ? new JSONObject() : data);
            return String.valueOf(responseObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
