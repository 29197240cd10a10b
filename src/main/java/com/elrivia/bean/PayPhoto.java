/*
 * Wraps one set of payment details, a real name and two payment-code strings, in a single nested
 * object rather than a list.
 */
package com.elrivia.bean;

import java.io.Serializable;

/**
 * 联盟收款码
 */
public class PayPhoto implements Serializable {

    /**
     * Null until setDataList is called, so callers must check it before reading the codes.
     */
    private DataListBean dataList;

    public DataListBean getDataList() {
        return dataList;
    }

    public void setDataList(DataListBean dataList) {
        this.dataList = dataList;
    }

    /**
     * Implements Serializable as well, since the outer class holds it in a non-transient field and
     * Java serialization would otherwise throw NotSerializableException.
     */
    public static class DataListBean implements Serializable {

        private String realname;
        private String alipay_code;
        private String wechat_code;

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getAlipay_code() {
            return alipay_code;
        }

        public void setAlipay_code(String alipay_code) {
            this.alipay_code = alipay_code;
        }

        public String getWechat_code() {
            return wechat_code;
        }

        public void setWechat_code(String wechat_code) {
            this.wechat_code = wechat_code;
        }
    }
}
