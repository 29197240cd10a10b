/*
 * Carries one patient's record fields, almost all as strings. An instance is built in one of three
 * ways: the 34-argument constructor, Gson field mapping (with the JSON key p_number going into
 * number), or the Parcel constructor that Android reaches through CREATOR. writeToParcel and the
 * Parcel constructor share one fixed field order, so the bean passes between Android components
 * with every field intact, including the three the big constructor does not take. A few helpers
 * derive display values: whether this is the sample record, the marriage label, and an age text
 * from birthday.
 */
package dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrivia.utils.TimeUtils;
import com.google.gson.annotations.SerializedName;

/**
 * 居民健康档案
 */
public class RecordFileBean implements Parcelable {

    /**
     * Unlike the Long keys of Config, MessageBean and PatientBean, this id is a String, and
     * nothing here requires it to be non-null.
     */
    private String id;
    private String patient_name;
    private String email;
    private String qq;
    private String weixin;
    private String sex;
    private String birthday;
    private String zy;
    private String fwjztime;
    private String address;
    private String mobile;
    private String constitution;
    private String blood_type;
    private String family_history;
    private String personal_history;
    private String disease_history;
    private String marriage;
    private String contact;
    private String contact_tell;
    private String drug_allergy_history;
    private String nation;
    private String relationship;
    private String ysb_username;
    private String jkb_username;
    private String jkb_hx;
    private String jkb_hx_account;
    private String upload_time;
    private String idcard;
    private String status;
    /**
     * Gson reads and writes this field under the JSON key p_number rather than number. isSample
     * compares its value.
     */
    @SerializedName("p_number")
    private String number;
    private String is_new;
    private String no_reading;
    private String weight;
    private String height;

    /**
     * 以下几项不存数据库，只在接口数据里
     */
    private String headImage;
    private String hx_account;
    /**
     * noRead is an int, so an instance where it was never set reports 0. It travels through a
     * Parcel with writeInt and readInt, separately from the no_reading string field.
     */
    private int noRead;

    /**
     * Parameters follow the field declaration order from id to height and cover 34 of the 37
     * fields. headImage, hx_account and noRead keep their defaults of null, null and 0 and must be
     * set afterwards through their setters.
     */
    public RecordFileBean(String id, String patient_name, String email, String qq, String weixin, String sex, String birthday, String zy, String fwjztime, String address, String mobile, String constitution, String blood_type, String family_history, String personal_history, String disease_history, String marriage, String contact, String contact_tell, String drug_allergy_history, String nation, String relationship, String ysb_username, String jkb_username, String jkb_hx, String jkb_hx_account, String upload_time, String idcard, String status, String number, String is_new, String no_reading, String weight, String height) {
        this.id = id;
        this.patient_name = patient_name;
        this.email = email;
        this.qq = qq;
        this.weixin = weixin;
        this.sex = sex;
        this.birthday = birthday;
        this.zy = zy;
        this.fwjztime = fwjztime;
        this.address = address;
        this.mobile = mobile;
        this.constitution = constitution;
        this.blood_type = blood_type;
        this.family_history = family_history;
        this.personal_history = personal_history;
        this.disease_history = disease_history;
        this.marriage = marriage;
        this.contact = contact;
        this.contact_tell = contact_tell;
        this.drug_allergy_history = drug_allergy_history;
        this.nation = nation;
        this.relationship = relationship;
        this.ysb_username = ysb_username;
        this.jkb_username = jkb_username;
        this.jkb_hx = jkb_hx;
        this.jkb_hx_account = jkb_hx_account;
        this.upload_time = upload_time;
        this.idcard = idcard;
        this.status = status;
        this.number = number;
        this.is_new = is_new;
        this.no_reading = no_reading;
        this.weight = weight;
        this.height = height;
    }

