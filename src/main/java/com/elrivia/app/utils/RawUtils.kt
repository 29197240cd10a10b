/*
 * Builds android.resource URIs that address raw resources by name within the app's package.
 */
package com.elrivia.app.utils

import android.content.Context
import android.net.Uri

object RawUtils {

    @JvmStatic
    fun getUrl(context: Context, name: String): Uri {
        val applicationContext = context.applicationContext
        // The application context supplies the package name.
        val s = "android.resource://" + applicationContext.packageName + "/raw/" + name
        return Uri.parse(s)!!
    }

    fun getSilenceUrl(context: Context): Uri{
        return getUrl(context, "silence")
    }
}
