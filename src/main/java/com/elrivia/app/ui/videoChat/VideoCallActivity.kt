package com.elrivia.app.ui.videoChat

import android.os.Build

/**
 * Returns false only on API levels 26 through 28 (O to P).
 */
private fun isPinVideoSupported(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
        false
    } else {
        true
    }
}
