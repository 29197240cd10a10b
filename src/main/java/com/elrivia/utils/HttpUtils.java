/*
 * Helpers for signed form posts: a timestamp, a random alphanumeric string and an MD5 hex digest
 * feed a signature that is attached, with the timestamp and random string, to an OkHttp
 * PostFormBuilder before it is executed. posts uses this class's own helpers, while posts_yanzhen
 * uses FileHelper's equivalents and also adds the stored username, password and a device
 * identifier. Both report to the SimpleCallback with true and the response string on success, or
 * false and the Call on error. A device-id helper picks its source by SDK level, and two private
 * helpers look up a MAC address and a telephony id.
 */
package com.elrivia.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.elrivia.comm.FileHelper;
import com.elrivia.database.DbOperator;
import com.elrivia.utils.callback.SimpleCallback;
import com.smart.uniqueid.DeviceIdUtils;
import com.smart.uniqueid.UniqueIdUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;

public class HttpUtils {

    public static String getTimestamp() {
        // The pattern gives 14 digits in this order: year, month, day, hour on a 12-hour clock,
        // seconds, then minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhssmm");
        // The locale passed here does not change the output; the formatter uses the device's
        // default time zone.
        Date date = Calendar.getInstance(Locale.CHINA).getTime();
        return sdf.format(date);

    }

    /**
     * The alphabet has 62 characters and nextInt(62) yields 0 to 61, so every character can be
     * drawn; a length of zero or less returns an empty string.
     */
    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static String getImieStatus(Context context) {
        String deviceId;
        // From Android 11 (API 30) upward the id comes from DeviceIdUtils, below that from
        // UniqueIdUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deviceId = DeviceIdUtils.getDeviceId(context);
        } else {
            deviceId = UniqueIdUtils.getUniqueID(context);
        }
        return deviceId;
    }

    private static String getMacAddress(Context context) {

        StringBuffer sb = new StringBuffer();
        try {
            // eth1 is tried before wlan0; if neither interface exists, a fixed address string is
            // returned.
            NetworkInterface iF = NetworkInterface.getByName("eth1");
            if (iF == null) {
                iF = NetworkInterface.getByName("wlan0");
            }
            if (iF == null) {
                return "02:00:00:00:00:02";
            }
            byte[] addr = iF.getHardwareAddress();

            for (byte b : addr) {
                // Formatter treats a negative byte as unsigned, so the bytes 0x0A and 0xFF give
                // "0A:FF:"; the trailing colon is then removed and the text lowercased to "0a:ff".
                sb.append(String.format("%02X:", b));
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            String mac = sb.toString().toLowerCase();
            Log.e("macAddress", "==" + mac);
            return mac;
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:02";
    }

    @SuppressLint("MissingPermission")
    private static String getDeviceId(Context context) {
        // Devices without telephony hardware yield null.
        if (!(context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_TELEPHONY))) {
            return null;
        }
        final TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice;
        if (tm != null)
            tmDevice = tm.getDeviceId();
        else
            tmDevice = null;

        if (tmDevice == null || tmDevice.length() == 0) {
            return null;
        } else {
            // 全为0的设备号视为无效
            for (int i = 0; i < tmDevice.length(); i++) {
                String mstemp = tmDevice.substring(i, i + 1);
                if (!"0".equals(mstemp) && !"".equals(mstemp)) {
                    break;
                } else if (i == tmDevice.length() - 1) {
                    tmDevice = null;
                }
            }
        }
        if (tmDevice != null)
            return tmDevice;

        return null;
    }

    public static String toMD5(String plainText) {
        StringBuffer buf = new StringBuffer("");
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            for (int offset = 0; offset < b.length; offset++) {
                // Each signed byte is shifted into 0 to 255 and zero-padded to two hex digits, so
                // -1 becomes "ff" and 5 becomes "05", giving 32 lowercase characters in total.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            System.out.println("32位: " + buf.toString());
            // The 16-character form (characters 8 to 23) is only printed; the returned value is
            // always the full 32-character string, or an empty string if hashing failed.
            System.out.println("16位: " + buf.toString().substring(8, 24));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    public static void posts(PostFormBuilder builder, String url, final SimpleCallback simpleCallback) {
        String TIMESTAMP_ = getTimestamp();
        String RANDOMSTR_ = getRandomString(10);
        // Same signature formula as the other signed requests, built from this class's own
        // timestamp and random string.
        String signature = toMD5("#YOUR_SIGN_KEY|" + TIMESTAMP_ + "|" + RANDOMSTR_ + "|YOUR_SIGN_KEY#");
        builder.url(url);
        builder.addParams("timestamp", TIMESTAMP_);
        builder.addParams("randomstr", RANDOMSTR_);
        builder.addParams("signature", signature);
        // execute runs asynchronously; the SimpleCallback is invoked later from OkHttp's callback.
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The error path passes the Call rather than a string, so receivers must check the
                // boolean before treating the second argument as a response.
                simpleCallback.onResult(false, call);
            }

            @Override
            public void onResponse(String response, int id) {
                simpleCallback.onResult(true, response);
            }
        });
    }

    public static void posts_yanzhen(Context cont, PostFormBuilder builder, String url, final SimpleCallback simpleCallback) {
        // Index 1 is the username and index 2 the password; unlike the ad loader nothing catches a
        // short list here, so the exception reaches the caller before any request is built.
        List<String> userInfo = DbOperator.getInstance().selectLoginInfo();
        String username = userInfo.get(1);
        String pwd = userInfo.get(2);
        String serial_number = FileHelper.getImieStatus(cont);
        // These values come from FileHelper's helpers, which take the context, not from the static
        // helpers above.
        String TIMESTAMP_ = FileHelper.getTimestamp(cont);
        String RANDOMSTR_ = FileHelper.getRandomString(10);
        String signature = FileHelper.toMD5("#YOUR_SIGN_KEY|" + TIMESTAMP_ + "|" + RANDOMSTR_ + "|YOUR_SIGN_KEY#");
        builder.url(url);
        builder.addParams("username", username);
        builder.addParams("pwd", pwd);
        builder.addParams("serial_number", serial_number);
        builder.addParams("timestamp", TIMESTAMP_);
        builder.addParams("randomstr", RANDOMSTR_);
        builder.addParams("signature", signature);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                simpleCallback.onResult(false, call);
            }

            @Override
            public void onResponse(String response, int id) {
                simpleCallback.onResult(true, response);
            }
        });
    }
}
