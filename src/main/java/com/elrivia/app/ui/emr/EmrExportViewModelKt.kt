/*
 * Log tag for the package, taken from the view model's class name.
 */
@file:JvmName("EmrExportViewModelKt")

package com.elrivia.app.ui.emr

internal val TAG = EmrExportViewModel::class.java.simpleName
