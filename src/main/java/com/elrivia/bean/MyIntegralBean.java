/*
 * Wraps a list of point entries, each a remark, a time and an amount as strings; the entries are a
 * separate type from IntegralList and lack its increase_decrease field.
 */
package com.elrivia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的积分
 */
public class MyIntegralBean implements Serializable {

    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean implements Serializable {

        private String remark;
        private String addtime;
        /**
         * Text, so parse before summing; a null or non-numeric value must be handled by the
         * caller.
         */
        private String integral;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }
    }
}
