/*
 * Receives the outcome of a permission request, keyed by the caller's request code.
 */
package com.elrivia.ui.fcpermission.impl;

import java.util.List;

/**
 * 权限申请的结果
 */
public interface FcPermissionsCallbacks {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
