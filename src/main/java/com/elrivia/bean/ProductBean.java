/*
 * Holds a product list as a List of nested DataListBean entries, each carrying ten string fields
 * such as id, product name, summary, content, picture and price. The summary is mapped through
 * Gson's SerializedName so the JSON key "abstract", a Java reserved word, still lands in a legal
 * field. getDataList hands back the stored list itself, so changes a caller makes to it show up in
 * this object.
 */
package com.elrivia.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 产品列表
 */
public class ProductBean implements Serializable {

    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Static, so entries can be created without an outer ProductBean instance.
     */
    public static class DataListBean implements Serializable {

        private String id;
        private String product_name;
        /**
         * Gson reads and writes this field under the key "abstract"; renaming abstractX keeps that
         * key, but removing the annotation would make Gson use "abstractX" instead.
         */
        @SerializedName("abstract")
        private String abstractX;
        private String content;
        private String pic;
        /**
         * Stored as text, so any arithmetic on the price needs parsing first, and an unparsable
         * value fails at that point rather than here.
         */
        private String price;
        private String lxr;
        private String tel;
        private String hx_account;
        private String weburl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getAbstractX() {
            return abstractX;
        }

        public void setAbstractX(String abstractX) {
            this.abstractX = abstractX;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getLxr() {
            return lxr;
        }

        public void setLxr(String lxr) {
            this.lxr = lxr;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getHx_account() {
            return hx_account;
        }

        public void setHx_account(String hx_account) {
            this.hx_account = hx_account;
        }

        public String getWeburl() {
            return weburl;
        }

        public void setWeburl(String weburl) {
            this.weburl = weburl;
        }
    }
}
