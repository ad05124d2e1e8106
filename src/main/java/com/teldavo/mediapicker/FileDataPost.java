package com.teldavo.mediapicker;

/**
 * A file to post, named by its path.
 */
public class FileDataPost {
    public String filePath;
}
