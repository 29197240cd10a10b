/*
 * Holds one download's identity, URL, paths, display fields, state and byte counts, and travels
 * between components as a Parcelable. It also derives display text: speed in kb/s from successive
 * updateProgress calls, sizes in whole megabytes, and state labels in plain or coloured form.
 * Equality and hashing use the URL alone. updateSavePath moves stored file paths onto a new
 * storage root, and two factories build instances from live-stream and knowledge-item beans.
 */
package com.elrivia.ui.knowledge;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.util.ObjectsCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.elrivia.base.better.kotlin.sqlite.db.ClassParserConstructor;
import com.elrivia.bean.KnowledgeItem;
import com.elrivia.bean.LiveStreamingBean;
import com.elrivia.utils.byme.StringUtils;

import java.io.File;
import java.text.MessageFormat;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

public class DownloadResource implements Parcelable {

    public static final int DOWNLOAD_NONE = 16; // 未下载
    public static final int DOWNLOAD_RUNNING = 10; // 正在下载
    public static final int DOWNLOAD_PAUSE = 11; // 暂停下载
    public static final int DOWNLOAD_PENDING = 12; // 等待下载
    public static final int DOWNLOAD_ERROR = 13; // 下载失败
    public static final int DOWNLOAD_COMPLETED = 14; // 下载完成
    public static final int DOWNLOAD_STOP = 15; // 已取消下载

    public static final Creator<DownloadResource> CREATOR = new Creator<DownloadResource>() {
        @Override
        public DownloadResource createFromParcel(Parcel in) {
            return new DownloadResource(in);
        }

        @Override
        public DownloadResource[] newArray(int size) {
            return new DownloadResource[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly. speed, lastProgress and lastTime
     * are not written, so an unparcelled copy starts with speed 0 and no speed baseline.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeLong(progress);
        dest.writeLong(max);
        dest.writeLong(time);
        dest.writeString(imagePath);
    }

    @IntDef({DOWNLOAD_NONE, DOWNLOAD_RUNNING, DOWNLOAD_ERROR, DOWNLOAD_PAUSE, DOWNLOAD_PENDING, DOWNLOAD_COMPLETED})
    public @interface State {
    }

    private String id;
    /**
     * url 资源路径
     */
    private String url;
    /**
     * path 本地路径
     */
    private String path;
    private String title;
    private String imageUrl;
    /**
     * 知识表里的type
     */
    private int type;
    /**
     * 状态
     */
    @State
    private int state = DOWNLOAD_NONE;
    /**
     * 进度
     */
    private long progress;
    /**
     * 最大值
     */
    private long max;
    /**
     * 创建时间
     */
    private long time;

    private String imagePath;

    /**
     * Only the creation time is set. state starts at DOWNLOAD_NONE from its initializer, and
     * progress, max and type start at 0.
     */
    public DownloadResource() {
        this.time = System.currentTimeMillis();
    }

    protected DownloadResource(Parcel in) {
        this.id = in.readString();
        this.url = in.readString();
        this.path = in.readString();
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.type = in.readInt();
        this.state = in.readInt();
        this.progress = in.readLong();
        this.max = in.readLong();
        this.time = in.readLong();
        this.imagePath = in.readString();
    }

    public DownloadResource(@NonNull String id, @NonNull String url, @NonNull String path) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.time = System.currentTimeMillis();
    }

    public DownloadResource(@NonNull String id, @NonNull String url, @NonNull String path, int type) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.type = type;
        this.time = System.currentTimeMillis();
    }

    /**
     * A null time falls back to the current clock, so a row with no stored time gets the moment it
     * was loaded.
     */
    @ClassParserConstructor
    public DownloadResource(String id, String url, String path, String title, String imageUrl, int type,
                            @State int state, long progress, long max, Long time, String imagePath) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.title = title;
        this.imageUrl = imageUrl;
        this.type = type;
        this.state = state;
        this.progress = progress;
        this.max = max;
        this.time = time == null ? System.currentTimeMillis() : time;
        this.imagePath = imagePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(@State int state) {
        this.state = state;
    }

    public String getStateDesc() {
        // Uses the clickable form, so an error reads as a retry prompt.
        return getStateDesc(state, true);
    }

    private long speed;

    public long getSpeed() {
        return speed;
    }


    public String getSpeedDesc() {
        // Whole kilobytes per second as last computed by updateProgress, and 0 before the first
        // sample. MessageFormat applies locale grouping, so 1500 can print as 1,500kb/s.
        return MessageFormat.format("{0}kb/s", speed);
    }

    public int getProgressInt() {
        // Narrows the byte count to int for ProgressBar, which takes int values; getMaxInt does
        // the same for the total.
        return Long.valueOf(progress).intValue();
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }

    public int getMaxInt() {
        return Long.valueOf(max).intValue();
    }

    public void setMax(long max) {
        this.max = max;
    }

