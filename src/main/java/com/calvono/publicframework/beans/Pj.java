/*
 * Serializable record of an order's evaluation level and time, with getters only.
 */
package com.calvono.publicframework.beans;

import java.io.Serializable;

/**
 * The evaluation of an order.
 */
public class Pj implements Serializable {
    private int level;
    private String comment_time;

    public int getLevel() {
        return level;
    }

    public String getComment_time() {
        return comment_time;
    }

}
