/*
 * Holds the two paths one list entry needs; the constructor only stores them, and both fields stay
 * public and mutable.
 */
package com.pellerel.paint.magicart;

/**
 * One entry of the tool lists: the thumbnail shown in the list and the full-size asset it places.
 */
public class AssetItem {

    public String thumbPath;

    public String filePath;

    public AssetItem(String thumbPath, String filePath) {
        this.thumbPath = thumbPath;
        this.filePath = filePath;
    }
}
