package com.teldavo.geocoderutils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands a geocoding result to its callback on the thread of the given handler.
 */
public class AddressReceiver extends ResultReceiver {
    public interface IResultCallback {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    private final IResultCallback callback;

    public AddressReceiver(Handler handler, IResultCallback callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        callback.onReceiveResult(resultCode, resultData);
    }
}
