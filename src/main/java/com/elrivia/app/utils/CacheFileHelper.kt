/*
 * Keeps crop, camera and log files at fixed names in a private cache folder, so each new write
 * replaces the old file. Migration first moves the log out of the external cache. It then wipes
 * that cache and removes the directories under the external files root, keeping the top-level
 * files there.
 */
package com.elrivia.app.utils

import android.content.Context
import android.util.Log
import java.io.File

/**
 * Cache temp файлы
 * Папка файлов = files/cache
 * !!FileProvider не нужен
 */
object CacheFileHelper : FileHelperBase("cache") {

    private const val LOG_FILE_NAME = "IMYD Application Log.csv"

    fun getCropFile(ctx: Context): File {
        return getFile(ctx, "crop.jpg")
    }

    fun getCameraFile(ctx: Context): File {
        return getFile(ctx, "camera.jpg")
    }

    override fun migrateFilesToPrivateFolder(ctx: Context): Boolean {
        var updated = false

        // mv logs
        File(ctx.externalCacheDir, LOG_FILE_NAME).let { file ->
            if (file.exists()) {
                FileUtils.copyFileToFile(file, getLogFile(ctx))
                Log.e(TAG, "migrateFilesToPrivateFolder: remove file=${file.name}")
                file.delete()
                updated = true
            }
        }

        // clear cachedir
        ctx.externalCacheDir?.let { directory ->
            if (directory.exists()) {
                for (file in directory.listFiles()) {
                    Log.e(TAG, "migrateFilesToPrivateFolder: remove file=${file.name}")
                    file.deleteRecursively()
                    updated = true
                }
            }
        }

        // clear subdirectories of external files dir
        ctx.getExternalFilesDir(null)?.let { directory ->
            if (directory.exists()) {
                for (file in directory.listFiles()) {
                    if (file.isDirectory) {
                        Log.e(TAG, "migrateFilesToPrivateFolder: remove directory=${file.name}")
                        file.deleteRecursively()
                        updated = true
                    }
                }
            }
        }
        // True when the log was moved or any external entry was removed.
        return updated
    }

    /**
     * getFile creates the private folder first, so the returned path can be written to at once.
     */
    fun getLogFile(ctx: Context): File {
        return getFile(ctx, LOG_FILE_NAME)
    }
}
