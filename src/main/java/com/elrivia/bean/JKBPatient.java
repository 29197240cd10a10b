/*
 * Flat patient record of seven string fields with plain getters and setters; nothing is validated,
 * so each field stays null until its setter runs.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 健康宝患者
 */
public class JKBPatient implements Serializable {

    /**
     * The class does not override equals or hashCode, so two instances with the same id are still
     * different objects in lists, sets and maps.
     */
    private String id;
    private String realname;
    private String mobile;
    private String address;
    private String head;
    /**
     * The two prefixed fields are stored apart from the plain ones and are never derived from
     * them.
     */
    private String jkb_username;
    private String jkb_hx_account;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getJkb_username() {
        return jkb_username;
    }

    public void setJkb_username(String jkb_username) {
        this.jkb_username = jkb_username;
    }

    public String getJkb_hx_account() {
        return jkb_hx_account;
    }

    public void setJkb_hx_account(String jkb_hx_account) {
        this.jkb_hx_account = jkb_hx_account;
    }
}
