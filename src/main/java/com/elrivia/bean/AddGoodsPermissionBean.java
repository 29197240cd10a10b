/*
 * Serializable response with status, msg, a goods_province string and a nested SupplierBean whose
 * supplier details are public String fields.
 */
package com.elrivia.bean;

import java.io.Serializable;

public class AddGoodsPermissionBean implements Serializable {

    public int status;
    public String msg;
    public String goods_province;
    public SupplierBean supplier;

    /**
     * Must stay Serializable, since serializing the outer bean fails on a field that is not
     * serializable.
     */
    public static class SupplierBean implements Serializable{
        public String hx_account;
        public String supplier_name;
        public String image;
        public String id;
        public String pwd;
        public String supplier_id;
        public String address;
        public String contacts;
        public String logo;//商家Logo
        public String tel;
    }
}
