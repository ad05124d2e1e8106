package com.teldavo.apicall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.teldavo.apicall.model.FileDetail;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Network state and the request parameters as sent: the token parameter, AES-encrypted text values
 * and a checksum parameter when the EncryptionVO asks for them, then a query string, a form or
 * multipart HttpEntity, or an OkHttp multipart body.
 */
public class NetworkUtils {
    /** Name of the checksum parameter: hex HMAC-SHA256 (checksum key) of the sent text parameters sorted by name, as "k=v" joined by "&". */
    public static final String CHECKSUM_PARAM = "ws_checksum";
    public static final String PREF_TOKEN = "pref_app_ws_token";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The url with the text parameters appended as a query string (file parameters are left out). */
    public static String buildURL(Context context, String url, LinkedHashMap<String, Object> params,
                                  boolean allowEmptyParams, EncryptionVO encryptionVO) throws Exception {
        String query = formEncode(prepareParams(context, params, allowEmptyParams, encryptionVO));
        if (query.isEmpty())
            return url;
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** A multipart entity when a parameter is a file, else a form-urlencoded one. */
    public static HttpEntity getHttpEntity(Context context, boolean allowEmptyParams,
                                           LinkedHashMap<String, Object> params, EncryptionVO encryptionVO) throws Exception {
        LinkedHashMap<String, Object> map = prepareParams(context, params, allowEmptyParams, encryptionVO);
        for (Object value : map.values()) {
            if (value instanceof File || value instanceof FileDetail) {
                MultipartBody body = toMultipart(map).build();
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                ByteArrayEntity entity = new ByteArrayEntity(buffer.readByteArray());
                entity.setContentType(body.contentType().toString());
                return entity;
            }
        }
        ByteArrayEntity entity = new ByteArrayEntity(formEncode(map).getBytes("UTF-8"));
        entity.setContentType(IApiConstants.ContentType.APPLICATION_FORM_URLENCODED.getContentType() + "; charset=UTF-8");
        return entity;
    }

    /** Every parameter as a multipart part; null when there is none. */
    public static MultipartBody.Builder getMultipartBodyBuilder(Context context, LinkedHashMap<String, Object> params,
                                                                EncryptionVO encryptionVO) throws Exception {
        LinkedHashMap<String, Object> map = prepareParams(context, params, false, encryptionVO);
        return map.isEmpty() ? null : toMultipart(map);
    }

    private static LinkedHashMap<String, Object> prepareParams(Context context, LinkedHashMap<String, Object> params,
                                                              boolean allowEmptyParams, EncryptionVO encryptionVO) throws Exception {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File || value instanceof FileDetail)
                    map.put(entry.getKey(), value);
                else if (allowEmptyParams || (value != null && !TextUtils.isEmpty(value.toString())))
                    map.put(entry.getKey(), value == null ? "" : value.toString());
            }
        }
        if (encryptionVO == null)
            return map;
        if (encryptionVO.isTokenAuthEnable())
            map.put(encryptionVO.getTokenKey(), getToken(context, encryptionVO));
        if (encryptionVO.isDataEncryptEnable()) {
            AESEncrypter aesEncrypter = new AESEncrypter(encryptionVO.getEncryptionKey());
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() instanceof String)
                    entry.setValue(aesEncrypter.encrypt((String) entry.getValue()));
            }
        }
        if (encryptionVO.isChecksumAuthEnable()) {
            TreeMap<String, Object> sorted = new TreeMap<>();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getValue() instanceof String)
                    sorted.put(entry.getKey(), entry.getValue());
            }
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, Object> entry : sorted.entrySet())
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(encryptionVO.getChecksumKey()).getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes("UTF-8")))
                hex.append(String.format("%02x", b));
            map.put(CHECKSUM_PARAM, hex.toString());
        }
        return map;
    }

    /**
     * The known token, else the stored one, else a new one from the token URL: the value named
     * by the token key in the answer's data (an object or the first element of an array).
     */
    private static String getToken(Context context, EncryptionVO encryptionVO) throws Exception {
        String token = encryptionVO.getToken();
        if (TextUtils.isEmpty(token))
            token = SharedPrefrenceUtil.getPrefrence(context, PREF_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(encryptionVO.getTokenURL()).openConnection();
            JSONObject answer = new JSONObject(CommonUtils.convertStreamToString(connection.getInputStream()));
            Object data = answer.opt("data");
            JSONObject record = data instanceof JSONArray ? ((JSONArray) data).optJSONObject(0) : (JSONObject) data;
            token = record == null ? null : record.optString(encryptionVO.getTokenKey(), null);
            SharedPrefrenceUtil.setPrefrence(context, PREF_TOKEN, token);
        }
        encryptionVO.setToken(token);
        return token;
    }

    private static String formEncode(LinkedHashMap<String, Object> map) throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (!(entry.getValue() instanceof String))
                continue;
            query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    private static MultipartBody.Builder toMultipart(LinkedHashMap<String, Object> map) throws Exception {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                builder.addFormDataPart(entry.getKey(), (String) value);
            } else {
                File file = value instanceof FileDetail ? ((FileDetail) value).getFile() : (File) value;
                byte[] bytes = value instanceof FileDetail ? scaledImage((FileDetail) value) : null;
                String type = bytes != null ? "image/jpeg" : URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                builder.addFormDataPart(entry.getKey(), file.getName(), bytes != null
                        ? RequestBody.create(mediaType, bytes) : RequestBody.create(mediaType, file));
            }
        }
        return builder;
    }

    /**
     * The image scaled down to fit the requested size and saved as JPEG at the requested
     * quality; null when neither is set or the file is no image.
     */
    private static byte[] scaledImage(FileDetail fileDetail) {
        if (fileDetail.getQuality() <= 0 && fileDetail.getWidth() <= 0 && fileDetail.getHeight() <= 0)
            return null;
        Bitmap bitmap = BitmapFactory.decodeFile(fileDetail.getFile().getAbsolutePath());
        if (bitmap == null)
            return null;
        float scale = 1f;
        if (fileDetail.getWidth() > 0)
            scale = Math.min(scale, fileDetail.getWidth() / (float) bitmap.getWidth());
        if (fileDetail.getHeight() > 0)
            scale = Math.min(scale, fileDetail.getHeight() / (float) bitmap.getHeight());
        if (scale < 1f)
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, fileDetail.getQuality() > 0 ? Math.min(fileDetail.getQuality(), 100) : 100, out);
        return out.toByteArray();
    }
}
