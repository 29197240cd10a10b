/*
 * Gathers static helpers. Four pass straight through to HttpUtils for getImieStatus, a random
 * string, a timestamp and an MD5. The rest place a phone call once CALL_PHONE is held, turn a Uri
 * into a file path, and check a file's size.
 */
package com.elrivia.comm;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.elrivia.utils.HttpUtils;

import java.io.File;

/**
 * 设备序列号、签名用的随机串/时间戳/MD5，拨号和文件路径
 */
public class FileHelper {

    private static final int REQUEST_CALL_PHONE = 0x11;

    /**
     * 设备序列号（登录绑定用）
     */
    public static String getImieStatus(Context context) {
        return HttpUtils.getImieStatus(context);
    }

    public static String getRandomString(int length) {
        return HttpUtils.getRandomString(length);
    }

    public static String getTimestamp(Context context) {
        return HttpUtils.getTimestamp();
    }

    public static String toMD5(String plainText) {
        return HttpUtils.toMD5(plainText);
    }

    /**
     * 拨打电话，没有权限时先申请
     */
    public static void dialPhone(Activity activity, Context context, String phone) {
        if (phone == null || phone.trim().isEmpty()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, this only asks for it and returns without placing a
            // call. The caller must dial again after the grant reaches onRequestPermissionsResult
            // with request code 0x11.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * uri 转成文件路径
     */
    public static String uri2Path(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String path = null;
        // Any other Uri is resolved by asking its content provider for the DATA column. The result
        // is null when the provider returns no row or has no such column.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 文件是否超过给定大小
     */
    public static boolean checkFileLengthOver(File file, long maxLength) {
        // A null file counts as not over. The test is strictly greater than, so a file of exactly
        // maxLength passes, and a missing file has length 0.
        return file != null && file.length() > maxLength;
    }
}
