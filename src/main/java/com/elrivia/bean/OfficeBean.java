/*
 * Carries one schedule or event entry: an int id plus title, detail, date, reminder date, reminder
 * time and image, all kept as plain strings. Values pass through unchanged, so whatever date or
 * time format the caller stores is the format later readers get.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 办公：日程、事件
 */
public class OfficeBean implements Serializable {

    /**
     * Primitive int, so an entry built with the no-argument constructor reports 0 until setId
     * runs.
     */
    private int id;
    private String title;
    private String detail;
    private String date;
    private String remindDate;
    private String remindTime;
    private String image;

    /**
     * Every parameter after id is a String, so mixing up date, remindDate and remindTime compiles
     * without error.
     */
    public OfficeBean(int id, String title, String detail, String date, String remindDate, String remindTime, String image) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.date = date;
        this.remindDate = remindDate;
        this.remindTime = remindTime;
        this.image = image;
    }

    public OfficeBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRemindDate() {
        return remindDate;
    }

    public void setRemindDate(String remindDate) {
        this.remindDate = remindDate;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
