package com.teldavo.phoneutils;

import java.io.File;

/**
 * File name helpers.
 */
public class FileUtility {

    /**
     * @param filePath - a file name or path
     * @return the extension of the file name with its dot (".jpg"), or "" when the name has none
     */
    public static String getFileExtension(String filePath) {
        if (filePath == null) {
            return "";
        }
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot) : "";
    }
}
