/*
 * Carries a status code and a message as a serializable object with plain accessors; status reads
 * 0 until it is set.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 创建群聊的返回
 */
public class CreateGroupChatBean implements Serializable {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
