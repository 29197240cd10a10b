package com.calvono.publicframework.beans;

/**
 * Event: the order count of one state changed; a is its index in the counts (OrderListNum.gl()).
 */
public class Re2 {
    private int a;

    public Re2(int a) {
        this.a = a;
    }

    public int getA() {
        return a;
    }
}
