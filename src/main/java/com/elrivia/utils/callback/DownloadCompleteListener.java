/*
 * Reports one downloaded item on success, or an error code and message.
 */
package com.elrivia.utils.callback;

/**
 * 数据下载完成的回调
 */
public interface DownloadCompleteListener<T> {
    void downLoadSuccess(T bean);

    void downLoadError(int code, String msg);
}
