/*
 * Wraps one AlipayEventEnum value naming the outcome of a confirm-order or order-detail step:
 * success, fail or cancel.
 */
package com.calvono.publicframework.beans.entity;

public class AlipayEvent {

    /**
     * Both flags are static, so one value is shared by every instance across the process, and each
     * starts at 0.
     */
    public static int WEIXIN_FLAG;
    public static int FLAG;

    private AlipayEventEnum alipayEventEnum;

    public AlipayEvent(AlipayEventEnum alipayEventEnum){
        this.alipayEventEnum = alipayEventEnum;
    }

    public enum AlipayEventEnum{
        ConfirmOrderSuccess,
        ConfirmOrderFail,
        ConfirmOrderCancel,
        OrderDeDetailSuccess,
        OrderDeDetailFail,
        OrderDeDetailCancel;
    }

    public AlipayEventEnum getAlipayEventEnum() {
        return alipayEventEnum;
    }

    public void setAlipayEventEnum(AlipayEventEnum alipayEventEnum) {
        this.alipayEventEnum = alipayEventEnum;
    }
}
