/*
 * Serializable record of a goods and its group-buy terms. Prices and the shipping fee are floats;
 * points, the sale flag and group limits are ints. The product and supplier start as null until
 * their setters are called.
 */
package com.calvono.publicframework.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A goods of the shop with its group-buy terms; queryGoodsDetail also fills in its product, supplier and open group purchases.
 */
public class ShopGoods implements Serializable {
    private String id;
    private String goods_id;
    private String goods_name;
    private String specifications;
    private String describe;
    private String unit;
    private String image;
    private String top_image;
    /**
     * Floats, so totals built from them can carry rounding error.
     */
    private float price;
    private float group_price;
    private float express;
    private int can_use_integrals;
    private int give_integrals;
    /**
     * An int flag, not a boolean; the code here gives no meaning to its values.
     */
    private int is_sell;
    private int group_over_number;
    private int group_effective_day;
    private String comment;
    private String commentCount;
    private String service_promise;
    private String supplier_id;
    private String supplier_name;
    private String supplier_hx_account;
    /**
     * The only public field, with no getter; callers read it directly.
     */
    public String remark;
    private ShopProduct product;
    private ShopSupplier shopSupplier;
    /**
     * Starts as an empty list when constructed, so new objects never return null here.
     */
    private List<ShopGroupOrder> groupOrderlist = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getDescribe() {
        return describe;
    }

    public String getUnit() {
        return unit;
    }

    public String getImage() {
        return image;
    }

    public String getTop_image() {
        return top_image;
    }

    public float getPrice() {
        return price;
    }

    public float getGroup_price() {
        return group_price;
    }

    public float getExpress() {
        return express;
    }

    public int getCan_use_integrals() {
        return can_use_integrals;
    }

    public int getGive_integrals() {
        return give_integrals;
    }

    public int getIs_sell() {
        return is_sell;
    }

    public int getGroup_over_number() {
        return group_over_number;
    }

    public int getGroup_effective_day() {
        return group_effective_day;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getService_promise() {
        return service_promise;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public String getSupplier_hx_account() {
        return supplier_hx_account;
    }

    public ShopProduct getProduct() {
        return product;
    }

    /**
     * Attached after the goods itself is read.
     */
    public void setProduct(ShopProduct product) {
        this.product = product;
    }

    public ShopSupplier getShopSupplier() {
        return shopSupplier;
    }

    public void setShopSupplier(ShopSupplier shopSupplier) {
        this.shopSupplier = shopSupplier;
    }

    /**
     * Returns the stored list itself, so callers add group purchases straight into it.
     */
    public List<ShopGroupOrder> getGroupOrderlist() {
        return groupOrderlist;
    }

}
