/*
 * Copies picked images and other content into private files. copyUriStreamToImgFile asks
 * getFilePath for the MediaStore path to choose an extension. It then streams the content into the
 * fixed crop file from CacheFileHelper, so each call replaces the previous copy.
 * persistInputStreamToFile closes both streams it handles.
 */
package com.elrivia.app.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileUtils {

    @JvmStatic
    fun getFilePath(context: Context, uri: Uri?): String? {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        return if (uri == null) null else {
            // Only the DATA column is requested; the result is null when the provider lacks that
            // column or returns no rows.
            val cursor: Cursor = context.getContentResolver().query(uri, projection, null, null, null)!!
            cursor.use {
                val columnIndex: Int = cursor.getColumnIndex(projection.get(0))
                val picturePath: String? =
                    if (columnIndex >= 0 && cursor.moveToFirst()) cursor.getString(columnIndex) else null
                picturePath
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(input: InputStream?, output: OutputStream) {
        // Copies in 1 KB chunks until read returns -1; a null input copies nothing, and neither
        // stream is closed here.
        val buffer = ByteArray(1024)
        var bytesRead: Int
        if (input != null) {
            while (input.read(buffer).also { bytesRead = it } != -1) {
                output.write(buffer, 0, bytesRead)
            }
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyUriStreamToImgFile(context: Context, uri: Uri?): File? {
        return if (uri == null) null else {
            val contentResolver = context.contentResolver
            var ext: String? = ".jpg"
            // use accepts a null stream, in which case copyStream writes nothing and an empty file
            // is returned; the input is closed on return.
            contentResolver.openInputStream(uri).use { imageInputStream ->
                val srcFilePath = getFilePath(context, uri)
                if (srcFilePath != null) {
                    // The extension keeps its dot, so "/a/photo.png" gives ".png". Without a dot,
                    // the default extension is kept.
                    val dotIndex = srcFilePath.lastIndexOf(".")
                    val fileExt = if (dotIndex >= 0) srcFilePath.substring(dotIndex) else null
                    if (fileExt != null) {
                        ext = fileExt
                    }
                }
                val image = createImageFileAndDeleteOldFile(context, ext!!)
                FileOutputStream(image).use { imageOutputStream ->
                        copyStream(imageInputStream, imageOutputStream)
                    }
                return image
            }
        }
    }

    @JvmStatic
    fun copyFileToFile(fromFile: File, toFile: File) {
        // The FileInputStream is closed by persistInputStreamToFile; a missing source throws
        // FileNotFoundException before that call.
        persistInputStreamToFile(FileInputStream(fromFile), toFile)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun persistInputStreamToFile(input: InputStream, file: File) {
        // FileOutputStream truncates an existing target, and use closes the output before the
        // input.
        input.use { inputStream ->
            FileOutputStream(file).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
        }
    }

    /**
     * Удаляет прежний файл обрезки и возвращает его
     */
    @JvmStatic
    private fun createImageFileAndDeleteOldFile(context: Context, ext: String): File {
        // getCropFile creates the cache folder if needed, so after the delete only the file itself
        // is absent.
        val cropFile = CacheFileHelper.getCropFile(context)
        cropFile.delete()
        return cropFile
    }
}
