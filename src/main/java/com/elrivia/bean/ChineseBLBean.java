/*
 * Holds one patient record as private fields, each with a plain getter and setter, and a toString
 * that prints them all. The two ids are boxed Long, type is a primitive int, and every other
 * field, including the fees, times and flags, is a String. No accessor validates, trims or
 * converts, and no field is derived from another, so the bean returns exactly what was last set.
 * The class does not implement Serializable.
 */
package com.elrivia.bean;

/**
 * Field order here is the order toString prints, so keep the two in step when adding or moving
 * fields.
 */
public class ChineseBLBean {

    /**
     * Boxed Long rather than long, so an unset id reads as null instead of 0; auto-unboxing it
     * into a long while null throws NullPointerException.
     */
    private Long id;

    /**
     * Also a boxed Long, while DownDiseaseBean.DataListBean keeps patient_id as a String, so
     * moving a value across needs Long.valueOf, which turns "42" into 42L and throws
     * NumberFormatException on text such as "p42".
     */
    private Long patient_id;

    // 复诊id
    private String fzjl;

    // 病历自身的pid
    private String pid;

    // 院册id
    private String yuanc_id;

    // 来院次数
    private String visit_number;

    // 上传时间
    private String upload_time;

    // 科室
    private String department;

    // 医生环信
    private String doctor_hx_account;

    // app病案号
    private String app_bh;

    // 诊断id
    private String app_pbh;

    // 就诊原因
    private String jzyy;
    // 就诊手机
    private String tel;
    // 就诊QQ
    private String is_qq;
    /**
     * The only camelCase field among snake_case ones; it is separate from fzjl and neither is set
     * from the other, so code that reads one will not see changes to the other.
     */
    private String fuZhen;// 复诊

    // 信息是否完整
    private String is_complete;
    // 是否是新中成
    private String is_new_zy;

    // 主诉
    private String main_suit;

    // 现病史
    private String now_disease_history;

    // 既往史
    private String past_history;

    // 体格检查
    private String physical_check;
    // 辅助检查
    private String assist_check;

    // 中医初步诊断
    private String chinese_medicine_diagnosis;

    // 西医初步诊断
    private String western_medicine_diagnosis;

    // 中医症候诊断
    private String chinese_medicine_syndrome;
    // 处置方案
    private String treatment_method;

    /**
     * Carries no descriptive comment; treat it as an opaque String that is stored and printed
     * unchanged like its neighbours.
     */
    private String main_party;


    // 药房
    private String pharmacy;
    // 西药处置方案
    private String western_medicine_treatment;

    // 方剂
    private String medicine;

    // 中医外治方案
    private String chinese_therapy;

    // 症状处方
    private String symptom;

    // 症状体征
    private String sign;

    // 图片
    private String pic;

    // 病历类型
    private int type;

    // 挂号费
    private String registration_fee;

    // 药费
    private String medicine_fee;

    // 治疗费
    private String treatment_fee;

    // 检查费
    private String inspection_fee;

    // 其他费用
    private String other_fee;

    // 健康分析
    private String health_analysis;

    // 健康指导
    private String health_guid;

    // 健康小贴士
    private String health_tip;

    // 最后修改时间
    private String tx_time;

    /**
     * beizhu is the last field and the last entry in toString; a field added after it has to be
     * appended to that concatenation by hand or it will be missing from the printed form.
     */
    private String beizhu;

