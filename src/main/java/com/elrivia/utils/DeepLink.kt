/*
 * Recognizes intents and URIs that carry this app's deep link scheme and host, and opens a link
 * inside the app's own package.
 */
package com.elrivia.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.elrivia.comm.App
import com.elrivia.ui.R

object DeepLink {

    /**
     * Read once, when the object is first used, so App.getContext() must already be available by
     * then.
     */
    private val scheme = App.getContext().getString(R.string.deeplink_scheme)
    private val host = App.getContext().getString(R.string.deeplink_host)

    @JvmStatic
    fun Intent.isFromDeepLink(): Boolean {
        return data?.let { it.isDeepLink() } ?: false
    }

    @JvmStatic
    fun Uri.isDeepLink(): Boolean {
        // Inside this Uri extension, bare scheme and host resolve to the Uri's own values, and
        // DeepLink.* to the configured ones.
        return scheme == DeepLink.scheme && host == DeepLink.host
    }

    @JvmStatic
    fun Context.open(deeplink: String) {
        try {
            val uri = Uri.parse(deeplink)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Restricting to this package keeps the link inside the app; when no activity here
            // matches, startActivity throws and the error is swallowed.
            intent.`package` = packageName
            startActivity(intent)
        } catch (_: Throwable) {
        }
    }

    @JvmStatic
    fun Context.open(deeplink: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, deeplink)
            intent.`package` = packageName
            startActivity(intent)
        } catch (_: Throwable) {
        }
    }
}
