/*
 * Serializable record of one goods comment, with getters only.
 */
package com.calvono.publicframework.beans;

import java.io.Serializable;

/**
 * A comment on a goods.
 */
public class ShopComment implements Serializable {
    private String user_id;
    private String content;
    private int level;
    private String comment_time;

    public String getUser_id() {
        return user_id;
    }

    public String getContent() {
        return content;
    }

    public int getLevel() {
        return level;
    }

    public String getComment_time() {
        return comment_time;
    }

}
