package com.elrivia.utils.byme.permission;

/**
 * Told both outcomes of a permission request.
 */
public interface OnPermissionsResultCallback extends OnPermissionsGrantedCallback, OnPermissionsDeniedCallback {
}
