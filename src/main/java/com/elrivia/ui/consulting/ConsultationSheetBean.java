/*
 * Plain holder for one consultation or referral sheet sent by a doctor: every value, including the
 * flag-like group_id, is_new and is_del, is kept as a String and only read back through getters.
 */
package com.elrivia.ui.consulting;

/**
 * 医生发出的一条会诊/转诊单
 */
public class ConsultationSheetBean {
    private String id;
    private String rid;
    private String name;
    private String sex;
    private String age;
    private String keyword;
    private String type;
    private String group_id;
    private String is_new;
    private String is_del;

    /**
     * Short form used when no group is involved; group_id, is_new and is_del stay null.
     */
    public ConsultationSheetBean(String id, String name, String sex, String age, String keyword, String type) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.age = age;
        this.keyword = keyword;
        this.type = type;
    }

    /**
     * Delegates to the six-argument constructor first, so both forms fill the shared fields the
     * same way before the three group fields are added.
     */
    public ConsultationSheetBean(String id, String name, String sex, String age, String keyword, String type,
                                 String group_id, String is_new, String is_del) {
        this(id, name, sex, age, keyword, type);
        this.group_id = group_id;
        this.is_new = is_new;
        this.is_del = is_del;
    }

    public String getId() {
        return id;
    }

    public String getRid() {
        return rid;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getType() {
        return type;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getIs_del() {
        return is_del;
    }
}
