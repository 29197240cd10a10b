package com.elrivia.bean;

import java.util.List;

/**
 * The answer of the "patient" action: the doctor's patient files, read by Gson.
 */
public class downLoadPatientFileNew {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String id;
        private String patient_name;
        private String sex;
        private String birthday;
        private String fwjztime;
        private String address;
        private String mobile;
        private String email;
        private String constitution;
        private String blood_type;
        private String family_history;
        private String personal_history;
        private String disease_history;
        private String marriage;
        private String lxr;
        private String lxrtel;
        private String idcard;
        private String p_number;
        private String drug_allergy_history;
        private String qq;
        private String weixin;
        private String zy;
        private String t;
        private String jkb_patient_id;
        private String upload_time;

        public String getId() {
            return id;
        }

        public String getPatient_name() {
            return patient_name;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getFwjztime() {
            return fwjztime;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getConstitution() {
            return constitution;
        }

        public String getBlood_type() {
            return blood_type;
        }

        public String getFamily_history() {
            return family_history;
        }

        public String getPersonal_history() {
            return personal_history;
        }

        public String getDisease_history() {
            return disease_history;
        }

        public String getMarriage() {
            return marriage;
        }

        public String getLxr() {
            return lxr;
        }

        public String getLxrtel() {
            return lxrtel;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getP_number() {
            return p_number;
        }

        public String getDrug_allergy_history() {
            return drug_allergy_history;
        }

        public String getQq() {
            return qq;
        }

        public String getWeixin() {
            return weixin;
        }

        public String getZy() {
            return zy;
        }

        public String getT() {
            return t;
        }

        public String getJkb_patient_id() {
            return jkb_patient_id;
        }

        public String getUpload_time() {
            return upload_time;
        }
    }
}
