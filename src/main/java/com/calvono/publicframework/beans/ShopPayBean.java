/*
 * Holds a response made of a status, a message, a nested order record in data, and a separate
 * dataList string. The nested static class lays out one order's fields as public members. Counts
 * and flags such as order_number, is_sell and express are ints, while prices, totals and times
 * stay strings.
 */
package com.calvono.publicframework.beans;

public class ShopPayBean {

    public int status;
    public String msg;
    public ShopPayDataBean data;

    /**
     * Here dataList is a plain String; the structured order record lives in data.
     */
    public String dataList;

    public static class ShopPayDataBean {
        public String supplier_name;
        public String supplier_id;
        public String order_id;
        public String user_id;
        public String user_name;
        public String g_id;
        public String order_group_id;
        public String goods_id;
        public int order_number;
        public String buy_price;
        public String buy_type;
        public int is_sell;
        public String specifications;
        public int use_integral;
        public String use_rmb;
        public String order_time;
        public String total;
        public String user_tel;
        public int give_integrals;
        public int express;
        public String order_status;
        public String supplier_hx_account;
        public String user_delivery_address;
        public int group_over_number;
        public int group_effective_day;
        public String pay_type;
        public String address;
    }
}
