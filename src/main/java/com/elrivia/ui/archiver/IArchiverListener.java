package com.elrivia.ui.archiver;

/**
 * 解压的回调监听
 */
public interface IArchiverListener {
    void onStartArchiver();

    /**
     * @param count 共有 count 个文件
     */
    void onProgressArchiver(int progress, int count);

    /**
     * Called at the end whether or not every file was handled. SimpleArchiverListener tells
     * success from failure by comparing the last progress with the count.
     */
    void onEndArchiver();
}
