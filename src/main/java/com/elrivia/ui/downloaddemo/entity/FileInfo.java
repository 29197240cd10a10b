/*
 * Describes one queued download. It implements Serializable so FileAdapter can pass it to
 * DownloadService as an Intent extra. url, fileName, pic and savePath are fixed at construction,
 * while id, the byte counts and status can change.
 */
package com.elrivia.ui.downloaddemo.entity;

import java.io.Serializable;

/**
 * 下载队列里的一个文件：地址、文件名、总长度和已下载长度（字节）、状态、封面和保存目录
 */
public class FileInfo implements Serializable {

    /**
     * Status codes: FileAdapter treats DOWNLOADING as running and hides the pause button for
     * FINISHED.
     */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_FINISHED = 4;

    private int id;
    private String url;
    private String fileName;
    /**
     * Total bytes; FileAdapter shows 0% while it is 0 or less.
     */
    private int length;
    /**
     * Bytes downloaded so far, compared with length for the percentage.
     */
    private int downlenth;
    private int status;
    private String pic;
    private String savePath;

    public FileInfo(int id, String url, String fileName, int length, int downlenth, int status, String pic, String savePath) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.length = length;
        this.downlenth = downlenth;
        this.status = status;
        this.pic = pic;
        this.savePath = savePath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getDownlenth() {
        return downlenth;
    }

    public void setDownlenth(int downlenth) {
        this.downlenth = downlenth;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPic() {
        return pic;
    }

    public String getSavePath() {
        return savePath;
    }
}
