@file:JvmName("VideoCallServiceKt")

package com.elrivia.app.ui.videoChat

internal val TAG = VideoCallService::class.java.simpleName
