/*
 * Holds one medical record as fifty String fields. They are filled either through the
 * fifty-argument constructor, or one by one through the setters after the no-argument constructor.
 * Most accessors pass values through untouched. getPicList and getSign are the exceptions: on each
 * read they turn paths that begin with /upload/ into absolute addresses, while the fields keep the
 * raw text. isFurtherVisit and isFromJkb derive yes/no answers from pid and app_bh alone. Nothing
 * is validated or converted, so fees, times and type codes stay strings.
 */
package dao;

import com.elrivia.utils.byme.StringUtils;

import java.util.ArrayList;
import java.util.List;

//病历表，门诊病历（type=0）、诊断书（type=1）、处方笺（type=2）、体温单（type=3）、住院病历首页（type=4）、住院记录（type=5）
@Deprecated
public class MedicalHistoryBean {
    private String id;       //病历id
    private String department;        //就诊部门
    private String doctor_hx_account;        // 医生环信账号
    private String main_suit;       //主诉
    private String now_disease_history;       //现病史
    private String past_history;       // 既往史
    private String physical_check;       //  体格检查
    private String assist_check;       //辅助检查
    private String patient_id;       // 所属患者id
    private String western_medicine_diagnosis;          //西医诊断
    private String western_medicine_treatment;          //处方
    private String chinese_therapy;       //中医治疗
    /**
     * Kept exactly as received. getPic returns this raw comma-separated text, while getPicList
     * splits it and expands /upload/ paths, so callers choose which form they need.
     */
    private String pic;       //病历图片链接，多个时用逗号分割
    /**
     * Also kept raw. getSign returns a different string than was set whenever the value begins
     * with /upload/, because it adds the host prefix on every read.
     */
    private String sign;          //签名
    private String upload_time;       //上传时间
    /**
     * This and the next four fee fields are Strings as received. Totals or comparisons need
     * parsing by the caller, and a null, empty or non-numeric value is accepted without complaint.
     */
    private String registration_fee;  //  挂号费
    private String medicine_fee;    //药费
    private String treatment_fee;      //诊疗费
    private String inspection_fee;     //检验费
    private String other_fee;      //其他费用
    private String tel;      //电话
    private String remark;          //备注   如：2016门诊电子病历,
    /**
     * Read by isFurtherVisit: null or exactly "0" make it return false, and any other text, even
     * an empty string, makes it return true.
     */
    private String pid;      //pid         如：0,
    private String health_analysis;     //健康分析
    private String health_guid;     //健康指导
    private String health_tip;       //  健康提示
    private String tstime;       //  开药时间

    //以下是服务端数据：
    //----
    private String fzjl;      //复诊记录
    private String is_new;      //是否新病历
    private String is_yc;      //是否预约     1是挂号,2是预约
    private String cid;      //取药医院id   如：1,
    /**
     * isFromJkb looks at this field alone, returning true exactly when StringUtils.isBlank accepts
     * it.
     */
    private String app_bh;      //预约编号
    private String app_pbh;      //App_pbh
    /**
     * Holds the record-type code as text; no method here checks its range or branches on it.
     */
    private String type;      //病历类型
    private String jzyy;      //就诊医院
    private String is_qq;      //qq是专家,qan是助手   如：qq
    //--------
    //以下是补充字段
    private String is_pay;      //是否付款  如：2,
    private String pl;      //评论    如：0,
    private String is_complete;      //是否已填写完成一条完整的病历   如：0,
    private String cjtime;      //创建时间   如：1506035891,
    private String blxs;      //病历形式0普通纯文字1电子病历
    private String kk; //取药标记
    //以下是住院病历，才有的：
    private String p_history;      //个人史
    private String f_history;      //婚姻史
    private String m_history;      //月经史
    private String y_history;      //家族史
    private String xtback;      //系统回顾
    private String jszt;      //几诊他
    private String blzy;      //病历摘要
    private String zynumber;      //住院号


