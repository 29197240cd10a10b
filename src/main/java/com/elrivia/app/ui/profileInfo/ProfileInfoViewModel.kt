package com.elrivia.app.ui.profileInfo

/**
 * File-level log tag taken from the view model's simple class name.
 */
private val TAG = ProfileInfoViewModel::class.java.simpleName
