/*
 * Reports a downloaded list on success, or an error code and message.
 */
package com.elrivia.utils.callback;

import java.util.List;

/**
 * 列表数据下载完成的回调
 */
public interface DownloadListListener<T> {
    void downloadSuccess(List<T> list);

    void downLoadError(int code, String msg);
}