    /**
     * Copies each parameter into the field of the same name, in the order the fields are declared.
     * Because every parameter is a String, swapping two arguments still compiles and silently puts
     * a value into the wrong field, so callers must be checked against this order when fields are
     * added or moved.
     */
    public MedicalHistoryBean(String id, String department, String doctor_hx_account, String main_suit,
                              String now_disease_history, String past_history, String physical_check,
                              String assist_check, String patient_id, String western_medicine_diagnosis,
                              String western_medicine_treatment, String chinese_therapy, String pic,
                              String sign, String upload_time, String registration_fee, String medicine_fee,
                              String treatment_fee, String inspection_fee, String other_fee, String tel,
                              String remark, String pid, String health_analysis, String health_guid,
                              String health_tip, String tstime, String fzjl, String is_new, String is_yc,
                              String cid, String app_bh, String app_pbh, String type, String jzyy,
                              String is_qq, String is_pay, String pl, String is_complete, String cjtime,
                              String blxs, String kk, String p_history, String f_history, String m_history, String y_history, String xtback, String jszt, String blzy, String zynumber) {
        this.id = id;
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
        this.pic = pic;
        this.sign = sign;
        this.upload_time = upload_time;
        this.registration_fee = registration_fee;
        this.medicine_fee = medicine_fee;
        this.treatment_fee = treatment_fee;
        this.inspection_fee = inspection_fee;
        this.other_fee = other_fee;
        this.tel = tel;
        this.remark = remark;
        this.pid = pid;
        this.health_analysis = health_analysis;
        this.health_guid = health_guid;
        this.health_tip = health_tip;
        this.tstime = tstime;
        this.fzjl = fzjl;
        this.is_new = is_new;
        this.is_yc = is_yc;
        this.cid = cid;
        this.app_bh = app_bh;
        this.app_pbh = app_pbh;
        this.type = type;
        this.jzyy = jzyy;
        this.is_qq = is_qq;
        this.is_pay = is_pay;
        this.pl = pl;
        this.is_complete = is_complete;
        this.cjtime = cjtime;
        this.blxs = blxs;
        this.kk = kk;

        // The eight inpatient values come last, so a caller building any other record type still
        // passes eight trailing arguments; null is stored as given.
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
     * Leaves all fifty fields null; until setters fill them in, getSign returns null and
     * isFurtherVisit returns false.
     */
    public MedicalHistoryBean() {

    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Like most accessors here, the setter stores the value as given and the getter returns it
     * unchanged, with no trimming, copying or validation.
     */
    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment() {
        return department;
    }

    public void setDoctor_hx_account(String doctor_hx_account) {
        this.doctor_hx_account = doctor_hx_account;
    }

    public String getDoctor_hx_account() {
        return doctor_hx_account;
    }

    public void setMain_suit(String main_suit) {
        this.main_suit = main_suit;
    }

    public String getMain_suit() {
        return main_suit;
    }

    public void setNow_disease_history(String now_disease_history) {
        this.now_disease_history = now_disease_history;
    }

    public String getNow_disease_history() {
        return now_disease_history;
    }

    public void setPast_history(String past_history) {
        this.past_history = past_history;
    }

    public String getPast_history() {
        return past_history;
    }

    public void setPhysical_check(String physical_check) {
        this.physical_check = physical_check;
    }

    public String getPhysical_check() {
        return physical_check;
    }

    public void setAssist_check(String assist_check) {
        this.assist_check = assist_check;
    }

    public String getAssist_check() {
        return assist_check;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setWestern_medicine_diagnosis(String western_medicine_diagnosis) {
        this.western_medicine_diagnosis = western_medicine_diagnosis;
    }

    public String getWestern_medicine_diagnosis() {
        return western_medicine_diagnosis;
    }

    public void setWestern_medicine_treatment(String western_medicine_treatment) {
        this.western_medicine_treatment = western_medicine_treatment;
    }

    public String getWestern_medicine_treatment() {
        return western_medicine_treatment;
    }

    public void setChinese_therapy(String chinese_therapy) {
        this.chinese_therapy = chinese_therapy;
    }

    public String getChinese_therapy() {
        return chinese_therapy;
    }

    public void setHealth_analysis(String health_analysis) {
        this.health_analysis = health_analysis;
    }

    public String getHealth_analysis() {
        return health_analysis;
    }

    public void setHealth_guid(String health_guid) {
        this.health_guid = health_guid;
    }

    public String getHealth_guid() {
        return health_guid;
    }

    public void setHealth_tip(String health_tip) {
        this.health_tip = health_tip;
    }

    public String getHealth_tip() {
        return health_tip;
    }

    /**
     * Stores the raw list text; the /upload/ expansion happens only later in getPicList, never at
     * set time.
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Builds a new ArrayList on each call. A caller changing the returned list does not touch pic,
     * and later changes to pic are not reflected in a list already handed out.
     */
    public List<String> getPicList() {
        List<String> picsList = new ArrayList<>();
        //有图片时按逗号拆分，相对路径补全为完整地址
        if (StringUtils.isNotNullOrBlank(pic)) {
            // split keeps empty pieces between commas but drops trailing ones. "a.jpg,,b.jpg"
            // gives three entries with an empty middle one, which is added as is, while "a.jpg,"
            // gives one.
            String[] temps = pic.split(",");
            for (String temp : temps) {
                if (temp != null) {
                    // The prefix test is case-sensitive and nothing is trimmed, so "
                    // /upload/x.jpg" with a leading space is added unchanged. Example:
                    // "/upload/a.jpg,b.png" yields the host prefix joined to "/upload/a.jpg", then
                    // "b.png" untouched.
                    if (temp.startsWith("/upload/")) {
                        picsList.add("http://www.records-host.example/" + temp);
                    } else {
                        // Any other entry, for instance one that is already a full address, is
                        // passed through unchanged.
                        picsList.add(temp);
                    }
                }
            }
        }
        // The result may hold empty strings but no null elements, since split never yields null.
        return picsList;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Applies the same /upload/ rule as getPicList to the single sign value; toString shows the
     * stored text rather than this rewritten form.
     */
    public String getSign() {
        // The null test comes first because startsWith on a null sign would throw; a null sign is
        // simply returned.
        if (sign != null && sign.startsWith("/upload/")) {
            return "http://www.records-host.example/" + sign;
        } else {
            return sign;
        }
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    public String getUpload_time() {
        return upload_time;
    }

    public void setRegistration_fee(String registration_fee) {
        this.registration_fee = registration_fee;
    }

    public String getRegistration_fee() {
        return registration_fee;
    }

    public void setMedicine_fee(String medicine_fee) {
        this.medicine_fee = medicine_fee;
    }

    public String getMedicine_fee() {
        return medicine_fee;
    }

    public void setTreatment_fee(String treatment_fee) {
        this.treatment_fee = treatment_fee;
    }

    public String getTreatment_fee() {
        return treatment_fee;
    }

    public void setInspection_fee(String inspection_fee) {
        this.inspection_fee = inspection_fee;
    }

    public String getInspection_fee() {
        return inspection_fee;
    }

    public void setOther_fee(String other_fee) {
        this.other_fee = other_fee;
    }

    public String getOther_fee() {
        return other_fee;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setFzjl(String fzjl) {
        this.fzjl = fzjl;
    }

    public String getFzjl() {
        return fzjl;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_yc(String is_yc) {
        this.is_yc = is_yc;
    }

    public String getIs_yc() {
        return is_yc;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    public void setApp_bh(String app_bh) {
        this.app_bh = app_bh;
    }

    public String getApp_bh() {
        return app_bh;
    }

    public void setApp_pbh(String app_pbh) {
        this.app_pbh = app_pbh;
    }

    public String getApp_pbh() {
        return app_pbh;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setJzyy(String jzyy) {
        this.jzyy = jzyy;
    }

    public String getJzyy() {
        return jzyy;
    }

    public void setIs_qq(String is_qq) {
        this.is_qq = is_qq;
    }

    public String getIs_qq() {
        return is_qq;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    public String getPl() {
        return pl;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    public String getIs_complete() {
        return is_complete;
    }

    public void setCjtime(String cjtime) {
        this.cjtime = cjtime;
    }

    public String getCjtime() {
        return cjtime;
    }

    public void setBlxs(String blxs) {
        this.blxs = blxs;
    }

    public String getBlxs() {
        return blxs;
    }

    public void setKk(String kk) {
        this.kk = kk;
    }

    public String getKk() {
        return kk;
    }


    /**
     * The inpatient accessors follow the same pass-through pattern and do not look at type, so
     * nothing stops them being set on a record of another type.
     */
    public void setP_history(String p_history) {
        this.p_history = p_history;
    }

    public String getP_history() {
        return p_history;
    }

    public void setF_history(String f_history) {
        this.f_history = f_history;
    }

    public String getF_history() {
        return f_history;
    }

    public void setM_history(String m_history) {
        this.m_history = m_history;
    }

    public String getM_history() {
        return m_history;
    }

    public void setY_history(String y_history) {
        this.y_history = y_history;
    }

    public String getY_history() {
        return y_history;
    }

    public void setXtback(String xtback) {
        this.xtback = xtback;
    }

    public String getXtback() {
        return xtback;
    }

    public void setJszt(String jszt) {
        this.jszt = jszt;
    }

    public String getJszt() {
        return jszt;
    }

    public void setBlzy(String blzy) {
        this.blzy = blzy;
    }

    public String getBlzy() {
        return blzy;
    }

    public void setZynumber(String zynumber) {
        this.zynumber = zynumber;
    }

    public String getZynumber() {
        return zynumber;
    }

    /**
     * Like the other fields, tstime is plain text; no date parsing or format check is done here.
     */
    public void setTstime(String tstime) {
        this.tstime = tstime;
    }

    public String getTstime() {
        return tstime;
    }

    /**
     * The null test runs before equals, so pid.equals never sees null. Examples: null gives false,
     * "0" gives false, "" gives true, "15" gives true, and " 0" gives true because no trimming is
     * done.
     */
    public boolean isFurtherVisit() {
        return !(this.pid == null || this.pid.equals("0"));
    }

    /**
     * Returns whatever StringUtils.isBlank reports for app_bh. No other field is consulted, so a
     * record with any non-blank app_bh answers false.
     */
    public boolean isFromJkb() {
        return StringUtils.isBlank(this.app_bh);
    }

    @Override
    public String toString() {
        // Prints all fifty fields in a fixed order that differs from declaration order: the three
        // health fields move ahead of pic, tel and remark follow is_qq, and tstime comes last. pic
        // and sign appear as stored, without the /upload/ expansion the getters apply.
        return "MedicalHistoryBean{" +
                "id='" + id + '\'' +
                ", department='" + department + '\'' +
                ", doctor_hx_account='" + doctor_hx_account + '\'' +
                ", main_suit='" + main_suit + '\'' +
                ", now_disease_history='" + now_disease_history + '\'' +
                ", past_history='" + past_history + '\'' +
                ", physical_check='" + physical_check + '\'' +
                ", assist_check='" + assist_check + '\'' +
                ", patient_id='" + patient_id + '\'' +
                ", western_medicine_diagnosis='" + western_medicine_diagnosis + '\'' +
                ", western_medicine_treatment='" + western_medicine_treatment + '\'' +
                ", chinese_therapy='" + chinese_therapy + '\'' +
                ", health_analysis='" + health_analysis + '\'' +
                ", health_guid='" + health_guid + '\'' +
                ", health_tip='" + health_tip + '\'' +
                ", pic='" + pic + '\'' +
                ", sign='" + sign + '\'' +
                ", upload_time='" + upload_time + '\'' +
                ", registration_fee='" + registration_fee + '\'' +
                ", medicine_fee='" + medicine_fee + '\'' +
                ", treatment_fee='" + treatment_fee + '\'' +
                ", inspection_fee='" + inspection_fee + '\'' +
                ", other_fee='" + other_fee + '\'' +
                ", pid='" + pid + '\'' +
                ", fzjl='" + fzjl + '\'' +
                ", is_new='" + is_new + '\'' +
                ", is_yc='" + is_yc + '\'' +
                ", cid='" + cid + '\'' +
                ", app_bh='" + app_bh + '\'' +
                ", app_pbh='" + app_pbh + '\'' +
                ", type='" + type + '\'' +
                ", jzyy='" + jzyy + '\'' +
                ", is_qq='" + is_qq + '\'' +
                ", tel='" + tel + '\'' +
                ", remark='" + remark + '\'' +
                ", is_pay='" + is_pay + '\'' +
                ", pl='" + pl + '\'' +
                ", is_complete='" + is_complete + '\'' +
                ", cjtime='" + cjtime + '\'' +
                ", blxs='" + blxs + '\'' +
                ", kk='" + kk + '\'' +
                ", p_history='" + p_history + '\'' +
                ", f_history='" + f_history + '\'' +
                ", m_history='" + m_history + '\'' +
                ", y_history='" + y_history + '\'' +
                ", xtback='" + xtback + '\'' +
                ", jszt='" + jszt + '\'' +
                ", blzy='" + blzy + '\'' +
                ", zynumber='" + zynumber + '\'' +
                ", tstime='" + tstime + '\'' +
                '}';
    }
}
