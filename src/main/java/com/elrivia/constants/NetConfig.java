package com.elrivia.constants;

public class NetConfig {

    /**
     * Not final, so it is read at run time and may be reassigned; every URL built after a change
     * uses the new base.
     */
    public static  String BASE_URL = "http://www.medical-main.example/in.php?";
    /**
     * Both this base and BASE_HEADER end in "/", so a relative file path is appended without a
     * leading slash.
     */
    public static final String BASE_IMAGE_ = "http://www.medical-main.example/";
    public static final String BASE_HEADER = "http://www.medical-main.example/";

    /**
     * Takes a bare action name; for example, ACTION_ + GET_HIS gives "action=getHis". LOGIN,
     * DOCTOR_LIST and MEET_LIST below already include that prefix.
     */
    public final static String ACTION_ = "action=";
    public final static String LOGIN = "action=login";
    public final static String DOCTOR_LIST = "action=doctorList";
    public final static String MEET_LIST = "action=meetList";

    /**
     * 加载失败!
     */
    public static final String LOADING_ERROR = "加载失败!";
    /**
     * 请连接网络!
     */
    public static final String NETWORK_BROKE = "请连接网络!";

    /**
     * 数据为空!
     */
    public static final String NO_DATA = "数据为空!";


    /**
     * 搜索医生
     */
    public static final String UNAME_ = "&uname=";

    /**
     * 用户id
     */
    public static final String USER_ID = "&user_id=";

    /**
     * 密码
     */
    public static final String PWD = "&pwd=";

    /**
     * 采纳按钮
     */

    public static final String REPLAY_ = "&replay=";


    /**
     * id
     */

    public static final String ID_ = "&id=";

    /**
     * 会议id
     */
    public static final String MID_ = "&mid=";

    /**
     * The bare form of MID_, without "&" and "=", with the same text as Config.MID.
     */
    public static final String MID = "mid";

    /**
     * 头像
     */
    public static final String PIC_ = "&pic=";

    /**
     * 上传文件地址编号
     */
    public static final String PID_ = "&pid=";

    /**
     * 医生姓名
     */
    public static final String NAME_ = "&name=";

    /**
     * 是否在线
     */
    public static final String IS_ONLINE = "&isonline=";

    /**
     * 科室
     */
    public static final String KS = "&ks=";

    /**
     * 查询推荐计划部分控件
     */
    public static final String DOC_ID = "&docId=";

    /**
     * 省
     */
    public static final String PROVENCE = "&sheng=";

    /**
     * The value follows directly; for example, CITY + "abc" gives "&shi=abc".
     */
    public static final String CITY = "&shi=";
    /**
     * 查询用户是否登陆成功
     */
    public static final String CHECK = "check";

    /**
     * The fragment form of CHECK; the same word also appears bare as Param.CHECK.
     */
    public static final String CHECK_ = "&check=";
    /**
     * 权限匹配
     */
    public static final String U_TYPE_ = "&utype=";

    /**
     * 名字
     */
    public static final String NAME = "name";

    /**
     * 发送方真实姓名
     */
    public static final String REAL_NAME = "realname";

    /**
     * 用户名
     */

    public static final String USER_NAME = "&uname=";

    /**
     * Combines with PAGE_ for paging; for example, SIZE + 10 + PAGE_ + 2 gives "&size=10&page=2".
     */
    public static final String SIZE = "&size=";

    /**
     * Starts with "?", so it opens a query on a URL that has none yet. After BASE_URL, which
     * already ends in "?", PAGE_ is the form that fits.
     */
    public static final String PAGE = "?page=";

    public static final String PAGE_ = "&page=";

    public static final String OTHER = "other";

    /**
     * The fragment form of OTHER above.
     */
    public static final String OTHER_ = "&other=";



    /**
     * Bare parameter names without the "&" and "=" of the outer fragments; only SIGN_TIME_ and
     * SIGN_ here keep the fragment form.
     */
    public static class Param {

        public static final String HUANXIN = "hxin";  // 环信账号
        /**
         * 姓名
         */
        public static final String NAME = "name";

