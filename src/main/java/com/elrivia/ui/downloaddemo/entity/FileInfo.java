package com.elrivia.ui.downloaddemo.entity;

import java.io.Serializable;

/**
 * 下载队列里的一个文件
 */
public class FileInfo implements Serializable {

    private int id;
    private String url;
    private String fileName;
    private int length;
    private int finished;
    private int status;
    private String pic;
    private String savePath;

    public FileInfo(int id, String url, String fileName, int length, int finished, int status, String pic, String savePath) {
        this.id = id;
        this.url = url;
        this.fileName = fileName;
        this.length = length;
        this.finished = finished;
        this.status = status;
        this.pic = pic;
        this.savePath = savePath;
    }

    public String getFileName() {
        return fileName;
    }
}
