package com.elrivia.utils.byme.permission;

/**
 * Told when every permission asked for is granted.
 */
public interface OnPermissionsGrantedCallback {
    void onPermissionsGranted(int requestCode);
}
