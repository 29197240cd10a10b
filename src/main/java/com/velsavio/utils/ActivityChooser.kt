/*
 * Opens a system chooser for an intent that carries a content URI. Before that, it grants read
 * access on the URI to every package whose activities resolve the intent. If nothing resolves, no
 * chooser is started and only the error callback runs.
 */
package com.velsavio.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.velsavio.logs.IMLog

object ActivityChooser {
    class Model(val ctx: Context, val intent: Intent, val uri: Uri, val title: String)

    fun perform(
            model: Model,
            onSuccess: (() -> Unit)? = null,
            onError: (() -> Unit)? = null) {

        val tag = model.ctx::class.java.simpleName
        val shareIntent = model.intent
        var atLeastOnePermissionGranted = false

        val resInfoList = model.ctx.packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            IMLog.i(tag, "perform: grand permission for ${resolveInfo.activityInfo.packageName}")
            model.ctx.grantUriPermission(resolveInfo.activityInfo.packageName, model.uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            atLeastOnePermissionGranted = true
        }
        /**
         * shareIntent is the same object as model.intent, so the chooser wraps an intent that
         * carries this read flag.
         */
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        if (atLeastOnePermissionGranted) {
            model.ctx.startActivity(Intent.createChooser(model.intent, model.title))

            onSuccess?.invoke()
        } else {
            onError?.invoke()
        }
    }
}
