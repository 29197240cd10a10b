/*
 * Carries the outcome of a payment as one of three int codes plus an optional description, usually
 * built through the static create methods.
 */
package com.elrivia.bean;

/**
 * 支付结果
 */
public class PayResult {
    /**
     * Codes start at 1, so a code of 0 marks an object whose code was never set.
     */
    public static final int PAY_SUCCESS = 1;
    public static final int PAY_FAILURE = 2;
    public static final int PAY_CANCEL = 3;
    @interface PayCode{}
    /**
     * 支付结果代码
     */
    @PayCode
    private int code;
    /**
     * 支付结果描述
     */
    private String description;

    /**
     * Leaves description null; the two-argument overload sets it too.
     */
    public static PayResult create(@PayCode int code) {
        PayResult payResult = new PayResult();
        payResult.code = code;
        return payResult;
    }

    public static PayResult create(@PayCode int code, String desc) {
        PayResult payResult = new PayResult();
        payResult.code = code;
        payResult.description = desc;
        return payResult;
    }

    @PayCode
    public int getCode() {
        return code;
    }

    public void setCode(@PayCode int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
