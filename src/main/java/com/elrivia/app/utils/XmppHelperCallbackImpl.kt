/*
 * Forwards the XMPP client's message-displayed callback to the status bar notification manager,
 * which cancels the new-message notification for that message id.
 */
package com.elrivia.app.utils

import com.elrivia.app.DiComponentManager
import com.elrivia.app.alarmNotification.StatusBarNotificationManager
import com.velsavio.xmppclient.networking.XmppHelper

import javax.inject.Inject

class XmppHelperCallbackImpl : XmppHelper.CallbackInterface {

    @Inject
    lateinit var statusBarNotificationManager: StatusBarNotificationManager

    init {
        // Injection runs in init, so the manager is set before any callback can reach it.
        DiComponentManager.getInstance().appComponent.inject(this)
    }

    override fun deliveryMessageDisplayed(msgId: String) {
        statusBarNotificationManager.cancelNewMsgNotification(msgId)
    }

}
