package com.teldavo.utils.mediapicker.bean;

/**
 * One media file of the device: its path and display name.
 */
public class CITMediaPickerMedia {
    public String path;
    public String name;

    public CITMediaPickerMedia(String path, String name) {
        this.path = path;
        this.name = name;
    }
}
