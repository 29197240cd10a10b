/*
 * Reads basic app and device details through the application instance: the installed version name
 * of this app and the phone's device id. Each falls back to a fixed string when the value cannot
 * be read.
 */
package com.elrivia.utils.network;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.elrivia.comm.App;

/**
 * desc: 基本配置信息
 */
public class ConfigInfoHelper {

  //获取版本
  public static String getAppVersion() {
    PackageManager manager = App.getInstance().getPackageManager();
    // "1.0" is returned when the package lookup fails or reports a null or empty version name.
    String versionName = "1.0";
    try {
      PackageInfo info = manager.getPackageInfo(App.getInstance().getPackageName(), 0);
      versionName = info.versionName;
      if (versionName == null || versionName.length() == 0) {
        versionName = "1.0";
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return versionName;
  }


  /**
   * Get the phone IMEI device number
   */
  @SuppressLint("HardwareIds")
  public static String getDeviceId() {
    String deviceId = "error";
    TelephonyManager telephonyManager =
        (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    if (telephonyManager != null) {
      // Without the READ_PHONE_STATE permission granted, or without a telephony service, the
      // result stays "error"; when granted, TelephonyManager's own value is returned as is.
      if (ActivityCompat.checkSelfPermission(App.getContext(), Manifest.permission.READ_PHONE_STATE)
          == PackageManager.PERMISSION_GRANTED) {
        deviceId = telephonyManager.getDeviceId();
      }
    }
    return deviceId; // phone IMEI device number
  }
}
