/*
 * Holds a status code and a list of banks, each with an id, name and logo as strings. Only getters
 * exist, so the values are set by reflection-based parsing such as Gson.
 */
package com.elrivia.ui.myBalance.xuanzheyinhangka;

import java.util.List;

public class XuanZheYHKBean {

    private int status;
    private List<BankList> dataList;

    public int getStatus() {
        return status;
    }

    public List<BankList> getDataList() {
        return dataList;
    }

    public static class BankList {

        private String id;
        private String name;
        private String logo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
