package com.teldavo.apicall.utils;

/**
 * The answer of a request as the caller gets it: the request code it was sent with, the HTTP
 * status (-1000 when there was no network), the parsed answer on 200, else the error message.
 */
public class WSResponse<T> {
    private String requestCode;
    private int responseCode;
    private T response;
    private String errorMessage;
    private boolean networkAvailable = true;

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
