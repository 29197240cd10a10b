/*
 * Writes a given byte array to a file as a Runnable, so the caller chooses the thread it runs on.
 * Write and close errors are only logged, never rethrown, so a failed save can't be told apart
 * from a good one except through the log.
 */
package com.velsavio.camera

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class ImageSaverFromByteArray(
    private val bytes: ByteArray,
    private val file: File
) : Runnable {

    override fun run() {
        var fileOutputStream: FileOutputStream? = null

        try {
            fileOutputStream = FileOutputStream(file)
            fileOutputStream.write(bytes)
        } catch (ex: IOException) {
            Log.e(TAG, ex.toString())
        } finally {
            try {
                // The stream is null here when the FileOutputStream constructor failed, so the
                // safe call skips closing.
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
