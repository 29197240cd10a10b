/*
 * Wraps one OrderStatusEventEnum value naming an order action: confirm receipt, cancel, delete or
 * evaluate. The value is set in the constructor and can be replaced through the setter.
 */
package com.calvono.publicframework.beans.entity;

public class OrderStatusEvent {

    public OrderStatusEvent(OrderStatusEventEnum orderStatusEventEnum){
        this.orderStatusEventEnum = orderStatusEventEnum;
    }

    private OrderStatusEventEnum orderStatusEventEnum;

    public enum OrderStatusEventEnum{
        ConfirmationReceipt,//确认收货
        CancelOrder,//取消订单
        DeleteOrder,//删除订单
        EvaluateOrders;//评价订单
    }

    public OrderStatusEventEnum getOrderStatusEventEnum() {
        return orderStatusEventEnum;
    }

    public void setOrderStatusEventEnum(OrderStatusEventEnum orderStatusEventEnum) {
        this.orderStatusEventEnum = orderStatusEventEnum;
    }
}
