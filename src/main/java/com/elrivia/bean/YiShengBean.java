/*
 * Holds three text values, id, name and number, either set in one step through the three-argument
 * constructor or one by one through the setters after the empty constructor. Being Serializable,
 * it can be passed on as one object.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 医生职称
 */
public class YiShengBean implements Serializable {

    private String id;
    private String name;
    private String number;

    public YiShengBean(String id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public YiShengBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
