package com.elrivia.app.ui.frontDoor

/**
 * Private at top level, so visible only within this file.
 */
private val TAG = "login_tag"
