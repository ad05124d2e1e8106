/*
 * Plain holder for an image-picker result. Only the single file's path and File have setters here,
 * so from this class alone the other fields keep their defaults: false flags, null map and names,
 * quality 100, and width and height 0.
 */
package com.teldavo.mediapicker;

import java.io.File;
import java.util.Map;

/**
 * What an image-picker control picked: one file (or a local drawable's name), or several files by
 * name, with the quality and size to post them at.
 */
public class SelectedMediaDetails {
    private boolean multipleSelection;
    /**
     * The wildcard value type lets callers supply maps with any value type, but only read from
     * them.
     */
    private Map<String, ?> mapFilesWithPrefix;
    private String selectedSingleFilePath;
    private File selectedSingleFile;
    private boolean localResourceImage;
    private String jsonFileArrayNames;
    /**
     * Starts at 100, the top of the usual 0 to 100 image quality scale.
     */
    private int imageQuality = 100;
    private int imageRequiredWidth;
    private int imageRequiredHeight;

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public Map<String, ?> getMapFilesWithPrefix() {
        return mapFilesWithPrefix;
    }

    public String getSelectedSingleFilePath() {
        return selectedSingleFilePath;
    }

    public void setSelectedSingleFilePath(String selectedSingleFilePath) {
        this.selectedSingleFilePath = selectedSingleFilePath;
    }

    public File getSelectedSingleFile() {
        return selectedSingleFile;
    }

    public void setSelectedSingleFile(File selectedSingleFile) {
        this.selectedSingleFile = selectedSingleFile;
    }

    public boolean isLocalResourceImage() {
        return localResourceImage;
    }

    public String getJsonFileArrayNames() {
        return jsonFileArrayNames;
    }

    public int getImageQuality() {
        return imageQuality;
    }

    public int getImageRequiredWidth() {
        return imageRequiredWidth;
    }

    public int getImageRequiredHeight() {
        return imageRequiredHeight;
    }
}
