/*
 * Holds one pre-diagnosis record as seventeen fields: ids, visit time, department, clinical
 * history and examination text, picture reference, Western-medicine diagnosis and treatment, cost,
 * sign, a new/old flag and type. Instances are built either with the all-fields constructor or
 * empty and then filled through setters. No field is validated or converted, and toString renders
 * most fields for logging.
 */
package dao;

public class YcyzPrediagnosisBean {
    /**
     * Nullable wrapper, so a record can exist before it has an id.
     */
    private Long id;
    /**
     * Kept as a String, while patient_id is a Long, so the two ids cannot be compared or swapped
     * directly.
     */
    private String yuanc_id;
    private Long patient_id;
    /**
     * Stored as plain text; this class neither parses nor checks the time format.
     */
    private String jz_time;
    private String department;
    private String main_suit;
    private String now_disease_history;
    private String past_history;
    private String physical_check;
    private String assist_check;
    /**
     * Held as a single String; any list of pictures must be encoded by the caller.
     */
    private String pic;
    private String western_medicine_diagnosis;
    private String western_medicine_treatment;
    /**
     * Kept as text, so arithmetic on it needs parsing by the caller.
     */
    private String cost;
    private String sign;
    /**
     * The flag is a String, so it must be compared with text such as "1" rather than the number 1.
     */
    private String is_new_ycyz;//"0是旧预初诊，1是新预初诊" ，//0表示接诊 1表示会诊 2表示视频问诊 3表示网络门诊
    /**
     * Free-form String with no checked set of values.
     */
    private String type;
    /**
     * Each argument is stored unchanged and unchecked; with many adjacent String parameters,
     * passing two in the wrong order still compiles and silently swaps those fields.
     */
    public YcyzPrediagnosisBean(Long id, String yuanc_id, Long patient_id, String jz_time, String department, String main_suit, String now_disease_history, String past_history, String physical_check, String assist_check, String pic, String western_medicine_diagnosis, String western_medicine_treatment, String cost, String sign, String is_new_ycyz,String type) {
        this.id = id;
        this.yuanc_id = yuanc_id;
        this.patient_id = patient_id;
        this.jz_time = jz_time;
        this.department = department;
        this.main_suit = main_suit;
        this.now_disease_history = now_disease_history;
        this.past_history = past_history;
        this.physical_check = physical_check;
        this.assist_check = assist_check;
        this.pic = pic;
        this.western_medicine_diagnosis = western_medicine_diagnosis;
        this.western_medicine_treatment = western_medicine_treatment;
        this.cost = cost;
        this.sign = sign;
        this.is_new_ycyz = is_new_ycyz;
        this.type = type;
    }

    /**
     * Leaves every field null, for filling through setters.
     */
    public YcyzPrediagnosisBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getYuanc_id() {
        return yuanc_id;
    }

    public void setYuanc_id(String yuanc_id) {
        this.yuanc_id = yuanc_id;
    }

    public Long getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(Long patient_id) {
        this.patient_id = patient_id;
    }

    public String getJz_time() {
        return jz_time;
    }

    public void setJz_time(String jz_time) {
        this.jz_time = jz_time;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getWestern_medicine_diagnosis() {
        return western_medicine_diagnosis;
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

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getIs_new_ycyz() {
        return is_new_ycyz;
    }

    public void setIs_new_ycyz(String is_new_ycyz) {
        this.is_new_ycyz = is_new_ycyz;
    }

    /**
     * Prints the fields through is_new_ycyz and leaves out type, so two records that differ only
     * in type print the same.
     */
    @Override
    public String toString() {
        return "YcyzPrediagnosisBean{" +
                "id=" + id +
                ", yuanc_id='" + yuanc_id + '\'' +
                ", patient_id=" + patient_id +
                ", jz_time='" + jz_time + '\'' +
                ", department='" + department + '\'' +
                ", main_suit='" + main_suit + '\'' +
                ", now_disease_history='" + now_disease_history + '\'' +
                ", past_history='" + past_history + '\'' +
                ", physical_check='" + physical_check + '\'' +
                ", assist_check='" + assist_check + '\'' +
                ", pic='" + pic + '\'' +
                ", western_medicine_diagnosis='" + western_medicine_diagnosis + '\'' +
                ", western_medicine_treatment='" + western_medicine_treatment + '\'' +
                ", cost='" + cost + '\'' +
                ", sign='" + sign + '\'' +
                ", is_new_ycyz='" + is_new_ycyz + '\'' +
                '}';
    }

    /**
     * Returns type exactly as set, possibly null.
     */
    public String getType() {
        return type;
    }

    /**
     * Accepts any value, including null, without checking.
     */
    public void setType(String type) {
        this.type = type;
    }
}
