/*
 * Holds a bank-card list response: a status code and a list of cards whose values are all strings.
 * Only getters exist, so the values are set by reflection-based parsing such as Gson.
 */
package com.elrivia.ui.myBalance.myyinhangka;

import java.util.List;

public class MyYHKBean {

    private int status;
    private List<MyBankList> dataList;

    public int getStatus() {
        return status;
    }

    public List<MyBankList> getDataList() {
        return dataList;
    }

    public static class MyBankList {

        private String id;
        private String name;
        private String number;
        private String logo;
        /**
         * A string rather than a boolean, so callers compare its text.
         */
        private String is_choice;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getLogo() {
            return logo;
        }

        public String getIs_choice() {
            return is_choice;
        }
    }
}
