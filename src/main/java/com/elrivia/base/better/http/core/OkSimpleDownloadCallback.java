package com.elrivia.base.better.http.core;

import java.io.File;

/**
 * An OkDownloadCallback with empty steps; subclasses override the ones they need.
 */
public abstract class OkSimpleDownloadCallback implements OkDownloadCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(long progress, long total) {
    }

    @Override
    public void onSuccess(File file) {
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
    }
}
