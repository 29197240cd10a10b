/*
 * Holds app-wide constants: status and operation codes, database table names, key strings and
 * storage paths built from the device's shared storage root. The path fields are not compile-time
 * constants, so they are computed once, top to bottom, when the class is initialized. IMG_FILE is
 * computed before Camera_FILE, DB_FILE and CRASH_FILE append to it. Initialization also calls
 * getExterSdPath, which reaches the storage service through App.getInstance(). So the first read
 * of any path field, or any call to a method here, runs that storage probe.
 */
package com.elrivia.comm;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 常量设定类
 */
public class ConstConfig {

	/**成功*/
	public static final int SUCCESS = 1;
	/**失败*/
	public static final int FAILED = -1;
	/**网络连接错误*/
	public static final int NET_FAILED = 2;
	
	/**操作中的参数：添加*/
	public static final int OPERATION_ADD = 1;
	/**操作中的参数：修改*/
	public static final int OPERATION_MODIFY = 2;
	/**操作中的参数：删除*/
	public static final int OPERATION_DELETE = 3;
	/**操作中的参数：啥也没操作*/
	public static final int OPERATION_NULL = 0;
	
	/**TODO 直播——多聊APP ID*/
	public static final int LIVE_APP_ID = 1301818595;

	public static final String SEND_SMS = "sendSms";
	
	/**數據庫分割标志*/
	public static final String IMAGE_SPLIT = ",";
	/**
	 * Every image, database and crash path below is built on this value. Camera_FILE, DB_FILE and
	 * CRASH_FILE read it by qualified name, which compiles even as a forward reference. If this
	 * field were moved below them, they would start with the text "null".
	 */
	public static final String IMG_FILE = ConstConfig.getInerCardPath() + "/DoctorAideImg";
	public static final String Camera_FILE = ConstConfig.IMG_FILE + "/CameraImg";
	
	public static final String ARTICLE_IMG_FILE = IMG_FILE + "/ArticleImg";
	/**
	 * Resolved once at class load and fixed for the life of the process, so inserting or removing
	 * a card later does not change it.
	 */
	public static final String VIDEO_FILE_OUT = getExterSdPath() + "/DoctorAideVideo"
			+ "/VideoCache";
	/**
	 * Same subfolder layout as VIDEO_FILE_OUT, but rooted at the shared storage directory.
	 */
	public static final String VIDEO_FILE_INER = getInerCardPath() + "/DoctorAideVideo"
			+ "/VideoCache";
	public static final String APK_FILE_INER = getInerCardPath() + "/DoctorAideApk";
	/**
	 * The trailing slash lets callers append a bare file name.
	 */
	public static final String FILE_OUT = getExterSdPath() + "/";
	public static final String FILE_INER = getInerCardPath() + "/";

	public static final String ARTICLE_IMG_PATH = "file://" + ARTICLE_IMG_FILE + "/";
	
	public static final int TAKE_PICTURE = 2;
	public static final int CHOOSE_PICTURE = 1;
	
	/**TODO 数据库表名——Other*/
	public static final String OTHER_TABLE = "other";

	/**数据库存放位置*/
	public static final String DB_FILE = ConstConfig.IMG_FILE
			+ "/DataBase";

	/**数据库文件名*/
	public static final String DB_NAME = "doctor_aide.db";
	
	/**就诊记录图片存放位置*/
	public static final String DOWNLOAD_DISEASE_RECORD_IMG_FILE = IMG_FILE + "/DiseaseRecordImg";

	/**错误记录存放位置*/
	public static final String CRASH_FILE = ConstConfig.IMG_FILE + "/Crash";
	
	/**ID*/
	public static final String ID = "id";

	/**直达后台的地址引索*/
	public static final String URL = "url";
	/**直达后台的表名引索*/
	public static final String TABLE = "table";

	/**直达后台的Get请求方法引索*/
	public static final String GET = "get";
	/**直达后台的Post请求方法引索*/
	public static final String POST = "post";
	
	public static final String ADD = "add";
	public static final String MODIFY = "modify";
	
	/**TODO 数据库表名——用户表名*/
	public static final String USER_TABLE = "user_info";
	
	/**TODO 数据库表名——医生*/
	public static final String DOCTOR_TABLE = "doctor";

	/**TODO 数据库表名——已删除的医生*/
	public static final String DELETED_DOCTOR_TABLE = "deleted_doctor";
	
	/**TODO 数据库表名——advantage*/
	public static final String ADVANTAGE_TABLE = "advantage";

	/**TODO 数据库表名——分类表*/
	public static final String CATEGORT_TABLE = "category";
	
	/**TODO 数据库表名——就诊记录（综合同一病人的，而病历则是一个就诊记录里的一个病历）*/
	public static final String DISEASE_RECORD_TABLE = "disease_record";

	/**TODO 数据库表名——已删除的就诊记录*/
	public static final String DELETED_DISEASE_RECORD_TABLE = "deleted_disease_record";
	
	/**TODO 数据库表名——就诊记录二*/
	public static final String DISEASE_RECORD_TWO_TABLE = "disease_record_two";
	
	/**TODO 数据库表名——病历档案*/
	public static final String PATIENT_FILE_TABLE = "patient_file";

	/**TODO 数据库表名——已删除的病历档案*/
	public static final String DELETED_PATIENT_FILE_TABLE = "deleted_patient_file";
	
	/**TODO 数据库表名——工作安排*/
	public static final String WORK_ARRANGE_TABLE = "work_arrange";

