package com.teldavo.phoneutils;

/**
 * MIME types an e-mail can be composed with ({@link EmailUtility}).
 */
public enum MIMEType {
    TEXT_PLAIN("text/plain"),
    TEXT_HTML("text/html"),
    EMAIL("message/rfc822"),
    ANY("*/*");

    public final String mimeType;

    MIMEType(String mimeType) {
        this.mimeType = mimeType;
    }
}
