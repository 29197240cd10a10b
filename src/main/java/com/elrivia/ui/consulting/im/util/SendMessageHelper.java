/*
 * Sends a fixed text reminder about a new consultation sheet to one chat account.
 */
package com.elrivia.ui.consulting.im.util;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * 会诊单发出后通知对方的环信消息
 */
public class SendMessageHelper {

    /**
     * 给专家的环信账号发一条会诊单提醒
     */
    public static void sendCustomMsg(String hxAccount) {
        EMMessage message = EMMessage.createTxtSendMessage("您收到一份新的会诊单，请查看", hxAccount);
        // The message goes to the chat manager with no status callback attached, so delivery
        // success or failure is not observed here.
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
