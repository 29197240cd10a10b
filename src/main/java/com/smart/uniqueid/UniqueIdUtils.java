/*
 * Resolves one identifier per install and keeps it in sUniqueId, preferences and a cache directory
 * under its own key. getUniqueID returns the static copy, else the stored one via readUniqueId,
 * else it runs the try* methods in order: IMEI, wlan0 MAC, Android ID, serial, random UUID. Each
 * try* method returns at once when sUniqueId is already set, so the first source with a non-empty
 * value wins, and that value is used as is, without hashing. saveUniqueId then writes the value to
 * both stores.
 */
package com.smart.uniqueid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elrivia.utils.ACache;
import android.util.Log;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 获取设备唯一识别码
 */
public final class UniqueIdUtils {

    /**
     * Set by the static block with the same rule and folder name as DeviceIdUtils, so both classes
     * use one ACache directory and stay apart only through their keys.
     */
    private static String UNIQUE_ID_DIR_PATH;
    private static final String UNIQUE_ID_KEY = "unique_id";
    private static final String UNIQUE_ID_DIR_NAME = ".DoctorAideForTablet";
    private static String sUniqueId;

    private static final String TAG = "UniqueIDUtils";

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            UNIQUE_ID_DIR_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } else {
            UNIQUE_ID_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        Log.e(TAG, "uniqueIdSavePath: " + UNIQUE_ID_DIR_PATH);
    }

    private UniqueIdUtils(){

    }

    /**
     * 获取唯一识别码
     * 优先从内存中获取，内存中没有则从外部存储获取（偏好设置和缓存文件中），也没有则依次获取
     * 获取规则如下：
     * 1,读取IMEI（设备可能无IMEI）
     * 2,wlan0接口的Mac地址
     * 3,读取AndroidId
     * 4,读取设备序列号
     * 5,上述都获取不到的随机生成
     */
    public static String getUniqueID(Context context){
        if (!TextUtils.isEmpty(sUniqueId)) {
            Log.e(TAG, "getUniqueID: 内存中获取" + sUniqueId);
            return sUniqueId;
        }
        //存储中获取
        readUniqueId(context);
        if (!TextUtils.isEmpty(sUniqueId)) {
            Log.e(TAG, "getUniqueID: 外部存储中获取" + sUniqueId);
            return sUniqueId;
        }

        //通过被动获取
        tryGetDeviceId(context);
        // The call order sets priority. For example, on a device without telephony that has a
        // wlan0 address, the id is the lowercase MAC, and the later calls return immediately.
        tryGetMacAddress();
        tryGetAndroidId(context);
        tryGetSerial();

        //随机生成UUID
        tryCreateUniqueId();
        //保存
        saveUniqueId(context);
        // Never empty at this point, because tryCreateUniqueId fills any gap left by the earlier
        // sources.
        return sUniqueId;
    }
    /**
     * 获取设备IMEI（需权限）
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static void tryGetDeviceId(Context context){
        //内存中获取到则直接返回
        if (!TextUtils.isEmpty(sUniqueId)) {
            return;
        }
        String imei = null;
        try {
            PackageManager pm = context.getPackageManager();
            // The telephony service is queried only when the feature is present. An exception or
            // an empty result leaves sUniqueId untouched for the next source.
            boolean hasPhone = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
            if (hasPhone) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean empty = TextUtils.isEmpty(imei);
        if (empty) {
            return;
        }
        sUniqueId = imei;
        Log.e(TAG, "getUniqueID: DeviceId获取成功" + sUniqueId);
    }

    /**
     * 获取AndroidId（有可能为null或9774d56d682e549c这样无效的，遇到这种Id需要过滤掉）
     */
    @SuppressLint("HardwareIds")
    private static void tryGetAndroidId(Context context){
        //内存中获取到则直接返回
        if (!TextUtils.isEmpty(sUniqueId)) {
            return;
        }
        String aid = null;
        try {
            aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean empty = TextUtils.isEmpty(aid);
        if (empty) {
            return;
        }
        // This exact value is skipped like an empty one, so the chain moves on to the serial.
        if ("9774d56d682e549c".equals(aid)) {
            return;
        }
        sUniqueId = aid;
        Log.e(TAG, "getUniqueID: AndroidID获取成功" + sUniqueId);
    }

    /**
     * 获取序列号
     */
    @SuppressLint("HardwareIds")
    private static void tryGetSerial(){
        //内存中获取到则直接返回
        if (!TextUtils.isEmpty(sUniqueId)) {
            return;
        }
        String serial = Build.SERIAL;
        boolean empty = TextUtils.isEmpty(serial);
        // An empty serial leaves sUniqueId empty, so tryCreateUniqueId supplies a random UUID.
        if (empty) {
            return;
        }
        sUniqueId = serial;
        Log.e(TAG, "getUniqueID: SNID获取成功" + sUniqueId);
    }

    /**
     * 获取wlan0接口的MAC地址，以“:”分隔，结果转为小写
     */
    private static void tryGetMacAddress(){
        //内存中获取到则直接返回
        if (!TextUtils.isEmpty(sUniqueId)) {
            return;
        }
        String macSerial = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            // Stops at the first interface named wlan0, in any case, that reports a non-empty
            // hardware address. Any exception while listing leaves macSerial null, and the method
            // returns.
            for (NetworkInterface networkInterface : Collections.list(networkInterfaces)) {
                if (networkInterface == null) {
                    continue;
                }
                String name = networkInterface.getName();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                //wlan0接口
                if ("wlan0".equalsIgnoreCase(name)) {
                    byte[] bytes = networkInterface.getHardwareAddress();
                    if (bytes != null && bytes.length > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (byte b : bytes) {
                            // Each byte becomes two uppercase hex digits plus ":", and the
                            // trailing ":" is then removed. For example, bytes 0x02, 0x00, 0xAB
                            // give "02:00:AB", which becomes "02:00:ab" after lowercasing.
                            stringBuilder.append(String.format("%02X:", b));
                        }
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        macSerial = stringBuilder.toString();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean empty = TextUtils.isEmpty(macSerial);
        if (empty) {
            return;
        }
        sUniqueId = macSerial.toLowerCase();
        Log.e(TAG, "getUniqueID: Mac获取成功" + sUniqueId);
    }

    /**
     * 生成唯一标识码
     */
    private static void tryCreateUniqueId() {
        //内存中获取到则直接返回
        if (!TextUtils.isEmpty(sUniqueId)) {
            return;
        }
        // The last resort is a random UUID in its 36-character dashed form. It stays stable only
        // through the stored copies.
        sUniqueId = UUID.randomUUID().toString();
    }

    /**
     * 从偏好设置和文件缓存中获取
     *
     * @param context context
     */
    private static void readUniqueId(Context context) {
        //内存中获取到则直接返回
        if (!TextUtils.isEmpty(sUniqueId)) {
            return;
        }
        //偏好设置中读取
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Preferences are checked first, and the cache directory only when they give an empty
        // string.
        sUniqueId = sp.getString(UNIQUE_ID_KEY, "");
        if (!TextUtils.isEmpty(sUniqueId)) {
            return;
        }
        //缓存中
        ACache cache = getCache();
        if (cache != null) {
            try {
                // Whatever the cache returns is assigned. An empty result sends getUniqueID on to
                // the try* chain.
                sUniqueId = cache.getAsString(UNIQUE_ID_KEY);
            } catch (Exception e) {
            }
        }
    }
    private static void saveUniqueId(Context context) {
        // Guards against storing an empty id.
        if (TextUtils.isEmpty(sUniqueId)) {
            return;
        }
        //缓存到偏好设置
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Both stores get the same value, so readUniqueId can still recover it from the cache
        // directory when preferences are empty. Cache exceptions are ignored.
        sp.edit().putString(UNIQUE_ID_KEY, sUniqueId).apply();
        //缓存中
        ACache cache = getCache();
        if (cache != null) {
            try {
                cache.put(UNIQUE_ID_KEY, sUniqueId);
            } catch (Exception e) {
            }
        }
    }
    /**
     * 获取缓存
     *
     * @return 获取缓存
     */
    private static ACache getCache() {
        try {
            // The directory is created on first use. Any exception returns null, and callers then
            // skip the cache.
            File file = new File(UNIQUE_ID_DIR_PATH, UNIQUE_ID_DIR_NAME);
            if (!file.exists()) {
                file.mkdirs();
            }
            return ACache.get(file);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 清除缓存
     */
    public static void clear(Context context) {
        // sUniqueId is not reset, so this process keeps the old id. A new process finds nothing
        // stored and runs the try* chain again.
        ACache cache = getCache();
        if (cache != null) {
            try {
                cache.remove(UNIQUE_ID_KEY);
            } catch (Exception e) {
            }
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().remove(UNIQUE_ID_KEY).apply();
    }
}
