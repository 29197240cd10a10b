/*
 * Holds one health-management record: a type code, a key, a disease, three text sections
 * (analysis, guide and tip), and a signature with its time. Gson reads the three text sections
 * from the keys jkfx, jkzd and jkts. The nine-argument constructor is marked for the database row
 * parser, and records built through it start read-only. Records built empty, or from a key and a
 * type, start editable. Before saving, checkEmpty runs isEmpty and then checks the signature
 * fields, showing a toast for the first problem it finds.
 */
package com.elrivia.bean;

import android.content.Context;
import android.support.v4.util.ObjectsCompat;

import com.elrivia.base.better.kotlin.sqlite.db.ClassParserConstructor;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.byme.Toaster;
import com.google.gson.annotations.SerializedName;

public class HealthManageContent {

    /**
     * 健康体检
     */
    public static final int TYPE_HEALTH_EXAM = 0;

    /**
     * 就诊病历
     */
    public static final int TYPE_MEDICAL_HISTORY = 1;

    /**
     * 住院病历
     */
    public static final int TYPE_HOSPITAL_HISTORY = 2;

    /**
     * 公共卫生体检
     */
    public static final int TYPE_PUBLIC_HEALTH_EXAM = 3;


    private long id;
    private String key;
    /**
     * Holds one of the TYPE_ constants above, 0 to 3. The setter does not check the range.
     */
    private int type;
    private String disease;
    @SerializedName("jkfx")
    private String healthAnalysis;
    @SerializedName("jkzd")
    private String healthGuide;
    @SerializedName("jkts")
    private String healthTip;
    private String healthSign;
    private String healthSignTime;

    /**
     * True for records made by the no-argument or key-and-type constructors. The row-parser
     * constructor clears it, so loaded records stay read-only until setEditable(true) is called.
     */
    private boolean isEditable = true;

    public HealthManageContent() {
    }

    /**
     * Creates an editable record of one type for a key. Its text fields stay null, so isEmpty
     * returns true until they are filled.
     */
    public HealthManageContent(String key, int type) {
        this.key = key;
        this.type = type;
    }

    @ClassParserConstructor
    public HealthManageContent(long id, String key, int type, String disease, String healthAnalysis, String healthGuide, String healthTip,
                               String healthSign, String healthSignTime) {
        this.id = id;
        this.key = key;
        this.type = type;
        this.disease = disease;
        this.healthAnalysis = healthAnalysis;
        this.healthGuide = healthGuide;
        this.healthTip = healthTip;
        this.healthSign = healthSign;
        this.healthSignTime = healthSignTime;

        // Records restored with every field are locked. A caller must call setEditable(true)
        // before they can be changed.
        isEditable = false;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    public String getHealthAnalysis() {
        return healthAnalysis;
    }

    public void setHealthAnalysis(String healthAnalysis) {
        this.healthAnalysis = healthAnalysis;
    }

    public String getHealthGuide() {
        return healthGuide;
    }

    public void setHealthGuide(String healthGuide) {
        this.healthGuide = healthGuide;
    }

    public String getHealthTip() {
        return healthTip;
    }

    public void setHealthTip(String healthTip) {
        this.healthTip = healthTip;
    }

    public String getHealthSign() {
        return healthSign;
    }

    public void setHealthSign(String healthSign) {
        this.healthSign = healthSign;
    }

    public String getHealthSignTime() {
        return healthSignTime;
    }

    public void setHealthSignTime(String healthSignTime) {
        this.healthSignTime = healthSignTime;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    /**
     * Returns true when the record must not be saved yet, and false only when all three text
     * sections, the signature and the sign time are non-blank. The checks run in a fixed order and
     * stop at the first failure, so at most one toast is shown. For example, a record with all its
     * text filled but no signature shows the signature prompt and never reaches the time check.
     */
    public boolean checkEmpty(Context context) {
        // Without a context no toast can be shown, so the record is treated as incomplete instead
        // of passing.
        if (context == null) {
            return true;
        }
        if (isEmpty()) {
            Toaster.toast(context, "请将健康管理内容填写完整");
            return true;
        } else if (StringUtils.isNullOrBlank(healthSign)) {
            Toaster.toast(context, "请录入签名");
            return true;
        } else if (StringUtils.isNullOrBlank(healthSignTime)) {
            Toaster.toast(context, "请选择时间");
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when any of analysis, guide or tip is null or blank. Disease and the signature fields
     * are not considered here.
     */
    public boolean isEmpty() {
        return StringUtils.isNullOrBlank(healthAnalysis) || StringUtils.isNullOrBlank(healthGuide) || StringUtils.isNullOrBlank(healthTip);
    }

    /**
     * Equality uses only id, type and key, so the editable flag and all text fields are ignored.
     * hashCode hashes the same three fields to stay consistent with it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HealthManageContent that = (HealthManageContent) o;
        return id == that.id &&
                type == that.type &&
                ObjectsCompat.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(id, key, type);
    }
}
