/*
 * Holds the fields of one push message (an id, the values cid, rid and pid, a title, the message
 * text and a category), all as strings with plain getters and setters.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 推送消息的内容
 */
public class Receiver1 implements Serializable {

    private String id;
    private String cid;
    private String rid;
    private String pid;
    private String title;
    private String msg;
    /**
     * No set of allowed categories is enforced here; whatever string is stored is returned
     * unchanged, including null.
     */
    private String category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
