package com.elrivia.utils.byme.permission;

/**
 * Told which of the permissions asked for were refused.
 */
public interface OnPermissionsDeniedCallback {
    void onPermissionsDenied(int requestCode, String[] permissions);
}
