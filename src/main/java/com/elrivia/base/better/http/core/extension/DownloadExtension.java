package com.elrivia.base.better.http.core.extension;

import java.io.File;

/**
 * Where a download goes. The body is written to a ".download" file beside the target and renamed
 * to the target once complete; with breakpoint set, a partial file left by an earlier try is
 * resumed with a Range request.
 */
public final class DownloadExtension {

    public interface FileHandler {
        void handle(File file) throws Exception;
    }

    private final String mFilePath;
    private final boolean mBreakpoint;
    private FileHandler mFileHandler;

    private DownloadExtension(String filePath, boolean breakpoint) {
        mFilePath = filePath;
        mBreakpoint = breakpoint;
    }

    public static DownloadExtension create(String filePath) {
        return new DownloadExtension(filePath, false);
    }

    public static DownloadExtension create(String filePath, boolean breakpoint) {
        return new DownloadExtension(filePath, breakpoint);
    }

    public String getFilePath() {
        return mFilePath;
    }

    public boolean isBreakpoint() {
        return mBreakpoint;
    }

    public File getFile() {
        return new File(mFilePath);
    }

    public File getTempFile() {
        return new File(mFilePath + ".download");
    }

    /**
     * Runs on the download thread with the finished file, before onSuccess.
     */
    public DownloadExtension setFileHandler(FileHandler fileHandler) {
        mFileHandler = fileHandler;
        return this;
    }

    public FileHandler getFileHandler() {
        return mFileHandler;
    }
}
