/*
 * Immutable event carrying a download's name, its progress value and a flag for whether progress
 * should be shown; all three are fixed when it is constructed.
 */
package com.elrivia.utils.eventBus;

/**
 * 安装包下载进度
 */
public class ApkMessageEvent {

    private final String name;
    private final int progress;
    private final boolean show;

    public ApkMessageEvent(String name, int progress, boolean show) {
        this.name = name;
        this.progress = progress;
        this.show = show;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isShow() {
        return show;
    }
}
