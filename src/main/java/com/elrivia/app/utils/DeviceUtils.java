/*
 * Answers static questions about the device: the active network through the ConnectivityManager,
 * the maker and model, and whether runtime permissions are granted. Permissions can be checked one
 * at a time, as an array, or as the set a FeaturePermissions constant lists. The network methods
 * share activeNetwork, and the permission methods all end in hasPermission.
 */
package com.elrivia.app.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Device facts: network state, model and granted permissions.
 */
public final class DeviceUtils {

    /**
     * The permissions each feature needs.
     */
    public enum FeaturePermissions {
        /**
         * Each constant passes its permissions as varargs, and hasFeaturePermissions requires
         * every one. VOIP therefore fails if only CAMERA and RECORD_AUDIO are granted.
         */
        VOIP(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS),
        CAMERA(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        GALLERY(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        PHONE_CALL(Manifest.permission.CALL_PHONE);

        public final String[] permissions;

        FeaturePermissions(String... permissions) {
            this.permissions = permissions;
        }
    }

    private DeviceUtils() {
    }

    public static boolean isInternetConn(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE" and so on, or "NONE" without a connection.
     */
    public static String getDeviceConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is known but not connected still reports NONE, which matches
        // isInternetConn returning false.
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasGrantedPermissions(Context context, String[] permissions) {
        // Stops at the first denied permission; an empty array yields true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasFeaturePermissions(Context context, FeaturePermissions feature) {
        return hasGrantedPermissions(context, feature.permissions);
    }

    private static NetworkInfo activeNetwork(Context context) {
        // Looks the service up from the application context; a null manager is treated like having
        // no network.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
