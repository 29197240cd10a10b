package com.calvono.publicframework.beans.entity;

/**
 * Event: the order list's tab at position flag was selected.
 */
public class UpOrderListEvent {
    private int flag;

    public UpOrderListEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
