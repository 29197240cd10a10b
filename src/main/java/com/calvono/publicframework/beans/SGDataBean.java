/*
 * A plain record of nine public String fields with no behaviour; even values such as sort and
 * add_time are kept as text.
 */
package com.calvono.publicframework.beans;

public class SGDataBean {
    public String id;
    public String pid;
    public String category_name;
    public String sort;
    public String type;
    public String image;
    public String image2;
    public String add_time;
    public String province;
}
