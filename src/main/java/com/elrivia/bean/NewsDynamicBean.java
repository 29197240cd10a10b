/*
 * Holds one news item as five strings (id, title, description, date and image), set either all at
 * once through the constructor or one by one through setters, with no parsing or checks on any
 * value.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 新闻动态
 */
public class NewsDynamicBean implements Serializable {

    private String id;
    private String title;
    private String desc;
    private String date;
    private String img;

    /**
     * All five parameters are Strings, so passing them in the wrong order still compiles; the
     * expected order is id, title, desc, date, img.
     */
    public NewsDynamicBean(String id, String title, String desc, String date, String img) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.date = date;
        this.img = img;
    }

    public NewsDynamicBean() {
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
