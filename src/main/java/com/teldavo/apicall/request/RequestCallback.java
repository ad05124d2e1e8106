package com.teldavo.apicall.request;

import android.os.AsyncTask;

/**
 * Gets the AsyncTask of a started async request, for example to cancel it.
 */
public interface RequestCallback {
    void onRequestExecuted(AsyncTask task);
}
