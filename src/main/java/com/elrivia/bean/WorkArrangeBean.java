/*
 * Holds one schedule entry: an int id, a date as text, the arrangement as text, and the same day
 * again as separate year, month and day numbers. Being Serializable, an entry can be stored or
 * passed on as one object.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 排班
 */
public class WorkArrangeBean implements Serializable {

    private int id;
    private String date;
    private String arrange;
    /**
     * Nothing here keeps year, month and day in step with date, because each setter writes only
     * its own field.
     */
    private int year;
    private int month;
    private int day;

    public WorkArrangeBean(int id, String date, String arrange, int year, int month, int day) {
        this.id = id;
        this.date = date;
        this.arrange = arrange;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public WorkArrangeBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getArrange() {
        return arrange;
    }

    public void setArrange(String arrange) {
        this.arrange = arrange;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
