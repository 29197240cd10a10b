/*
 * Holds one group purchase as read: ids, head, end time as text, target and current counts. Only
 * the end flag can change after creation.
 */
package com.calvono.publicframework.beans;

import java.io.Serializable;

/**
 * An open group purchase of a goods that a doctor can join.
 */
public class ShopGroupOrder implements Serializable {
    private String order_group_id;
    private String user_id;
    private String head;
    private String end_time;
    /**
     * ShareUtils subtracts curr_number from total_number to get the units still missing, e.g. 10 -
     * 7 = 3.
     */
    private int total_number;
    private int curr_number;
    private boolean end;

    public String getOrder_group_id() {
        return order_group_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getHead() {
        return head;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getTotal_number() {
        return total_number;
    }

    public int getCurr_number() {
        return curr_number;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

}
