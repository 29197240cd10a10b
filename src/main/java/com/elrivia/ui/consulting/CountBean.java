/*
 * Pairs a list type string with its unread count, both fixed at construction.
 */
package com.elrivia.ui.consulting;

/**
 * 会诊列表的未读数量："0" 医生发出的会诊单，"1" 专家收到的会诊单
 */
public class CountBean {
    private String type;
    private int count;

    public CountBean(String type, int count) {
        this.type = type;
        this.count = count;
    }
}
