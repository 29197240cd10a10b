/*
 * Read-only record of one group purchase: its id, status text, end time and two member counts. It
 * is Serializable.
 */
package com.calvono.publicframework.beans;

import java.io.Serializable;

/**
 * The state of one group purchase (order group).
 */
public class GroupInfo implements Serializable {
    private String order_group_id;
    private String status;
    private String end_time;
    /**
     * Both counts are ints and default to 0 when never set.
     */
    private int total_number;
    private int curr_number;

    public String getOrder_group_id() {
        return order_group_id;
    }

    public String getStatus() {
        return status;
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

}
