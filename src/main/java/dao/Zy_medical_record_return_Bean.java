/*
 * Carries one flat record as a plain object. It has local and server identifiers, diagnosis and
 * treatment text, fees, times and several flags, nearly all held as Strings. It is filled either
 * through setters after the no-argument constructor or all at once through the positional
 * constructor, and toString prints every field. Zy_medical_record_return_Dao stores and loads
 * these objects, and its checks read id, pid and yuanc_id.
 */
package dao;

/**
 * No equals or hashCode is declared, so two instances with equal field values still compare as
 * different objects. Code that removes duplicates has to compare ids itself.
 */
public class Zy_medical_record_return_Bean {
    private Long id;//本地数据库id
    private String pid;//用户相关的id
    private String fzjl;
    /**
     * patient_id is a boxed Long, so it can be null, and unboxing a null into a long throws a
     * NullPointerException.
     */
    private Long patient_id;
    private String yuanc_id;//服务器id相关的id
    private String department;
    private String doctor_hx_account;
    private String physical_check;
    private String assist_check;
    private String chinese_medicine_diagnosis;
    private String western_medicine_diagnosis;
    private String chinese_medicine_syndrome;
    private String treatment_method;
    private String main_party;
    private String pharmacy;
    private String western_medicine_treatment;
    private String medicine;
    private String chinese_therapy;
    private String symptom;
    private String sign;
    private String pic;
    /**
     * type is a primitive int, so it is 0 until set and never null.
     */
    private int type;
    /**
     * The fee fields are kept as text; nothing in this class parses them or checks that they hold
     * numbers.
     */
    private String registration_fee;
    private String medicine_fee;
    private String treatment_fee;
    private String inspection_fee;
    private String other_fee;
    private String health_analysis;
    private String health_guid;
    private String health_tip;
    /**
     * tx_time and upload_time are plain Strings, and no date format is imposed here.
     */
    private String tx_time;
    private String upload_time;
    private String beizhu;
    /**
     * is_new_zy, is_qq and the later is_complete are Strings rather than booleans, so any text or
     * null can be stored in them.
     */
    private String is_new_zy;
    private String app_bh;
    private String app_pbh;
    private String jzyy;
    private String tel;
    private String is_qq;
    private String fuZhen;
    private String now_disease_history;

    /**
     * Although declared apart from the rest, is_complete is still the last constructor argument
     * and the last entry in toString.
     */
    private String is_complete;

