/*
 * Holds a status code, a message and a list of SGDataBean records as public fields.
 */
package com.calvono.publicframework.beans;

import java.util.ArrayList;

public class SGBean {

    public int status;
    public String msg;
    public ArrayList<SGDataBean> dataList;
}
