/*
 * Holds one medical record as plain fields, on top of the MedicalRecordBean base class. A record
 * is filled either all at once through the positional constructor or field by field through the
 * setters, and read back through the matching getters. Nothing in the class checks, converts or
 * links the values. toString lists every field declared here.
 */
package dao;

/**
 * Each field here is private and has its own getter and setter. None of the methods shown read or
 * change any state of MedicalRecordBean.
 */
public class Zy_medical_record_Bean  extends MedicalRecordBean {

    /**
     * Holds the type code 2. No method in this class compares type with it, so any such check is
     * left to callers.
     */
    public static final int TYPE_LOVE = 2;

    /**
     * Boxed Long, so null means no id has been set. The no-argument constructor leaves it null.
     */
    private Long id;
    private Long patient_id;//患者id

    /**
     * Kept as a String while patient_id is a Long, so the two cannot be compared without
     * converting one of them.
     */
    private String yuanc_id;//院长的患者id
    private String department;//科室
    private String doctor_hx_account;//医生环信账号

    private String main_suit;//主诉
    private String now_disease_history;//现病史

    private String past_history;//既往史
    private String physical_check;//体格检查
    private String assist_check;//辅助检查

    private String chinese_medicine_diagnosis;//中医诊断
    private String western_medicine_diagnosis;//西医诊断

    private String chinese_medicine_syndrome;//中医证候

    private String treatment_method;//治法

    private String main_party;//主方
    private String pharmacy;//药房
    private String western_medicine_treatment;//西医治疗
    private String medicine;//药品

    private String chinese_therapy;//中医疗法
    private String symptom;//症状

    /**
     * beizhu, sign and pic, like the other text fields, are stored and returned exactly as given,
     * including null and empty strings.
     */
    private String beizhu;

    private String sign;

    private String pic;

    /**
     * Primitive int, so a bean built with the no-argument constructor has type 0, a value outside
     * the codes listed beside it.
     */
    private int type;//1.患者列表 2.我的关注列表 3.本地其他患者


    /**
     * All five fees are Strings. The class does no arithmetic on them, so any total must parse
     * them and handle null or non-numeric text.
     */
    private String registration_fee;//挂号费
    private String medicine_fee;//药费
    private String treatment_fee;//诊疗费
    private String inspection_fee;//化验检查费
    private String other_fee;//其他费用

    private String health_analysis;//诊疗点评
    private String health_guid;//健康指导
    private String health_tip;//健康提示
    /**
     * Times are plain strings with no format enforced here.
     */
    private String tx_time;//提交时间
    private String upload_time;//上传时间
    /**
     * A string flag rather than a boolean; the class does not restrict which values it holds.
     */
    private String is_new_zy;//是否新处方

    /**
     * app_bh and app_pbh are separate fields, each with its own accessors. Nothing in the class
     * ties one to the other.
     */
    private String app_bh;//医生的编号
    private String app_pbh;

    private String jzyy;

    private String tel;
    private String is_qq;
    private String fuZhen;

    /**
     * is_complete is declared last. It is also the last constructor parameter and the last item in
     * toString.
     */
    private String is_complete;

    /**
     * Leaves every reference field null and type at 0. The setters are then used to fill the
     * record.
     */
    public Zy_medical_record_Bean() {
    }

