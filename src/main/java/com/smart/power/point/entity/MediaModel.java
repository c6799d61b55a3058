/*
 * Holds one media-store picture's path, name, size, MIME type and pixel dimensions, all filled
 * through setters; of these only the path can be read back.
 */
package com.smart.power.point.entity;

import java.io.Serializable;

/**
 * One picture from the media store; passed between screens as a serialized extra.
 */
public class MediaModel implements Serializable {
    private String path;
    private String name;
    /**
     * sizeV holds the size as a number and size holds it as a string; the two are set separately,
     * and nothing here keeps them in step.
     */
    private long sizeV;
    private String size;
    private String mimeType;
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
