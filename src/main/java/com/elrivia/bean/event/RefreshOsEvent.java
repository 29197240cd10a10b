/*
 * Holds one status string, given at construction or through setStatus, and null when made with the
 * empty constructor.
 */
package com.elrivia.bean.event;

/**
 * 刷新某一状态的销售订单
 */
public class RefreshOsEvent {

    private String status;

    public RefreshOsEvent(String status) {
        this.status = status;
    }

    public RefreshOsEvent() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
