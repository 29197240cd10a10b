/*
 * Keeps the logged-in user's session and account data and a draft of patient details in one
 * process-wide object reached through getUser. The instance lives in a nested holder class, so it
 * is created on the first getUser call, and JVM class initialization makes that creation happen
 * once across threads. Login code fills it field by field or through setInfo, which copies
 * identity and messaging credentials from a UserBean and marks the login as no longer first; the
 * patient fields are plain get/set storage.
 */
package com.elrivia.base;

import com.elrivia.bean.UserBean;

import java.util.HashMap;

/**
 * Doctor user.
 */

public class DoctorUser {

    /********
     * 登录信息
     *******/

    private HashMap<String, String> CookieContiner;
    /**
     * Set both by setAccount and by setInfo from the bean's username.
     */
    private String account;
    // 密码
    private String pws;
    /**
     * Overwritten by setInfo from UserBean.getId.
     */
    private String id;
    private String realname;
    private String professorRealName;
    // 是否是第一次登陆
    private boolean isFirstLogin;
    // 环信账号
    private String hxAccount;
    // 环信密码
    private String hxPwd;

    // 医生权限
    private int userLimit;


    /********
     * 我的病人
     ********/
    //病人姓名
    private String patientName;
    //病人性别
    private boolean patientSex;
    //病人年龄
    private String patientOld;
    //家庭住址
    private String patientAdd;
    //基本信息
    private String patientBaseInfo;
    //现在病史
    private String patientSickenInfo;
    private String patientOtherInfo;
    // 专家要求
    private String patientRequirment;
    //接收医生ID
    private String patientDoctor;

    /**
     * Defaults to false; nothing here derives it from the other fields.
     */
    private boolean isProfessor;



    public DoctorUser() {

        // A new instance counts as first login until setInfo or setFirstLogin clears it.
        isFirstLogin = true;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfessorRealName() {
        return professorRealName;
    }

    public void setProfessorRealName(String professorRealName) {
        this.professorRealName = professorRealName;
    }

    public String getHxAccount() {
        return hxAccount;
    }

    public void setHxAccount(String hxAccount) {
        this.hxAccount = hxAccount;
    }

    public String getHxPwd() {
        return hxPwd;
    }

    public void setHxPwd(String hxPwd) {
        this.hxPwd = hxPwd;
    }

    public String getPws() {
        return pws;
    }

    public void setPws(String pws) {
        this.pws = pws;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public int getUserLimit() {
        return userLimit;
    }

    /**
     * Plain int that stays 0 until set; this class applies no range to it.
     */
    public void setUserLimit(int userLimit) {
        this.userLimit = userLimit;
    }

    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    public HashMap<String, String> getCookieContiner() {
        return CookieContiner;
    }

    public void setCookieContiner(HashMap<String, String> cookieContiner) {
        // Stores the caller's map itself, so later changes to that map show through
        // getCookieContiner.
        CookieContiner = cookieContiner;
    }

    /**
     * 性别
     * @return
     */
    public boolean isPatientSex() {
        // Returns the same field as getPatientSex.
        return patientSex;
    }

    public boolean isProfessor() {
        return isProfessor;
    }

    public void setProfessor(boolean professor) {
        isProfessor = professor;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public boolean getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(boolean patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientOld() {
        return patientOld;
    }

    public void setPatientOld(String patientOld) {
        this.patientOld = patientOld;
    }

    public String getPatientAdd() {
        return patientAdd;
    }

    public void setPatientAdd(String patientAdd) {
        this.patientAdd = patientAdd;
    }

    public String getPatientBaseInfo() {
        return patientBaseInfo;
    }

    public void setPatientBaseInfo(String patientBaseInfo) {
        this.patientBaseInfo = patientBaseInfo;
    }

    public String getPatientSickenInfo() {
        return patientSickenInfo;
    }

    public void setPatientSickenInfo(String patientSickenInfo) {
        this.patientSickenInfo = patientSickenInfo;
    }

    public String getPatientOtherInfo() {
        return patientOtherInfo;
    }

    public void setPatientOtherInfo(String patientOtherInfo) {
        this.patientOtherInfo = patientOtherInfo;
    }

    public String getPatientRequirment() {
        return patientRequirment;
    }

    public void setPatientRequirment(String patientRequirment) {
        this.patientRequirment = patientRequirment;
    }

    public String getPatientDoctor() {
        return patientDoctor;
    }

    public void setPatientDoctor(String patientDoctor) {
        this.patientDoctor = patientDoctor;
    }

    /**
     * Returns the same instance held by GetInstance on every call.
     */
    public static DoctorUser getUser() {
        return GetInstance.instance;
    }

    /**
     * 获取SessionId
     *
     * @return
     */
    public String getPhpSessionId() {
        return phpSessionId;
    }

    public void setPhpSessionId(String phpSessionId) {
        this.phpSessionId = phpSessionId;
    }

    /**
     * Not filled by setInfo; only setPhpSessionId sets it.
     */
    private String phpSessionId;


    /**
     * 同步用户信息
     *
     * @param bean 用户信息bean
     */
    public void setInfo(UserBean bean) {
        // A null bean leaves every field unchanged.
        if (bean == null)
            return;
        id = bean.getId();
        account = bean.getUsername();
        pws = bean.getMm();
        hxAccount = bean.getHxAccount();
        hxPwd = bean.getHxPwd();
        // Fields the bean does not carry, such as realname, the patient data and the session id,
        // keep their old values.
        isFirstLogin = false;
    }


    /**
     * 获取当前用户的信息
     *
     */
    private static class GetInstance {
        /**
         * Created when GetInstance is first touched, which happens only inside getUser.
         */
        private static DoctorUser instance = new DoctorUser();
    }
}
