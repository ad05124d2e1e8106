package com.teldavo.apicall.model;

import java.io.File;

/**
 * A file to upload, with the quality and size an image is posted at.
 */
public class FileDetail {
    private File file;
    private int quality = 100;
    private int width, height;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setImageSizeForPost(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
