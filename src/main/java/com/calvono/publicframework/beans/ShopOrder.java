/*
 * Holds one shop order: the goods and its supplier, the buyer and delivery address, the quantity,
 * money and integral amounts, payment, status and shipping details. Setters exist only for the
 * goods, supplier, buyer, quantity, money and payment fields. Status, times and shipping data have
 * only getters, so code in this document can only read them. ShareUtils reads the goods name,
 * specifications, picture, buy price and group id to build a share message.
 */
package com.calvono.publicframework.beans;

import java.io.Serializable;

/**
 * A shop order as shop.php stores and lists it.
 */
public class ShopOrder implements Serializable {
    private String order_id;
    /**
     * Id of the group purchase the order belongs to. ShareUtils adds it to the share message as
     * order_group_id only when it is not null.
     */
    private String order_group_id;
    private String goods_id;
    private String g_id;
    private String goods_name;
    /**
     * ShareUtils passes goods_pic through NetUtils.getAbsUrl. A server path such as "upload/a.jpg"
     * becomes a full address before it is shared, while a full http address stays as it is.
     */
    private String goods_pic;
    private String image;
    private String logo;
    private String describe;
    /**
     * Joined after goods_name with one space to form the share title, e.g. "X" and "10 tablets"
     * give "X 10 tablets". Since this is plain string joining, a null here shows as the text null
     * in the title.
     */
    private String specifications;
    private String supplier_id;
    private String supplier_name;
    private String supplier_hx_account;
    private String user_id;
    private String user_name;
    private String user_tel;
    private String user_delivery_address;
    private String address;
    /**
     * The quantity is a whole number, unlike the money fields below, which are kept as text.
     */
    private int order_number;
    /**
     * Prices, the total and use_rmb are Strings, so any arithmetic needs parsing first. ShareUtils
     * prints buy_price unchanged after "¥ ".
     */
    private String buy_price;
    private String buy_type;
    private String total;
    private String use_rmb;
    /**
     * The integral counts are ints, and express is the only amount held as a float.
     */
    private int use_integral;
    private int give_integrals;
    private int is_sell;
    private float express;
    private String pay_type;
    private String order_status;
    /**
     * Times are kept as text. DateUtils.DataToLong2 can turn text in yyyy-MM-dd HH:mm:ss,
     * yyyy-MM-dd HH:mm or yyyy-MM-dd form into milliseconds, and gives 0 for any other form or
     * null.
     */
    private String order_time;
    private String delivery_time;
    private String delivery_type;
    private String express_company;
    private String express_number;
    private String express_time;
    private String waybill_no;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_group_id() {
        return order_group_id;
    }

    public void setOrder_group_id(String order_group_id) {
        this.order_group_id = order_group_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getG_id() {
        return g_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public String getImage() {
        return image;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescribe() {
        return describe;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public void setSupplier_hx_account(String supplier_hx_account) {
        this.supplier_hx_account = supplier_hx_account;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_tel() {
        return user_tel;
    }

    public void setUser_tel(String user_tel) {
        this.user_tel = user_tel;
    }

    public String getUser_delivery_address() {
        return user_delivery_address;
    }

    public void setUser_delivery_address(String user_delivery_address) {
        this.user_delivery_address = user_delivery_address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getOrder_number() {
        return order_number;
    }

    public void setOrder_number(int order_number) {
        this.order_number = order_number;
    }

    public String getBuy_price() {
        return buy_price;
    }

    public void setBuy_price(String buy_price) {
        this.buy_price = buy_price;
    }

    public String getBuy_type() {
        return buy_type;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUse_rmb() {
        return use_rmb;
    }

    public void setUse_rmb(String use_rmb) {
        this.use_rmb = use_rmb;
    }

    public int getUse_integral() {
        return use_integral;
    }

    public void setUse_integral(int use_integral) {
        this.use_integral = use_integral;
    }

    public int getGive_integrals() {
        return give_integrals;
    }

    public void setGive_integrals(int give_integrals) {
        this.give_integrals = give_integrals;
    }

    public void setIs_sell(int is_sell) {
        this.is_sell = is_sell;
    }

    public float getExpress() {
        return express;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_time() {
        return order_time;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public String getExpress_company() {
        return express_company;
    }

    public String getExpress_number() {
        return express_number;
    }

    public String getExpress_time() {
        return express_time;
    }

    public String getWaybill_no() {
        return waybill_no;
    }

}
