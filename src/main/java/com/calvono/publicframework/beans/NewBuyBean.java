package com.calvono.publicframework.beans;

/**
 * A second-level shop category (get_goods_type) under the first-level one pid.
 */
public class NewBuyBean {
    public String id;
    public String pid;
    public String category_name;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }
}