    /**
     * Every field starts null and noRead starts at 0. Gson uses this constructor, when one is
     * present, before filling the fields from JSON.
     */
    public RecordFileBean() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPatient_name() {
        return this.patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return this.qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return this.weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getZy() {
        return this.zy;
    }

    public void setZy(String zy) {
        this.zy = zy;
    }

    public String getFwjztime() {
        return this.fwjztime;
    }

    public void setFwjztime(String fwjztime) {
        this.fwjztime = fwjztime;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getConstitution() {
        return this.constitution;
    }

    public void setConstitution(String constitution) {
        this.constitution = constitution;
    }

    public String getBlood_type() {
        return this.blood_type;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public String getFamily_history() {
        return this.family_history;
    }

    public void setFamily_history(String family_history) {
        this.family_history = family_history;
    }

    public String getPersonal_history() {
        return this.personal_history;
    }

    public void setPersonal_history(String personal_history) {
        this.personal_history = personal_history;
    }

    public String getDisease_history() {
        return this.disease_history;
    }

    public void setDisease_history(String disease_history) {
        this.disease_history = disease_history;
    }

    public String getMarriage() {
        return this.marriage;
    }

    public void setMarriage(String marriage) {
        this.marriage = marriage;
    }

    public String getContact() {
        return this.contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContact_tell() {
        return this.contact_tell;
    }

    public void setContact_tell(String contact_tell) {
        this.contact_tell = contact_tell;
    }

    public String getDrug_allergy_history() {
        return this.drug_allergy_history;
    }

    public void setDrug_allergy_history(String drug_allergy_history) {
        this.drug_allergy_history = drug_allergy_history;
    }

    public String getNation() {
        return this.nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getRelationship() {
        return this.relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getYsb_username() {
        return this.ysb_username;
    }

    public void setYsb_username(String ysb_username) {
        this.ysb_username = ysb_username;
    }

    public String getJkb_username() {
        return this.jkb_username;
    }

    public void setJkb_username(String jkb_username) {
        this.jkb_username = jkb_username;
    }

    public String getJkb_hx() {
        return this.jkb_hx;
    }

    public void setJkb_hx(String jkb_hx) {
        this.jkb_hx = jkb_hx;
    }

    public String getJkb_hx_account() {
        return this.jkb_hx_account;
    }

    public void setJkb_hx_account(String jkb_hx_account) {
        this.jkb_hx_account = jkb_hx_account;
    }

    public String getUpload_time() {
        return this.upload_time;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    public String getIdcard() {
        return this.idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIs_new() {
        return this.is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getNo_reading() {
        return this.no_reading;
    }

    public void setNo_reading(String no_reading) {
        this.no_reading = no_reading;
    }

    public String getWeight() {
        return this.weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return this.height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getHx_account() {
        return hx_account;
    }

    public void setHx_account(String hx_account) {
        this.hx_account = hx_account;
    }

    public int getNoRead() {
        return noRead;
    }

    public void setNoRead(int noRead) {
        this.noRead = noRead;
    }

    /**
     * Returns the same raw birthday string as getBirthday, with no formatting.
     */
    public String getBirth() {
        return birthday;
    }

    /**
     * 编号为 0 的是示例档案
     */
    public boolean isSample() {
        // The comparison is a string comparison that tolerates a null number: "0" gives true,
        // while null, "00" and " 0" give false.
        return "0".equals(number);
    }

    public String getAgeDesc() {
        // Passes birthday unchanged, including when it is null. Parsing it and handling a missing
        // value are left entirely to TimeUtils.getAgeDescription.
        return TimeUtils.getAgeDescription(birthday);
    }

    public String getMarriageDesc() {
        // Only the two exact values "已婚" and "1" give "已婚". Anything else, such as null, "0", "2"
        // or "未婚", falls through to "未婚".
        return "已婚".equals(marriage) || "1".equals(marriage) ? "已婚" : "未婚";
    }

    /**
     * Reads in exactly the order writeToParcel writes: 36 readString calls, then one readInt. A
     * field added to or moved in one method only shifts every later field; for example, swapping
     * sex and birthday in just one of them would put the birthday text into sex.
     */
    protected RecordFileBean(Parcel in) {
        id = in.readString();
        patient_name = in.readString();
        email = in.readString();
        qq = in.readString();
        weixin = in.readString();
        sex = in.readString();
        birthday = in.readString();
        zy = in.readString();
        fwjztime = in.readString();
        address = in.readString();
        mobile = in.readString();
        constitution = in.readString();
        blood_type = in.readString();
        family_history = in.readString();
        personal_history = in.readString();
        disease_history = in.readString();
        marriage = in.readString();
        contact = in.readString();
        contact_tell = in.readString();
        drug_allergy_history = in.readString();
        nation = in.readString();
        relationship = in.readString();
        ysb_username = in.readString();
        jkb_username = in.readString();
        jkb_hx = in.readString();
        jkb_hx_account = in.readString();
        upload_time = in.readString();
        idcard = in.readString();
        status = in.readString();
        number = in.readString();
        is_new = in.readString();
        no_reading = in.readString();
        weight = in.readString();
        height = in.readString();
        headImage = in.readString();
        hx_account = in.readString();
        noRead = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout the Parcel constructor depends on.
        // writeString accepts null, and readString returns it as null, so unset fields survive the
        // round trip.
        dest.writeString(id);
        dest.writeString(patient_name);
        dest.writeString(email);
        dest.writeString(qq);
        dest.writeString(weixin);
        dest.writeString(sex);
        dest.writeString(birthday);
        dest.writeString(zy);
        dest.writeString(fwjztime);
        dest.writeString(address);
        dest.writeString(mobile);
        dest.writeString(constitution);
        dest.writeString(blood_type);
        dest.writeString(family_history);
        dest.writeString(personal_history);
        dest.writeString(disease_history);
        dest.writeString(marriage);
        dest.writeString(contact);
        dest.writeString(contact_tell);
        dest.writeString(drug_allergy_history);
        dest.writeString(nation);
        dest.writeString(relationship);
        dest.writeString(ysb_username);
        dest.writeString(jkb_username);
        dest.writeString(jkb_hx);
        dest.writeString(jkb_hx_account);
        dest.writeString(upload_time);
        dest.writeString(idcard);
        dest.writeString(status);
        dest.writeString(number);
        dest.writeString(is_new);
        dest.writeString(no_reading);
        dest.writeString(weight);
        dest.writeString(height);
        dest.writeString(headImage);
        dest.writeString(hx_account);
        // noRead goes last and as an int, so it must also be read last, with readInt.
        dest.writeInt(noRead);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors: its contents are only strings and one int.
        return 0;
    }

    /**
     * Android finds this public static final field by the name CREATOR through reflection when
     * unparceling, so the name and modifiers must stay as they are.
     */
    public static final Creator<RecordFileBean> CREATOR = new Creator<RecordFileBean>() {
        @Override
        public RecordFileBean createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which consumes the fields in
            // writeToParcel order.
            return new RecordFileBean(in);
        }

        @Override
        public RecordFileBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Android fills when it
            // unparcels an array of these beans.
            return new RecordFileBean[size];
        }
    };
}
