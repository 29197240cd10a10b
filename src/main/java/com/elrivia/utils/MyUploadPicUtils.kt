/*
 * Uploads a local picture in two stages. The public uploadPic decodes the image at the given path
 * and rewrites it as a PNG under ConstConfig.Camera_FILE. The private overload then posts that
 * copy as a multipart form to the upload endpoint. UploadPicCallback handles the server reply and
 * reports to the same KtCallback, while any decode or write error is reported through failure()
 * instead.
 */
package com.elrivia.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.elrivia.comm.ConstConfig
import com.zhy.http.okhttp.OkHttpUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

object MyUploadPicUtils {

    //上传图片
    fun uploadPic(activity: Activity, path: String, fileName: String, callback:KtCallback?) {

        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(path)
            // A null bitmap from an undecodable file makes saveFile throw, which lands in the
            // catch below and calls failure().
            val fileP = saveFile(BitmapFactory.decodeStream(fis), fileName)
            uploadPic(activity, File(fileP), callback)
        } catch (e2: Exception) {
            e2.printStackTrace()
            callback?.failure()
        } finally {
            try {
                fis?.close()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    private fun uploadPic(activity: Activity, mCoverFile: File, callback:KtCallback?) {

        val builder = OkHttpUtils.post()
        builder.addFile("file", mCoverFile.name, mCoverFile)
        builder.addParams("type", "1")
        HttpUtils.posts(builder, "http://upload.example/api/Uploadimg.php", UploadPicCallback(callback, activity))
    }

    private fun saveFile(bm: Bitmap?, fileName: String): String {
        val path = ConstConfig.Camera_FILE
        if (bm != null) {
            try {
                val dirFile = File(path)
                if (!dirFile.exists()) {
                    // mkdir creates only the last directory level, so the parent directory must
                    // already exist.
                    dirFile.mkdir()
                }
                val myCaptureFile = File("$path/$fileName")
                BufferedOutputStream(FileOutputStream(myCaptureFile)).use { bos ->
                    bm.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    bos.flush()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                throw e
            }

        } else {
            throw IllegalStateException("Bitmap decode failed")
        }
        return "$path/$fileName"
    }
}
