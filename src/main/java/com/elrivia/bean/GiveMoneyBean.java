/*
 * Wraps a list of price rows, each an id, a type_name and three price strings. The wrapper and the
 * nested row are both Serializable and expose only getters and setters.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 赠送费用的价格表
 */
public class GiveMoneyBean implements Serializable {

    /**
     * Null until setDataList is called; the getter returns the same list that was set.
     */
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {

        private String id;
        private String type_name;
        /**
         * original_price, present_price and tj_price are all unchecked Strings, so comparing or
         * adding them needs parsing first.
         */
        private String original_price;
        private String present_price;
        private String tj_price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public String getPresent_price() {
            return present_price;
        }

        public void setPresent_price(String present_price) {
            this.present_price = present_price;
        }

        public String getTj_price() {
            return tj_price;
        }

        public void setTj_price(String tj_price) {
            this.tj_price = tj_price;
        }
    }
}
