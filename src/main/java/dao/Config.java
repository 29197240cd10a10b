/*
 * Holds one row of the CONFIG table as a mutable bean: a nullable Long key and eight nullable text
 * values. ConfigDao fills it from a cursor, either through the nine-argument constructor or
 * through the setters on an existing instance. It reads the bean back through the getters when
 * binding an insert or update statement. After an insert it writes the row id SQLite assigned into
 * id.
 */
package dao;

/**
 * 本地配置（模板版本、数据更新时间）
 */
public class Config {

    /**
     * A null id means the row has no key yet. When such a Config is inserted, SQLite picks the key
     * and ConfigDao.updateKeyAfterInsert stores it here, so later updates and deletes can find the
     * row.
     */
    private Long id;
    /**
     * Each of the eight String fields maps one to one onto a TEXT column, declared in the same
     * order as bind indexes 2 to 9 in ConfigDao. A null field is stored and read back as SQL NULL.
     */
    private String xy_template_updates;
    private String zy_template_updates;
    private String xy_medical_record_category_time;
    private String xy_medical_record_template_time;
    private String xy_symptoms_time;
    private String xy_symptoms_template_time;
    private String zy_medical_record_category_time;
    private String zy_medical_record_template_time;

    /**
     * The parameter order must match ConfigDao.readEntity, which passes cursor columns offset+0 to
     * offset+8 by position. All eight text parameters are Strings, so swapping two of them would
     * still compile but would silently swap the stored columns.
     */
    public Config(Long id, String xy_template_updates, String zy_template_updates, String xy_medical_record_category_time, String xy_medical_record_template_time, String xy_symptoms_time, String xy_symptoms_template_time, String zy_medical_record_category_time, String zy_medical_record_template_time) {
        this.id = id;
        this.xy_template_updates = xy_template_updates;
        this.zy_template_updates = zy_template_updates;
        this.xy_medical_record_category_time = xy_medical_record_category_time;
        this.xy_medical_record_template_time = xy_medical_record_template_time;
        this.xy_symptoms_time = xy_symptoms_time;
        this.xy_symptoms_template_time = xy_symptoms_template_time;
        this.zy_medical_record_category_time = zy_medical_record_category_time;
        this.zy_medical_record_template_time = zy_medical_record_template_time;
    }

    /**
     * Leaves all eight text fields null, so saving this instance as it is stores NULL in every
     * text column.
     */
    public Config(Long id) {
        this.id = id;
    }

    public Config() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getXy_template_updates() {
        return this.xy_template_updates;
    }

    public void setXy_template_updates(String xy_template_updates) {
        this.xy_template_updates = xy_template_updates;
    }

    public String getZy_template_updates() {
        return this.zy_template_updates;
    }

    public void setZy_template_updates(String zy_template_updates) {
        this.zy_template_updates = zy_template_updates;
    }

    public String getXy_medical_record_category_time() {
        return this.xy_medical_record_category_time;
    }

    public void setXy_medical_record_category_time(String xy_medical_record_category_time) {
        this.xy_medical_record_category_time = xy_medical_record_category_time;
    }

    public String getXy_medical_record_template_time() {
        return this.xy_medical_record_template_time;
    }

    public void setXy_medical_record_template_time(String xy_medical_record_template_time) {
        this.xy_medical_record_template_time = xy_medical_record_template_time;
    }

    public String getXy_symptoms_time() {
        return this.xy_symptoms_time;
    }

    public void setXy_symptoms_time(String xy_symptoms_time) {
        this.xy_symptoms_time = xy_symptoms_time;
    }

    public String getXy_symptoms_template_time() {
        return this.xy_symptoms_template_time;
    }

    public void setXy_symptoms_template_time(String xy_symptoms_template_time) {
        this.xy_symptoms_template_time = xy_symptoms_template_time;
    }

    public String getZy_medical_record_category_time() {
        return this.zy_medical_record_category_time;
    }

    public void setZy_medical_record_category_time(String zy_medical_record_category_time) {
        this.zy_medical_record_category_time = zy_medical_record_category_time;
    }

    public String getZy_medical_record_template_time() {
        return this.zy_medical_record_template_time;
    }

    public void setZy_medical_record_template_time(String zy_medical_record_template_time) {
        this.zy_medical_record_template_time = zy_medical_record_template_time;
    }
}
