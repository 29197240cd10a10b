/*
 * Deletes every entry directly in the app's external files directory without copying it anywhere,
 * and reports whether any entry was found.
 */
package com.elrivia.app.utils

import android.content.Context
import android.util.Log

/**
 * Кастомный аватар
 * Папка файлов = files/avatars
 * !!FileProvider не нужен
 */
object AvatarFileHelper : FileHelperBase("avatars") {
    override fun migrateFilesToPrivateFolder(ctx: Context): Boolean {
        var updated = false
        ctx.getExternalFilesDir(null)?.let { directory ->
            directory.listFiles()?.let { files ->
                for (file in files) {
                    Log.e(TAG, "migrateFilesToPrivateFolder: remove file=${file.name}")
                    file.delete()
                    // Set even when delete fails; it stays false if external storage is
                    // unavailable or empty.
                    updated = true
                }
            }
        }
        return updated
    }
}
