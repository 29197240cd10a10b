/*
 * Holds one record as plain fields, with a getter and setter for each and no validation or
 * persistence of its own. A record is built either empty and then filled through setters, or all
 * at once through the long constructor. That constructor's parameter order differs from the field
 * declaration order. Identifier fields are boxed Long and every other instance field is String, so
 * any field can be null.
 */
package dao;

public class Xy_medical_record_return_Bean {

    /**
     * This is a class-wide constant with value 2, not an instance field, so every record shares it
     * and none stores a type of its own.
     */
    public static final int TYPE_LOVE = 2;

    /**
     * The id is a boxed Long rather than long, so a record can exist without an id. Compare ids
     * with equals or after a null check, because == compares the boxed objects.
     */
    private Long id;
    private Long yuanc_id;
    private String department;
    private String doctor_hx_account;
    private String main_suit;
    private String now_disease_history;
    private String past_history;
    private String physical_check;
    private String assist_check;
    /**
     * patient_id, like id, yuanc_id and pid, is a boxed Long, so null means no value is held.
     */
    private Long patient_id;
    private String western_medicine_diagnosis;
    private String western_medicine_treatment;
    private String chinese_therapy;
    private String health_analysis;
    private String health_guid;
    private String health_tip;
    private String pic;
    private String sign;
    private String upload_time;
    /**
     * The five fee fields keep their text exactly as given, and nothing here parses or checks
     * them. Code that adds fees must convert each one and handle null or non-numeric text; for
     * example, "12.5" parses, while null needs its own branch.
     */
    private String registration_fee;
    private String medicine_fee;
    private String treatment_fee;
    private String inspection_fee;
    private String other_fee;
    private Long pid;
    private String tx_time;
    /**
     * fzjl is declared last but is the third constructor argument, coming right after yuanc_id.
     */
    private String fzjl;

    /**
     * Leaves every field null, for building a record one field at a time through the setters.
     */
    public Xy_medical_record_return_Bean(){}

    /**
     * Arguments are stored into fields one to one with no checks. The order is id, yuanc_id, fzjl,
     * then the rest as declared. Because most parameters are String, swapping two string arguments
     * still compiles and quietly puts values in the wrong fields.
     */
    public Xy_medical_record_return_Bean(Long id, Long yuanc_id, String fzjl, String department, String doctor_hx_account, String main_suit, String now_disease_history, String past_history, String physical_check, String assist_check, Long patient_id, String western_medicine_diagnosis, String western_medicine_treatment, String chinese_therapy, String health_analysis, String health_guid, String health_tip, String pic, String sign, String upload_time, String registration_fee, String medicine_fee, String treatment_fee, String inspection_fee, String other_fee, Long pid, String tx_time) {
        this.id = id;
        this.yuanc_id = yuanc_id;
        this.fzjl = fzjl;
        this.department = department;
        this.doctor_hx_account = doctor_hx_account;
        this.main_suit = main_suit;
        this.now_disease_history = now_disease_history;
        this.past_history = past_history;
        this.physical_check = physical_check;
        this.assist_check = assist_check;
        this.patient_id = patient_id;
        this.western_medicine_diagnosis = western_medicine_diagnosis;
        this.western_medicine_treatment = western_medicine_treatment;
        this.chinese_therapy = chinese_therapy;
        this.health_analysis = health_analysis;
        this.health_guid = health_guid;
        this.health_tip = health_tip;
        this.pic = pic;
        this.sign = sign;
        this.upload_time = upload_time;
        this.registration_fee = registration_fee;
        this.medicine_fee = medicine_fee;
        this.treatment_fee = treatment_fee;
        this.inspection_fee = inspection_fee;
        this.other_fee = other_fee;
        this.pid = pid;
        this.tx_time = tx_time;
    }

    public Long getId() {
        // Returns the stored Long, which may be null; unboxing it into a long without a check
        // throws NullPointerException.
        return this.id;
    }

    /**
     * No check is made, so passing null clears the id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getYuanc_id() {
        return yuanc_id;
    }

    public void setYuanc_id(Long yuanc_id) {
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

    /**
     * May return null, so the same unboxing caution as getId applies.
     */
    public Long getPatient_id() {
        return this.patient_id;
    }

    public void setPatient_id(Long patient_id) {
        this.patient_id = patient_id;
    }

    public String getWestern_medicine_diagnosis() {
        return this.western_medicine_diagnosis;
    }

    public void setWestern_medicine_diagnosis(String western_medicine_diagnosis) {
        this.western_medicine_diagnosis = western_medicine_diagnosis;
    }

    public String getWestern_medicine_treatment() {
        return western_medicine_treatment;
    }

    public void setWestern_medicine_treatment(String western_medicine_treatment) {
        this.western_medicine_treatment = western_medicine_treatment;
    }

    public String getChinese_therapy() {
        return chinese_therapy;
    }

    public void setChinese_therapy(String chinese_therapy) {
        this.chinese_therapy = chinese_therapy;
    }

    public String getHealth_analysis() {
        return health_analysis;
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
        return health_tip;
    }

    public void setHealth_tip(String health_tip) {
        this.health_tip = health_tip;
    }

    public String getPic() {
        return this.pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSign() {
        return this.sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUpload_time() {
        return this.upload_time;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    /**
     * Returns the raw text, for example "30" or null, with no conversion to a number.
     */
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

    /**
     * pid is stored separately from patient_id, and setting one leaves the other unchanged.
     */
    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public String getTx_time() {
        return tx_time;
    }

    /**
     * Accepts any string, including null or empty, without checking its format.
     */
    public void setTx_time(String tx_time) {
        this.tx_time = tx_time;
    }

    public String getFzjl() {
        return fzjl;
    }

    /**
     * Changes only fzjl; the full constructor is the only other place that sets it.
     */
    public void setFzjl(String fzjl) {
        this.fzjl = fzjl;
    }
}
