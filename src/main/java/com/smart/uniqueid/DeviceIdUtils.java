/*
 * Builds one device identifier and keeps it in a static field, in the default shared preferences
 * and in an ACache directory on shared storage. getDeviceId first uses the static copy, then
 * readDeviceId's lookup (preferences first, then the cache directory). Only when both are empty
 * does it join the IMEI, Android ID, serial and a build-derived UUID, and turn the SHA-1 of that
 * text into uppercase hex. saveDeviceId then writes the result to both stores. clear removes both
 * stored copies but leaves the static field set.
 */
package com.smart.uniqueid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elrivia.utils.ACache;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * 获取设备唯一的设备id
 */

public final class DeviceIdUtils {
    /**
     * Process-wide copy of the identifier. Once it is non-empty, getDeviceId returns it without
     * touching storage.
     */
    private static String sDeviceId;
    private static final String DEVICE_ID_KEY = "device_id";
    private static final String DEVICE_ID_DIR_NAME = ".DoctorAideForTablet";
    private static String DEVICE_ID_DIR_PATH;

    static {
        // StandardCharsets-free path choice: from API 19 (KITKAT) the cache folder sits under the
        // public Documents directory, on older devices under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DEVICE_ID_DIR_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } else {
            DEVICE_ID_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    private DeviceIdUtils() {
    }

    /**
     * 获取设备id
     *
     * @param context context
     * @return 设备id，优先从存储中获取，否则由以下信息拼接后生成
     * IMEI：移动设备身份证号码，根据应用权限，设备可能无IMEI
     * android.Id：设备的AndroidId
     * serial：系统层获取
     * UUID：通过更多系统信息生成的UUID
     */
    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        //存储中读取
        readDeviceId(context);
        // A stored value wins over recomputing, so the id stays the same even if the hardware
        // sources later change.
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        //不同方式生成的收集
        StringBuilder sb = new StringBuilder();
        String IMEI = getIMEI(context);
        String androidId = getAndroidId(context);
        String SERIAL = getSERIAL();
        String UUID = getDeviceUUID();
        // Each non-empty source is appended with a trailing "|", and the UUID piece gets no
        // separator. For example, with no IMEI, Android ID "abc", serial "S1" and UUID "u", the
        // text is "abc|S1|u".
        if (!TextUtils.isEmpty(IMEI)) {
            sb.append(IMEI);
            sb.append("|");
        }
        if (!TextUtils.isEmpty(androidId)) {
            sb.append(androidId);
            sb.append("|");
        }
        if (!TextUtils.isEmpty(SERIAL)) {
            sb.append(SERIAL);
            sb.append("|");
        }
        if (!TextUtils.isEmpty(UUID)) {
            sb.append(UUID);
        }
        //都获取不到时使用随机UUID
        if (sb.length() == 0) {
            sb.append(java.util.UUID.randomUUID());
        }
        String deviceId = sb.toString();
        //转换为SHA1十六进制串
        String id = null;
        // SHA-1 gives 20 bytes, so the id is normally 40 hex characters. If getHashByString
        // returns an empty array, the id is "", which saveDeviceId does not store, so the next
        // call computes it again.
        try {
            byte[] bytes = getHashByString(deviceId);
            id = bytesToHex(bytes);
        } catch (Exception e) {
            /**ignore**/
        }
        sDeviceId = id != null ? id : deviceId;
        // Persisted before returning so that later processes find it through readDeviceId.
        saveDeviceId(context);
        return sDeviceId;
    }

