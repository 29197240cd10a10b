package com.elrivia.app.ui.chat;

import android.widget.TextView;

import com.elrivia.app.ui.inbox.InboxActivity;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A one-to-one conversation over the XMPP server: a message comes in, shows in the inbox and the chat, and the answer goes out. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatMessageTest {

    @Test
    public void aMessageFromAColleagueShowsInItsChatAndTheAnswerReachesThem() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        ChatPeer bob = new ChatPeer(screens.top().getApplication(), ChatServers.uniqueName("bob"), "Secret#2");
        try {
            bob.sendText(ann, "Ward 4 at noon?");

            screens.top().findViewById(R.id.rlConversations).performClick();
            screens.reach(InboxActivity.class);
            assertTrue("no thread from bob in the inbox", screens.until(() -> screens.texts().contains("Ward 4 at noon?"), 20));
            screens.tap("Ward 4 at noon?");
            ChatActivity chat = screens.reach(ChatActivity.class);
            assertTrue(screens.until(() -> screens.texts().contains("Ward 4 at noon?"), 10));

            ((TextView) chat.findViewById(R.id.composeText)).setText("On my way");
            chat.findViewById(R.id.send).performClick();
            assertTrue(screens.until(() -> screens.texts().contains("On my way"), 10));

            assertTrue("the answer did not reach bob",
                    screens.until(() -> bob.received.stream().anyMatch(m -> !m.getText().isEmpty()), 10));
            Message answer = bob.nextText(0);
            assertEquals("On my way", answer.getText());
            assertEquals(ann, answer.getSender().getUsername());
        } finally {
            bob.signOut();
        }
    }
}
