package com.elrivia.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The doctor program's device administrator component: LoginActivityV2 names it to the
 * DevicePolicyManager. Its policies are in res/xml/device_admin.xml.
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
