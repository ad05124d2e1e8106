package com.teldavo.apicall.utils;

/**
 * A web-service answer: its HTTP code (or an error code), its body and its error message.
 */
public class WSResponse<T> {
    private int responseCode;
    private T response;
    private String errorMessage;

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
}
