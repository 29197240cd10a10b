package com.elrivia.ui.download;

import java.io.File;

/**
 *  下载监听类
 */
public interface OnDownload {
	/**
	 * 下载中...
	 */
	void onDownloading(String nowLoading, int threadid);

	/**
	 * 下载完成
	 * @param path 下载到的路径
	 */
	void onDownloadFinished(File path);

	/**
	 * 下载出现异常
	 * @param e
	 */
	void onDownloadFailed(Exception e);
}
