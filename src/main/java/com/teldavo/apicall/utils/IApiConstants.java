package com.teldavo.apicall.utils;

public interface IApiConstants {

    enum ContentType {
        APPLICATION_JSON("application/json"),
        APPLICATION_FORM_URLENCODED("application/x-www-form-urlencoded"),
        MULTIPART_FORM_DATA("multipart/form-data");

        private final String contentType;

        ContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getContentType() {
            return contentType;
        }
    }

    /** DEFAULT: titled progress dialog; PROGRESS_HUD: bare spinner with the message; CUSTOM: the caller's dialog. */
    enum ProgressBarType {
        DEFAULT, PROGRESS_HUD, CUSTOM
    }
}
