/*
 * Sends one web-service call over either HttpURLConnection or OkHttp and turns the reply into a
 * WSResponse. ApiRequestBuilder fills the inherited request fields (url, method, headers, params,
 * body, encryption settings), and build() hands out the configured object, since the constructor
 * is private. executeAsyncRequest runs the call on an AsyncTask and reports to the listener from
 * onPostExecute; executeSyncRequest blocks and returns the result. Both follow the same steps: a
 * transport call that yields a CITResponse, decryption in formatResponse, a token-expiry check in
 * validateResponse, then parsing in handleApiResponse. If a reply carries an expired-token code,
 * the stored token is cleared and the whole request runs again.
 */
package com.teldavo.apicall.request;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.teldavo.apicall.R;
import com.teldavo.apicall.model.CITApiResponse;
import com.teldavo.apicall.model.FileDetail;
import com.teldavo.apicall.utils.AESEncrypter;
import com.teldavo.apicall.utils.CommonUtils;
import com.teldavo.apicall.utils.EncryptionVO;
import com.teldavo.apicall.utils.HTTPLOG;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.apicall.utils.NetworkUtils;
import com.teldavo.apicall.utils.SharedPrefrenceUtil;
import com.teldavo.apicall.utils.WSResponse;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * {@link HttpUrlApiRequest}
 * <p>
 * This class is used for create the ws request and response to the server
 * <p/>
 */

public class HttpUrlApiRequest extends HttpUrlApiHelper {

    /**
     * Records which entry point started the request, so a retry after a failed token check re-runs
     * through that same entry point.
     */
    private boolean isAsyncRequest;
    /**
     * Timeouts are in milliseconds: 120 * 1000 = 120000 ms, which is two minutes.
     * setTimeOutMilliSeconds can change them. The HttpURLConnection path applies only the connect
     * and read values; writeTimeOut is used only by the OkHttp client.
     */
    int connectionTimeOut = 120 * 1000;
    int readTimeOut = 120 * 1000;
    int writeTimeOut = 120 * 1000;
    /**
     * Counts synchronous re-runs after a failed token check. It lives on the instance, so the
     * count covers every executeSyncRequest call made on this object.
     */
    private int retryCount;

    /**
     * Private request constructor
     */
    private HttpUrlApiRequest(Context context) {
        // The Context is held weakly so a pending request does not keep it alive. The methods
        // below check get() for null and skip their work once it has been cleared.
        weakReference = new WeakReference<Context>(context);
    }

    /**
     * Async api request execute
     */
    public void executeAsyncRequest() {
        // Set before anything else so that a token retry started from onPostExecute goes back
        // through the async path.
        isAsyncRequest = true;
        if (weakReference.get() != null) {
            // When offline, no task is started and no progress is shown. The listener gets a -1000
            // error at once on the calling thread; if there is no listener, nothing is reported at
            // all.
            if (NetworkUtils.isNetworkConnected(weakReference.get())) {
                showProgress();
                // THREAD_POOL_EXECUTOR lets several requests run in parallel rather than queueing
                // one after another on the serial executor. The requestCallback receives the
                // running AsyncTask handle.
                AsyncTask async = new HandelApiRequest().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                if (this.requestCallback != null) {
                    this.requestCallback.onRequestExecuted(async);
                }
            } else {
                if (listener != null) {
                    WSResponse response = new WSResponse();
                    response.setRequestCode(requestCode);
                    // -1000 marks "no network" and cannot clash with any real HTTP status code.
                    response.setResponseCode(-1000);
                    response.setResponse(null);
                    response.setErrorMessage(weakReference.get().getString(R.string.api_no_network_msg_1));
                    response.setNetworkAvailable(false);
                    listener.onApiErrorCallback(response);
                }
            }
        }
    }

