/*
 * Carries one status text to whoever receives it. The empty constructor leaves it null until
 * setStatus is called.
 */
package com.elrivia.bean.event;

/**
 * 刷新某一状态的我的产品
 */
public class RefreshMyProductEvent1 {

    private String status;

    public RefreshMyProductEvent1(String status) {
        this.status = status;
    }

    public RefreshMyProductEvent1() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
