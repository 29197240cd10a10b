package com.elrivia.base.better.kotlin.app

/**
 * resultCode is PERMISSION_GRANTED when every permission was granted, else PERMISSION_DENIED;
 * pairs hold each permission with its own result.
 */
interface PermissionsResultCallback {
    fun onRequestPermissionsResult(requestCode: Int, resultCode: Int, pairs: Array<Pair<String, Int>>)
}
