/*
 * Holds a withdrawal response. Unlike the list beans beside it, its dataList is a single object:
 * one card together with the holder's realname and balance. All values are strings, and there are
 * getters only.
 */
package com.elrivia.ui.myBalance.tixian;

public class TiXianBean {

    private int status;
    private TiXianList dataList;

    public int getStatus() {
        return status;
    }

    public TiXianList getDataList() {
        return dataList;
    }

    /**
     * A single record; balance is text and must be parsed before any arithmetic.
     */
    public static class TiXianList {

        private String id;
        private String name;
        private String number;
        private String logo;
        private String realname;
        private String balance;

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

        public String getRealname() {
            return realname;
        }

        public String getBalance() {
            return balance;
        }
    }
}
