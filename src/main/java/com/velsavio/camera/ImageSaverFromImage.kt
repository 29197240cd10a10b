/*
 * Copies the first plane of a camera Image into a file as a Runnable. The image is always closed
 * once the write ends, and I/O errors are only logged. TakePictureActivity runs it on its camera
 * thread for each image its ImageReader delivers.
 */
package com.velsavio.camera

import android.media.Image
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class ImageSaverFromImage(
    private val image: Image,
    private val file: File
) : Runnable {
    override fun run() {
        // Only plane 0 is read. That holds all the data for a single-plane format such as JPEG,
        // the format the reader in TakePictureActivity is made with.
        val buffer = image.planes[0].buffer
        val bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)

        var fileOutputStream: FileOutputStream? = null

        try {
            fileOutputStream = FileOutputStream(file)
            fileOutputStream.write(bytes)
        } catch (ex: IOException) {
            Log.e(TAG, ex.toString())
        } finally {
            // Closing the image in finally gives its buffer back to the ImageReader even when the
            // write fails; with a reader that holds one image, the next capture needs this.
            image.close()
            try {
                fileOutputStream?.close()
            } catch (ex: IOException) {
                Log.e(TAG, ex.toString())
            }
            Log.i(TAG, "run: completed")
        }
    }

    companion object {
        private const val TAG = "ImageSaverFromImage"
    }
}
