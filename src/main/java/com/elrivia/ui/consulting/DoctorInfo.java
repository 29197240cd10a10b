/*
 * Holds one doctor's profile as twenty-one string fields, with a full constructor, a shorter one
 * that omits the fee and level values, and a plain getter and setter for each field. Nothing is
 * parsed or checked: numbers, flags and amounts stay exactly as the strings they were built or set
 * with, so callers must convert them. Instances are mutable and share no state, and each setter
 * overwrites one field without touching the others. Because every field is a String, the whole
 * object can go through default Java serialization.
 */
package com.elrivia.ui.consulting;

import java.io.Serializable;

/**
 * Serializable lets default Java serialization write every field, which works here because each
 * field is a String and so itself serializable.
 */
public class DoctorInfo implements Serializable{
	/**
	 * Each field keeps the raw text it was given; null is accepted and stored, and no default
	 * value is ever filled in.
	 */
	private String rid;
    private String head;
    private String name;
    private String sex;
    private String age;
    private String hospital;
    private String ks;
    private String position;
    private String sc;
    /**
     * is_free, is_choose, state and is_new are kept as strings, not booleans, so any check on them
     * must compare against the exact text the caller stored.
     */
    private String is_free;
    private String money;
    private String hx_account;
    private String mobile;
    private String wechat_code;
    private String alipay_code;
    private String contact_way;
    private String is_choose;
    private String state;
    private String is_new;
    private String service_fee;
    private String level;
    /**
     * Parameters follow the field declaration order; since all are Strings, swapping two
     * neighbouring arguments still compiles and silently stores values in the wrong fields, so
     * check positions when adding one.
     */
    public DoctorInfo(String rid, String head, String name, String sex, String age, String hospital, String ks,
			String position, String sc, String is_free, String money, String hx_account, String mobile,
			String wechat_code, String alipay_code, String contact_way, String is_choose, String state, String is_new,String service_fee,String level) {
		super();
		this.rid = rid;
		this.head = head;
		this.name = name;
		this.sex = sex;
		this.age = age;
		this.hospital = hospital;
		this.ks = ks;
		this.position = position;
		this.sc = sc;
		this.is_free = is_free;
		this.money = money;
		this.hx_account = hx_account;
		this.mobile = mobile;
		this.wechat_code = wechat_code;
		this.alipay_code = alipay_code;
		this.contact_way = contact_way;
		this.is_choose = is_choose;
		this.state = state;
		this.is_new = is_new;
		this.service_fee=service_fee;
		this.level=level;
	}
    
    
	/**
	 * Same as the full constructor but without service_fee and level, which stay null until
	 * setService_fee or setLevel is called, so their getters return null meanwhile.
	 */
	public DoctorInfo(String rid, String head, String name, String sex, String age, String hospital, String ks,
			String position, String sc, String is_free, String money, String hx_account, String mobile,
			String wechat_code, String alipay_code, String contact_way, String is_choose, String state, String is_new) {
		super();
		
		this.rid = rid;
		this.head = head;
		this.name = name;
		this.sex = sex;
		this.age = age;
		this.hospital = hospital;
		this.ks = ks;
		this.position = position;
		this.sc = sc;
		this.is_free = is_free;
		this.money = money;
		this.hx_account = hx_account;
		this.mobile = mobile;
		this.wechat_code = wechat_code;
		this.alipay_code = alipay_code;
		this.contact_way = contact_way;
		this.is_choose = is_choose;
		this.state = state;
		this.is_new = is_new;
	}


	/**
	 * Setters assign directly with no copying or validation, so passing null clears the field.
	 */
	public void setRid(String rid){
        this.rid = rid;
    }
    public String getRid(){
        return this.rid;
    }
    public void setHead(String head){
        this.head = head;
    }
    public String getHead(){
        return this.head;
    }
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return this.name;
    }
    public void setSex(String sex){
        this.sex = sex;
    }
    public String getSex(){
        return this.sex;
    }
    public void setAge(String age){
        this.age = age;
    }
    public String getAge(){
        return this.age;
    }
    public void setHospital(String hospital){
        this.hospital = hospital;
    }
    public String getHospital(){
        return this.hospital;
    }
    public void setKs(String ks){
        this.ks = ks;
    }
    public String getKs(){
        return this.ks;
    }
    public void setPosition(String position){
        this.position = position;
    }
    public String getPosition(){
        return this.position;
    }
    public void setSc(String sc){
        this.sc = sc;
    }
    public String getSc(){
        return this.sc;
    }
    public void setIs_free(String is_free){
        this.is_free = is_free;
    }
    public String getIs_free(){
        return this.is_free;
    }
    public void setMoney(String money){
        this.money = money;
    }
    public String getMoney(){
        return this.money;
    }
    public void setHx_account(String hx_account){
        this.hx_account = hx_account;
    }
    public String getHx_account(){
        return this.hx_account;
    }
    public void setMobile(String mobile){
        this.mobile = mobile;
    }
    public String getMobile(){
        return this.mobile;
    }
    public void setWechat_code(String wechat_code){
        this.wechat_code = wechat_code;
    }
    public String getWechat_code(){
        return this.wechat_code;
    }
    public void setAlipay_code(String alipay_code){
        this.alipay_code = alipay_code;
    }
    public String getAlipay_code(){
        return this.alipay_code;
    }
    public void setContact_way(String contact_way){
        this.contact_way = contact_way;
    }
    public String getContact_way(){
        return this.contact_way;
    }
    public void setIs_choose(String is_choose){
        this.is_choose = is_choose;
    }
    public String getIs_choose(){
        return this.is_choose;
    }
    public void setState(String state){
        this.state = state;
    }
    public String getState(){
        return this.state;
    }
    public void setIs_new(String is_new){
        this.is_new = is_new;
    }
    public String getIs_new(){
        return this.is_new;
    }

	/**
	 * Only the full constructor or this setter gives service_fee a value.
	 */
	public void setService_fee(String service_fee) {
		this.service_fee = service_fee;
	}


	public String getService_fee() {
		return service_fee;
	}
	
	/**
	 * Objects built by the shorter constructor need this call before getLevel returns anything but
	 * null.
	 */
	public void setLevel(String level) {
		this.level = level;
	}


	public String getLevel() {
		return level;
	}
    
    
    
}
