/*
 * Holds a single name string; the no-argument constructor leaves it null until setName is called.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 筛选项
 */
public class NewBean implements Serializable {

    private String name;

    public NewBean(String name) {
        this.name = name;
    }

    public NewBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
