/*
 * Holds a directory flag, a title and five separate path strings, each null until set. The nested
 * DownType annotation has source retention, so its 1-or-2 limit is checked only by lint on
 * annotated values and is absent at runtime.
 */
package com.elrivia.bean;

import android.support.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 本地下载的书和视频
 */
public class LocalDownBean implements Serializable {

    /**
     * The kind of download: 1 books, 2 videos.
     */
    @IntDef({1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownType {
    }

    /**
     * Primitive, so it starts false and cannot be null.
     */
    private boolean dir;
    private String title;
    /**
     * path is stored alongside the four more specific paths and is not derived from any of them;
     * setting one does not change the others.
     */
    private String path;
    private String bookPath;
    private String catalogPath;
    private String imagePath;
    private String videoPath;

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public String getCatalogPath() {
        return catalogPath;
    }

    public void setCatalogPath(String catalogPath) {
        this.catalogPath = catalogPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
