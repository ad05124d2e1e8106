package com.teldavo.apicall.model;

import java.io.File;

/**
 * A file parameter of a request. For an image, a JPEG quality (1-100) and a largest size make the
 * upload a scaled, recompressed copy (see NetworkUtils); 0 keeps the original.
 */
public class FileDetail {
    private File file;
    private int quality;
    private int width;
    private int height;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setImageSizeForPost(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
