package com.teldavo.apicall.request;

import com.teldavo.apicall.utils.WSResponse;

/**
 * Listener of an async request; called on the main thread. A 200 answer goes to
 * onApiSuccessCallback, any other code (and -1000 for no network) to onApiErrorCallback.
 * T is the model the answer is parsed into (String for the raw text).
 */
public interface IWsCallBack<T> {
    void onApiSuccessCallback(WSResponse<T> response);

    void onApiErrorCallback(WSResponse<T> response);
}
