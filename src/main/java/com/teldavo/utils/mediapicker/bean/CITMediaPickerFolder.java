/*
 * Holds a named media folder with its path, cover item and media list. Equality and hashing use
 * only the path, so two folders with equal paths match in sets and maps.
 */
package com.teldavo.utils.mediapicker.bean;

import android.text.TextUtils;

import java.util.List;

public class CITMediaPickerFolder {

    public String name;
    public String path;
    public CITMediaPickerMedia cover;
    public List<CITMediaPickerMedia> media;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        try {
            CITMediaPickerFolder other = (CITMediaPickerFolder) obj;
            // TextUtils.equals counts two null paths as equal, and hashCode gives 0 for them.
            return TextUtils.equals(other.path, path);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
