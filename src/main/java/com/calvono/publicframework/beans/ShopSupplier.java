package com.calvono.publicframework.beans;

import java.io.Serializable;

/**
 * The supplier of a goods: name, logo, contact, its chat account and, when it is a member, the
 * code that buyers pay to.
 */
public class ShopSupplier implements Serializable {
    private String supplier_id;
    private String supplier_name;
    private String logo;
    private String tel;
    private String hx_account;
    public Member member;

    public String getSupplier_name() {
        return supplier_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getTel() {
        return tel;
    }

    public String getHx_account() {
        return hx_account;
    }

    public static class Member implements Serializable {
        private String payCode;

        public String getPayCode() {
            return payCode;
        }
    }
}
