/*
 * Lets an activity get a picture either from the camera or from the image gallery. showDialog must
 * run first, because it stores the activity behind a weak reference and sets currentFile, and both
 * picture paths read them. The dialog's callback then calls takePicture or choosePicture2. Each
 * checks its runtime permission, asks for it when it is missing, and otherwise starts the matching
 * system activity. Results go to the activity's own onActivityResult and
 * onRequestPermissionsResult, matched by the request codes below.
 */
package com.elrivia.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider

import java.io.File
import java.lang.ref.WeakReference

object ChoosePictureUtils {

    const val READ_EXTERNAL_STORAGE_CODE = 34   // 请求读取手机内存权限
    const val CAMERA_CODE = 17                  // 请求调起照相机权限

    const val PHOTO_REQUEST_TAKE_PHOTO_CODE =   // 拍照的请求码
    51
    const val PHOTO_REQUEST_GALLERY_CODE = 68                // 从相册选择

    /**
     * Set by showDialog; reading it before any showDialog call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentFile: File

    /**
     * Weak, so a cached activity can still be collected; once it is gone, both picture methods
     * silently do nothing.
     */
    private var activity: WeakReference<Activity>? = null

    fun showDialog(act: Activity, tempFile: File) {
        activity = WeakReference(act)
        currentFile = tempFile
        ChoosePictureDialog.showDialog(act, object : ChoosePictureCallBack {
            override fun takePicture() {
                takePicture(tempFile)
            }
            override fun choosePicture() {
                choosePicture2()
            }
        })
    }

    fun takePicture(tempFile: File) {
        activity?.get()?.apply {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
                // A request only starts when the permission is missing, so the activity must call
                // takePicture again after the user grants it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_CODE)
                }
            } else {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // 将拍得照片存到指定的文件夹中
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, applicationContext.packageName + ".provider", tempFile))
                // The camera writes into tempFile through the content URI for authority
                // packageName + ".provider", so the manifest must declare a FileProvider with that
                // authority covering the file's folder.
                startActivityForResult(intent, PHOTO_REQUEST_TAKE_PHOTO_CODE)
            }
        }
    }

    fun choosePicture2() {
        activity?.get()?.apply {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), READ_EXTERNAL_STORAGE_CODE)
                }
            } else {
                val intent = Intent(Intent.ACTION_PICK, null)
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY_CODE)
            }
        }
    }
}