    /**
     * 获取手机IMEI（需要“android.permission.READ_PHONE_STATE”权限）
     *
     * @param context context
     * @return 获取手机IMEI（需要“android.permission.READ_PHONE_STATE”权限）
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String getIMEI(Context context) {
        String IMEI;
        try {
            // Any exception, for example one caused by a missing READ_PHONE_STATE permission,
            // yields "" instead. A null result passes through, and the caller's isEmpty check
            // skips it.
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = TelephonyMgr.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            IMEI = "";
        }
        return IMEI;
    }

    /**
     * 获取AndroidId
     *
     * @param context context
     * @return 获取AndroidId
     */
    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            androidId = "";
        }
        return androidId;
    }

    /**
     * 获取设备序列号
     *
     * @return 获取设备序列号
     */
    @SuppressLint("HardwareIds")
    private static String getSERIAL() {
        String SERIAL = "";
        try {
            SERIAL = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SERIAL;
    }

    /**
     * 通过更多系统信息生成 UUID
     *
     * @return Pseudo Unique ID
     */
    @SuppressLint("HardwareIds")
    private static String getDeviceUUID() {
        String id = "";
        try {
            // A fixed prefix followed by the last decimal digit of each Build field's length; a
            // BOARD of length 7, for example, adds "7". Its hashCode becomes the UUID's high bits
            // and SERIAL's hashCode the low bits, and removing the dashes leaves 32 hex
            // characters. Any exception leaves id as "".
            String m_szDevIDShort = "3883756" +
                    Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                    Build.DEVICE.length() % 10 +
                    Build.HARDWARE.length() % 10 +
                    Build.ID.length() % 10 +
                    Build.MODEL.length() % 10 +
                    Build.PRODUCT.length() % 10 +
                    Build.SERIAL.length() % 10;
            id = new UUID(m_szDevIDShort.hashCode(), Build.SERIAL.hashCode()).toString().replace("-", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 生成SHA1摘要
     */
    private static byte[] getHashByString(String msg) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.reset();
            int sdkVersion = Build.VERSION.SDK_INT;
            // Both branches encode UTF-8. StandardCharsets is only used from API 19.
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                messageDigest.update(msg.getBytes(StandardCharsets.UTF_8));
            } else {
                messageDigest.update(msg.getBytes(Charset.forName("UTF-8")));
            }
            return messageDigest.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder();
        for (byte aByte : bytes) {
            // The 0xFF mask maps a signed byte to 0..255, and single digits get a leading zero.
            // For example, byte -1 gives "ff", and byte 10 gives "a", which is padded to "0a".
            String temp = Integer.toHexString(0xFF & aByte);
            if (temp.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(temp);
        }
        // A fixed locale keeps the uppercasing independent of the device language.
        return stringBuilder.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * 将设备id保存在偏好设置和外部存储中
     *
     * @param context context
     */
    private static void saveDeviceId(Context context) {
        if (TextUtils.isEmpty(sDeviceId)) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The copy in the shared-storage directory lets readDeviceId recover the id when
        // preferences hold nothing. Cache exceptions are ignored.
        sp.edit().putString(DEVICE_ID_KEY, sDeviceId).apply();
        //缓存中
        ACache cache = getCache();
        if (cache != null) {
            try {
                cache.put(DEVICE_ID_KEY, sDeviceId);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 读取设备id，从偏好设置和外部存储中
     *
     * @param context context
     */
    private static void readDeviceId(Context context) {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sDeviceId = sp.getString(DEVICE_ID_KEY, "");
        if (!TextUtils.isEmpty(sDeviceId)) {
            return;
        }
        //缓存中
        ACache cache = getCache();
        if (cache != null) {
            try {
                // The cached value is taken as returned, and getDeviceId checks it with isEmpty
                // again.
                sDeviceId = cache.getAsString(DEVICE_ID_KEY);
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
            // The hidden directory is created on first use. Any exception makes this return null,
            // and every caller then skips the cache.
            File file = new File(DEVICE_ID_DIR_PATH, DEVICE_ID_DIR_NAME);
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
        // Because sDeviceId is left set, this process keeps returning the old id. A new process
        // computes it again.
        ACache cache = getCache();
        if (cache != null) {
            try {
                cache.remove(DEVICE_ID_KEY);
            } catch (Exception e) {
            }
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().remove(DEVICE_ID_KEY).apply();
    }

}