    /**
     * Execute the network request in the synchronous manner
     *
     * @return ws response
     */
    public WSResponse executeSyncRequest() {
        isAsyncRequest = false;
        // If the context is already gone, this empty WSResponse is returned with none of its
        // fields set.
        WSResponse response = new WSResponse();
        if (weakReference.get() != null) {
            if (NetworkUtils.isNetworkConnected(weakReference.get())) {
                CITResponse citResponse;
                // Performs blocking network I/O on the calling thread, so this method must not be
                // called on the Android main thread.
                if (isOkHttp)
                    citResponse = requestOkHttpAPI();
                else
                    citResponse = requestAPI();
                // The context may be cleared during the blocking call. If it is, the response
                // stays empty instead of being filled from a dead reference.
                if (weakReference.get() != null) {
                    // Null data means a transport failure or a non-200 status; the code and
                    // message are copied over from the CITResponse.
                    if (citResponse.data == null) {
                        response.setRequestCode(requestCode);
                        response.setResponseCode(citResponse.responseCode);
                        response.setResponse(null);
                        response.setErrorMessage(citResponse.errorMessage);
                        response.setNetworkAvailable(citResponse.isNetworkAvailable);
                    } else {
                        // Decryption runs before validation, so the token check reads plain JSON.
                        String formatedResponse = formatResponse(citResponse.data);
                        if (validateResponse(formatedResponse)) {
                            response = handleApiResponse(formatedResponse);
                        } else {
                            // Example: three replies in a row fail validation. The count goes 1,
                            // then re-run; 2, then re-run; 3, and the third reply is parsed as is.
                            // So there are at most two extra attempts, each nested in a recursive
                            // call.
                            retryCount++;
                            if (retryCount < 3)
                                response = executeSyncRequest();
                            else
                                response = handleApiResponse(formatedResponse);
                        }
                    }
                }
            } else {
                // Same offline result as the async path, but it is returned here instead of being
                // sent to the listener.
                response.setRequestCode(requestCode);
                response.setResponseCode(-1000);
                response.setResponse(null);
                response.setErrorMessage(weakReference.get().getString(R.string.api_no_network_msg_1));
                response.setNetworkAvailable(false);
            }
        }
        return response;
    }

