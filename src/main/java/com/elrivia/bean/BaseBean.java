/*
 * Common status, msg and id response fields; BuyUnreadNumber extends this class.
 */
package com.elrivia.bean;

public class BaseBean {
    public int status;
    public String msg;
    public String id;
}
