/*
 * Describes one storage volume for StorageUtils.getStorageData: path is the volume root, mounted
 * is an Environment storage state string, and the sizes are bytes from StatFs. StorageUtils never
 * sets checked, so it stays false until a caller sets it.
 */
package com.elrivia.ui.download;

/**
 * 一个存储卷：路径、挂载状态、是否可移除、总空间和可用空间
 */
public class StorageBean {
    private String path;
    private String mounted;
    private boolean removable;
    private long totalSize;
    private long availableSize;
    private boolean checked;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMounted() {
        return mounted;
    }

    public void setMounted(String mounted) {
        this.mounted = mounted;
    }

    public boolean getRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getAvailableSize() {
        return availableSize;
    }

    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
