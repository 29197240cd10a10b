/*
 * Holds an id and a name, both text and null until set. Being Serializable, it can be passed on
 * whole.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 医院
 */
public class YiYuanBean implements Serializable {

    private String id;
    private String name;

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
}