    /**
     * Takes 42 positional arguments in the same order as the field declarations. Apart from the
     * two leading Longs and the int type, they are all Strings, so swapping two of them still
     * compiles and silently stores values in the wrong fields.
     */
    public Zy_medical_record_Bean(Long id, Long patient_id, String yuanc_id, String department, String doctor_hx_account, String main_suit, String now_disease_history, String past_history, String physical_check, String assist_check, String chinese_medicine_diagnosis, String western_medicine_diagnosis, String chinese_medicine_syndrome, String treatment_method, String main_party, String pharmacy, String western_medicine_treatment, String medicine, String chinese_therapy, String symptom, String beizhu, String sign, String pic, int type, String registration_fee, String medicine_fee, String treatment_fee, String inspection_fee, String other_fee, String health_analysis, String health_guid, String health_tip, String tx_time, String upload_time,String is_new_zy, String app_bh, String app_pbh,String jzyy,String tel,String is_qq, String fuZhen,String is_complete) {
        // Each argument is assigned directly, with no null check, trimming or copying.
        this.id = id;
        this.patient_id = patient_id;
        this.yuanc_id = yuanc_id;
        this.department = department;
        this.doctor_hx_account = doctor_hx_account;
        this.main_suit = main_suit;
        this.now_disease_history = now_disease_history;
        this.past_history = past_history;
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
        this.beizhu = beizhu;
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
        this.is_new_zy = is_new_zy;
        this.app_bh=app_bh;
        this.app_pbh=app_pbh;
        this.jzyy=jzyy;
        this.tel=tel;
        this.is_qq=is_qq;
        this.fuZhen=fuZhen;
        this.is_complete=is_complete;
    }

    /**
     * getUpload_time and setUpload_time come before the other accessors, out of field order; they
     * behave like the rest.
     */
    public String getUpload_time() {
        return upload_time;
    }

