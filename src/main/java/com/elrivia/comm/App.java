/*
 * Application subclass that starts process-wide services and holds values shared between screens.
 * onCreate first sets the Glide tag id and creates the shared lists and download-thread map. It
 * then initializes xUtils and the StrictMode VM policy and stores the static instance and context.
 * Only when external storage is mounted with at least 200000 KB free does it register the network
 * receiver and start Hyphenate IM, Bugly, JPush and the X5 kernel. After that it always creates
 * the notification channel, configures OkConfig with the common request parameters and suppresses
 * the hidden-API warning, while the remaining getters and setters are in-memory holders.
 */
package com.elrivia.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.request.target.ViewTarget;
import com.elrivia.base.better.http.MultiNameValuePair;
import com.elrivia.base.better.http.NameValuePair;
import com.elrivia.base.better.http.NameValuePairs;
import com.elrivia.base.better.http.OkConfig;
import com.elrivia.bean.XyEndBean;
import com.elrivia.database.UserManager;
import com.elrivia.ui.R;
import com.elrivia.ui.consulting.im.util.DemoHelper;
import com.elrivia.ui.downloaddemo.entity.FileInfo;
import com.elrivia.ui.downloaddemo.utils.DownloanThread;
import com.elrivia.ui.downloaddemo.utils.GetFileSharePreance;
import com.elrivia.ui.service.TagAliasOperatorHelper;
import com.elrivia.utils.StringUtil;
import com.elrivia.utils.byme.StringUtils;
import com.elrivia.utils.logutils.LogUtils;
import com.elrivia.utils.network.NetWorkReceiverUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class App extends MultiDexApplication {

    /**
     * Set once the IM SDK is initialized, so initHX does nothing on a second call for this object.
     */
    private boolean isInit;

    /**
     * Download threads keyed by integer, created in onCreate and handed out by reference through
     * getMap.
     */
    private HashMap<Integer, DownloanThread> map;

    /**
     * Id of the channel registered by createNotificationChannelId; on Android 8 and later,
     * notifications need a registered channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "99999";

    /**
     * Application context, assigned in onCreate; getContext returns null before that.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    /**
     * Set in onCreate, or created on demand by getInstance if it is read first.
     */
    @SuppressLint("StaticFieldLeak")
    private static App mInstance = null;

    private String myToast;

    /**
     * Handed out by reference, so callers of the getter change this same map.
     */
    private Map<String, XyEndBean> map_end_cuancan = new HashMap<> ();

    public Map<String, XyEndBean> getMap_end_cuancan() {
        return map_end_cuancan;
    }

    public void setMap_end_cuancan(Map<String, XyEndBean> map_end_cuancan) {
        this.map_end_cuancan = map_end_cuancan;
    }

    public String getMyToast() {
        return myToast;
    }

    public void setMyToast(String myToast) {
        this.myToast = myToast;
    }

    private List<Map<String,Object>> dataList ;
    /**
     * Stays -1 until setAlarmCount is called.
     */
    private int alarmCount = -1;

    private ArrayList<FileInfo> mCurretList;
    private ArrayList<FileInfo> mCurretListOut;

    private String id;
    private String status;
    private String zw;
    private String sheng;
    private String shi;
    private String is_right;
    private String article_count;
    private String health_analysis;
    private String health_guid;
    private String health_tip;

    @Override
    public void onCreate() {
        // Glide needs its view tag id fixed before any image request targets a view, so this runs
        // first.
        ViewTarget.setTagId(R.id.tag_glide);
        dataList = new ArrayList<>();

        mCurretList = new ArrayList<FileInfo>();
        mCurretListOut = new ArrayList<FileInfo>();
        map = new HashMap<>();

        super.onCreate();
        x.Ext.init(this);
        // Runs before mInstance and mContext are assigned, and it does not read them.
        Version();
        mInstance = this;
        mContext = getApplicationContext();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Block size times block count gives bytes, and dividing by 1024 gives KB. For
            // example, 4096-byte blocks with 50000 available give 204800000 / 1024 = 200000 KB,
            // just enough to pass the check below.
            long blocSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            long avaliableBlocks = stat.getAvailableBlocks();
            Log.d("wlb","block大小:" + blocSize + ",block数目:" + totalBlocks + ",总大小:" + (totalBlocks*blocSize)/1024+"KB");
            Log.d("wlb","可用的block数目：:" + avaliableBlocks + ",剩余空间:" + (blocSize*avaliableBlocks)/1024+"KB");
            // 剩余空间足够时才初始化各SDK
            if ((blocSize*avaliableBlocks)/1024 >= 200000){
                // When storage is unmounted or short, none of this block runs, so the network
                // receiver, IM, crash reporting, push and X5 stay uninitialized in this process.
                init();
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID",true);
                //跟后台还有服务器交互的发布版本
                openLogUnlessFormal(true);
                //极光
                JPushInterface.setDebugMode(true);
                JPushInterface.init(this);
                //腾讯X5浏览服务
                X5Init();

            }
        }
        // Sits outside the storage check, so the channel exists even when the SDKs above were
        // skipped.
        createNotificationChannelId();

        // The pairs registered here compute their values in methods, so each evaluation reads the
        // current user and clock rather than values fixed at startup.
        OkConfig.INSTANCE
                .setBaseUrl("http://www.doctorapp.example/api/Query.php?")
                .addCommonParameters(createCommonParameters())
                .init();


        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        closeAndroidPDialog();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Synchronized and static, it builds a new GetFileSharePreance from mInstance on every call.
     */
    public synchronized static GetFileSharePreance getFileSharePreance() {

        return new GetFileSharePreance(mInstance);
    }

    /**
     * Below Android 8 nothing is created; the channel uses high importance and the user-visible
     * name "Message".
     */
    private void createNotificationChannelId() {
        //通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager= (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel =new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "Message", NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager!=null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    /**
     * Builds four entries. The first is serial_number, and the second is a user_account group that
     * adds hx_account and username only for a non-blank username. The third is pwd, which falls
     * back to "NO_VALUE", and the fourth is a dynamic_key group of randomstr, timestamp and
     * signature. An exception while adding is printed, and the pairs added so far are returned.
     */
    public static NameValuePairs createCommonParameters(){
        NameValuePairs pairs=new NameValuePairs();
        try {
            pairs.put(new NameValuePair() {
                @Override
                public String key() {
                    return  "serial_number";
                }

                @Override
                public String value() {
                    return FileHelper.getImieStatus(getContext());
                }
            });
            pairs.put(new MultiNameValuePair("user_account"){
                @NonNull
                @Override
                public NameValuePairs getPairs() {
                    NameValuePairs mNamePairs=new NameValuePairs();
                    String currentUsername=UserManager.INSTANCE.getUsername();
                    if (StringUtils.isNotNullOrBlank(currentUsername)) {
                        mNamePairs.put("hx_account", currentUsername);
                        mNamePairs.put("username", currentUsername);
                    }
                    return mNamePairs;
                }
            });
            pairs.put(new NameValuePair() {
                @Override
                public String key() {
                    return "pwd";
                }

                @Override
                public String value() {
                    return StringUtils.checkNullOrBlank(UserManager.INSTANCE.getPassword(),"NO_VALUE");
                }
            });
            pairs.put(new MultiNameValuePair("dynamic_key"){
                @NonNull
                @Override
                public NameValuePairs getPairs() {
                    NameValuePairs mNamePairs=new NameValuePairs();
                    // A new 10-character random string is made on each call, so the signature
                    // differs on every evaluation even with the same timestamp.
                    String randomString = FileHelper.getRandomString(10);
                    String timestamp = FileHelper.getTimestamp(getContext());
                    // The signature is the MD5 of the timestamp and random string, placed between
                    // the fixed key segments with "|" separators and "#" at both ends.
                    String UrlMD5 = "#YOUR_SIGN_KEY|" + timestamp + "|"+ randomString + "|YOUR_SIGN_KEY#";   //待md5的签名串
                    String signature = FileHelper.toMD5(UrlMD5);
                    mNamePairs.put("randomstr", randomString);
                    mNamePairs.put("timestamp", timestamp);
                    mNamePairs.put("signature", signature);
                    return mNamePairs;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        return pairs;
    }

    /**
     * Flat-map variant, evaluated once at call time. Unlike createCommonParameters, it adds pwd
     * only with a non-blank username and gives it no fallback. Any exception stops the remaining
     * puts, so if getImieStatus throws, the map comes back empty.
     */
    public static Map<String, String> createCommonParametersMap() {
        Map<String, String> params = new HashMap<>();
        try {
            Context context = getContext();
            String imie_status = FileHelper.getImieStatus(context);
            String username = UserManager.INSTANCE.getUsername();
            params.put("serial_number", imie_status);
            if (StringUtils.isNotNullOrBlank(username)) {
                params.put("hx_account", username);
                params.put("username", username);
                params.put("pwd", UserManager.INSTANCE.getPassword());
            }
            String randomString = FileHelper.getRandomString(10);
            String timestamp = FileHelper.getTimestamp(context);
            String UrlMD5 = "#YOUR_SIGN_KEY|" + timestamp + "|" + randomString + "|YOUR_SIGN_KEY#";   //待md5的签名串
            String signature = FileHelper.toMD5(UrlMD5);
            params.put("randomstr", randomString);
            params.put("timestamp", timestamp);
            params.put("signature", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 给当前设备设置极光推送别名
     */
    public void setAliasZeroNine(String JPushInterface){
        // A null or empty alias does nothing and leaves the sequence unchanged.
        if (StringUtil.isEmpty(JPushInterface)){
            return;
        }

        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        //判断是设别名还是标签，或者删除
        tagAliasBean.action =2;
        // The shared sequence is bumped before use, so each request reaches the helper with a new
        // number.
        TagAliasOperatorHelper.sequence++;
        tagAliasBean.alias =JPushInterface;
        tagAliasBean.isAliasAction =true;
        TagAliasOperatorHelper.getInstance().handleAction(this,TagAliasOperatorHelper.sequence,tagAliasBean);



    }


    /**
     * Parses the major version from the release string: "5.1.1" gives 5 and "9" gives 9. A release
     * whose first segment is not an integer throws NumberFormatException out of onCreate.
     */
    private void Version() {// 判读手机的系统版本，5及以上放开文件Uri检测
        String version=Build.VERSION.RELEASE;
        int versionA=Integer.valueOf(version.split("\\.")[0]);

        Log.e("=====手机版本号========", version +"=========");

        if (versionA >= 5) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                builder.detectFileUriExposure();
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getZw() {
        return zw;
    }

    public String getSheng() {
        return sheng;
    }

    public String getShi() {
        return shi;
    }

    public String getIs_right() {
        return is_right;
    }

    public String getArticle_count() {
        return article_count;
    }

    public String getHealth_analysis() {
        return health_analysis;
    }

    public String getHealth_guid() {
        return health_guid;
    }

    public String getHealth_tip() {
        return health_tip;
    }

    public void setHealth_tip(String health_tip) {
        this.health_tip = health_tip;
    }

    public void setHealth_guid(String health_guid) {
        this.health_guid = health_guid;
    }

    public void setHealth_analysis(String health_analysis) {
        this.health_analysis = health_analysis;
    }

    public void setArticle_count(String article_count) {
        this.article_count = article_count;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }
    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public void setZw(String zw) {
        this.zw = zw;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setIs_right(String is_right) {
        this.is_right = is_right;
    }

    public HashMap<Integer, DownloanThread> getMap() {

        return map;
    }

    public void setMap(HashMap<Integer, DownloanThread> map) {
        this.map = map;
    }

    public ArrayList<FileInfo> getmCurretList() {
        return mCurretList;
    }

    public void setmCurretList(ArrayList<FileInfo> mCurretList) {
        this.mCurretList = mCurretList;
    }

    public ArrayList<FileInfo> getmCurretListOut() {
        return mCurretListOut;
    }

    public void setmCurretListOut(ArrayList<FileInfo> mCurretListOut) {
        this.mCurretListOut = mCurretListOut;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }



    /**
     * Registers the network receiver before starting IM, and is called only from the storage-gated
     * block in onCreate.
     */
    private void init() {
        //注册网络监听
        NetWorkReceiverUtils.getInstance().registerNetWorkReceiver(this);
        //初始化环信

        initHX();

    }

    private void openLogUnlessFormal(boolean formal) {

        if (!formal) {
            LogUtils.openLog();
        }
    }
    /**
     * Returns the object stored by onCreate; if called earlier, it creates and caches a plain new
     * App.
     */
    public static App getInstance() {

        if (mInstance == null) {
            mInstance = new App();
        }
        return mInstance;
    }

    private void initHX() {

        // 判断属于哪个进程
        String processAppName = getAppName(android.os.Process.myPid());
        //只在主进程中才进行sdk的初始化
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断
        if (processAppName == null || !processAppName.equalsIgnoreCase(getInstance().getPackageName())) {

            return;
        }

        // Guards against repeat calls on the same object within the main process.
        if (isInit) {
            return;
        }

        EMOptions options = new EMOptions();
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);//默认false,改成需要对方验证，即对方同意
        // Uses getInstance() as the context, which is this object once onCreate has run.
        EMClient.getInstance().init(getInstance(), options);

        //在发布的时候改成false，调试的时候设置true
        EMClient.getInstance().setDebugMode(false);
        // Set before the helper and EaseUI init, so a failure there still blocks a retry.
        isInit = true;

        DemoHelper.getInstance().init(mInstance);
        EaseUI.getInstance().init(mInstance, options);
    }

    /**
     * Scans the running processes for the given pid and returns its name. When no entry matches it
     * returns null, which makes initHX skip.
     */
    private String getAppName(int pid) {
        ActivityManager activityManager = (ActivityManager)
                this.getSystemService(Context.ACTIVITY_SERVICE);
        List processes = activityManager.getRunningAppProcesses();
        Iterator iterator = processes.iterator();
        this.getPackageManager();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
            try {
                if (info.pid == pid){
                    return info.processName;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  null;
    }

    /**
     * Starts X5 kernel setup with the application context; both callbacks ignore the result.
     */
    public void X5Init(){
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
            }
            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(),cb);
    }


    /**
     * Uses reflection to mark the current ActivityThread as having already shown the hidden-API
     * warning, so Android 9 does not show that dialog. Each step sits in its own try, so on
     * versions lacking the class, constructor or field the exception is printed and startup
     * continues.
     */
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi", "SoonBlockedPrivateApi"})
    private void closeAndroidPDialog(){
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
}
