package com.elrivia.base.better.http.core;

import java.io.File;

/**
 * Progress and result of a download, delivered on the main thread.
 */
public interface OkDownloadCallback {

    void onStart();

    void onProgress(long progress, long total);

    void onSuccess(File file);

    void onError(Throwable error);

    void onCancel();

    void onComplete();
}