	/**TODO 数据库表名——资料上传记录表*/
	public static final String DATA_UPDATE_RECORD_TABLE = "data_update_record";

	/**TODO 数据库表名——文章*/
	public static final String ARTICLE_TABLE = "article";

	/**TODO 数据库表名——已删除的文章*/
	public static final String DELETED_ARTICLE_TABLE = "deleted_article";
	
	/**TODO 数据库表名——药品（左部titile：国药、进口、OTC等）*/
	public static final String DRUGS_INFO_TABLE = "drugs_info";

	/**TODO 数据库表名——登录设置*/
	public static final String LOGIN_SETTING = "login_setting";

	/**TODO 数据库表名——预约时间*/
	public static final String SCHEDULE_TIME_TABLE = "schedule_time";

	/**TODO 数据库表名——今日事件*/
	public static final String TODAY_EVENT_TABLE = "today_event";

	/**TODO 数据库表名——区域表*/
	public static final String USER_REGION_TABLE = "region";
	
	/**存储页面类别*/
	public static final String MODE = "mode";
	/**存储fragment类别*/
	public static final String FRAG = "frag";
	public static final String FILE_STORAGE_FRAG = "FileStorageFrag";
	public static final String IMMEDIATE_NOTES_FRAG = "ImmediateNotesFrag";
	public static final String MEDICAL_INFO_FRAG = "MedicalInfoFrag";
	public static final String PUBLISH_INFO_FRAG = "PublishInfoFrag";
	public static final String DRUGS_INFO_FRAG = "DrugsInfoFrag";
	public static final String SCHEDULE_TIME_FRAG = "ScheduleTimeFrag";
	public static final String TODAY_EVENT_FRAG = "TodayEventFrag";
	public static final String WORK_ARRANGE_FRAG = "WorkArrangeFrag";
	public static final String ACCOUNT_BOOK_FRAG = "AccountBookFrag";
	
	/**文件存储中心数据库表名*/
	public static final String FILE_STORAGE_TABLE = "file_storage";
	/**即刻笔记数据库表名*/
	public static final String IMMEDIATE_NOTES_TABLE = "immediate_notes";
	/**医学资料数据库表名*/
	public static final String MEDICAL_INFO_TABLE = "medical_info";
	/**购药清单数据库表名*/
	public static final String BUY_DRUGS_TABLE = "buy_drugs";

	/**TODO 数据库表名——hospital*/
	public static final String HOSPITAL_TABLE = "hospital";

	/**TODO 数据库表名——health_manager*/
	public static final String HEALTH_MANAGER_TABLE = "health_manager";

	/**TODO 数据库表名——account_book*/
	public static final String ACCOUNT_BOOK_TABLE = "account_book";

	public static final String BEAN = "bean";

	/**TODO 账号正常可操作的管理*/
	public static final String ACCOUNT_VALID = "账号正常可用";
	
	/**
	 * Returns the absolute path of Environment.getExternalStorageDirectory(). It is read once for
	 * each field that uses it during initialization, and again on each direct call.
	 */
	public static String getInerCardPath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	public static final String FINISH = "finish";
	public static final String BEAN_2 = "bean_2";
	public static final String METHOD = "method";
	/**TODO 数据库ID最低起始*/
	public static final int BASE_ID = 30000000;
	/**
	 * Reflectively calls StorageManager's non-public getVolumePaths and keeps only paths that
	 * exist and report a nonzero capacity. It then returns the second kept path. With fewer than
	 * two kept paths, or when reflection throws, it returns the fixed fallback. For example,
	 * volumes [A, B], both present and sized, give B; A alone gives the fallback.
	 */
	public static String getExterSdPath() {
	    List<String> PathList = new ArrayList<String>();
	    String exter_sed_path = "";
	    StorageManager mStorageManager = (StorageManager) App.getInstance().getSystemService(Context.STORAGE_SERVICE);
	    try {
	        // getDeclaredMethod throws when the platform has no such method. The catch below then
	        // leaves PathList empty, so the fallback is returned.
	        Method getVolumePaths = StorageManager.class.getDeclaredMethod(
	                "getVolumePaths");
	        getVolumePaths.setAccessible(true);
	        Object invoke = getVolumePaths.invoke(mStorageManager);
	        // instanceof also rejects null; any non-array result leaves the list empty.
	        if (invoke != null && invoke instanceof String[]) {
	            for (String path : (String[]) invoke) {
	                if (!TextUtils.isEmpty(path)) {
	                    File file = new File(path);// 判断sd卡是否存在
	                    if (file.exists()) {
	                        StatFs statf = new StatFs(path);
	                        // Casting the block count to long before multiplying keeps the product
	                        // from overflowing int. For example, 4,000,000 blocks of 4096 bytes is
	                        // 16,384,000,000 bytes, far above Integer.MAX_VALUE.
	                        long size = (long) statf.getBlockCount() * statf.getBlockSize();
	                        // A zero-capacity volume is dropped so it cannot take the index-1
	                        // slot.
	                        if (size == 0) {// 判断sd卡的大小为0
	                            continue;
	                        }
	                        PathList.add(path);
	                    }
	                }
	            }
	        }
	    } catch (Exception e) {
	        // Failure is only logged; the method still returns a path.
	        e.printStackTrace();
	    }
	    // TODO: 需要检测，手机实际到底应该写哪个路径获取到外部存储卡空间
	    if (PathList.size() >= 2) {
	    	exter_sed_path = PathList.get(1);
	    } else {
	    	exter_sed_path = "/storage/sdcard1";
	    }
	    return exter_sed_path;
	}
}
