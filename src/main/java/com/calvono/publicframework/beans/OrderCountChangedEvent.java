package com.calvono.publicframework.beans;

/**
 * Event: the order count of one state changed; index is its position in the counts (OrderListNum.gl()).
 */
public class OrderCountChangedEvent {
    private int index;

    public OrderCountChangedEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
