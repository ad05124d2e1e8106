package com.teldavo.apicall.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.teldavo.apicall.R;
import com.teldavo.apicall.utils.WSResponse;

import java.net.HttpURLConnection;

/**
 * The web services' answer envelope {"settings":{"success":..,"message":..},"data":..}, with data
 * parsed into the model class (a list of it for a JSON array; the JSON text for String or no
 * model).
 */
public class CITApiResponse<T> {
    private int success;
    private String message;
    private T data;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /** The answer as a CITApiResponse; code 500 when it is not such an envelope. */
    public static WSResponse handleCITResponse(Context context, String response, Class<?> modelClass, String requestCode) {
        WSResponse<CITApiResponse<Object>> wsResponse = newResponse(requestCode);
        try {
            JsonObject root = JsonParser.parseString(response).getAsJsonObject();
            CITApiResponse<Object> citApiResponse = new CITApiResponse<>();
            JsonObject settings = root.getAsJsonObject("settings");
            if (settings != null) {
                citApiResponse.success = settings.has("success") ? settings.get("success").getAsInt() : 0;
                citApiResponse.message = settings.has("message") ? settings.get("message").getAsString() : null;
            }
            citApiResponse.data = parse(root.get("data"), modelClass);
            wsResponse.setResponse(citApiResponse);
        } catch (Exception e) {
            parseFailed(context, wsResponse);
        }
        return wsResponse;
    }

    /** The whole answer parsed into the model class (the text itself for String or no model). */
    public static WSResponse handleDefaultResponse(Context context, String response, Class<?> modelClass, String requestCode) {
        WSResponse<Object> wsResponse = newResponse(requestCode);
        try {
            wsResponse.setResponse(modelClass == null || modelClass == String.class
                    ? response : parse(JsonParser.parseString(response), modelClass));
        } catch (Exception e) {
            parseFailed(context, wsResponse);
        }
        return wsResponse;
    }

    private static <V> WSResponse<V> newResponse(String requestCode) {
        WSResponse<V> wsResponse = new WSResponse<>();
        wsResponse.setRequestCode(requestCode);
        wsResponse.setResponseCode(HttpURLConnection.HTTP_OK);
        wsResponse.setNetworkAvailable(true);
        return wsResponse;
    }

    private static void parseFailed(Context context, WSResponse<?> wsResponse) {
        wsResponse.setResponse(null);
        wsResponse.setResponseCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
        if (context != null)
            wsResponse.setErrorMessage(context.getString(R.string.api_server_error));
    }

    private static Object parse(JsonElement element, Class<?> modelClass) {
        if (element == null || element.isJsonNull())
            return null;
        if (modelClass == null || modelClass == String.class)
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        Gson gson = new Gson();
        if (element.isJsonArray())
            return gson.fromJson(element, TypeToken.getParameterized(java.util.List.class, modelClass).getType());
        return gson.fromJson(element, modelClass);
    }
}