    /**
     * Concatenates every field in declaration order. String fields are wrapped in single quotes
     * while id, patient_id and type are not, so a null String prints as 'null' inside quotes and a
     * null id prints as bare null; for id 7, pid "a1" and type 2 the output contains id=7,
     * pid='a1' and type=2.
     */
    @Override
    public String toString() {
        return "ChineseBLBean{" +
                "id=" + id +
                ", patient_id=" + patient_id +
                ", fzjl='" + fzjl + '\'' +
                ", pid='" + pid + '\'' +
                ", yuanc_id='" + yuanc_id + '\'' +
                ", visit_number='" + visit_number + '\'' +
                ", upload_time='" + upload_time + '\'' +
                ", department='" + department + '\'' +
                ", doctor_hx_account='" + doctor_hx_account + '\'' +
                ", app_bh='" + app_bh + '\'' +
                ", app_pbh='" + app_pbh + '\'' +
                ", jzyy='" + jzyy + '\'' +
                ", tel='" + tel + '\'' +
                ", is_qq='" + is_qq + '\'' +
                ", fuZhen='" + fuZhen + '\'' +
                ", is_complete='" + is_complete + '\'' +
                ", is_new_zy='" + is_new_zy + '\'' +
                ", main_suit='" + main_suit + '\'' +
                ", now_disease_history='" + now_disease_history + '\'' +
                ", past_history='" + past_history + '\'' +
                ", physical_check='" + physical_check + '\'' +
                ", assist_check='" + assist_check + '\'' +
                ", chinese_medicine_diagnosis='" + chinese_medicine_diagnosis + '\'' +
                ", western_medicine_diagnosis='" + western_medicine_diagnosis + '\'' +
                ", chinese_medicine_syndrome='" + chinese_medicine_syndrome + '\'' +
                ", treatment_method='" + treatment_method + '\'' +
                ", main_party='" + main_party + '\'' +
                ", pharmacy='" + pharmacy + '\'' +
                ", western_medicine_treatment='" + western_medicine_treatment + '\'' +
                ", medicine='" + medicine + '\'' +
                ", chinese_therapy='" + chinese_therapy + '\'' +
                ", symptom='" + symptom + '\'' +
                ", sign='" + sign + '\'' +
                ", pic='" + pic + '\'' +
                ", type=" + type +
                ", registration_fee='" + registration_fee + '\'' +
                ", medicine_fee='" + medicine_fee + '\'' +
                ", treatment_fee='" + treatment_fee + '\'' +
                ", inspection_fee='" + inspection_fee + '\'' +
                ", other_fee='" + other_fee + '\'' +
                ", health_analysis='" + health_analysis + '\'' +
                ", health_guid='" + health_guid + '\'' +
                ", health_tip='" + health_tip + '\'' +
                ", tx_time='" + tx_time + '\'' +
                ", beizhu='" + beizhu + '\'' +
                '}';
    }

    /**
     * Returns the boxed id as stored, which is null until setId is called with a value.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * May return null; compare with equals or unbox only after a null check, since == on two Long
     * objects compares references outside the small cached range.
     */
    public Long getPatient_id() {
        return this.patient_id;
    }

    public void setPatient_id(Long patient_id) {
        this.patient_id = patient_id;
    }

    public String getFzjl() {
        return this.fzjl;
    }

