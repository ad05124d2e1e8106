package com.teldavo.lib.database;

import java.util.ArrayList;

/**
 * Result of one database call: success "1" or "0", a message, and the rows (LinkedHashMap each).
 */
public class DataResponseModel {
    private final String success;
    private final String message;
    private final ArrayList<Object> data;

    public DataResponseModel(String success, String message, ArrayList<Object> data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<Object> getData() {
        return data;
    }
}
