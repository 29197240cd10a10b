/*
 * Holds a balance response: a status code, an is_have flag, the balance as text and a list of
 * entries. Every entry value, money and time included, is a string. The fields have only getters,
 * so they can be filled from outside only by reflection, as JSON mappers such as Gson do.
 */
package com.elrivia.ui.myBalance;

import java.util.List;

public class MyBalanceBean {

    private int status;
    private boolean is_have;
    private String balance;
    private List<MyBalanceBeanList> dataList;

    public int getStatus() {
        return status;
    }

    public boolean isIs_have() {
        return is_have;
    }

    public String getBalance() {
        return balance;
    }

    public List<MyBalanceBeanList> getDataList() {
        return dataList;
    }

    /**
     * One entry of dataList. money and addtime are strings, so any arithmetic or date handling
     * must parse them first.
     */
    public static class MyBalanceBeanList {

        private String type;
        private String status;
        private String money;
        private String name;
        private String remark;
        private String content;
        private String addtime;

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getMoney() {
            return money;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
