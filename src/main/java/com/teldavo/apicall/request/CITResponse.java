package com.teldavo.apicall.request;

/**
 * Raw outcome of one HTTP exchange: the status, the body on 200 (data) or the error text.
 */
public class CITResponse {
    public int responseCode;
    public String errorMessage;
    public String data;
    public boolean isNetworkAvailable;
}
