/*
 * Starts a one-to-one chat from a contact's profile and checks that the message reaches that
 * contact. Bob is a live ChatPeer client rather than an account that exists only on the server, so
 * what he receives can be read back as a Message with its text and sender. He is signed out in
 * finally.
 */
package com.elrivia.staffModule;

import android.widget.TextView;

import com.elrivia.app.ui.createChat.CreateChatActivity;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A chat started from a contact's profile opens the new conversation with them, and what is written there reaches them. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatFromProfileTest {

    @Test
    public void aChatStartedFromAContactsProfileReachesThem() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatPeer bob = new ChatPeer(RuntimeEnvironment.getApplication(), ChatServers.uniqueName("bob"), "Secret#2");
        try {
            ChatServers.start().befriend(ann, bob.name);
            ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
            screens.top().findViewById(R.id.rlContacts).performClick();
            screens.reach(ContactsActivity.class);
            // The listed name is built from bob's user name with "First" and "Last" prefixes.
            String name = "First" + bob.name + " Last" + bob.name;
            assertTrue("bob is not listed", screens.until(() -> screens.texts().contains(name), 10));
            screens.tap(name);
            ProfileInfoActivity profile = screens.reach(ProfileInfoActivity.class);
            // Waiting for the remove button lets the profile finish loading before its
            // new-conversation button is used.
            assertTrue(screens.until(() -> profile.findViewById(R.id.bRemove).isShown(), 10));

            profile.findViewById(R.id.newConversation).performClick();
            CreateChatActivity create = screens.reach(CreateChatActivity.class);
            // The create-chat screen must show bob's name as the preset recipient.
            assertTrue("bob is not the recipient", screens.until(() -> screens.texts().contains(name), 10));
            TextView compose = create.findViewById(R.id.composeText);
            compose.setText("Can you cover bed 12?");
            create.findViewById(R.id.send).performClick();
            // The compose field emptying is the sign that the send went through.
            assertTrue("not sent", screens.until(() -> compose.getText().length() == 0, 10));
            // nextText waits up to its limit and returns null when nothing came, which the
            // assertion then reports.
            Message got = bob.nextText(10);
            assertNotNull("bob got nothing", got);
            assertEquals("Can you cover bed 12?", got.getText());
            // The sender is checked by user name, so the message must come from ann's account.
            assertEquals(ann, got.getSender().getUsername());
        } finally {
            bob.signOut();
        }
    }
}
