package com.teldavo.apicall.request;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.teldavo.apicall.utils.EncryptionVO;
import com.teldavo.apicall.utils.IApiConstants;
import com.teldavo.apicall.utils.WSResponse;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * The request settings filled by {@link HttpUrlApiRequest.ApiRequestBuilder} and the progress
 * indicator shown while an async request runs.
 */
public abstract class HttpUrlApiHelper {
    /** Debug log switch, read by HTTPLOG. */
    public static boolean log;

    protected WeakReference<Context> weakReference;
    protected RequestCallback requestCallback;
    protected IWsCallBack listener;
    protected String requestCode;
    protected boolean isOkHttp;
    protected String url;
    /** 0 = GET, 1 = POST */
    protected int requestMethod;
    protected LinkedHashMap<String, Object> mapInputParams;
    protected boolean allowEmptyParams;
    protected EncryptionVO encryptionVO;
    protected LinkedHashMap<String, Object> mapHeader;
    protected boolean attachedHeader;
    protected IApiConstants.ContentType contentType;
    protected Object content;
    protected boolean returnCITResponse;
    protected Class<?> modelClass;
    protected int tokenRetryCount;
    protected IApiConstants.ProgressBarType progressBarType;
    protected String progressMessage;
    protected String progressTitle;
    protected Dialog customDialog;
    protected boolean isCancelable;
    private Dialog progressDialog;

    /**
     * Shows the custom dialog (CUSTOM), a titled progress dialog (DEFAULT) or a bare spinner with
     * the message (PROGRESS_HUD). A dialog needs a running Activity; other contexts show nothing.
     */
    protected void showProgress() {
        Context context = weakReference.get();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing())
            return;
        if (progressBarType == IApiConstants.ProgressBarType.CUSTOM && customDialog != null) {
            progressDialog = customDialog;
        } else {
            ProgressDialog dialog = new ProgressDialog(context);
            if (progressBarType == IApiConstants.ProgressBarType.DEFAULT)
                dialog.setTitle(progressTitle);
            dialog.setMessage(progressMessage);
            dialog.setIndeterminate(true);
            progressDialog = dialog;
        }
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    protected abstract CITResponse requestAPI();

    protected abstract CITResponse requestOkHttpAPI();

    protected abstract <T> WSResponse handleApiResponse(String response);
}
