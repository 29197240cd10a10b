package com.elrivia.constants;

public class FormInfoConfig {

    /**用户名*/
    public static final String ACCOUNT = "account";
    /**密码*/
    public static final String PASSWORD = "password";
    /** 验证码 */
    public static final String VERIFY_CODE = "verifyCode";
    /** 验证码钥匙（用户id）*/
    public static final String M_UUID = "mUuid";

    //获取状态参数

    /**App版本*/
    public static final String APP_VERSION = "appVersion";
    /**随机字符串*/
    public static final String NONCE = "nonce";
    /**时间戳*/
    public static final String TIME_STAMP = "timestamp";
    /**签名*/
    public static final String SIGN = "sign";

    public static final String DEVICE_INFO = "deviceInfo"; // device_info	设备信息  String(32)


    //上传视频

    /** 内容 */
    public static final String CONTENT = "content";
    /** 用户id*/
    public static final String UUID = "uuid";
    /** 视频id*/
    public static final String VIDEO_ID = "videoId";
    /** 类型 */
    public static final String APP_TYPE = "appType";
    /** 识别码 */
    public static final String TOKEN = "token";
    /** 渠道来源*/
    public static final String CHANNEL = "channel";
    /** 标题主体*/
    public static final String EVENT_NAME = "eventName";
    /** 视频文件 Part序列 */
    public static final String FILES = "files";

    //话题列表
    /** 观看id*/
    public static final String WATCH_UUID = "watchUuid";
    /** 直播id */
    public static final String LIVE_UUID = "liveUuid";

    //会诊历史发布会诊内容
    /** 姓名  String(32)*/
    public static final String REAL_NAME = "realName";
    /** 性别  String(32)*/
    public static final String GENDER = "gender";
    /** 出生日期  String(32)*/
    public static final String BIRTH_DATA = "birthDate";
    /** 病例信息 */
    public static final String TEMPLATE_NAME = "templateName";

    /** 设备型号 */
    public static final String DEVICE_MODEL = "deviceModel";
    /** 意见*/
    public static final String OPINION = "opinion";
    /** 会诊记录*/
    public static final String RECORD_URL = "recordUrl";

    /** 触发uuid*/
    public static final String GRAB_UUID = "grabUuid";
    /** 被触发uuid*/
    public static final String PASSIVEUUID = "passiveUuid";
    /** 道具uuid*/
    public static final String PROPS_UUID = "propsUuid";


    // 统计
    public static final String TOTAL_LIKES = "totalLikes";  //  totalLikes	总点赞数  long
    public static final String TOTAL_USERS= "totalUsers"; //  totalUsers	总用户数  long
    public static final String TOTAL_COMMENTS = "totalComments";  // totalComments	总评论数  long

    // 谣言
    public static final String RUMOUR_ID = "rumourId";

    //意见反馈
    public static final String SEC_UUID = "secUuid";
    /** 原因 */
    public static final String REASON = "reason";

    //元宝，购买消息
    public static final String MOBLE = "mobile";/** 电话号码 */
    public static final String CLIENT_ID = "clientId";/** 手机设备id  String(32)*/
    public static final String DEVICE_ID = "deviceId";/** 设备id  String(32)*/
    public static final String PRICE = "price";/** 金额，支付的时候才需要 长度 <= 16 int */
    public static final String CASH = "cash"; //充值元宝人民币
    public static final String VIDS = "vids"; //礼物数
    public static final String CREDITS = "credits"; //元宝数



    //渠道来源
    /** 合作方*/
    public static final String PARTNER = "partner";
    /** 支付方式*/
    public static final String PAYMENT_METHOD = "paymentMethod";
    /** 交易类型 */
    public static final String TRADE_TYPE = "tradeType";
    /** （元宝）金额 */
    public static final String AMOUNT = "amount";
    /** 昵称*/
    public static final String NICK_NAME = "nickName";

    //微信openid
    public static final String OPEN_ID = "openid";


}
