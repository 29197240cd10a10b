/*
 * Serializable doctor entry of id, img and name, with an optional hx_account. The three-argument
 * constructor leaves hx_account null, the four-argument one sets it, and the empty constructor
 * leaves all four fields null for setter-based filling.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 名医
 */
public class FamousDoctorBean implements Serializable {

    private String id;
    private String img;
    private String name;
    /**
     * Only the four-argument constructor or setHx_account fills this, so readers must handle null.
     */
    private String hx_account;

    public FamousDoctorBean(String id, String img, String name) {
        this.id = id;
        this.img = img;
        this.name = name;
    }

    public FamousDoctorBean(String id, String img, String name, String hx_account) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.hx_account = hx_account;
    }

    public FamousDoctorBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHx_account() {
        return hx_account;
    }

    public void setHx_account(String hx_account) {
        this.hx_account = hx_account;
    }
}
