package com.calvono.publicframework.beans;

import java.io.Serializable;

/**
 * The product behind a goods: prescription flag, picture and description page.
 */
public class ShopProduct implements Serializable {
    private int is_cf;
    private String image;
    private String url_content;
    private String web_content;

    public int getIs_cf() {
        return is_cf;
    }

    public String getImage() {
        return image;
    }

    public String getUrl_content() {
        return url_content;
    }

    public String getWeb_content() {
        return web_content;
    }

}
