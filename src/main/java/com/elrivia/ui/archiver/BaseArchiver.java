/*
 * Base for packing files into an archive and unpacking one, implemented by subclasses. Only
 * unpacking reports progress, via IArchiverListener. The no-arg Handler uses the constructing
 * thread's Looper, so subclasses must be created on a thread that has one.
 */
package com.elrivia.ui.archiver;

import android.os.Handler;
import android.os.Message;

import java.io.File;

public abstract class BaseArchiver {
    /**
     * 加压文件
     *
     * @param fileOrDirectory 需要压缩的文件或文件夹
     * @param outFullName     压缩包名称
     */
    public abstract void doArchiver(File[] fileOrDirectory, String outFullName);

    /**
     * 解压文件
     *
     * @param zipPath    压缩包路径
     * @param outFullDir 解压后文件的路径
     */
    public abstract void doUnArchiver(String zipPath, String outFullDir, String password, IArchiverListener listener);

    /**
     * Holds the concrete subclass's simple name, not this class's.
     */
    protected String TAG = getClass().getSimpleName();
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
