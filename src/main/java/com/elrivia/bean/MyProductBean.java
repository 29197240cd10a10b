/*
 * Gson-mapped order list: each order entry holds its code, payment, integral and total as strings
 * plus a list of product entries, and each product holds its own name, price, quantity and contact
 * fields. Money and counts are all text, so any total must be parsed and computed by the caller;
 * the class does no arithmetic and does not check that total matches the products.
 */
package com.elrivia.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * 我的产品
 */
public class MyProductBean implements Serializable {

    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {

        private String order_code;
        private String payment;
        private String integral;
        /**
         * Stored as received; it is not recomputed from price times quantity of the products
         * below.
         */
        private String total;
        /**
         * Each order owns its own product list; null when the key was absent.
         */
        private List<ProductBean> product;

        public String getOrder_code() {
            return order_code;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<ProductBean> getProduct() {
            return product;
        }

        public void setProduct(List<ProductBean> product) {
            this.product = product;
        }

        public static class ProductBean implements Serializable {

            private String id;
            private String product_name;
            /**
             * abstract is a reserved word in Java, so this annotation lets Gson bind the JSON key
             * abstract to a field with a legal name.
             */
            @SerializedName("abstract")
            private String abstractX;
            private String pic;
            /**
             * Example: price "12.5" and quantity "2" must become 12.5 and 2 before the line cost
             * of 25 can be computed.
             */
            private String price;
            private String quantity;
            /**
             * Kept next to tel as plain strings, neither checked for format.
             */
            private String lxr;
            private String tel;
            /**
             * Stored per product, so two products in one order can carry different values.
             */
            private String hx_account;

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

            public String getQuantity() {
                return quantity;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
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
        }
    }
}
