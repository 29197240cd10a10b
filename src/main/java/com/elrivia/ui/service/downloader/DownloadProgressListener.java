/*
 * Callback that receives the running downloaded data length for live display.
 */
package com.elrivia.ui.service.downloader;

/**
 * 监听下载数量的变化 用于在UI界面实时显示下载的数据量
 */
public interface DownloadProgressListener {
     void onDownloadSize(int size);// 实时获知文件已经下载的数据长度
}