    public void setFzjl(String fzjl) {
        this.fzjl = fzjl;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getYuanc_id() {
        return this.yuanc_id;
    }

    public void setYuanc_id(String yuanc_id) {
        this.yuanc_id = yuanc_id;
    }

    public String getVisit_number() {
        return this.visit_number;
    }

    /**
     * The visit count is kept as text, so incrementing it means parsing and formatting:
     * String.valueOf(Integer.parseInt("3") + 1) stores "4", and a non-numeric value makes parseInt
     * throw.
     */
    public void setVisit_number(String visit_number) {
        this.visit_number = visit_number;
    }

    public String getUpload_time() {
        return this.upload_time;
    }

    /**
     * Stores the time as given; no format is checked, so any sorting or comparison of upload times
     * depends on the caller supplying a consistent shape.
     */
    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    public String getDepartment() {
        return this.department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDoctor_hx_account() {
        return this.doctor_hx_account;
    }

    public void setDoctor_hx_account(String doctor_hx_account) {
        this.doctor_hx_account = doctor_hx_account;
    }

    public String getApp_bh() {
        return this.app_bh;
    }

    public void setApp_bh(String app_bh) {
        this.app_bh = app_bh;
    }

    public String getApp_pbh() {
        return this.app_pbh;
    }

    public void setApp_pbh(String app_pbh) {
        this.app_pbh = app_pbh;
    }

    public String getJzyy() {
        return this.jzyy;
    }

    public void setJzyy(String jzyy) {
        this.jzyy = jzyy;
    }

    public String getTel() {
        return this.tel;
    }

    /**
     * No format or length check; any string, including null, is kept as is.
     */
    public void setTel(String tel) {
        this.tel = tel;
    }


    /**
     * is_qq, is_complete and is_new_zy are Strings rather than booleans, so callers must agree on
     * which text values mean yes; the getters return the raw text.
     */
    public String getIs_qq() {
        return this.is_qq;
    }

    public void setIs_qq(String is_qq) {
        this.is_qq = is_qq;
    }

    public String getFuZhen() {
        return this.fuZhen;
    }

    public void setFuZhen(String fuZhen) {
        this.fuZhen = fuZhen;
    }

    public String getIs_complete() {
        return this.is_complete;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    public String getIs_new_zy() {
        return this.is_new_zy;
    }

    public void setIs_new_zy(String is_new_zy) {
        this.is_new_zy = is_new_zy;
    }

    public String getMain_suit() {
        return this.main_suit;
    }

    public void setMain_suit(String main_suit) {
        this.main_suit = main_suit;
    }

    public String getNow_disease_history() {
        return this.now_disease_history;
    }

    public void setNow_disease_history(String now_disease_history) {
        this.now_disease_history = now_disease_history;
    }

    public String getPast_history() {
        return this.past_history;
    }

    public void setPast_history(String past_history) {
        this.past_history = past_history;
    }

    public String getPhysical_check() {
        return this.physical_check;
    }

    public void setPhysical_check(String physical_check) {
        this.physical_check = physical_check;
    }

    public String getAssist_check() {
        return this.assist_check;
    }

    public void setAssist_check(String assist_check) {
        this.assist_check = assist_check;
    }

    public String getChinese_medicine_diagnosis() {
        return this.chinese_medicine_diagnosis;
    }

    /**
     * Diagnosis and treatment fields accept free text of any length; nothing here limits or splits
     * them.
     */
    public void setChinese_medicine_diagnosis(String chinese_medicine_diagnosis) {
        this.chinese_medicine_diagnosis = chinese_medicine_diagnosis;
    }

    public String getWestern_medicine_diagnosis() {
        return this.western_medicine_diagnosis;
    }

    public void setWestern_medicine_diagnosis(String western_medicine_diagnosis) {
        this.western_medicine_diagnosis = western_medicine_diagnosis;
    }

    public String getChinese_medicine_syndrome() {
        return this.chinese_medicine_syndrome;
    }

    public void setChinese_medicine_syndrome(String chinese_medicine_syndrome) {
        this.chinese_medicine_syndrome = chinese_medicine_syndrome;
    }

    public String getTreatment_method() {
        return this.treatment_method;
    }

    public void setTreatment_method(String treatment_method) {
        this.treatment_method = treatment_method;
    }

    public String getMain_party() {
        return this.main_party;
    }

    public void setMain_party(String main_party) {
        this.main_party = main_party;
    }

    public String getPharmacy() {
        return this.pharmacy;
    }

    public void setPharmacy(String pharmacy) {
        this.pharmacy = pharmacy;
    }

    public String getWestern_medicine_treatment() {
        return this.western_medicine_treatment;
    }

    public void setWestern_medicine_treatment(String western_medicine_treatment) {
        this.western_medicine_treatment = western_medicine_treatment;
    }

    public String getMedicine() {
        return this.medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public String getChinese_therapy() {
        return this.chinese_therapy;
    }

    public void setChinese_therapy(String chinese_therapy) {
        this.chinese_therapy = chinese_therapy;
    }

    public String getSymptom() {
        return this.symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getSign() {
        return this.sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Returns the stored String as is; no splitting or URL handling happens here.
     */
    public String getPic() {
        return this.pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * type is a primitive int, so a never-set type reads 0 and looks the same as an explicit 0.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Any int is accepted; no set of allowed types is enforced here.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * The five fee fields are text, so totals must be computed after parsing: new
     * BigDecimal("12.50").add(new BigDecimal("3")) gives 15.50, whereas joining the strings with +
     * yields "12.503".
     */
    public String getRegistration_fee() {
        return this.registration_fee;
    }

    /**
     * A non-numeric amount is stored without complaint and only fails later where the value is
     * parsed.
     */
    public void setRegistration_fee(String registration_fee) {
        this.registration_fee = registration_fee;
    }

    public String getMedicine_fee() {
        return this.medicine_fee;
    }

    public void setMedicine_fee(String medicine_fee) {
        this.medicine_fee = medicine_fee;
    }

    public String getTreatment_fee() {
        return this.treatment_fee;
    }

    public void setTreatment_fee(String treatment_fee) {
        this.treatment_fee = treatment_fee;
    }

    public String getInspection_fee() {
        return this.inspection_fee;
    }

    public void setInspection_fee(String inspection_fee) {
        this.inspection_fee = inspection_fee;
    }

    public String getOther_fee() {
        return this.other_fee;
    }

    public void setOther_fee(String other_fee) {
        this.other_fee = other_fee;
    }

    public String getHealth_analysis() {
        return this.health_analysis;
    }

    public void setHealth_analysis(String health_analysis) {
        this.health_analysis = health_analysis;
    }

    public String getHealth_guid() {
        return this.health_guid;
    }

    public void setHealth_guid(String health_guid) {
        this.health_guid = health_guid;
    }

    public String getHealth_tip() {
        return this.health_tip;
    }

    public void setHealth_tip(String health_tip) {
        this.health_tip = health_tip;
    }

    /**
     * No other setter touches tx_time, so it stays at whatever the caller last stored even after
     * other fields change.
     */
    public String getTx_time() {
        return this.tx_time;
    }

    public void setTx_time(String tx_time) {
        this.tx_time = tx_time;
    }

    public String getBeizhu() {
        return this.beizhu;
    }

    /**
     * Passing null clears the field, and toString then shows beizhu='null'.
     */
    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }
}
