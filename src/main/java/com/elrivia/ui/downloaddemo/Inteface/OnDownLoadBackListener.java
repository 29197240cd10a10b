/*
 * Declares the single callback through which the download service pushes the current FileInfo list
 * to listeners.
 */
package com.elrivia.ui.downloaddemo.Inteface;

import com.elrivia.ui.downloaddemo.entity.FileInfo;

import java.util.ArrayList;

/**
 * @Descrpition 下载完成,进度等回调接口
 */
public interface OnDownLoadBackListener {
    public void onDownloadSize(ArrayList<FileInfo> fileInfoList);
}
