/*
 * Serializable pair of an int status, which is 0 when unset, and a group_province string, which is
 * null when unset; the class gives status values no meaning.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 联盟权限
 */
public class GroupAuthorityBean implements Serializable {

    private int status;
    private String group_province;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGroup_province() {
        return group_province;
    }

    public void setGroup_province(String group_province) {
        this.group_province = group_province;
    }
}
