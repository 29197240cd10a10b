package com.elrivia.app.utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * Папка файлов = package/files/<folderName>
 * !FileProvider будет доступен для Uri private file
 */
open class FileHelperBase(private val folderName: String) {
    protected val TAG: String = javaClass.simpleName

    /**
     * By default there is nothing to migrate, so it returns false.
     */
    open fun migrateFilesToPrivateFolder(ctx: Context): Boolean {
        return false
    }

    fun getFile(ctx: Context, filename: String): File {
        val parent = getDirectory(ctx)
        // mkdir creates only the last folder, under filesDir, which already exists. It runs on
        // every call, so the first access creates the folder.
        parent.mkdir()
        return File(parent, filename)
    }

    /**
     * Там где нужно передать файл через интент ([file]),
     * сначала нужно конвертировать Uri = [FileProvider], созданный для приватных путей.
     */
    fun getFileUri(ctx: Context, file: File): Uri {
        // The authority must match the provider declared for the app. A file outside the paths
        // that provider exposes makes getUriForFile throw IllegalArgumentException.
        return FileProvider.getUriForFile(ctx, "com.elrivia.ui.AppFileProvider", file)!!
    }

    /**
     * Очистка приватной файловой директории
     */
    fun clear(ctx: Context) {
        val directory = getDirectory(ctx)
        if (directory.exists()) {
            val files = directory.listFiles()
            for (file in files) {
                // Only top-level entries are deleted. Non-empty subdirectories stay.
                file.delete()
            }
        }
    }

    protected fun getDirectory(ctx: Context): File {
        return File(ctx.filesDir, folderName)
    }
}
