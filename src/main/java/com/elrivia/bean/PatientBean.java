/*
 * Holds one patient's profile in private fields with getters and setters, and acts as a picker
 * entry whose display text is the patient name. The static getListPatientBean copies a list of
 * PatientFileBean records into new PatientBean objects through the all-fields constructor. Along
 * the way it turns the jkb_patient_id value into the long id with StringUtil.isNullLong.
 */
package com.elrivia.bean;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.elrivia.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者信息
 */
public class PatientBean implements IPickerViewData {
	/**
	 * Declared as a constant and exposed through getSerialVersionUID; nothing else in this class
	 * reads it.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored as a long, although setId only accepts an int, which widens without loss.
	 */
	private long id;
	private String patient_name;
	private String userimg;
	private String sex;
	private String birthday;
	private String fwjztime;
	private String address;
	private String phone;
	private String mobile;
	private String email;
	private String constitution;
	private String blood_type;
	private String family_history;
	private String personal_history;
	private String disease_history;
	private String marriage;
	private String lxr;
	private String lxrtel;
	private String drug_allergy_history;
	private String idcard;
	private String number;
	private String qq;
	private String weixin;
	/**
	 * cid is the only int field besides id. Every other profile value, birthday included, is kept
	 * as the text the source supplied.
	 */
	private int cid;
	private String  doctor_hx_account;
	private String  patient_hx_account;
	private String  relationship;

	/**
	 * Leaves every string null, and id and cid at zero, until setters fill them in.
	 */
	public PatientBean(){}
	
	/**
	 * Takes 27 values by position. Because most of them are Strings, passing two in the wrong
	 * order still compiles and silently swaps those fields, so callers must follow this exact
	 * order.
	 */
	public PatientBean(long id, String patient_name, String userimg,
			String sex, String birthday, String fwjztime, String address,
			String phone, String mobile, String email, String constitution,
			String blood_type, String family_history,
			String personal_history, String disease_history, String marriage,
			String lxr, String lxrtel, String drug_allergy_history,
			String idcard, String number, String qq, String weixin, int cid, String doctor_hx_account, String patient_hx_account, String relationship) {
		super();
		this.id = id;
		this.patient_name = patient_name;
		this.userimg = userimg;
		this.sex = sex;
		this.birthday = birthday;
		this.fwjztime = fwjztime;
		this.address = address;
		this.phone = phone;
		this.mobile = mobile;
		this.email = email;
		this.constitution = constitution;
		this.blood_type = blood_type;
		this.family_history = family_history;
		this.personal_history = personal_history;
		this.disease_history = disease_history;
		this.marriage = marriage;
		this.lxr = lxr;
		this.lxrtel = lxrtel;
		this.drug_allergy_history = drug_allergy_history;
		this.idcard = idcard;
		this.number = number;
		this.qq = qq;
		this.weixin = weixin;
		this.cid = cid;
		this.doctor_hx_account = doctor_hx_account;
		this.patient_hx_account = patient_hx_account;
		this.relationship = relationship;
	}

	public long getId() {
		return id;
	}

	/**
	 * Takes an int and widens it into the long field, so ids outside the int range cannot be set
	 * through this method.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getPatient_name() {
		return patient_name;
	}

	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getFwjztime() {
		return fwjztime;
	}

	public void setFwjztime(String fwjztime) {
		this.fwjztime = fwjztime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getConstitution() {
		return constitution;
	}

	public void setConstitution(String constitution) {
		this.constitution = constitution;
	}

	public String getBlood_type() {
		return blood_type;
	}

	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}

	public String getFamily_history() {
		return family_history;
	}

	public void setFamily_history(String family_history) {
		this.family_history = family_history;
	}

	public String getPersonal_history() {
		return personal_history;
	}

	public void setPersonal_history(String personal_history) {
		this.personal_history = personal_history;
	}

	public String getDisease_history() {
		return disease_history;
	}

	public void setDisease_history(String disease_history) {
		this.disease_history = disease_history;
	}

	public String getMarriage() {
		return marriage;
	}

	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}

	public String getLxr() {
		return lxr;
	}

	public void setLxr(String lxr) {
		this.lxr = lxr;
	}

	public String getLxrtel() {
		return lxrtel;
	}

	public void setLxrtel(String lxrtel) {
		this.lxrtel = lxrtel;
	}

	public String getDrug_allergy_history() {
		return drug_allergy_history;
	}

	public void setDrug_allergy_history(String drug_allergy_history) {
		this.drug_allergy_history = drug_allergy_history;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getDoctor_hx_account() {
		return doctor_hx_account;
	}

	public void setDoctor_hx_account(String doctor_hx_account) {
		this.doctor_hx_account = doctor_hx_account;
	}

	public String getPatient_hx_account() {
		return patient_hx_account;
	}

	public void setPatient_hx_account(String patient_hx_account) {
		this.patient_hx_account = patient_hx_account;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	/**
	 * The picker library reads this text for each entry, and it is just the patient name.
	 */
	@Override
	public String getPickerViewText() {
		return patient_name;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Returns a new, empty list for null or empty input, so callers need no null check. Otherwise
	 * it returns one PatientBean per source entry, in the same order.
	 */
	public static List<PatientBean> getListPatientBean(List<PatientFileBean> list) {
		List<PatientBean> listPatientBean = new ArrayList<PatientBean>();
		// Reused as the holder on each pass; every pass creates a fresh object, so no two list
		// entries share an instance.
		PatientBean patientBean = null;
		if (list == null || list.size() == 0) {
			return listPatientBean;
		}
		for (PatientFileBean bean : list) {
			// Source getters map one to one onto constructor positions. Personal and disease
			// history come from getPersonalHistory and getDiseaseHistory, whose names follow a
			// different pattern from the other getters.
			patientBean = new PatientBean(StringUtil.isNullLong(bean.getJkb_patient_id()), bean.getPatient_name(), bean.getUserimg(), bean.getSex(), bean.getBirthday(), bean.getFwjztime(), bean.getAddress(), bean.getPhone(), bean.getMobile(),
					bean.getEmail(), bean.getConstitution(), bean.getBlood_type(), bean.getFamily_history(),
					bean.getPersonalHistory(), bean.getDiseaseHistory(), bean.getMarriage(), bean.getLxr(),
					bean.getLxrtel(), bean.getDrug_allergy_history(), bean.getIdcard(), bean.getNumber(), bean.getQq(), bean.getWeixin(), bean.getCid(), bean.getDoctor_hx_account(), bean.getPatient_hx_account(),
					bean.getRelationship());
			listPatientBean.add(patientBean);
		}
		
		return listPatientBean;
	}
}
