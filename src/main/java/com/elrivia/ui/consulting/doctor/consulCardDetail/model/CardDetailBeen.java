/*
 * Mirrors the case-detail response as a wrapper holding one data object. It has getters only, so
 * any field absent from the source stays null.
 */
package com.elrivia.ui.consulting.doctor.consulCardDetail.model;

import java.util.List;

/**
 * 会诊病例详情的应答
 */
public class CardDetailBeen {
    /**
     * Null when the response has no data object, so callers must check it before reading patient
     * fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String age;
        private String sex;
        private String address;
        private String disinfo;
        private String checkinfo;
        private String requires;
        private String sign;
        /**
         * Kept as the raw string received; no date parsing happens here.
         */
        private String dtime;
        /**
         * Picture entries as strings, in received order; null, not empty, when the key is absent.
         */
        private List<String> pic;

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getSex() {
            return sex;
        }

        public String getAddress() {
            return address;
        }

        public String getDisinfo() {
            return disinfo;
        }

        public String getCheckinfo() {
            return checkinfo;
        }

        public String getRequires() {
            return requires;
        }

        public String getSign() {
            return sign;
        }

        public String getDtime() {
            return dtime;
        }

        public List<String> getPic() {
            return pic;
        }
    }
}
