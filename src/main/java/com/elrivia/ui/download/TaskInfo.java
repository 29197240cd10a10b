/*
 * Carries the fixed facts of one download from DownloadManager to DownloadTask. DownloadTask reads
 * url as the key for its ThreadDAO rows, filePath and fileName to open the target file, lenght for
 * progress, and download for callbacks.
 */
package com.elrivia.ui.download;

/**
 * 一个下载任务：地址、保存目录、文件名、总长度和下载监听
 */
public class TaskInfo {
    /**
     * Key used by DownloadManager's task map and by every thread_info row of this download.
     */
    private String url;
    private String filePath;
    private String fileName;
    /**
     * Total length in bytes, an int as returned by getContentLength.
     */
    private int lenght;
    /**
     * May be null; DownloadTask checks before every post.
     */
    private OnDownload download;

    public TaskInfo(String url, String filePath, String fileName, int lenght, OnDownload download) {
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.lenght = lenght;
        this.download = download;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getLenght() {
        return lenght;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    public OnDownload getDownload() {
        return download;
    }

    public void setDownload(OnDownload download) {
        this.download = download;
    }
}
