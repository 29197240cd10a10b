package com.elrivia.utils.byme.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks for taking and choosing pictures: the camera and storage permissions.
 */
public final class PermissionUtils {

    private static final String[] IMAGE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private PermissionUtils() {
    }

    public interface PermissionCallback {
        void onPermissions();
    }

    /**
     * Runs callback when the picture permissions are granted; otherwise asks for them, and the
     * activity gets the answer in onRequestPermissionsResult with requestCode.
     */
    public static void getPermissionImage(Activity activity, int requestCode, PermissionCallback callback) {
        if (hasDeniedPermissions(IMAGE_PERMISSIONS, activity)) {
            ActivityCompat.requestPermissions(activity, IMAGE_PERMISSIONS, requestCode);
        } else {
            callback.onPermissions();
        }
    }

    /**
     * True when any of the permissions is not granted.
     */
    public static boolean hasDeniedPermissions(String[] permissions, Context context) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
