/*
 * Holds one medical-record entry entirely as strings, filled by Gson from JSON (createTime under
 * the key y_time) or by setters, and carried between Android components as a Parcelable. Getters
 * add derived views: fee getters hide zero amounts, the diagnosis text is split into a numbered
 * list, second-based timestamps become milliseconds and short status codes become booleans. The
 * Parcel constructor and writeToParcel share one fixed field order, and equality rests on id
 * alone.
 */
package dao;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.ObjectsCompat;
import android.text.TextUtils;

import com.elrivia.utils.DateUtils;
import com.elrivia.utils.byme.BigDecimalUtils;
import com.elrivia.utils.byme.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NiceMedicalHistoryBean implements Parcelable{
    private String id;//病历id
    private String hospital;//就诊医院
    private String visit_time;//就诊时间
    private String department;//科室
    private String main_suit;//主诉
    private String now_disease_history;//现病史
    private String inspect;//检查
    private String pic;//合并症
    private String four_diagnosis;//中医4诊
    private String diagnosis;//西医诊断
    /**
     * Gson fills this field from the JSON key y_time instead of the field name; getTimeLongValue
     * prefers it over addtime.
     */
    @SerializedName("y_time")
    private String createTime;
    private String treatment;//治疗处理
    private String sign;//签名 签名图片路径
    private String remark;
    private String type;//病历类型  0是门诊，1是住院，2是体检，3是复查

    private String registration_fee;//挂号费
    private String medicine_fee;//药品费
    private String treatment_fee;//诊疗费
    private String inspection_fee;//检查费
    private String other_fee;//其他费用
    private String a_id;//医院id

    private String pid;//上级病历id
    private String case_fno;//病历号
    private String is_new;//是否新增1是新增 0否,如果是新增会显示小红点
    private String status;
    private String no_reading;//0已读 >0未读
    private String is_complete;//0表示详细 1表示是保存的缓存病历

    private String jkb_username;//JKB接口医生用户名
    private String jkb_hx_account;///环信账号用于接收消息通知
    private String title;//病例通知消息

    private String record_time;//就诊时间
    private String recorder;//就诊医生
    private String inpatient_no;//住院号
    private String is_pay;//1表示支付 。null也表示支付

    // wenzhen_cases 服务端数据库主键
    private String wenzhen_cases_id;

    public String getTstime() {
        return tstime;
    }

    public void setTstime(String tstime) {
        this.tstime = tstime;
    }

    private String tstime;//JKB接口提醒用药 提醒时间
    private String health_analysis;
    private String health_guid;
    private String health_tip;
    private String tel;//联系方式
    private String addtime;//新增时间
    private String comment;//注释

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel strings carry no
     * names, so adding, removing or reordering a field on one side without the other shifts every
     * later value into the wrong field.
     */
    protected NiceMedicalHistoryBean(Parcel in) {
        id = in.readString();
        hospital = in.readString();
        visit_time = in.readString();
        department = in.readString();
        main_suit = in.readString();
        now_disease_history = in.readString();
        inspect = in.readString();
        pic = in.readString();
        four_diagnosis = in.readString();
        diagnosis = in.readString();
        treatment = in.readString();
        sign = in.readString();
        remark = in.readString();
        type = in.readString();
        registration_fee = in.readString();
        medicine_fee = in.readString();
        treatment_fee = in.readString();
        inspection_fee = in.readString();
        other_fee = in.readString();
        a_id = in.readString();
        pid = in.readString();
        case_fno = in.readString();
        case_no = in.readString();
        is_new = in.readString();
        status = in.readString();
        no_reading = in.readString();
        is_complete = in.readString();
        jkb_username = in.readString();
        jkb_hx_account = in.readString();
        title = in.readString();
        tstime = in.readString();
        health_analysis = in.readString();
        health_guid = in.readString();
        health_tip = in.readString();
        tel = in.readString();
        addtime = in.readString();
        comment = in.readString();
        record_time = in.readString();
        recorder = in.readString();
        inpatient_no = in.readString();
        is_pay = in.readString();
        wenzhen_cases_id = in.readString();
        createTime = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this public static CREATOR; newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<NiceMedicalHistoryBean> CREATOR = new Creator<NiceMedicalHistoryBean>() {
        @Override
        public NiceMedicalHistoryBean createFromParcel(Parcel in) {
            return new NiceMedicalHistoryBean(in);
        }

        @Override
        public NiceMedicalHistoryBean[] newArray(int size) {
            return new NiceMedicalHistoryBean[size];
        }
    };

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getHealth_tip() {
        return health_tip;
    }

    public void setHealth_tip(String health_tip) {
        this.health_tip = health_tip;
    }

    public String getHealth_guid() {
        return health_guid;
    }

    public void setHealth_guid(String health_guid) {
        this.health_guid = health_guid;
    }

    public String getHealth_analysis() {
        return health_analysis;
    }

    public void setHealth_analysis(String health_analysis) {
        this.health_analysis = health_analysis;
    }

    public String getJkb_username() {
        return jkb_username;
    }

    public void setJkb_username(String jkb_username) {
        this.jkb_username = jkb_username;
    }

    public String getJkb_hx_account() {
        return jkb_hx_account;
    }

    public void setJkb_hx_account(String jkb_hx_account) {
        this.jkb_hx_account = jkb_hx_account;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NiceMedicalHistoryBean() {

    }
    /**
     * Sets every field passed in. is_pay, wenzhen_cases_id and createTime are not parameters and
     * stay null, so for objects built this way isPay() returns true and getTimeLongValue falls
     * back to addtime. All arguments are positional strings, so swapping two of them still
     * compiles.
     */
    public NiceMedicalHistoryBean(String id, String hospital, String visit_time, String department, String main_suit, String now_disease_history, String inspect, String pic, String four_diagnosis, String diagnosis, String treatment, String sign, String remark, String type, String registration_fee, String medicine_fee, String treatment_fee, String inspection_fee, String other_fee, String a_id, String pid, String case_fno, String case_no, String is_new, String status, String no_reading, String is_complete,String jkb_username,String jkb_hx_account,String title,String tstime,String health_analysis,String health_guid,String health_tip,String tel,String addtime,String comment,String record_time,String recorder,String inpatient_no) {
        this.id = id;
        this.hospital = hospital;
        this.visit_time = visit_time;
        this.department = department;
        this.main_suit = main_suit;
        this.now_disease_history = now_disease_history;
        this.inspect = inspect;
        this.pic = pic;
        this.four_diagnosis = four_diagnosis;
        this.diagnosis = diagnosis;
        this.treatment = treatment;
        this.sign = sign;
        this.remark = remark;
        this.type = type;
        this.registration_fee = registration_fee;
        this.medicine_fee = medicine_fee;
        this.treatment_fee = treatment_fee;
        this.inspection_fee = inspection_fee;
        this.other_fee = other_fee;
        this.a_id = a_id;
        this.pid = pid;
        this.case_fno = case_fno;
        this.case_no = case_no;
        this.is_new = is_new;
        this.status = status;
        this.no_reading = no_reading;
        this.is_complete = is_complete;
        this.jkb_username = jkb_username;
        this.jkb_hx_account = jkb_hx_account;
        this.title = title;
        this.tstime = tstime;
        this.health_analysis = health_analysis;
        this.health_guid = health_guid;
        this.health_tip =  health_tip;
        this.tel =  tel;
        this.addtime =  addtime;
        this.comment =  comment;
        this.record_time =  record_time;
        this.recorder =  recorder;
        this.inpatient_no =  inpatient_no;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public void setVisit_time(String visit_time) {
        this.visit_time = visit_time;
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

    public String getInspect() {
        return inspect;
    }

    public void setInspect(String inspect) {
        this.inspect = inspect;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFour_diagnosis() {
        return four_diagnosis;
    }

    public void setFour_diagnosis(String four_diagnosis) {
        this.four_diagnosis = four_diagnosis;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * Regular expression for a number followed by a dot, such as "1." or "12.", used as the
     * separator when cutting the diagnosis text at its numbering.
     */
    private static final String PATTERN = "[0-9]+\\.";

    /**
     * Returns Collections.emptyList(), which callers cannot add to, when diagnosis is null or
     * blank. Otherwise it splits diagnosis with StringUtils.split on PATTERN and keeps only the
     * non-blank pieces in a fresh ArrayList.
     */
    public List<String> getDiagnosisList() {
        if (StringUtils.isNullOrBlank(diagnosis)) {
            return Collections.emptyList();
        }

        List<String> strings = StringUtils.split(diagnosis, PATTERN);
        List<String> list = new ArrayList<>();
        for (String string : strings) {
            if (StringUtils.isNullOrBlank(string)) {
                continue;
            }

            list.add(string);
        }

        return list;
    }

    /**
     * Renumbers the items from getDiagnosisList starting at 1 and joins them with two spaces. For
     * items "Cold" and "Fever" it returns "1.Cold  2.Fever"; the numbers written in the stored
     * text are not reused. An empty diagnosis gives an empty builder, which is returned directly
     * as the CharSequence.
     */
    public CharSequence getFormattedDiagnosis() {
        List<String> list = getDiagnosisList();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String string : list) {
            sb.append(i + 1).append(".").append(string);

            // Adds the separator only between items. With 2 items, i is 0 and then 1, and for the
            // last item 1 < size - 1 = 1 is false, so nothing trails.
            if (i < list.size() - 1) {
                sb.append("  ");
            }
            i++;
        }

        return sb;
    }

    public String getTreatment() {
        return treatment;
    }

    public void setTreatment(String treatment) {
        this.treatment = treatment;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A null or blank fee is returned as stored, and a value that parses to zero ("0", "0.00")
     * becomes null. Any other value is returned unchanged, while a non-numeric value makes
     * Double.parseDouble throw NumberFormatException. The other four fee getters follow the same
     * rule.
     */
    public String getRegistration_fee() {
        if (StringUtils.isNotNullOrBlank(registration_fee)) {
            if (Double.parseDouble(registration_fee) == 0) {
                return null;
            }
        }

        return registration_fee;
    }

    public void setRegistration_fee(String registration_fee) {
        this.registration_fee = registration_fee;
    }

    public String getMedicine_fee() {
        if (StringUtils.isNotNullOrBlank(medicine_fee)) {
            if (Double.parseDouble(medicine_fee) == 0) {
                return null;
            }
        }

        return medicine_fee;
    }

    public void setMedicine_fee(String medicine_fee) {
        this.medicine_fee = medicine_fee;
    }

    public String getTreatment_fee() {
        if (StringUtils.isNotNullOrBlank(treatment_fee)) {
            if (Double.parseDouble(treatment_fee) == 0) {
                return null;
            }
        }

        return treatment_fee;
    }

    public void setTreatment_fee(String treatment_fee) {
        this.treatment_fee = treatment_fee;
    }

    public String getInspection_fee() {
        if (StringUtils.isNotNullOrBlank(inspection_fee)) {
            if (Double.parseDouble(inspection_fee) == 0) {
                return null;
            }
        }

        return inspection_fee;
    }

    public void setInspection_fee(String inspection_fee) {
        this.inspection_fee = inspection_fee;
    }

    public String getOther_fee() {
        if (StringUtils.isNotNullOrBlank(other_fee)) {
            if (Double.parseDouble(other_fee) == 0) {
                return null;
            }
        }

        return other_fee;
    }

    public void setOther_fee(String other_fee) {
        this.other_fee = other_fee;
    }

    public String getA_id() {
        return a_id;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCase_fno() {
        return case_fno;
    }

    public void setCase_fno(String case_fno) {
        this.case_fno = case_fno;
    }

    public String getCase_no() {
        return case_no;
    }

    public void setCase_no(String case_no) {
        this.case_no = case_no;
    }

    private String case_no;//病历编号

    public String getIs_complete() {
        return is_complete;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNo_reading() {
        return no_reading;
    }

    public void setNo_reading(String no_reading) {
        this.no_reading = no_reading;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    /**
     * Turns no_reading into a count: null or blank gives 0 and "3" gives 3. A non-integer string
     * makes Integer.parseInt throw NumberFormatException.
     */
    public int getNotRead() {
        return StringUtils.isNullOrBlank(no_reading) ? 0 : Integer.parseInt(no_reading);
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public String getRecorder() {
        return recorder;
    }

    public void setRecorder(String recorder) {
        this.recorder = recorder;
    }

    public String getInpatient_no() {
        return inpatient_no;
    }

    public void setInpatient_no(String inpatient_no) {
        this.inpatient_no = inpatient_no;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getWenzhen_cases_id() {
        return wenzhen_cases_id;
    }

    /**
     * 是否已支付
     */
    public boolean isPay() {
        // Null counts as paid; beyond that only the exact string "1" does, so "0" or an empty
        // string give false.
        if (is_pay == null) {
            return true;
        }

        return "1".equals(is_pay);
    }

    /**
     * 是否是复诊
     */
    public boolean isFurtherVisit() {
        // A record counts as a follow-up whenever its parent id pid is non-blank.
        return StringUtils.isNotNullOrBlank(pid);
    }

    /**
     * 是否和JKB有关联
     */
    public boolean isRelatedToJKB() {
        // Both JKB checks read the same status field, with "2" for sent and "3" for received. This
        // is therefore true exactly when isSendJKB or isFromJKB is true.
        return "2".equals(status) || "3".equals(status);
    }

    /**
     * 是否是发送到JKB的病历
     */
    public boolean isSendJKB() {
        return "2".equals(status);
    }

    /**
     * 是否是从JKB过来的
     */
    public boolean isFromJKB() {
        return "3".equals(status);
    }

    /**
     * 是否病历填写完整
     */
    public boolean isComplete() {
        // Checks content rather than the is_complete flag: true only when both diagnosis and
        // treatment are non-blank, independent of isCompleteStatus.
        return StringUtils.isNotNullOrBlank(diagnosis) && StringUtils.isNotNullOrBlank(treatment);
    }

    /**
     * 是否填写完整的病历
     */
    public boolean isCompleteStatus() {
        // Null or any value other than "0" yields false.
        return "0".equals(is_complete);
    }

    /**
     * 获取病历时间
     */
    public String getTime() {
        // A non-blank visit_time is returned as is. Otherwise the creation timestamp from
        // getTimeLongValue is formatted as yyyy-MM-dd HH:mm.
        if (StringUtils.isNotNullOrBlank(visit_time)) {
            return visit_time;
        }

        return DateUtils.format(new Date(getTimeLongValue()), "yyyy-MM-dd HH:mm");
    }

    /**
     * 总费用=挂号费+药品费+诊疗费用+检查费+其他费
     */
    public String getTotalFee() {
        // Adds the five raw fields via BigDecimalUtils.add, not the zero-hiding getters. A total
        // of zero becomes null and any other total goes through Double.toString, so 10 plus 5.5
        // gives "15.5" and a whole total of 15 gives "15.0".
        double sum = BigDecimalUtils.add(new String[]{registration_fee, medicine_fee, treatment_fee, inspection_fee, other_fee});

        return sum == 0.0 ? null : Double.toString(sum);
    }

    /**
     * 是否有费用
     */
    public boolean hasCost() {
        // Looks only at other_fee, not the other four fees. A blank value short-circuits to false
        // before parsing, and a non-numeric one throws NumberFormatException.
        return StringUtils.isNotNullOrBlank(other_fee) && Double.parseDouble(other_fee) != 0.0;
    }

    /**
     * 获取费用
     */
    public String getCost() {
        // Shows other_fee, with "0" as the fallback passed to StringUtils.checkNull. MessageFormat
        // inserts a String argument unchanged, so "12" gives "￥12元".
        return MessageFormat.format("￥{0}元", StringUtils.checkNull(other_fee, "0"));
    }

    /**
     * 获取创建时间的时间戳
     */
    public long getTimeLongValue() {
        // Uses createTime when present and addtime otherwise. Both hold seconds, so the parsed
        // value is multiplied by 1000 to get milliseconds; for example, "60" becomes 60000.
        return StringUtils.parseLong(StringUtils.isNullOrBlank(createTime) ? addtime : createTime) * 1000;
    }

    /**
     * 获取添加时间的时间戳
     */
    public long getAddTimeLongValue() {
        // Same seconds-to-milliseconds conversion as getTimeLongValue, but it reads only addtime
        // and ignores createTime.
        return StringUtils.parseLong(addtime) * 1000;
    }

    public boolean isRead() {
        // Only is_new equal to "1" counts as unread, and null, "0" or any other value count as
        // read. setRead writes "0" or "1" back.
        return !"1".equals(is_new);
    }

    public void setRead(boolean read) {
        is_new = read ? "0" : "1";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NiceMedicalHistoryBean) {
            // Two records are equal when their ids match by TextUtils.equals, which also treats
            // two null ids as equal. Objects of any other type fall back to Object identity.
            return TextUtils.equals(((NiceMedicalHistoryBean) obj).id, id);
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes only id, consistent with equals, so records with the same id collapse into one
        // entry in sets and maps. A null id hashes to 0.
        return ObjectsCompat.hashCode(id);
    }

    @Override
    @NonNull
    public String toString() {
        // Lists fields only up to comment. no_reading, record_time, recorder, inpatient_no,
        // is_pay, wenzhen_cases_id and createTime do not appear in the string.
        return "NiceMedicalHistoryBean{" +
                "id='" + id + '\'' +
                ", hospital='" + hospital + '\'' +
                ", visit_time='" + visit_time + '\'' +
                ", department='" + department + '\'' +
                ", main_suit='" + main_suit + '\'' +
                ", now_disease_history='" + now_disease_history + '\'' +
                ", inspect='" + inspect + '\'' +
                ", pic='" + pic + '\'' +
                ", four_diagnosis='" + four_diagnosis + '\'' +
                ", diagnosis='" + diagnosis + '\'' +
                ", treatment='" + treatment + '\'' +
                ", sign='" + sign + '\'' +
                ", remark='" + remark + '\'' +
                ", type='" + type + '\'' +
                ", registration_fee='" + registration_fee + '\'' +
                ", medicine_fee='" + medicine_fee + '\'' +
                ", treatment_fee='" + treatment_fee + '\'' +
                ", inspection_fee='" + inspection_fee + '\'' +
                ", other_fee='" + other_fee + '\'' +
                ", a_id='" + a_id + '\'' +
                ", pid='" + pid + '\'' +
                ", case_fno='" + case_fno + '\'' +
                ", case_no='" + case_no + '\'' +
                ", is_new='" + is_new + '\'' +
                ", status='" + status + '\'' +
                ", is_complete='" + is_complete + '\'' +
                ", jkb_username='" + jkb_username + '\'' +
                ", jkb_hx_account='" + jkb_hx_account + '\'' +
                ", title='" + title + '\'' +
                ", tstime='" + tstime + '\'' +
                ", health_analysis='" + health_analysis + '\'' +
                ", health_guid='" + health_guid + '\'' +
                ", health_tip='" + health_tip + '\'' +
                ", tel='" + tel + '\'' +
                ", addtime='" + addtime + '\'' +
                ", comment='" + comment + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay identical to the Parcel constructor's read order, so any new field
        // has to go in at the same position in both.
        dest.writeString(id);
        dest.writeString(hospital);
        dest.writeString(visit_time);
        dest.writeString(department);
        dest.writeString(main_suit);
        dest.writeString(now_disease_history);
        dest.writeString(inspect);
        dest.writeString(pic);
        dest.writeString(four_diagnosis);
        dest.writeString(diagnosis);
        dest.writeString(treatment);
        dest.writeString(sign);
        dest.writeString(remark);
        dest.writeString(type);
        dest.writeString(registration_fee);
        dest.writeString(medicine_fee);
        dest.writeString(treatment_fee);
        dest.writeString(inspection_fee);
        dest.writeString(other_fee);
        dest.writeString(a_id);
        dest.writeString(pid);
        dest.writeString(case_fno);
        dest.writeString(case_no);
        dest.writeString(is_new);
        dest.writeString(status);
        dest.writeString(no_reading);
        dest.writeString(is_complete);
        dest.writeString(jkb_username);
        dest.writeString(jkb_hx_account);
        dest.writeString(title);
        dest.writeString(tstime);
        dest.writeString(health_analysis);
        dest.writeString(health_guid);
        dest.writeString(health_tip);
        dest.writeString(tel);
        dest.writeString(addtime);
        dest.writeString(comment);
        dest.writeString(record_time);
        dest.writeString(recorder);
        dest.writeString(inpatient_no);
        dest.writeString(is_pay);
        dest.writeString(wenzhen_cases_id);
        dest.writeString(createTime);
    }
}
