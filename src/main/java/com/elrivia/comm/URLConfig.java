/*
 * Collects the server addresses, query-string prefixes and local file paths the app reads as
 * static constants. Most web entries end in "?", "=" or "page=", so callers finish them by
 * appending parameters or an id, and a few hold the same text as another entry. The last four
 * paths are built from the external storage directory when the class is first loaded, so they stay
 * fixed for the life of the process.
 */
package com.elrivia.comm;

import android.os.Environment;

/**
 * 存放链接地址的类
 *
 */
public class URLConfig {
    // 网站的根页面
    public static final String WEBSITE = "http://www.medical-main.example/";
    // 页面地址
    public static final String BASE_URL = "http://www.medical-main.example/json.php?";

    /**
     * 网站地址
     */
    public static final String URL_YSB = "http://www.medical-main.example";
    /**
     * Like URL_YSB, these hosts have no trailing slash, unlike WEBSITE, so a path appended to them
     * needs a leading "/".
     */
    public static final String URL_PSB = "http://www.clinic-portal.example";
    public static final String URL_HSB = "http://www.nursing-portal.example";
    public static final String URL_JKB = "http://www.health-portal.example";


    // 图片地址
    public static final String IMG_URL = "http://www.medical-main.example/";
    //群组头像地址
    public static final String GROUP_HEAD_URL = IMG_URL;
    //患者图片地址
    public static final String SUB_IMG_URL = "http://www.medical-main.example/upload/patient/";

    /**
     * Same text as WEBSITE and IMG_URL, but each is its own literal, so editing one leaves the
     * others unchanged.
     */
    public static final String JR_URL = "http://www.medical-main.example/";

    /**
     * A complete request with the page fixed at 1; unlike VIDEO_UPDATE_URL it takes no page number
     * from the caller.
     */
    public static final String FREE_ARTICLE_URL = "http://www.medical-main.example/json.php?action=is_free&page=1";
    public static final String BOOK_SERVICE_URL = "http://www.medical-main.example/json.php?action=hospital";
    public static final String DOCTOR_INFO_URL = "http://www.medical-main.example/json.php?action=doctor";
    public static final String ADVANTAGE_URL = "http://www.medical-main.example/json.php?action=zc";
    public static final String DIR_URL = "http://www.medical-main.example/json.php?action=dir";
    /**
     * Ends with "dir=", so the caller appends the directory id; for example, ARTICLE_UPDATE_URL +
     * 5 gives "...action=is_free&dir=5".
     */
    public static final String ARTICLE_UPDATE_URL = "http://www.medical-main.example/json.php?action=is_free&dir=";
    /**
     * Points at new_json.php rather than json.php; appending a page number such as 2 yields
     * "...action=video&page=2".
     */
    public static final String VIDEO_UPDATE_URL = "http://www.medical-main.example/new_json.php?action=video&page=";

    public static final String VERIFY_USER_VALID_DATE_URL = "http://www.medical-main.example/new_json2.php";

    public static final String NEW_API_URL = "http://www.medical-main.example/api/archives.php"; //医生端域名
    public static final String NEW_API_URL1 = "http://www.medical-main.example/api/archives1.php"; //医生端域名
    public static final String NEW_JKB_API_URL = "http://www.health-portal.example/api/archives.php"; //健康宝
    /**
     * Ends in "?" like BASE_URL but targets new_json.php, so the same appended query, such as
     * "action=article", reaches a different script.
     */
    public static final String NEW_BASE_URL = "http://www.medical-main.example/new_json.php?";

