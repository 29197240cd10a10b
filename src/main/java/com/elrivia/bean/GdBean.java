/*
 * Serializable record of one goods entry with only the implicit no-argument constructor. Every
 * field, price and comment count included, is kept as a String and arrives through a setter.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 商品
 */
public class GdBean implements Serializable {

    private String goods_id;
    private String goods_name;
    /**
     * Held as text, so any arithmetic or comparison needs parsing by the caller, which must also
     * cope with null or non-numeric values.
     */
    private String group_price;
    private String supplier_name;
    /**
     * Also text rather than a number; unlike the other fields, its name is camelCase instead of
     * using underscores.
     */
    private String commentCount;
    private String image;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGroup_price() {
        return group_price;
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
