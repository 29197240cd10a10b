package com.elrivia.utils

private const val TAG = "DoctorAideForTablet"
fun log(tag: String = TAG, error: Throwable? = null, lazyMessage: () -> Any?) {
    // Logging is disabled; the message is never evaluated.
}
