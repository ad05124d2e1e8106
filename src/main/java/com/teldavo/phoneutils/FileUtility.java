package com.teldavo.phoneutils;

/**
 * File name helpers.
 */
public class FileUtility {
    /** The extension with its dot (".jpg"), or "" when the name has none. */
    public static String getFileExtension(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }
}
