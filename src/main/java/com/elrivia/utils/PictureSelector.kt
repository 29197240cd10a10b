/*
 * Gets one picture as a File, either picked from the gallery or taken with the camera, through a
 * BridegRequest built from an activity or a fragment. start dispatches on the type, and each path
 * first asks for the permissions it needs. Only when those are granted does it launch the system
 * intent for a result. The caller's callback receives the request code and the file. Failures
 * other than a user cancel show a toast and never reach the callback.
 */
package com.elrivia.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.elrivia.base.better.kotlin.app.ActivityResultCallback
import com.elrivia.base.better.kotlin.app.BridegRequest
import com.elrivia.base.better.kotlin.app.PermissionsResultCallback
import com.elrivia.utils.byme.Toaster
import com.elrivia.utils.byme.UriCompat
import java.io.File

class PictureSelector {

    /**
     * Holds the activity or fragment that the permission requests and activity results go through.
     */
    internal val bridegRequest:BridegRequest

    constructor(activity: FragmentActivity) {
        bridegRequest = BridegRequest(activity)
    }

    constructor(fragment: Fragment) {
        bridegRequest = BridegRequest(fragment)
    }

    fun start(type: PictureSelectType, requestCode: Int, callback: (Int, File) -> Unit) {

        when (type) {
            PictureSelectType.ALBUM ->

                openAlbum(requestCode, callback)

            PictureSelectType.CAMERA ->

                openCamera(requestCode, callback)

        }

    }

    private fun openAlbum(requestCode: Int, callback: (Int, File) -> Unit) {

        checkPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            val context = bridegRequest.context

            Intent(Intent.ACTION_PICK, null).apply {

                setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")

                bridegRequest.startActivityForResult(this, requestCode,
                        object : ActivityResultCallback {

                            override fun onActivityResult(resultRequestCode: Int, resultCode: Int, data: Intent?) {
                                when {
                                    resultCode == Activity.RESULT_OK && data != null -> {
                                        // UriCompat turns the returned Uri into a file path. A
                                        // RESULT_OK with null data falls through to the next
                                        // branch and shows the toast.
                                        val filePath = UriCompat.parseUri(context, data.data)
                                        callback(resultRequestCode, File(filePath))
                                    }
                                    resultCode != Activity.RESULT_CANCELED -> Toaster.toast(context, "无法获取图片")

                                }
                            }
                        })

            }

        }
    }


    private fun openCamera(requestCode: Int, callback: (Int, File) -> Unit) {

        checkPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            val context = bridegRequest.context

            Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {

                // The target path is fixed before launch so the result callback can hand back the
                // same File. The camera writes into it via EXTRA_OUTPUT, so the returned Intent is
                // not read.
                val file = createPhotoFile(context)
                putExtra(MediaStore.EXTRA_OUTPUT, UriCompat.fromFile(context, file))

                bridegRequest.startActivityForResult(this, requestCode,
                        object : ActivityResultCallback {

                            override fun onActivityResult(resultRequestCode: Int, resultCode: Int, data: Intent?) {
                                when {
                                    resultCode == Activity.RESULT_OK -> callback(resultRequestCode, file)
                                    resultCode != Activity.RESULT_CANCELED -> Toaster.toast(context, "无法获取图片")

                                }
                            }
                        })

            }

        }
    }

    private fun checkPermissions(permissions: Array<String>, callback: () -> Unit) {

        bridegRequest.requestPermissions(*permissions, requestCode = PERMISSIONS_REQUEST_CODE,
                callback = object : PermissionsResultCallback {

                    // Only the single resultCode is checked. A granted result runs the action;
                    // anything else shows a toast and the action never runs.
                    override fun onRequestPermissionsResult(requestCode: Int, resultCode: Int, pairs: Array<Pair<String, Int>>) {
                        when {
                            resultCode == PackageManager.PERMISSION_GRANTED -> callback()
                            else -> Toaster.toast(bridegRequest.context, "获取权限失败")
                        }
                    }
                })
    }


    internal fun createPhotoFile(context: Context): File {
        // Names are IMAGE_ plus the current milliseconds plus .jpg, placed in the app cache
        // directory.
        val name = "IMAGE_" + System.currentTimeMillis() + ".jpg"
        return File(context.cacheDir, name)
    }

    companion object {
        private const val PERMISSIONS_REQUEST_CODE = 99
    }

}