    public String getIs_complete() {
        return is_complete;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    public String getJzyy() {
        return jzyy;
    }

    public void setJzyy(String jzyy) {
        this.jzyy = jzyy;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIs_qq() {
        return is_qq;
    }

    public void setIs_qq(String is_qq) {
        this.is_qq = is_qq;
    }

    public String getFuZhen() {
        return fuZhen;
    }

    public void setFuZhen(String fuZhen) {
        this.fuZhen = fuZhen;
    }

    public String getUpload_time() {
        return upload_time;
    }

    /**
     * The text is stored as given, with no format check.
     */
    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    /**
     * Leaves every object field null and type at 0, for code that fills the bean through setters.
     */
    public Zy_medical_record_return_Bean() {
    }

    /**
     * Arguments are positional and follow the field declaration order. Because so many String
     * parameters sit side by side, two swapped values still compile and end up in the wrong
     * fields.
     */
    public Zy_medical_record_return_Bean(Long id, String pid, String fzjl, Long patient_id,
            String yuanc_id, String department, String doctor_hx_account, String physical_check,
            String assist_check, String chinese_medicine_diagnosis, String western_medicine_diagnosis,
            String chinese_medicine_syndrome, String treatment_method, String main_party,
            String pharmacy, String western_medicine_treatment, String medicine, String chinese_therapy,
            String symptom, String sign, String pic, int type, String registration_fee, String medicine_fee,
            String treatment_fee, String inspection_fee, String other_fee, String health_analysis,
            String health_guid, String health_tip, String tx_time, String upload_time, String beizhu,
            String is_new_zy, String app_bh, String app_pbh, String jzyy, String tel, String is_qq,
            String fuZhen, String now_disease_history, String is_complete) {
        // Assigns each of the 42 fields straight from its argument, so null arguments stay null.
        this.id = id;
        this.pid = pid;
        this.fzjl = fzjl;
        this.patient_id = patient_id;
        this.yuanc_id = yuanc_id;
        this.department = department;
        this.doctor_hx_account = doctor_hx_account;
        this.physical_check = physical_check;
        this.assist_check = assist_check;
        this.chinese_medicine_diagnosis = chinese_medicine_diagnosis;
        this.western_medicine_diagnosis = western_medicine_diagnosis;
        this.chinese_medicine_syndrome = chinese_medicine_syndrome;
        this.treatment_method = treatment_method;
        this.main_party = main_party;
        this.pharmacy = pharmacy;
        this.western_medicine_treatment = western_medicine_treatment;
        this.medicine = medicine;
        this.chinese_therapy = chinese_therapy;
        this.symptom = symptom;
        this.sign = sign;
        this.pic = pic;
        this.type = type;
        this.registration_fee = registration_fee;
        this.medicine_fee = medicine_fee;
        this.treatment_fee = treatment_fee;
        this.inspection_fee = inspection_fee;
        this.other_fee = other_fee;
        this.health_analysis = health_analysis;
        this.health_guid = health_guid;
        this.health_tip = health_tip;
        this.tx_time = tx_time;
        this.upload_time = upload_time;
        this.beizhu = beizhu;
        this.is_new_zy = is_new_zy;
        this.app_bh = app_bh;
        this.app_pbh = app_pbh;
        this.jzyy = jzyy;
        this.tel = tel;
        this.is_qq = is_qq;
        this.fuZhen = fuZhen;
        this.now_disease_history = now_disease_history;
        this.is_complete = is_complete;
    }

    /**
     * removeDuplicate in Zy_medical_record_return_Dao calls equals on this value, so beans passed
     * there need a non-null id.
     */
    public Long getId() {
        return this.id;
    }

    /**
     * insertOrReplace in the DAO matches rows by this key, so changing it changes which stored row
     * the bean overwrites.
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * queryLove2 in the DAO calls toString on this value for every stored row, so rows read there
     * need a non-null pid.
     */
    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * getChongFu calls equals from the argument side, so a null stored here simply fails to match.
     */
    public String getYuanc_id() {
        return this.yuanc_id;
    }

    public void setYuanc_id(String yuanc_id) {
        this.yuanc_id = yuanc_id;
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

    public String getPic() {
        return this.pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Returns 0 for a bean whose type was never set.
     */
    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRegistration_fee() {
        return this.registration_fee;
    }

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

    public String getTx_time() {
        return this.tx_time;
    }

    public void setTx_time(String tx_time) {
        this.tx_time = tx_time;
    }

    /**
     * May return null, and assigning that to a primitive long throws.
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

    public String getBeizhu() {
        return this.beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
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

    public String getNow_disease_history() {
        return this.now_disease_history;
    }

    public void setNow_disease_history(String now_disease_history) {
        this.now_disease_history = now_disease_history;
    }

    public String getIs_new_zy() {
        return this.is_new_zy;
    }

    public void setIs_new_zy(String is_new_zy) {
        this.is_new_zy = is_new_zy;
    }

    @Override
    public String toString() {
        return "Zy_medical_record_return_Bean{" +
                "id=" + id +
                ", pid='" + pid + '\'' +
                ", fzjl='" + fzjl + '\'' +
                ", patient_id=" + patient_id +
                ", yuanc_id='" + yuanc_id + '\'' +
                ", department='" + department + '\'' +
                ", doctor_hx_account='" + doctor_hx_account + '\'' +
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
                ", upload_time='" + upload_time + '\'' +
                ", beizhu='" + beizhu + '\'' +
                ", is_new_zy='" + is_new_zy + '\'' +
                ", app_bh='" + app_bh + '\'' +
                ", app_pbh='" + app_pbh + '\'' +
                ", jzyy='" + jzyy + '\'' +
                ", tel='" + tel + '\'' +
                ", is_qq='" + is_qq + '\'' +
                ", fuZhen='" + fuZhen + '\'' +
                ", now_disease_history='" + now_disease_history + '\'' +
                ", is_complete='" + is_complete + '\'' +
                '}';
    }
}
