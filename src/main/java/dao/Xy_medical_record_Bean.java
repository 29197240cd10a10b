/*
 * Holds one medical record as a mutable bean with a private field, a getter and a setter per
 * value. It is filled either all at once by the positional constructor or piece by piece through
 * setters after the empty constructor. Xy_medical_record_Dao stores and loads these objects
 * through the GreenDaoHelper session, filtering on id, yuanc_id, patient_id, pid and main_suit and
 * sorting on upload_time. Identity and link values are Long, while fees, times and flags are held
 * as text, so no arithmetic, parsing or validation happens here.
 */
package dao;

/**
 * Extends MedicalRecordBean, whose setMedicalRecordtype the DAO calls on records loaded by
 * queryBYPatient_id; the DAO's query properties Id, Yuanc_id, Patient_id, Pid, Main_suit and
 * Upload_time filter or sort on the values kept in the fields declared here.
 */
public  class Xy_medical_record_Bean extends MedicalRecordBean{
    /**
     * queryBYID and queryByid match this field first and try yuanc_id only when nothing matches,
     * so an id that also equals another row's yuanc_id resolves to the row that owns it as id.
     */
    private Long            id;
    /**
     * May be null: queryLocalByPatientId and queryLocalReturnByPid select only rows where it is
     * null, while queryByYuanc_id, isNotExistsByID and the id fallbacks match on it; queryByid and
     * queryByYuanc_id use greenDAO's unique(), which throws when two rows share the matched value.
     */
    private Long            yuanc_id;   //原创id
    private String          department;                 //科室id
    private String          doctor_hx_account;          //医生账号
    private String          main_suit;      //主诉
    private String          now_disease_history;        //现病史
    private String          past_history;                 //既往史
    private String          physical_check;             //体格检查
    private String          assist_check;               //辅助检查
    /**
     * The DAO's patient queries compare this field with a String argument, so callers pass the
     * patient id as text.
     */
    private Long            patient_id;
    private String          western_medicine_diagnosis; //西医诊断
    private String          western_medicine_treatment; //西医治疗
    private String          chinese_therapy;    //中医辩证
    private String          health_analysis;    //健康宣教
    private String          health_guid;        //保健
    private String          health_tip;
    private String          pic;            //图片
    private String          beizhu;         //备注
    private String          sign;           //医生签字
    /**
     * Kept as text, and queryBYPatient_id and queryBYPID sort on it as text, so the order follows
     * characters rather than time; e.g. the values "9" and "10" sort as "10" then "9", and values
     * in mixed layouts come out of time order.
     */
    private String          upload_time;    //记录时间
    /**
     * The fee fields are plain strings with no parsing here, so any total needs callers to convert
     * each one and handle null or non-numeric text; e.g. adding "12.5" and "3" needs both parsed
     * first, since joining the strings gives "12.53".
     */
    private String          registration_fee;   //挂号费
    private String          medicine_fee;       //诊疗费
    private String          treatment_fee;      //费用
    private String          inspection_fee;         //检验费
    private String          other_fee;          //其他费用
    /**
     * The DAO treats pid 0 as a first record in queryBYPatient_id, and pid 0 or null as one in
     * queryLocalByPatientId, while queryBYPID lists the records whose pid equals a given id, so a
     * chain of records is walked one level per query.
     */
    private Long            pid;                 //上一次记录id
    private String          tx_time;            //填写时间
    /**
     * The flag fields below are free strings: the codes in their notes are not checked anywhere
     * here, so a setter accepts any text, including null.
     */
    private String          is_new_xy;   //血压是否为最新
    private String          app_bh;     //预约编号
    private String          app_pbh;    //批预约编号
    private String          jzyy;       //就诊医院
    private String          tel;        //自己医保电话
    private String          is_qq;      //是否添加qq 1是0否
    private String          fuZhen;     //是复诊 Y/N
    private String          is_complete;    //是否填写完成  0 未填写  1  填写完成
    private String          type;       //复诊情况
    private String          fzjl;       //复诊建议还是处方
    private String          is_new;     //是否最新开发需求 Y/N
    private String          is_yc;
    private String          cid;//科室id
    private String          remark;         //记录备注
    private String          is_pay;     //1支付成功 0支付失败
    private String          pl;
    private String          cjtime;
    private String          blxs;
    private String          kk;
    private String          p_history;
    private String          f_history;
    private String          m_history;
    private String          y_history;
    private String          xtback;
    private String          jszt;
    private String          blzy;
    private String          zynumber;
    /**
     * Static, so it belongs to the class rather than to any record and is not among the instance
     * fields the constructor fills; its value 2 equals the literal that queryBYPatient_id passes
     * to setMedicalRecordtype.
     */
    public static final int TYPE_LOVE = 2;
    /**
     * Takes one positional argument per instance field, in the order the fields are declared, and
     * assigns each unchanged; most parameters are String, so swapping two of them still compiles
     * and silently stores text in the wrong field, which makes call sites worth checking against
     * this order when a field is added or moved.
     */
    public Xy_medical_record_Bean(Long id,Long yuanc_id, String department, String doctor_hx_account,String main_suit, String now_disease_history,
                                  String past_history, String physical_check, String assist_check, Long patient_id, String western_medicine_diagnosis,
                                  String western_medicine_treatment, String chinese_therapy, String health_analysis, String health_guid, String health_tip,
                                  String pic, String beizhu, String sign, String upload_time, String registration_fee,
                                  String medicine_fee, String treatment_fee, String inspection_fee, String other_fee,
                                  Long pid, String tx_time, String is_new_xy,String app_bh, String app_pbh, String jzyy, String tel, String is_qq,
                                  String fuZhen, String is_complete, String type, String fzjl, String is_new, String is_yc,
                                  String cid, String remark, String is_pay, String pl, String cjtime, String blxs, String kk, String p_history, String f_history, String m_history, String y_history, String xtback, String jszt,String blzy,String zynumber) {
        // No null checks or conversions: each reference is stored as given, so a null argument
        // leaves the matching field null.
        this.id = id;
        this.yuanc_id = yuanc_id;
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
        this.beizhu = beizhu;
        this.sign = sign;
        this.upload_time = upload_time;
        this.registration_fee = registration_fee;
        this.medicine_fee = medicine_fee;
        this.treatment_fee = treatment_fee;
        this.inspection_fee = inspection_fee;
        this.other_fee = other_fee;
        this.pid = pid;
        this.tx_time = tx_time;
        this.is_new_xy = is_new_xy;
        this.app_bh = app_bh;
        this.app_pbh = app_pbh;
        this.jzyy = jzyy;
        this.tel = tel;
        this.is_qq = is_qq;
        this.fuZhen = fuZhen;
        this.is_complete = is_complete;
        this.type = type;
        this.fzjl = fzjl;
        this.is_new = is_new;
        this.is_yc = is_yc;
        this.cid = cid;
        this.remark = remark;
        this.is_pay = is_pay;
        this.pl = pl;
        this.cjtime = cjtime;
        this.blxs = blxs;
        this.kk = kk;
        this.p_history = p_history;
        this.f_history = f_history;
        this.m_history = m_history;
        this.y_history = y_history;
        this.xtback = xtback;
        this.jszt = jszt;
        this.blzy = blzy;
        this.zynumber = zynumber;
    }
    /**
     * Leaves every field null, for code that fills a record through setters; until setPatient_id
     * is called, the DAO's patient_id filters cannot match such a record.
     */
    public Xy_medical_record_Bean(){};
    /**
     * Returns null for a record made by the empty constructor that has not yet been given an id.
     */
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }

    public Long getYuanc_id() {
        return yuanc_id;
    }
    /**
     * Keeping this null keeps the record in the DAO's local-only queries; any non-null value drops
     * it from queryLocalByPatientId and queryLocalReturnByPid.
     */
    public void setYuanc_id(Long yuanc_id) {
        this.yuanc_id = yuanc_id;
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
    /**
     * isNotExistsByMainSuit compares this value by exact text, so spaces or case differences set
     * here change whether an existing record is found.
     */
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

    public Long getPatient_id() {
        return patient_id;
    }
    /**
     * Changing this moves the record into another patient's results in queryBYPatient_id,
     * queryLocalByPatientId and isNotExistsByPatientID.
     */
    public void setPatient_id(Long patient_id) {
        this.patient_id = patient_id;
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

    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSign() {
        return sign;
    }
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUpload_time() {
        return upload_time;
    }
    /**
     * The value set here decides the record's place in the text sort used by queryBYPatient_id and
     * queryBYPID.
     */
    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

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

    public Long getPid() {
        return pid;
    }
    /**
     * Setting 0 puts the record among first records in queryBYPatient_id; setting null keeps it
     * only in queryLocalByPatientId's results, the one query that also accepts a null pid.
     */
    public void setPid(Long pid) {
        this.pid = pid;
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

    public String getIs_new_xy() {
        return is_new_xy;
    }
    public void setIs_new_xy(String is_new_xy) {
        this.is_new_xy = is_new_xy;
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

    public String getIs_complete() {
        return is_complete;
    }
    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public String getFzjl() {
        return fzjl;
    }
    public void setFzjl(String fzjl) {
        this.fzjl = fzjl;
    }

    public String getIs_new() {
        return is_new;
    }
    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getIs_yc() {
        return is_yc;
    }
    public void setIs_yc(String is_yc) {
        this.is_yc = is_yc;
    }

    public String getCid() {
        return cid;
    }

    /**
     * cid is a String kept apart from department, and nothing here keeps the two values in step.
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIs_pay() {
        return is_pay;
    }
    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getPl() {
        return pl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public String getCjtime() {
        return cjtime;
    }

    public void setCjtime(String cjtime) {
        this.cjtime = cjtime;
    }

    public String getBlxs() {
        return blxs;
    }

    public void setBlxs(String blxs) {
        this.blxs = blxs;
    }

    public String getKk() {
        return kk;
    }

    public void setKk(String kk) {
        this.kk = kk;
    }

    public String getP_history() {
        return p_history;
    }

    public void setP_history(String p_history) {
        this.p_history = p_history;
    }

    public String getM_history() {
        return m_history;
    }

    public void setM_history(String m_history) {
        this.m_history = m_history;
    }

    public String getY_history() {
        return y_history;
    }

    public void setY_history(String y_history) {
        this.y_history = y_history;
    }

    public String getXtback() {
        return xtback;
    }

    public void setXtback(String xtback) {
        this.xtback = xtback;
    }

    public String getJszt() {
        return jszt;
    }

    public void setJszt(String jszt) {
        this.jszt = jszt;
    }

    public String getBlzy() {
        return blzy;
    }

    public void setBlzy(String blzy) {
        this.blzy = blzy;
    }

    public String getZynumber() {
        return zynumber;
    }

    public void setZynumber(String zynumber) {
        this.zynumber = zynumber;
    }

    @Override
    public String toString() {
        // Builds a one-line dump: Long fields print bare, String fields inside single quotes, and
        // null prints as the word null through string concatenation; e.g. a record with id 5, no
        // yuanc_id and department "A" begins Xy_medical_record_Bean{id=5, yuanc_id=null,
        // department='A'. The text includes diagnoses, the phone number and the other record text,
        // so any log line built from it carries them too.
        return "Xy_medical_record_Bean{" +
                "id=" + id +
                ", yuanc_id=" + yuanc_id +
                ", department='" + department + '\'' +
                ", doctor_hx_account='" + doctor_hx_account + '\'' +
                ", main_suit='" + main_suit + '\'' +
                ", now_disease_history='" + now_disease_history + '\'' +
                ", past_history='" + past_history + '\'' +
                ", physical_check='" + physical_check + '\'' +
                ", assist_check='" + assist_check + '\'' +
                ", patient_id=" + patient_id +
                ", western_medicine_diagnosis='" + western_medicine_diagnosis + '\'' +
                ", western_medicine_treatment='" + western_medicine_treatment + '\'' +
                ", chinese_therapy='" + chinese_therapy + '\'' +
                ", health_analysis='" + health_analysis + '\'' +
                ", health_guid='" + health_guid + '\'' +
                ", health_tip='" + health_tip + '\'' +
                ", pic='" + pic + '\'' +
                ", beizhu='" + beizhu + '\'' +
                ", sign='" + sign + '\'' +
                ", upload_time='" + upload_time + '\'' +
                ", registration_fee='" + registration_fee + '\'' +
                ", medicine_fee='" + medicine_fee + '\'' +
                ", treatment_fee='" + treatment_fee + '\'' +
                ", inspection_fee='" + inspection_fee + '\'' +
                ", other_fee='" + other_fee + '\'' +
                ", pid=" + pid +
                ", tx_time='" + tx_time + '\'' +
                ", is_new_xy='" + is_new_xy + '\'' +
                ", app_bh='" + app_bh + '\'' +
                ", app_pbh='" + app_pbh + '\'' +
                ", jzyy='" + jzyy + '\'' +
                ", tel='" + tel + '\'' +
                ", is_qq='" + is_qq + '\'' +
                ", fuZhen='" + fuZhen + '\'' +
                ", is_complete='" + is_complete + '\'' +
                ", type='" + type + '\'' +
                ", fzjl='" + fzjl + '\'' +
                ", is_new='" + is_new + '\'' +
                ", is_yc='" + is_yc + '\'' +
                ", cid='" + cid + '\'' +
                ", remark='" + remark + '\'' +
                ", is_pay='" + is_pay + '\'' +
                ", pl='" + pl + '\'' +
                ", cjtime='" + cjtime + '\'' +
                ", blxs='" + blxs + '\'' +
                ", kk='" + kk + '\'' +
                ", p_history='" + p_history + '\'' +
                ", m_history='" + m_history + '\'' +
                ", y_history='" + y_history + '\'' +
                ", xtback='" + xtback + '\'' +
                ", jszt='" + jszt + '\'' +
                ", blzy='" + blzy + '\'' +
                ", zynumber='" + zynumber + '\'' +
                '}';
    }

    /**
     * The f_history accessors sit after toString but work like the others; the constructor fills
     * the field from the argument between p_history and m_history.
     */
    public String getF_history() {
        return f_history;
    }

    public void setF_history(String f_history) {
        this.f_history = f_history;
    }
}