    /**
     * Runs the request with HttpURLConnection and never throws. Every failure is turned into a
     * CITResponse holding a status code, a localized message and null data.
     */
    @Override
    protected CITResponse requestAPI() {
        CITResponse citResponse = new CITResponse();
        try {
            //Set default response code
            citResponse.responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            // Records connectivity at call time; the value reaches WSResponse.isNetworkAvailable
            // on failures.
            citResponse.isNetworkAvailable = NetworkUtils.isNetworkConnected(weakReference.get());
            URL wsUrl = null;
            //Check if this is GET request then build url with the parameters
            if (requestMethod == 0) {
                wsUrl = new URL(NetworkUtils.buildURL(weakReference.get(), url, mapInputParams, allowEmptyParams, encryptionVO).replaceAll(" ", "%20"));
            }
            //This is POST request
            else if (requestMethod == 1) {
                wsUrl = new URL(url.replaceAll(" ", "%20"));
            }

            //Initialising the http connection
            HttpURLConnection mHttpConnection = wsUrl != null ? (HttpURLConnection) wsUrl.openConnection() : null;
            //Check null
            if (mHttpConnection == null) {
                citResponse.responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                citResponse.errorMessage = weakReference.get().getString(R.string.api_connection_error);
                citResponse.data = null;
            } else {
                //Set time out
                mHttpConnection.setConnectTimeout(connectionTimeOut);
                mHttpConnection.setReadTimeout(readTimeOut);

                //User for the https request
                //SSL Factory set
                SSLContext sslContext = getSSLContext();
                if (sslContext != null && mHttpConnection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) mHttpConnection).setSSLSocketFactory(sslContext.getSocketFactory());
                }

                //set user agent
                mHttpConnection.addRequestProperty("User-Agent", "android-httpclient");

                //Check if GET request then set as the GET request
                if (requestMethod == 0) {
                    //Attach request method and type
                    mHttpConnection.setRequestMethod("GET");
                    mHttpConnection.setDoInput(true);
                    // No body is sent; with output on, Android's connection would send a POST.
                    mHttpConnection.setDoOutput(false);
                } else {
                    //Attach request method and type
                    mHttpConnection.setRequestMethod("POST");
                    mHttpConnection.setDoInput(true);
                    mHttpConnection.setDoOutput(true);
                    // Keep-Alive lets the connection be reused for later requests to the same
                    // host.
                    mHttpConnection.setUseCaches(false);
                    mHttpConnection.setRequestProperty("Connection", "Keep-Alive");

                    // Custom headers are sent only on POST in this path, and only when
                    // attachedHeader is set. GET requests here carry only the User-Agent.
                    if (attachedHeader) {
                        //Attach content type and its header
                        if (mapHeader != null) {
                            for (Map.Entry<String, Object> entry : mapHeader.entrySet()) {
                                // Only String header values are sent; entries with any other value
                                // type are skipped without notice.
                                if (entry.getValue() instanceof String)
                                    mHttpConnection.addRequestProperty(entry.getKey(), entry.getValue().toString());
                            }
                        }
                        // The Content-type header is added here only when custom headers are
                        // attached; otherwise the form-entity branch supplies its own type.
                        if (contentType != null) {
                            mHttpConnection.addRequestProperty("Content-type", contentType.getContentType());
                        }


                    }
                    // A raw content object takes priority over mapInputParams as the POST body.
                    // With the JSON type it is converted through CommonUtils.convertToJSON;
                    // otherwise toString() is used.
                    if (content != null) {
                        String data;
                        if (contentType == IApiConstants.ContentType.APPLICATION_JSON)
                            data = CommonUtils.convertToJSON(content).toString();
                        else {
                            data = content.toString();
                        }
                        // The length counts UTF-8 bytes, not characters. For example, "naïve" has
                        // 5 characters but 6 bytes.
                        mHttpConnection.addRequestProperty("Content-length", "" + data.getBytes("UTF-8").length);
                        OutputStream os = mHttpConnection
                                .getOutputStream();
                        DataOutputStream dos = new DataOutputStream(os);
                        dos.write(data.getBytes("UTF-8"));
                        dos.flush();
                        // Closing the stream finishes the request body before the status is read.
                        dos.close();
                        os.close();
                    } else {
                        // Replaces a null map with an empty one before it is passed to
                        // getHttpEntity.
                        if (mapInputParams == null)
                            mapInputParams = new LinkedHashMap<>();
                        // The entity is built from the params and the encryption settings. If it
                        // is null, no body is written at all.
                        HttpEntity httpEntity = NetworkUtils.getHttpEntity(weakReference.get(), allowEmptyParams, this.mapInputParams, encryptionVO);
                        if (httpEntity != null)
                        {
                            mHttpConnection.addRequestProperty("Content-length", "" + httpEntity.getContentLength());
                            // Uses the content type the entity reports for itself, so the header
                            // matches what writeTo sends.
                            mHttpConnection.addRequestProperty(httpEntity.getContentType().getName(), httpEntity.getContentType().getValue());
                            //Write the payload to the Request OutputStream
                            httpEntity.writeTo(mHttpConnection.getOutputStream());
                        }
                    }
                }
                //Start the connection
                mHttpConnection.connect();

                //Get the response details
                citResponse.responseCode = mHttpConnection.getResponseCode();

                // Any status other than 200, including other 2xx codes such as 201 or 204, is
                // handled as an error, and its text is read from the error stream.
                if (citResponse.responseCode != HttpURLConnection.HTTP_OK) {
                    //Error string
                    citResponse.errorMessage = CommonUtils.convertStreamToString(mHttpConnection
                            .getErrorStream());
                    citResponse.data = null;
                } else {
                    String requestResponse = CommonUtils.convertStreamToString(mHttpConnection
                            .getInputStream());
                    mHttpConnection.disconnect();
                    citResponse.data = requestResponse;
                }
            }
        } catch (ConnectException c) {
            c.printStackTrace();
            HTTPLOG.printLog("CONNECTION ERROR :: " + c.toString());
            citResponse.responseCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
            if (weakReference.get() != null) {
                citResponse.errorMessage = weakReference.get().getString(R.string.api_server_error);
            }
            citResponse.data = null;
        } catch (IOException io) {
            io.printStackTrace();
            HTTPLOG.printLog("IO ERROR :: " + io.toString());
            // The exact class is compared: UnknownHostException maps to 502,
            // SocketTimeoutException to 504, and any other IOException, including subclasses of
            // those two, to 500. The error message is then chosen from that code.
            citResponse.responseCode = io.getClass() == UnknownHostException.class ? HttpURLConnection.HTTP_BAD_GATEWAY : io.getClass() == SocketTimeoutException.class ? HttpURLConnection.HTTP_GATEWAY_TIMEOUT : HttpURLConnection.HTTP_INTERNAL_ERROR;
            if (weakReference.get() != null) {
                citResponse.errorMessage = weakReference.get().getString(citResponse.responseCode == HttpURLConnection.HTTP_BAD_GATEWAY ? R.string.api_bad_gateway_error : citResponse.responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ? R.string.api_connection_time_out : R.string.api_server_error);
            }
            citResponse.data = null;
        } catch (Exception e) {
            e.printStackTrace();
            HTTPLOG.printLog("RESPONSE ERROR :: " + e.toString());
            if (citResponse.responseCode == HttpURLConnection.HTTP_OK) {
                citResponse.data = null;
                citResponse.responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                if (weakReference.get() != null) {
                    citResponse.errorMessage = weakReference.get().getString(R.string.api_server_error);
                }
            }
            // An IllegalStateException, or any of the other listed classes, becomes a 502 with the
            // bad-gateway message. A TimeoutException becomes a 504. Any other exception keeps the
            // current code.
            if (e.getClass() == FileNotFoundException.class
                    || e.getClass() == UnknownHostException.class
                    || e.getClass() == IllegalStateException.class) {
                citResponse.responseCode = HttpURLConnection.HTTP_BAD_GATEWAY;
                if (weakReference.get() != null)
                    citResponse.errorMessage = weakReference.get().getString(R.string.api_bad_gateway_error);
                citResponse.data = null;
            } else if (e.getClass() == TimeoutException.class) {
                citResponse.responseCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
                if (weakReference.get() != null)
                    citResponse.errorMessage = weakReference.get().getString(R.string.api_connection_time_out);
            }
        }
        return citResponse;
    }

    /**
     * Parses the decrypted body into a WSResponse. returnCITResponse selects
     * CITApiResponse.handleCITResponse or handleDefaultResponse, and modelClass is passed on as
     * the parse target.
     */
    @Override
    protected <T> WSResponse handleApiResponse(String response) {
        HTTPLOG.printLog("Api URL : " + url);
        HTTPLOG.printLog("Api Response : " + response);
        return returnCITResponse ? CITApiResponse.handleCITResponse(weakReference.get(), response, modelClass, requestCode) : CITApiResponse.handleDefaultResponse(weakReference.get(), response, modelClass, requestCode);
    }

    /**
     * Decrypts only when an EncryptionVO exists, data encryption is on and the body is not empty.
     * If decrypt throws, the original ciphertext is returned unchanged and passed on to parsing.
     */
    private String formatResponse(String response) {
        if (this.encryptionVO != null
                && !TextUtils.isEmpty(response) && this.encryptionVO.isDataEncryptEnable()) {
            try {
                AESEncrypter aesEncrypter = new AESEncrypter(this.encryptionVO.getEncryptionKey());
                HTTPLOG.i("HttpUrlApi", "Encrypted response >>" + response);
                response = aesEncrypter.decrypt(response);
                HTTPLOG.i("HttpUrlApi", "Decrypted response >>" + response);
            } catch (Exception e) {
                HTTPLOG.e("HttpUrlApi", "Error in decrypt text>>" + response);
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Returns false only when token auth is on, the reply's settings.success code is in the
     * expired list, and fewer than the allowed token retries have been used. Example: with a limit
     * of 2 and codes [401], the first two 401 replies cause a retry and the third is passed
     * through as valid.
     */
    private boolean validateResponse(String response) {
        if (this.encryptionVO != null
                && !TextUtils.isEmpty(response) && this.encryptionVO.isTokenAuthEnable()) {
            int result = this.getSuccessFromJson(response);
            if (this.encryptionVO.getTokenExpiredCode().contains(result) && this.tokenRetryCount < this.encryptionVO.getTokenRetryCount()) {
                this.tokenRetryCount++;
                // Clears the token both in memory and in SharedPreferences, so the next attempt
                // does not reuse the stale value.
                this.encryptionVO.setToken(null);
                SharedPrefrenceUtil.setPrefrence(weakReference.get(), NetworkUtils.PREF_TOKEN, null);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads settings.success from the JSON body. Returns 0 when the body is empty or not JSON,
     * when settings is missing (optJSONObject gives null and the NPE is caught), or when success
     * is absent.
     */
    private int getSuccessFromJson(String response) {
        int success = 0;
        if (!TextUtils.isEmpty(response)) {

            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject settingObjs = jsonObject.optJSONObject("settings");
                success = settingObjs.optInt("success");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }


    /**
     * OkHttp version of requestAPI with the same return contract. A new client is built on every
     * call with all three timeouts and the same optional pinned certificate.
     */
    @Override
    protected CITResponse requestOkHttpAPI() {
        CITResponse citResponse = new CITResponse();

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(this.connectionTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        SSLContext sslContext = getSSLContext();
        if (sslContext != null)
            builder.sslSocketFactory(sslContext.getSocketFactory());
        OkHttpClient client = builder.build();
        try {
            //Set default response code
            citResponse.responseCode = HttpURLConnection.HTTP_BAD_GATEWAY;
            citResponse.isNetworkAvailable = NetworkUtils.isNetworkConnected(weakReference.get());
            URL wsUrl;
            //Check if this is GET request then build url with the parameters
            if (requestMethod == 0) {
                wsUrl = new URL(NetworkUtils.buildURL(weakReference.get(), url, mapInputParams, allowEmptyParams, encryptionVO).replaceAll(" ", "%20"));
            } else {
                wsUrl = new URL(url.replaceAll(" ", "%20"));
            }
            Request.Builder requestBuilder = new Request.Builder();

            //set url and user agent
            try {
                requestBuilder.url(wsUrl);
                requestBuilder.addHeader("User-Agent", "android-httpclient");
            } catch (Exception e) {

                citResponse.responseCode = HttpURLConnection.HTTP_BAD_GATEWAY;
                if (weakReference.get() != null) {
                    citResponse.errorMessage = weakReference.get().getString(R.string.api_connection_error);
                }
                citResponse.data = null;

                return citResponse;
            }
            //Check if GET request then set as the GET request
            if (requestMethod == 0) {
                //Attach headers
                if (mapHeader != null) {
                    for (Map.Entry<String, Object> entry : mapHeader.entrySet()) {
                        if (entry.getValue() instanceof String)
                            requestBuilder.addHeader(entry.getKey(), entry.getValue().toString());
                    }
                }
            } else {
                if (attachedHeader) {
                    //Attach headers
                    if (mapHeader != null) {
                        for (Map.Entry<String, Object> entry : mapHeader.entrySet()) {
                            if (entry.getValue() instanceof String)
                                requestBuilder.addHeader(entry.getKey(), entry.getValue().toString());
                        }
                    }
                }
                // A raw content object is sent with the media type of contentType, after JSON
                // conversion when the type is APPLICATION_JSON.
                if (content != null) {
                    String data;
                    if (contentType == IApiConstants.ContentType.APPLICATION_JSON)
                        data = CommonUtils.convertToJSON(content).toString();
                    else
                        data = content.toString();
                    requestBuilder.addHeader("Content-length", "" + data.length());
                    RequestBody requestBody = RequestBody.create(MediaType.parse(contentType.getContentType()), data);
                    requestBuilder.post(requestBody);
                } else {
                    if (mapInputParams == null)
                        mapInputParams = new LinkedHashMap<>();
                    // Params are always sent as multipart/form-data in this path. If the builder
                    // comes back null, post() is never called and OkHttp sends the request as a
                    // GET.
                    MultipartBody.Builder multiPartBuilder = NetworkUtils.getMultipartBodyBuilder(weakReference.get(), this.mapInputParams, encryptionVO);
                    if (multiPartBuilder != null) {
                        multiPartBuilder.setType(MediaType.parse(IApiConstants.ContentType.MULTIPART_FORM_DATA.getContentType()));
                        requestBuilder.post(multiPartBuilder.build());
                    }
                }
            }
            Request request = requestBuilder.build();
            // execute() is synchronous and blocks the calling thread until the reply arrives.
            Response response = client.newCall(request).execute();
            citResponse.responseCode = response.code();
            // On a non-200 status the message is the HTTP reason phrase, not the body. The
            // response is closed to release its connection.
            if (citResponse.responseCode != HttpURLConnection.HTTP_OK) {
                citResponse.errorMessage = response.message();
                citResponse.data = null;
                response.close();
            } else {
                // string() reads the whole body into memory and closes it.
                citResponse.data = response.body().string();
            }
        } catch (ConnectException c) {
            c.printStackTrace();
            HTTPLOG.printLog("CONNECTION ERROR :: " + c.toString());
            citResponse.responseCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
            if (weakReference.get() != null) {
                citResponse.errorMessage = weakReference.get().getString(R.string.api_server_error);
            }
            citResponse.data = null;
        } catch (IOException io) {
            io.printStackTrace();
            HTTPLOG.printLog("IO ERROR :: " + io.toString());
            citResponse.responseCode = io.getClass() == UnknownHostException.class ? HttpURLConnection.HTTP_BAD_GATEWAY : io.getClass() == SocketTimeoutException.class ? HttpURLConnection.HTTP_GATEWAY_TIMEOUT : HttpURLConnection.HTTP_INTERNAL_ERROR;
            if (weakReference.get() != null) {
                citResponse.errorMessage = weakReference.get().getString(citResponse.responseCode == HttpURLConnection.HTTP_BAD_GATEWAY ? R.string.api_bad_gateway_error : citResponse.responseCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT ? R.string.api_connection_time_out : R.string.api_server_error);
            }
            citResponse.data = null;
        } catch (Exception e) {
            e.printStackTrace();
            HTTPLOG.printLog("RESPONSE ERROR :: " + e.toString());
            // Every non-I/O failure first gets the server-error message; the checks below may
            // replace it with a more specific one.
            if (weakReference.get() != null) {
                citResponse.errorMessage = weakReference.get().getString(R.string.api_server_error);
            }
            if (citResponse.responseCode == HttpURLConnection.HTTP_OK) {
                citResponse.data = null;
                citResponse.responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                if (weakReference.get() != null) {
                    citResponse.errorMessage = weakReference.get().getString(R.string.api_server_error);
                }
            }
            if (e.getClass() == FileNotFoundException.class
                    || e.getClass() == UnknownHostException.class
                    || e.getClass() == IllegalStateException.class) {
                citResponse.responseCode = HttpURLConnection.HTTP_BAD_GATEWAY;
                if (weakReference.get() != null) {
                    citResponse.errorMessage = weakReference.get().getString(R.string.api_bad_gateway_error);
                }
                citResponse.data = null;
            } else if (e.getClass() == TimeoutException.class) {
                citResponse.responseCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
                if (weakReference.get() != null) {
                    citResponse.errorMessage = weakReference.get().getString(R.string.api_connection_time_out);
                }
            }
        }
        return citResponse;
    }

    /**
     * Get the ssl context
     *
     * @return the SSLContext trusting the bundled certificate, or null if none is configured
     */
    public SSLContext getSSLContext() {
        // Returns null, meaning the platform's default trust, when the app defines no
        // api_ssl_crt_name string. In that case getIdentifier gives 0 and getString throws, and
        // the exception is caught. Any other failure also returns null.
        try {
            if (weakReference.get() != null) {
                //1. read api_ssl_crt_name from string
                int strResource = weakReference.get().getResources().getIdentifier("api_ssl_crt_name", "string", weakReference.get().getPackageName());
                // The string holds the name of a raw resource that contains an X.509 certificate.
                String strText = weakReference.get().getResources().getString(strResource);
                if (!TextUtils.isEmpty(strText)) {
                    int certRes = weakReference.get().getResources().getIdentifier(strText, "raw", weakReference.get().getPackageName());
                    //Check if res id is not zero
                    if (certRes != 0) {
                        // Create a KeyStore containing our trusted CAs
                        CertificateFactory cf = CertificateFactory.getInstance("X.509");
                        InputStream caInput = weakReference.get().getResources().openRawResource(certRes);
                        java.security.cert.Certificate ca;
                        try {
                            ca = cf.generateCertificate(caInput);
                            System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
                        } finally {
                            caInput.close();
                        }
                        String keyStoreType = KeyStore.getDefaultType();
                        KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                        // Loading with null creates an empty keystore; it must be loaded before
                        // entries can be added.
                        keyStore.load(null, null);
                        keyStore.setCertificateEntry("ca", ca);
                        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                        // The trust managers come from a keystore holding this single CA, so only
                        // servers whose chain ends in it are accepted.
                        tmf.init(keyStore);
                        //Create a SSLContext with the certificate as CA
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        // Null key managers mean no client certificate is sent; a null
                        // SecureRandom selects the default source.
                        sslContext.init(null, tmf.getTrustManagers(), null);
                        HTTPLOG.i("SSL", "SSLContext created...");
                        return sslContext;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Class which is used for create the object of the {@link HttpUrlApiRequest}
     */
    public static class ApiRequestBuilder {
        HttpUrlApiRequest request;
        final String AUTH_REGEX = "(?<=\\:\\/\\/)(.*?)[\\:](.*?)(?=\\@)";

        /**
         * The defaults are: no custom headers, the default progress bar and a form-urlencoded
         * body.
         */
        public ApiRequestBuilder(Context context) {
            request = new HttpUrlApiRequest(context);
            request.attachedHeader = false;
            request.progressBarType = IApiConstants.ProgressBarType.DEFAULT;
            request.contentType = IApiConstants.ContentType.APPLICATION_FORM_URLENCODED;
        }

        public ApiRequestBuilder url(String url) {
            // The URL is stored as given, with any credentials still in it.
            request.url = url;
            // check if user and pass are added into url or not.
            if (url.contains("@")) {
                // if yes then it will add user and pass into Authorization header.
                try {
                    Pattern mPattern = Pattern.compile(AUTH_REGEX);
                    Matcher matcher = mPattern.matcher(url);
                    if (matcher.find()) {
                        // The credentials are taken as the text between the first "//" and the
                        // first "@", then Base64 encoded without line breaks into a Basic
                        // Authorization header.
                        String auth = url.substring(url.indexOf("//") + 2, url.indexOf("@"));
                        String result = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
                        LinkedHashMap<String, Object> header = new LinkedHashMap<>();
                        header.put("Authorization", "Basic " + result);
                        header(header);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public ApiRequestBuilder contentType(IApiConstants.ContentType contentType) {
            request.contentType = contentType;
            return this;
        }

        public ApiRequestBuilder requestMethod(int requestMethod) {
            request.requestMethod = requestMethod;
            return this;
        }

        public ApiRequestBuilder requestCode(String requestCode) {
            request.requestCode = requestCode;
            return this;
        }

        public ApiRequestBuilder requestCode(int requestCode) {
            request.requestCode = "" + requestCode;
            return this;
        }

        /**
         * The first map is stored by reference and later maps are merged into it. attachedHeader
         * reflects only the latest argument, so a later call with an empty map clears the flag
         * while the earlier entries stay in the map.
         */
        public ApiRequestBuilder header(LinkedHashMap<String, Object> mapHeader) {
            if (request.mapHeader == null)
                request.mapHeader = mapHeader;
            else
                request.mapHeader.putAll(mapHeader);
            request.attachedHeader = mapHeader != null && mapHeader.size() > 0;
            return this;
        }

        /**
         * The first map is stored by reference, so later changes the caller makes to it still
         * affect this request.
         */
        public ApiRequestBuilder params(LinkedHashMap<String, Object> mapParams) {
            if (request.mapInputParams == null)
                request.mapInputParams = mapParams;
            else
                request.mapInputParams.putAll(
                        mapParams);
            return this;
        }

        /**
         * File entries share the map with plain params. If params was called first, they are added
         * into the caller's own map.
         */
        public ApiRequestBuilder fileParams(LinkedHashMap<String, FileDetail> mapParams) {
            if (request.mapInputParams == null)
                request.mapInputParams = new LinkedHashMap<>();
            request.mapInputParams.putAll(mapParams);
            return this;
        }

        /**
         * When set, this object replaces mapInputParams as the POST body on both transports.
         */
        public ApiRequestBuilder contentParam(Object objectParam) {
            request.content = objectParam;
            return this;
        }


        public ApiRequestBuilder progressMessage(String progressMessage) {
            request.progressMessage = progressMessage;
            return this;
        }

        public ApiRequestBuilder progressTitle(String progressTitle) {
            request.progressTitle = progressTitle;
            return this;
        }

        public ApiRequestBuilder progressBarType(IApiConstants.ProgressBarType progressBarType) {
            // A custom dialog that is already set forces CUSTOM whatever is passed in; a null
            // argument falls back to DEFAULT.
            if (request.customDialog != null)
                request.progressBarType = IApiConstants.ProgressBarType.CUSTOM;
            else
                request.progressBarType = progressBarType == null ? IApiConstants.ProgressBarType.DEFAULT : progressBarType;
            return this;
        }

        /**
         * A null dialog is ignored and leaves the current progress type unchanged.
         */
        public ApiRequestBuilder setProgressDialog(Dialog progressDiaog) {
            if (progressDiaog != null) {
                request.customDialog = progressDiaog;
                request.progressBarType = IApiConstants.ProgressBarType.CUSTOM;
            }
            return this;
        }

        //Add model class
        public ApiRequestBuilder modelClass(Class<?> modelClass) {
            request.modelClass = modelClass;
            return this;
        }

        public ApiRequestBuilder requestCallback(RequestCallback callBack) {
            if (callBack != null)
                request.requestCallback = callBack;

            return this;
        }

        /**
         * Reads the model class from the IWsCallBack<T> type argument declared directly on the
         * listener's class. If none is found, or the argument is not a plain Class, modelClass is
         * left as it was. The later of this call and modelClass() wins.
         */
        public ApiRequestBuilder callback(IWsCallBack<?> callBack) {
            if (callBack != null) {
                request.listener = callBack;
                //Take the model class from the callback's generic type argument
                try {
                    Type[] types = request.listener.getClass().getGenericInterfaces();
                    if (types != null && types.length > 0) {
                        for (int i = 0; i < types.length; i++) {
                            Type t = types[i];
                            if (t instanceof ParameterizedType) {
                                ParameterizedType pt = (ParameterizedType) t;
                                if (pt != null && pt.getRawType() == IWsCallBack.class
                                        && pt.getActualTypeArguments() != null && pt.getActualTypeArguments().length > 0) {
                                    request.modelClass = (Class<?>) pt.getActualTypeArguments()[0];
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this;
        }

        public ApiRequestBuilder allowEmptyParams(boolean allowEmptyParams) {
            request.allowEmptyParams = allowEmptyParams;
            return this;
        }


        public ApiRequestBuilder callOkHttp(boolean isOkHttp) {
            request.isOkHttp = isOkHttp;
            return this;
        }

        /**
         * Return the CITResponse instead of the direct model call back
         *
         * @param returnCITResponse is want to make API response model object
         * @return return the instance of the request
         */
        public ApiRequestBuilder returnCITResponse(boolean returnCITResponse) {
            request.returnCITResponse = returnCITResponse;
            return this;
        }

        /**
         * The EncryptionVO is created on first use and shared by the data, checksum and token
         * settings.
         */
        public ApiRequestBuilder dataEncryptEnable(boolean dataEncryptEnable, String encryptionKey) {
            if (request.encryptionVO == null)
                request.encryptionVO = new EncryptionVO();
            request.encryptionVO.setDataEncryptEnable(dataEncryptEnable);
            request.encryptionVO.setEncryptionKey(encryptionKey);
            return this;
        }

        public ApiRequestBuilder checksumAuthEnable(boolean checksumAuthEnable, String checksumKey) {
            if (request.encryptionVO == null)
                request.encryptionVO = new EncryptionVO();
            request.encryptionVO.setChecksumAuthEnable(checksumAuthEnable);
            request.encryptionVO.setChecksumKey(checksumKey);
            return this;
        }

        public ApiRequestBuilder tokenAuthEnable(boolean tokenAuthEnable, String tokenKey,
                                                 String tokenURL, String token, int tokenRetryCount, List<Integer> tokenExpiredCode) {
            if (request.encryptionVO == null)
                request.encryptionVO = new EncryptionVO();
            request.encryptionVO.setTokenAuthEnable(tokenAuthEnable);
            request.encryptionVO.setTokenURL(tokenURL);
            request.encryptionVO.setToken(token);
            request.encryptionVO.setTokenKey(tokenKey);
            request.encryptionVO.setTokenExpiredCode(tokenExpiredCode);
            request.encryptionVO.setTokenRetryCount(tokenRetryCount);
            return this;
        }

        /**
         * This Api is used to set the connection, read and write timeout in the milli seconds
         *
         * @param connectionTimeOut connection time out value in ms
         * @param readTimeOut       data Read time out value in ms
         * @param writeTimeOut      data send time out value in ms
         * @return return the request builder object
         */
        public ApiRequestBuilder setTimeOutMilliSeconds(int connectionTimeOut, int readTimeOut, int writeTimeOut) {
            request.connectionTimeOut = connectionTimeOut;
            request.readTimeOut = readTimeOut;
            request.writeTimeOut = writeTimeOut;
            return this;
        }

        /**
         * Enable or disable the debug log
         * @param enable  true to enable logging, false to disable it.
         * @return return the request builder object
         */
        public ApiRequestBuilder log(boolean enable) {
            // The flag is static, so it switches logging for every request, not just this one.
            HttpUrlApiHelper.log = enable;
            return this;
        }

        public ApiRequestBuilder isCancelable(boolean isCancelable){
            request.isCancelable = isCancelable;
            return this;
        }
        /**
         * Build the Ws request object
         *
         * @return returns the {@link HttpUrlApiRequest} object
         */
        public HttpUrlApiRequest build() {
            // Drops the EncryptionVO when none of its three features is enabled, so the null
            // checks elsewhere skip all encryption work. Each call returns the same request
            // instance.
            if (request.encryptionVO != null && !(request.encryptionVO.isChecksumAuthEnable() ||
                    request.encryptionVO.isDataEncryptEnable() || request.encryptionVO.isTokenAuthEnable())) {
                request.encryptionVO = null;
            }
            return request;
        }
    }

    /**
     * Runs the transport call and parsing on a worker thread, then delivers the result on the main
     * thread. The validate flag tells onPostExecute that the reply failed the token check and the
     * request must be started again.
     */
    private class HandelApiRequest extends AsyncTask<Void, Void, WSResponse> {
        boolean validate = true;

        @Override
        protected WSResponse doInBackground(Void... params) {
            if (weakReference.get() != null) {
                CITResponse citResponse;
                if (isOkHttp) {
                    citResponse = requestOkHttpAPI();
                } else
                    citResponse = requestAPI();
                if (weakReference.get() != null) {
                    // On a transport failure a WSResponse is built only if a listener exists;
                    // otherwise null is returned and nothing is reported.
                    if (citResponse.data == null) {
                        if (listener != null) {
                            WSResponse response = new WSResponse();
                            response.setRequestCode(requestCode);
                            response.setResponseCode(citResponse.responseCode);
                            response.setResponse(null);
                            response.setErrorMessage(citResponse.errorMessage);
                            response.setNetworkAvailable(citResponse.isNetworkAvailable);
                            return response;
                        }
                    } else {
                        String formatedResponse = formatResponse(citResponse.data);
                        if (validateResponse(formatedResponse)) {
                            // Parsing happens here on the worker thread, before control returns to
                            // the main thread.
                            return handleApiResponse(formatedResponse);
                        } else {
                            validate = false;
                        }
                    }
                }
            }

            // Null also comes back when the context is gone; onPostExecute then only dismisses the
            // progress dialog.
            return null;
        }

        @Override
        protected void onPostExecute(WSResponse wsResponse) {
            if (weakReference.get() != null) {
                // Progress is dismissed before any callback or retry runs; a retry shows it again
                // through executeAsyncRequest.
                dismissProgress();
                if (validate && listener != null && wsResponse != null) {
                    // Only status 200 counts as success; every other code, including -1000 and
                    // transport errors, goes to onApiErrorCallback.
                    if (wsResponse.getResponseCode() == HttpURLConnection.HTTP_OK)
                        listener.onApiSuccessCallback(wsResponse);
                    else
                        listener.onApiErrorCallback(wsResponse);
                } else if (!validate) {
                    // The async path has no retryCount. Repeats stop once tokenRetryCount reaches
                    // the configured limit, because validateResponse then returns true.
                    if (isAsyncRequest)
                        executeAsyncRequest();
                    else
                        executeSyncRequest();
                }
            }
        }
    }
}
