/*
 * Gson model for a points recharge screen. It holds a balance, a ratio read from the key bl, title
 * and content text, and a list of recharge options read from the key jf. Each RechargeType option
 * stores a points amount (key jf) and a price (key m) as strings. Display helpers attach unit text
 * to those values.
 */
package com.elrivia.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IntegralRechargeBean {

    private String integralBalance;
    @SerializedName("bl")
    private String integralRatio;
    private String title;
    private String content;
    @SerializedName("jf")
    private List<RechargeType> rechargeTypes;

    public String getIntegralBalance() {
        return integralBalance;
    }

    public void setIntegralBalance(String integralBalance) {
        this.integralBalance = integralBalance;
    }

    public String getIntegralRatio() {
        return integralRatio;
    }

    public void setIntegralRatio(String integralRatio) {
        this.integralRatio = integralRatio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<RechargeType> getRechargeTypes() {
        return rechargeTypes;
    }

    public void setRechargeTypes(List<RechargeType> rechargeTypes) {
        this.rechargeTypes = rechargeTypes;
    }

    /**
     * One recharge choice. isEditable has no serialized name, so it stays false unless the JSON
     * carries an isEditable key or a caller sets it.
     */
    public static class RechargeType {

        @SerializedName("jf")
        private String integral;
        @SerializedName("m")
        private String money;

        private boolean isEditable;

        public String getIntegral() {
            return integral;
        }

        /**
         * Appends the points unit: integral "100" gives "100积分". A null value gives "null积分"
         * through string concatenation.
         */
        public String getIntegralDesc() {
            return integral +"积分";
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getMoney() {
            return money;
        }

        /**
         * Prefixes the yuan sign: money "9.9" gives "￥9.9". A null value gives "￥null".
         */
        public String getMoneyDesc() {
            return "￥" + money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public boolean isEditable() {
            return isEditable;
        }

        public void setEditable(boolean editable) {
            isEditable = editable;
        }
    }
}