    /**
     * Like every setter in this class, it stores the argument unchanged and accepts null.
     */
    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    /**
     * Returns null until an id is set through the constructor or setId.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDoctor_hx_account() {
        return doctor_hx_account;
    }

    public void setDoctor_hx_account(String doctor_hx_account) {
        this.doctor_hx_account = doctor_hx_account;
    }

    public String getMain_suit() {
        return main_suit;
    }

    public void setMain_suit(String main_suit) {
        this.main_suit = main_suit;
    }

    public String getNow_disease_history() {
        return now_disease_history;
    }

    public void setNow_disease_history(String now_disease_history) {
        this.now_disease_history = now_disease_history;
    }

    public String getPast_history() {
        return past_history;
    }

    public void setPast_history(String past_history) {
        this.past_history = past_history;
    }

    public String getPhysical_check() {
        return physical_check;
    }

    public void setPhysical_check(String physical_check) {
        this.physical_check = physical_check;
    }

    public String getAssist_check() {
        return assist_check;
    }

    public void setAssist_check(String assist_check) {
        this.assist_check = assist_check;
    }

    public String getChinese_medicine_diagnosis() {
        return chinese_medicine_diagnosis;
    }

    public void setChinese_medicine_diagnosis(String chinese_medicine_diagnosis) {
        this.chinese_medicine_diagnosis = chinese_medicine_diagnosis;
    }

    public String getWestern_medicine_diagnosis() {
        return western_medicine_diagnosis;
    }

    public void setWestern_medicine_diagnosis(String western_medicine_diagnosis) {
        this.western_medicine_diagnosis = western_medicine_diagnosis;
    }

    public String getChinese_medicine_syndrome() {
        return chinese_medicine_syndrome;
    }

    public void setChinese_medicine_syndrome(String chinese_medicine_syndrome) {
        this.chinese_medicine_syndrome = chinese_medicine_syndrome;
    }

    public String getTreatment_method() {
        return treatment_method;
    }

    public void setTreatment_method(String treatment_method) {
        this.treatment_method = treatment_method;
    }

    public String getMain_party() {
        return main_party;
    }

    public void setMain_party(String main_party) {
        this.main_party = main_party;
    }

    public String getPharmacy() {
        return pharmacy;
    }

    public void setPharmacy(String pharmacy) {
        this.pharmacy = pharmacy;
    }

    public String getWestern_medicine_treatment() {
        return western_medicine_treatment;
    }

    public void setWestern_medicine_treatment(String western_medicine_treatment) {
        this.western_medicine_treatment = western_medicine_treatment;
    }

    public String getMedicine() {
        return medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public String getChinese_therapy() {
        return chinese_therapy;
    }

    public void setChinese_therapy(String chinese_therapy) {
        this.chinese_therapy = chinese_therapy;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    /**
     * Returns 0 when neither the constructor nor setType has assigned a value.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getYuanc_id() {
        return yuanc_id;
    }

    public void setYuanc_id(String yuanc_id) {
        this.yuanc_id = yuanc_id;
    }

    /**
     * Returns null when unset, and unboxing that null into a long would throw
     * NullPointerException.
     */
    public Long getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(Long patient_id) {
        this.patient_id = patient_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Returns the fee text exactly as stored, possibly null.
     */
    public String getRegistration_fee() {
        return registration_fee;
    }

    public void setRegistration_fee(String registration_fee) {
        this.registration_fee = registration_fee;
    }

    public String getMedicine_fee() {
        return medicine_fee;
    }

    public void setMedicine_fee(String medicine_fee) {
        this.medicine_fee = medicine_fee;
    }

    public String getTreatment_fee() {
        return treatment_fee;
    }

    public void setTreatment_fee(String treatment_fee) {
        this.treatment_fee = treatment_fee;
    }

    public String getInspection_fee() {
        return inspection_fee;
    }

    public void setInspection_fee(String inspection_fee) {
        this.inspection_fee = inspection_fee;
    }

    public String getOther_fee() {
        return other_fee;
    }

    public void setOther_fee(String other_fee) {
        this.other_fee = other_fee;
    }

    public String getHealth_analysis() {
        return health_analysis;
    }

    public void setHealth_analysis(String health_analysis) {
        this.health_analysis = health_analysis;
    }

    public String getHealth_guid() {
        return health_guid;
    }

    public void setHealth_guid(String health_guid) {
        this.health_guid = health_guid;
    }

    public String getHealth_tip() {
        return health_tip;
    }

    public void setHealth_tip(String health_tip) {
        this.health_tip = health_tip;
    }

    public String getTx_time() {
        return tx_time;
    }

    public void setTx_time(String tx_time) {
        this.tx_time = tx_time;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    /**
     * Returns the stored text as is; any true/false meaning is up to the caller.
     */
    public String getIs_new_zy() {
        return is_new_zy;
    }

    public void setIs_new_zy(String is_new_zy) {
        this.is_new_zy = is_new_zy;
    }

    public String getApp_bh() {
        return app_bh;
    }

    public void setApp_bh(String app_bh) {
        this.app_bh = app_bh;
    }

    public String getApp_pbh() {
        return app_pbh;
    }

    public void setApp_pbh(String app_pbh) {
        this.app_pbh = app_pbh;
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

    /**
     * Builds the text only from the fields declared here, not from MedicalRecordBean. id,
     * patient_id, yuanc_id and type appear without quotes and the rest inside single quotes. For
     * example, yuanc_id "12" shows as yuanc_id=12, while department "x" shows as department='x'.
     */
    @Override
    public String toString() {
        // String concatenation turns each null into the text null, shown as 'null' in the quoted
        // fields, so the method never throws on unset fields. tel and every other value appear in
        // full in the result.
        return "Zy_medical_record_Bean{" +
                "id=" + id +
                ", patient_id=" + patient_id +
                ", yuanc_id=" + yuanc_id +
                ", department='" + department + '\'' +
                ", doctor_hx_account='" + doctor_hx_account + '\'' +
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
                ", beizhu='" + beizhu + '\'' +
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
                ", is_new_zy='" + is_new_zy + '\'' +
                ", app_bh='" + app_bh + '\'' +
                ", app_pbh='" + app_pbh + '\'' +
                ", jzyy='" + jzyy + '\'' +
                ", tel='" + tel + '\'' +
                ", is_qq='" + is_qq + '\'' +
                ", fuZhen='" + fuZhen + '\'' +
                ", is_complete='" + is_complete + '\'' +
                '}';
    }

    /**
     * Returns the value given to the constructor or setIs_complete, or null if neither has set it.
     */
    public String getIs_complete() {
        return is_complete;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }
}
