/*
 * Holds one user's profile as a serializable record that Gson fills from JSON. Each field's own
 * name is its JSON key unless an @SerializedName annotation gives another. Almost every member is
 * a plain getter or setter over one field. The exception is getCategory, which rebuilds category
 * from zhiye on every call by comparing it with the values of a new Professional instance,
 * overwriting whatever setCategory stored. The two long constructors fill only the identity and
 * local-profile fields, leaving the rest null and firstLog at zero until set.
 */
package com.elrivia.bean;

import android.support.annotation.NonNull;

import com.elrivia.utils.string.Professional;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserBean implements Serializable {

	/**
	 * Fixed at 1 so serialized copies still read back after fields are added or removed: new
	 * fields come back as null or 0 and dropped ones are ignored, as long as the types of kept
	 * fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	
	private String mm;	
	private String id;
	private String hx_account;
	private String hx_pwd;
	private String source;

	private String username;
	private String realname;
	private String sex;
	private String mobile;
	private String dwname;
	private String cs;
	private String state;
	private String addtime;
	private String localName;
	private String localHospital;
	private String localPartment;
	private String localPost;
	private String localPhoto;
	private String serial_number;
	private String exampower;
	private String head;
	private String jsonStr;
	private String birth;
	/**
	 * Gson reads the JSON key is_o into this int; when the key is absent the field keeps its
	 * default of 0.
	 */
	@SerializedName("is_o")
	private int firstLog;
	private String stime;
	private String etime;
	private String price;
	private String category;
	private String ks;
	private String zhiye;
	/**
	 * The JSON keys ref and ref_name are read into referrer and referrerName, so these Java names
	 * can change without affecting the JSON as long as the annotations stay.
	 */
	@SerializedName("ref")
	private String referrer;
	@SerializedName("ref_name")
	private String referrerName;
	private String online;
	private String sheng;
	private String shi;
	private String xian;
	private String address;
	private String idcard;
	/**
	 * This field and the three other annotated ones below take their JSON keys from the
	 * annotations (marriage, birth_qk, constitution, work), not from their field names.
	 */
	@SerializedName("marriage")
	private String marriage_status;
	@SerializedName("birth_qk")
	private String fertility_status;
	private String blood_type;
	@SerializedName("constitution")
	private String physical;
	@SerializedName("work")
	private String working_status;

	private String qq;

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public String getSheng() {
		return sheng;
	}

	public void setSheng(String sheng) {
		this.sheng = sheng;
	}

	public String getShi() {
		return shi;
	}

	public void setShi(String shi) {
		this.shi = shi;
	}

	public String getXian() {
		return xian;
	}

	public void setXian(String xian) {
		this.xian = xian;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHxAccount() {
		return hx_account;
	}

	public void setHxAccount(String hx_account) {
		this.hx_account = hx_account;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getHxPwd() {
		return hx_pwd;
	}

	public void setHxPwd(String hx_pwd) {
		this.hx_pwd = hx_pwd;
	}
	
	public String getExampower() {
		return exampower;
	}
	public void setExampower(String exampower) {
		this.exampower = exampower;
	}
	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getMarriage_status() {
		return marriage_status;
	}

	public void setMarriage_status(String marriage_status) {
		this.marriage_status = marriage_status;
	}

	public String getFertility_status() {
		return fertility_status;
	}

	public void setFertility_status(String fertility_status) {
		this.fertility_status = fertility_status;
	}

	public String getBlood_type() {
		return blood_type;
	}

	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}

	public String getPhysical() {
		return physical;
	}

	public void setPhysical(String physical) {
		this.physical = physical;
	}

	public String getWorking_status() {
		return working_status;
	}

	public void setWorking_status(String working_status) {
		this.working_status = working_status;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	/**
	 * Leaves every field null and firstLog at 0; Gson can build through this no-arg constructor
	 * and then set the fields it finds.
	 */
	public UserBean() {}

	/**
	 * Arguments go id, username, mm, then the rest, so mm is third even though its field is
	 * declared first, and callers must pass values in exactly this order. Only the listed fields
	 * are set; address, hx_account, hx_pwd, zhiye and the other remaining fields stay null.
	 */
	public UserBean(String id, String username, String mm, String realname, String sex,
                    String mobile, String dwname, String cs, String state, String addtime,
                    String localName, String localHospital, String localPartment, String localPost,
                    String localPhoto, String serial_number, String source) {
		super();
		this.id = id;
		this.username = username;
		this.mm = mm;
		this.realname = realname;
		this.sex = sex;
		this.mobile = mobile;
		this.dwname = dwname;
		this.cs = cs;
		this.state = state;
		this.addtime = addtime;
		this.localName = localName;
		this.localHospital = localHospital;
		this.localPartment = localPartment;
		this.localPost = localPost;
		this.localPhoto = localPhoto;
		this.serial_number = serial_number;
		this.source = source;
	}
	
	/**
	 * Same as the constructor above without the source argument, so source stays null here.
	 */
	public UserBean(String id, String username, String mm, String realname, String sex,
                    String mobile, String dwname, String cs, String state, String addtime,
                    String localName, String localHospital, String localPartment, String localPost,
                    String localPhoto, String serial_number) {
		super();
		this.id = id;
		this.username = username;
		this.mm = mm;
		this.realname = realname;
		this.sex = sex;
		this.mobile = mobile;
		this.dwname = dwname;
		this.cs = cs;
		this.state = state;
		this.addtime = addtime;
		this.localName = localName;
		this.localHospital = localHospital;
		this.localPartment = localPartment;
		this.localPost = localPost;
		this.localPhoto = localPhoto;
		this.serial_number = serial_number;
	}
	

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMm() {
		return mm;
	}
	public void setMm(String mm) {
		this.mm = mm;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getDwname() {
		return dwname;
	}
	public void setDwname(String dwname) {
		this.dwname = dwname;
	}
	public String getCs() {
		return cs;
	}
	public void setCs(String cs) {
		this.cs = cs;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getLocalName() {
		return localName;
	}
	public void setLocalName(String localName) {
		this.localName = localName;
	}
	public String getLocalHospital() {
		return localHospital;
	}
	public void setLocalHospital(String localHospital) {
		this.localHospital = localHospital;
	}
	public String getLocalPartment() {
		return localPartment;
	}
	public void setLocalPartment(String localPartment) {
		this.localPartment = localPartment;
	}
	public String getLocalPost() {
		return localPost;
	}
	public void setLocalPost(String localPost) {
		this.localPost = localPost;
	}
	public String getLocalPhoto() {
		return localPhoto;
	}
	public void setLocalPhoto(String localPhoto) {
		this.localPhoto = localPhoto;
	}

	public String getSerial_number() {
		return serial_number;
	}

	public void setSerial_number(String serial_number) {
		this.serial_number = serial_number;
	}
	/**
	 * Static accessor for the fixed serialization id; it reads no instance state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	/**
	 * Returns what was read from the is_o key, or 0 when it was never set.
	 */
	public int getFirstLog() {
		return firstLog;
	}

	public void setFirstLog(int firstLog) {
		this.firstLog = firstLog;
	}
	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	// Maps the professional title (zhiye) to a category code, or "" if none matches.
	@NonNull
	public String getCategory() {
		// A new Professional is built on every call, so each comparison uses whatever values it
		// produces at that moment.
		Professional professional = new Professional();
		// The comparisons call equals on the Professional side, so a null zhiye matches none of
		// them, since equals(null) is false, and falls through to the empty code.
		if (professional.getP1().equals(zhiye)){
			category = "1";
		}else if (professional.getP2().equals(zhiye)){
			category = "2";
		}else if (professional.getP3().equals(zhiye)){
			category = "3";
		}else if (professional.getP4().equals(zhiye)){
			category = "4";
		}else if (professional.getP5().equals(zhiye)){
			category = "5";
		}else if (professional.getP7().equals(zhiye)){
			// Code "6" comes from a match against getP7; getP6 is not compared anywhere in this
			// chain.
			category = "6";
		}else {
			// Every branch assigns a non-null literal, and the @NonNull contract on this getter
			// depends on that; e.g. an unrecognised zhiye returns "" rather than null.
			category = "";
		}
		return category;
	}

	/**
	 * The next getCategory call overwrites this value before returning, so a category set here
	 * never comes back out of the getter.
	 */
	public void setCategory(String category){
		this.category = category;
	}

	public String getKs() {
		return ks;
	}

	public void setKs(String ks) {
		this.ks = ks;
	}

	public String getZhiye() {
		return zhiye;
	}

	public void setZhiye(String zhiye) {
		this.zhiye = zhiye;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public String getReferrerName() {
		return referrerName;
	}

	public void setReferrerName(String referrerName) {
		this.referrerName = referrerName;
	}



	/**
	 * Prints only some of the fields. birth, head, idcard, zhiye, category, referrer, qq and
	 * several others are left out, so a new field shows up in this output only if it is added
	 * here. Strings are in single quotes, firstLog is printed bare as an int, and null fields
	 * print as null.
	 */
	@Override
	public String toString() {
		return "UserBean{" +
				"source='" + source + '\'' +
				", id='" + id + '\'' +
				", username='" + username + '\'' +
				", mm='" + mm + '\'' +
				", realname='" + realname + '\'' +
				", sex='" + sex + '\'' +
				", mobile='" + mobile + '\'' +
				", dwname='" + dwname + '\'' +
				", cs='" + cs + '\'' +
				", state='" + state + '\'' +
				", addtime='" + addtime + '\'' +
				", hx_account='" + hx_account + '\'' +
				", hx_pwd='" + hx_pwd + '\'' +
				", sheng='" + sheng + '\'' +
				", shi='" + shi + '\'' +
				", xian='" + xian + '\'' +
				", address='" + address + '\'' +
				", localName='" + localName + '\'' +
				", localHospital='" + localHospital + '\'' +
				", localPartment='" + localPartment + '\'' +
				", localPost='" + localPost + '\'' +
				", localPhoto='" + localPhoto + '\'' +
				", jsonStr='" + jsonStr + '\'' +
				", online='" + online + '\'' +
				", firstLog=" + firstLog +
				", serial_number='" + serial_number + '\'' +
				'}';
	}
}
