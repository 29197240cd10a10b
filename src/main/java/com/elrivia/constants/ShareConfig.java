/*
 * Holds the string keys under which login state and user profile values are stored and read.
 * Writer and reader must use the same constant, and changing a string leaves earlier saved values
 * under the old key.
 */
package com.elrivia.constants;

/**
 * Share数据常量类
 */
public class ShareConfig {


    //新版用户信息
    public static final String UUID = "uuid";
    public static final String NONCE = "nonce";
    public static final String TOKEN = "token";
    public static final String SECRET = "secret";

    public static final String LOGIN_INFO = "loginInfo";
    //用户信息
    public static final String USER_INFO = "userInfo";

    /**
     * HX_ACCOUNT holds "accId", not the "hx_account" text of Config.HX_ACCOUNT, so the two
     * constants address different keys.
     */
    public static final String HX_PWD = "easemobPwd";
    public static final String HX_ACCOUNT = "accId";
    public static final String PHOTO_URL = "photoUrl";
    public static final String NICKNAME = "nickName";
    public static final String LEVEL_URL = "levelUrl";

    //是否登录医事宝
    public final static String IS_LOGIN = "isLogin";
    //是否登录环信
    public final static String IS_LOGIN_HX = "isLoginHx";
    //是否添加环信账号
    public final static String HAD_ADD_MSG = "hadAddMsg";
}