        public static final String REQUIRE = "require";
        /**
         * 临床表现
         */
        public static final String DIS_INFO = "disinfo";
        /**
         * 发帖
         */
        public static final String ID = "id";
        /**
         * 申请主题
         */
        public static final String DTIME = "dtime";

        public static final String USIGN = "usign";

        public static final String UTIME = "utime";
        /**
         * 姓别
         */
        public static final String SEX = "sex";
        /**
         * 年龄
         */
        public static final String AGE = "age";
        /**
         * 回复内容
         */

        public static final String REPLAY = "replay";

        public static final String PIC = "pic";

        public static final String PID = "pid";

        public static final String WX = "wx";

        public static final String QQ = "qq";

        public static final String TEL = "tel";

        public static final String EMAIL = "email";

        public static final String HOSPITAL = "hospital";

        public static final String ADDRESS = "address";

        public static final String KS = "ks";

        public static final String ZC = "zc";

        public static final String ZW = "zw";

        public static final String SHANCHANG = "shanchang";

        public static final String INFO = "info";

        public static final String CHECK = "check";

        public static final String FILE = "file";

        public static final String OTHER = "other";

        public static final String MOBILE = "mobile";

        public static final String DSIGN = "dsign";

        public static final String SIGN_TIME = "signtime";

        public static final String SIGN = "sign";

        /**
         * Fragment forms of SIGN_TIME and SIGN, so the signature pair can be appended straight
         * onto a URL.
         */
        public static final String SIGN_TIME_ = "&signtime=";

        public static final String SIGN_ = "&sign=";

        public static final String SCPIC = "scpic";

        public static final String RE_PIC = "repic";

        public static final String EXPERTISE = "expertise";

        public static final String PERMON = "permon";

        public static final String STATE = "state";
    }

    /**
     * From here on, most names are bare action values to place after ACTION_; for example, ACTION_
     * + SET_ONLINE gives "action=setOnline".
     */
    public static final String ID = "id";

    public static final String KEMU = "keMu";

    public static final String PING = "ping";
    /**
     * 发起会诊
     */
    public static final String FIRST_REPLAY = "firReplay";
    /**
     * 过号会诊
     */
    public static final String HIS_REPLAY = "hisReplay";

    /**
     * 历史会诊
     */
    public static final String GET_HIS = "getHis";
    /**
     * 发起会议详情
     */
    public static final String GET_MEET = "getMeet";

    /**
     * 发起会议评论
     */
    public static final String PING_MEET = "pingMeet";
    /**
     * 发起会议结束
     */
    public static final String MEET_END = "meetEnd";
    /**
     * 修改在线状态
     */
    public static final String SET_ONLINE = "setOnline";
    public static final String PIC = "pic";

    public static final String EDIT_DOCTOR = "editdoctor";

    public static final String DOCTOR_ONE = "doctorOne";

    public static final String DOCTOR_MINE = "doctorMine";

    public static final String MID_DOCTOR = "midDoctor";

    public static final String LIST_DOCTOR_SHEET = "listDoctorSheet";

    /**
     * The bare counterpart of MEET_LIST, which already carries "action=". Placing this one after
     * ACTION_ avoids repeating the prefix.
     */
    public static final String _MEET_LIST = "meetList";

    public static final String MEET_DETAIL = "meetDetail";

    public static final String MY_BOX_LIST = "myBoxList";

    public static final String SAVE_BOX = "saveBox";

    public static final String BOX_LIST = "boxList";

    public static final String EDIT_BOX = "editBox";

    public static final String SEND_BOX = "sendBox";


    public static final String PAT_LIST = "patList";

    public static final String PATIENT_ONE = "patientOne";

    public static final String SAVE_PID = "savePid";

    public static final String PAT_HISTORY = "patHistory";

    public static final String getStatus = "getStatus";

    /**
     * Holds a script file name rather than an action word.
     */
    public static final String UPLOAD_IMAG = "upImg.php";

    public static final String GET_PROVINCIAL = "getProvincial";



    /**
     * The bare parameter name, the counterpart of ACTION_ ("action=").
     */
    public static final String ACTION = "action";

    public static final String ADD_HISTORY = "addHistory";

    public static final String DID = "did";






}