    public long getMax() {
        return max;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getCurrentSize() {
        // Integer division truncates to whole megabytes: 5,767,168 bytes (5.5 MB) gives 5.
        return Long.valueOf(progress / 1024 / 1024).intValue();
    }

    public int getMaxSize() {
        return Long.valueOf(max / 1024 / 1024).intValue();
    }

    public String getProgressSizeDesc() {
        return MessageFormat.format("{0}MB/{1}MB", getCurrentSize(), getMaxSize());
    }
    private long lastProgress;
    private long lastTime;

    /**
     * Always stores the new counts but recomputes speed at most once per second. While
     * lastProgress is 0, each call resets the baseline to now, so measuring starts from the first
     * non-zero progress. Example: a baseline of 1,048,576 bytes, then 3,145,728 bytes 2 s later,
     * gives 2048 KB / 2 s = 1024 kb/s. Any result below 1, including a stall, is raised to 1.
     */
    public void updateProgress(long progress, long max) {
        this.progress = progress;
        this.max = max;
        if (lastProgress == 0) {
            lastProgress = progress;
            lastTime = System.currentTimeMillis();
        }
        if ((System.currentTimeMillis() - lastTime) > 1000) {
            float seconds = (System.currentTimeMillis() - lastTime) / 1000.0f;
            this.speed = Float.valueOf((((progress - lastProgress) / 1024.0f)) / seconds).intValue();
            if (speed < 1) speed = 1;
            lastProgress = progress;
            lastTime = System.currentTimeMillis();
        }
    }

    public void updateSavePath(String savePath) {
        // The lookbehind matches everything after the first /doctor in the path. For example,
        // /old/doctor/video/a.mp4 yields /video/a.mp4, which is then joined under savePath. Blank
        // paths or paths without /doctor are left unchanged, and the cover image path gets the
        // same rewrite.
        Regex regex = new Regex("(?<=/doctor).+");
        if (StringUtils.isNotNullOrBlank(this.path)) {
            MatchResult result = regex.find(this.path, 0);
            if (result != null) {
                this.path = new File(savePath, result.getValue()).getAbsolutePath();
            }
        }

        if (StringUtils.isNotNullOrBlank(this.imagePath)) {
            MatchResult result = regex.find(this.imagePath, 0);
            if (result != null) {
                this.imagePath = new File(savePath, result.getValue()).getAbsolutePath();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DownloadResource that = (DownloadResource) o;
        // Only the URL decides equality and the hash, so instances with different state or
        // progress for the same URL count as one entry in sets and lookups.
        return ObjectsCompat.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hashCode(url);
    }

    @Override
    public String toString() {
        return "DownloadResource{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", type=" + type +
                ", state=" + state +
                ", progress=" + progress +
                ", max=" + max +
                ", time=" + time +
                ", imagePath='" + imagePath + '\'' +
                ", speed=" + speed +
                ", lastProgress=" + lastProgress +
                ", lastTime=" + lastTime +
                '}';
    }

    /**
     * Coloured variant: each known state text gets one colour span over its whole length, red for
     * errors. The default case appends plain text with no span, and readable only chooses the
     * wording for completed items.
     */
    public static CharSequence getStateDesc(@State int state, boolean clickable, boolean readable) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        switch (state) {
            case DOWNLOAD_PAUSE:
            case DOWNLOAD_PENDING:
                SpannableString t = new SpannableString("等待下载");
                setColorSpan(t, Color.parseColor("#00B192"));
                builder.append(t);
                return builder;
            case DOWNLOAD_ERROR:
                t = new SpannableString(clickable ? "下载失败，点击重试" : "下载失败");
                setColorSpan(t, Color.parseColor("#FF0000"));
                builder.append(t);
                return builder;
            case DOWNLOAD_COMPLETED:
                t = new SpannableString(readable ? "已下载，点击阅读" : "已下载，点击观看");
                setColorSpan(t, Color.parseColor("#00B192"));
                builder.append(t);
                return builder;
            case DOWNLOAD_RUNNING:
                t = new SpannableString("正在下载");
                setColorSpan(t, Color.parseColor("#00B192"));
                builder.append(t);
                return builder;
            default:
                builder.append("未下载，点击下载");
                return builder;
        }
    }

    private static void setColorSpan(SpannableString string, int color) {
        string.setSpan(new ForegroundColorSpan(color), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Plain-text variant. DOWNLOAD_PAUSE and DOWNLOAD_PENDING share one label, and any other code,
     * including DOWNLOAD_STOP and DOWNLOAD_NONE, falls to the default.
     */
    public static String getStateDesc(@State int state, boolean clickable) {
        switch (state) {
            case DOWNLOAD_PAUSE:
            case DOWNLOAD_PENDING:
                return "等待下载";
            case DOWNLOAD_ERROR:
                return clickable ? "下载失败，点击重试" : "下载失败";
            case DOWNLOAD_COMPLETED:
                return "已下载";
            case DOWNLOAD_RUNNING:
                return "正在下载";
            default:
                return "未下载";
        }
    }

    /**
     * Tags the result with type 999, the type DownloadModel and DownloadPresenter skip, and leaves
     * title and image unset.
     */
    public static DownloadResource fromLive(LiveStreamingBean liveStreamingBean) {
        return new DownloadResource(liveStreamingBean.id, liveStreamingBean.getDownloadUrl(), liveStreamingBean.getDownloadPath(), 999);
    }


    /**
     * The file path and the cover path both come from the item relative to savePath, and the
     * item's own type is copied over.
     */
    public static DownloadResource fromKnowledgeItem(KnowledgeItem knowledgeItem, String savePath) {
        DownloadResource res = new DownloadResource(knowledgeItem.getId(), knowledgeItem.getLink(), knowledgeItem.getDownloadPath(savePath)
                , knowledgeItem.getType());
        res.setTitle(knowledgeItem.getTitle());
        res.setImageUrl(knowledgeItem.getPic());
        res.setImagePath(knowledgeItem.getCoverSavePath(savePath));
        return res;
    }

}
