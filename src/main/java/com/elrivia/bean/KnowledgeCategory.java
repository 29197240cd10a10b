/*
 * Describes one knowledge category, with an id, a title and an int type code from 13 to 16, and
 * maps those codes to download folders. Gson reads the title from the key dirname. The two
 * directory fields are transient, so they are never serialized. As a SingleChoiceItem the category
 * shows its title as display text. KnowledgeItem calls getDownloadExtendDirectory to build its
 * file locations.
 */
package com.elrivia.bean;

import android.support.v4.util.ObjectsCompat;

import com.elrivia.view.adapter.SingleChoiceItem;
import com.google.gson.annotations.SerializedName;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class KnowledgeCategory implements SingleChoiceItem {
    /**
     * Marker annotation for int parameters and fields that hold a category type. It declares no
     * members and does not restrict values.
     */
    public @interface Type {

    }


    public static final int TYPE_CHINESE_BOOKS = 13;
    public static final int TYPE_WESTERN_BOOKS = 14;
    public static final int TYPE_CHINESE_VIDEOS = 15;
    public static final int TYPE_WESTERN_VIDEOS = 16;

    @NotNull
    @Override
    public CharSequence getText() {
        return title;
    }

    /**
     * Returns the type folder, a dot-prefixed name, inside path. Any value other than 14, 15 or
     * 16, including 13, falls through to the default branch and gets the Chinese-books folder. For
     * example, type 99 with path "/sdcard" gives "/sdcard/.中医书籍".
     */
    public static File getDownloadExtendDirectory(@Type int type, String path) {
        String dirPath = null;
        switch (type) {
            case TYPE_CHINESE_BOOKS:
            default:
                dirPath = ".中医书籍";
                break;
            case TYPE_WESTERN_BOOKS:
                dirPath = ".西医书籍";
                break;
            case TYPE_CHINESE_VIDEOS:
                dirPath = ".中医视频";
                break;
            case TYPE_WESTERN_VIDEOS:
                dirPath = ".西医视频";
                break;
        }
        return new File(path, dirPath);
    }

    private String id;

    @SerializedName("dirname")
    private String title;

    private transient String directory;
    private transient String directory2;

    private int type;

    public KnowledgeCategory() {
    }

    public KnowledgeCategory(String id, String title, int type) {
        this.id = id;
        this.title = title;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getDirectory2() {
        return directory2;
    }

    public void setDirectory2(String directory2) {
        this.directory2 = directory2;
    }

    /**
     * Compares id and title only. type and the directory fields are ignored, which matches
     * hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        KnowledgeCategory that = (KnowledgeCategory) o;
        return ObjectsCompat.equals(id, that.id) &&
                ObjectsCompat.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(id, title);
    }

    /**
     * Inclusive range check that relies on the four type codes being consecutive, 13 to 16. A new
     * code outside that run would not pass it.
     */
    public static boolean isKnowledgeType(int type) {
        return type >= TYPE_CHINESE_BOOKS && type <= TYPE_WESTERN_VIDEOS;
    }
}