    //新的登陆接口
    public static final String YISHIBAO = "http://www.medical-main.example/api/jkb.php?";
    /**
     * The api/ folder itself, so a script name and its query must be appended, unlike YISHIBAO,
     * which already names jkb.php.
     */
    public static final String YISHIBAO1 = "http://www.medical-main.example/api/";
    /**
     * JKB calls ysb.php on the health host, while PSB, HSB and YSB call jkb.php on their own
     * hosts; YSB holds the same text as YISHIBAO.
     */
    public static final String JKB = "http://www.health-portal.example/api/ysb.php?";
    public static final String PSB = "http://www.clinic-portal.example/api/jkb.php?";
    public static final String HSB = "http://www.nursing-portal.example/api/jkb.php?";
    public static final String YSB  = "http://www.medical-main.example/api/jkb.php?";
    public static final String Weixin_sample_loc_jpg = "http://www.medical-main.example/image/wxewm.jpg";
    public static final String Zhifubao_sample_loc_jpg = "http://www.medical-main.example/image/zfbewm.jpg";
    public static final String SendSms = "https://www.medical-main.example/api/Senddx.php?";       //发短信
    public static final String Reg = "https://www.medical-main.example/api/Reg.php?";             //注册
    public static final String Download = "https://www.medical-main.example/api/Download.php";    //下载
    public static final String Submit_Photo = "https://www.medical-main.example/api/Uploadimg.php";    //上传头像
    public static final String LOGIN_NEW = "https://www.medical-main.example/api/Login.php?";    //登录
    public static final String QUERY_URL = "http://www.medical-main.example/api/Query.php?";
    /**
     * The same script as QUERY_URL, without the trailing "?".
     */
    public static final String BALANCE_LOG = "http://www.medical-main.example/api/Query.php";
    public static final String SUBMIT_URL = "http://www.medical-main.example/api/Submit.php?";
    public static final String SHOP_PHP = "http://www.medical-main.example/api/shop.php";


    public static final String LOGIN_BASE_URL = "http://www.medical-main.example/json1.php?";
    public static final String PATIENT_FILE_URL = "http://www.medical-main.example/patient_json.php";
    /**
     * Holds the same text as QUERY_URL and is fixed at compile time.
     */
    public static final String QUERY_NUMBER = QUERY_URL;
    /**
     * 病历记录链接
     */
    public static final String DISEASE_RECORD_URL = "http://www.medical-main.example/case_json.php";
    /**
     * 更新状态链接
     */
    public static final String UPDATE_TIME_URL = "http://www.medical-main.example/update_json.php";
    /**
     * A bare script address with no query, like the case, update and down addresses around it, so
     * any parameters come from the caller.
     */
    public static final String PATIENT_DISEASE_COUNT_TIME_URL = "http://www.medical-main.example/count_json.php";
    /**
     * 下载病历库的链接
     */
    public static final String DOWNLOAD_PATIENT_DISEASE_URL = "http://www.medical-main.example/down_json.php";
    /**
     * 知识更新的链接
     */
    public static final String KNOWLEDGE_UPDATE_URL = "http://www.medical-main.example/new_json.php?action=article&page=";
    /**
     * 标记为收藏的二级目录的链接
     */
    public static final String COLLECTED_ARTICLE_COUNT_URL = "http://www.medical-main.example/json.php?action=sc&uid=";
    /**
     * 标记为收藏的文章列表的链接
     */

    public static final String COLLECTED_ARTICLE_URL = "http://www.medical-main.example/json.php?action=article&uid=";
    /**
     * A complete request that needs no appended value, unlike the collected-article links above,
     * which end in "uid=".
     */
    public static final String HEALTH_MANAGER_URL = "http://www.medical-main.example/json.php?action=health";

    public static final String DEFAULT_BANNER_LINK = "https://mp.weixin.qq.com/s?__biz=MzIyNjE5NjAzOQ==&mid=504447786&idx=1&sn=6b6592193d710c08ad70b3ec110bcf17&chksm=7391cc0244e645145f8f7d2c835603d4b30c2ee99f39af9c9c485efadcd0762d7475474f5f39&mpshare=1&scene=1&srcid=0703qnPecVZFoz7VROrNmY3T#rd";


    /**web版住院志*/
    public static final String web_znzl = "http://www.medical-main.example/api/web_znzl.php";

    /**拍照图片保存地址*/
    public static final String Weixin_loc_jpg = Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/weixin.jpg";
    /**
     * Concatenating the File from getExternalStorageDirectory() uses its path text, giving a value
     * ending in "/DoctorAideImg/CameraImg/zhifubao.jpg". The directory is read once, when the
     * class loads.
     */
    public static final String Zhifubao_loc_jpg = Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/zhifubao.jpg";
    /**
     * Ends in "/" because it names a folder; callers append a file name to it.
     */
    public static final String QianMing_loc_png = Environment.getExternalStorageDirectory() + "/DoctorAideImg/CameraImg/qianzhang/";
    /**
     * The storage root alone, with no trailing separator, so a relative path added to it needs a
     * leading "/".
     */
    public static final String QianMing_external_png = Environment.getExternalStorageDirectory().getAbsolutePath();
}
