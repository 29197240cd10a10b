/*
 * Wraps the raw archive callbacks and turns the end event into success or failure. It does this by
 * remembering the last progress and total reported. Subclasses implement the four hooks instead of
 * the raw interface methods, which are final.
 */
package com.elrivia.ui.archiver;

/**
 * 解压的回调监听
 */
public abstract class SimpleArchiverListener implements IArchiverListener {

    private int progress = 0;
    /**
     * Starts at -1 so that an end with no progress reported counts as failure, since progress 0
     * never equals max -1.
     */
    private int max = -1;

    @Override
    public final void onStartArchiver() {
        onArchiverStart();
    }

    @Override
    public final void onProgressArchiver(int progress, int max) {
        this.progress = progress;
        this.max = max;
        onArchiverProgress(progress, max);
    }

    @Override
    public final void onEndArchiver() {
        // Success only when the last report reached the total: 7 of 7 succeeds, 6 of 7 fails.
        if (progress == max) {
            onArchiverSuccess();
        } else {
            onArchiverFailure();
        }
    }

    /**
     * 开始解压
     */
    public abstract void onArchiverStart();

    /**
     * @param all 总共有all个文件
     */
    public abstract void onArchiverProgress(int progress, int all);

    /**
     * 解压成功
     */
    public abstract void onArchiverSuccess();

    /**
     * 解压失败
     */
    public abstract void onArchiverFailure();

}
