/*
 * Shared constants; TAG is the log tag the listeners and consumers here use.
 */
package com.elrivia.app.ui.createChat

const val TO_USER_NAME = "TO_USER_NAME"

internal val TAG = CreateChatActivity::class.java.simpleName
