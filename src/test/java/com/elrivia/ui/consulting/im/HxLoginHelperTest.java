/*
 * Exercises HxLoginHelper.loginToHX against the local IM server. Each callback is recorded as
 * success:text in results, so a test compares the whole sequence at once. setUp resets the server
 * and registers two accounts. The tests cover a login followed by delivery of a message to the
 * other account, two refusals carrying the server's text, and empty input that never reaches the
 * callback.
 */
package com.elrivia.ui.consulting.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elrivia.ui.consulting.im.util.SendMessageHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMLocalServer;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elrivia.testsupport.chat.ChatProgramRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM login the alliance screens start with (the doctor account is also its IM account), and a
 * message the app sends reaching the other account.
 */
@RunWith(ChatProgramRunner.class)
public class HxLoginHelperTest {

    /**
     * Callbacks in call order; an empty list means no callback ran.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        EMLocalServer.reset();
        EMLocalServer.registerUser("doctor_li", "secret");
        EMLocalServer.registerUser("expert_wang", "pass");
    }

    private void login(String account, String password) {
        HxLoginHelper.loginToHX(account, password, (success, result) -> results.add(success + ":" + result));
    }

    @Test
    public void logsInAndTheMessageReachesTheOtherAccount() {
        login("doctor_li", "secret");
        assertEquals("[true:登录成功!]", results.toString());
        assertEquals("doctor_li", EMClient.getInstance().getCurrentUser());

        // Sent while logged in as doctor_li. After switching accounts, the receiver holds it as a
        // received, unread message in a Chat conversation keyed by the sender.
        SendMessageHelper.sendCustomMsg("expert_wang");
        EMClient.getInstance().logout(true);
        login("expert_wang", "pass");

        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation("doctor_li", EMConversation.EMConversationType.Chat, false);
        EMMessage message = conversation.getAllMessages().get(0);
        assertEquals(EMMessage.Direct.RECEIVE, message.direct());
        assertEquals("您收到一份新的会诊单，请查看", ((EMTextMessageBody) message.getBody()).getMessage());
        assertEquals(1, conversation.getUnreadMsgCount());
    }

    @Test
    public void refusalsReachTheListenerWithTheServersMessage() {
        // A wrong password and an unknown user each give one false result with the server's text,
        // and no user stays logged in.
        login("doctor_li", "wrong");
        login("nobody", "secret");
        assertEquals("[false:Username or password is wrong, false:User dosn't exist]", results.toString());
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void anEmptyAccountOrPasswordIsNotTried() {
        // An empty account and a null password give no callback and no login.
        login("", "secret");
        login("doctor_li", null);
        assertEquals("[]", results.toString());
        assertNull(EMClient.getInstance().getCurrentUser());
    }
}
