/*
 * Response holding an int status, a msg string and one AccountData as dataList.
 */
package com.elrivia.bean;

public class AccountBean {
    public int status;
    public String msg;
    public AccountData dataList;
}
