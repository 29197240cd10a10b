/*
 * Drives two one-to-one chat scenarios from start to finish. In each, ann uses the app's screens
 * and bob is a separate ChatPeer client on the same servers, so what bob sends shows in ann's chat
 * and what ann sends is checked in bob's received list. Each test makes ann from a fresh unique
 * name and signs bob out in a finally block, so a failed assertion does not leave his session
 * open. Waits go through screens.until with a limit, and the private helper uses the same wait
 * before reading bob's next text.
 */
package com.elrivia.app.ui.chat;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A one-to-one conversation over the XMPP server: a message comes in, shows in the inbox and the chat, and the answer goes out. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatMessageTest {

    @Test
    public void aMessageFromAColleagueShowsInItsChatAndTheAnswerReachesThem() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        // bob is built from the application of ann's top screen, so he can only be created after
        // ann has signed in.
        ChatPeer bob = new ChatPeer(screens.top().getApplication(), ChatServers.uniqueName("bob"), "Secret#2");
        try {
            bob.sendText(ann, "Ward 4 at noon?");

            // openChat is given the text bob just sent, so his message has to arrive before the
            // chat can be reached.
            ChatActivity chat = screens.openChat("Ward 4 at noon?");

            ((TextView) chat.findViewById(R.id.composeText)).setText("On my way");
            chat.findViewById(R.id.send).performClick();
            // The answer must first show in ann's own screen texts before bob's side is checked.
            assertTrue(screens.until(() -> screens.texts().contains("On my way"), 10));

            // Only messages with non-empty text end this wait, so entries with empty text in
            // bob.received do not count as the answer.
            assertTrue("the answer did not reach bob",
                    screens.until(() -> bob.received.stream().anyMatch(m -> !m.getText().isEmpty()), 10));
            Message answer = bob.nextText(0);
            assertEquals("On my way", answer.getText());
            // The sender's username must be ann's, which shows the answer left from her account
            // and not from another session.
            assertEquals(ann, answer.getSender().getUsername());
        } finally {
            bob.signOut();
        }
    }

    @Test
    public void anEmptyOrBlankMessageIsNotSentAndTheNextTextIs() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatPeer bob = ChatServers.friendOf(ann, "bob", "Secret#2");
        try {
            ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
            bob.sendText(ann, "Labs are back");
            ChatActivity chat = screens.openChat("Labs are back");
            RecyclerView.Adapter<?> bubbles = ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter();
            // This bubble count, taken before any send, is the baseline; the last assertion allows
            // exactly one more bubble.
            int shown = bubbles.getItemCount();
            TextView compose = chat.findViewById(R.id.composeText);
            View send = chat.findViewById(R.id.send);

            // The first click is made with an empty field and the second with three spaces;
            // neither may add a bubble or reach bob.
            send.performClick();
            compose.setText("   ");
            send.performClick();

            compose.setText("Noted");
            // Each check idles the main looper by 100 ms so posted UI updates can run before send
            // is tested for being shown and enabled.
            boolean offered = screens.until(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return send.isShown() && send.isEnabled();
            }, 5);
            assertTrue("send is not offered for a text", offered);
            send.performClick();
            // A sent text clears the compose field and adds a bubble; both are needed before bob's
            // side is read.
            assertTrue(screens.until(() -> compose.getText().length() == 0 && bubbles.getItemCount() > shown, 10));
            Message first = nextTextWhileRunning(screens, bob);
            assertNotNull("the text did not reach bob", first);
            assertEquals("Noted", first.getText());
            // Had the empty or blank click been sent, the count would be shown + 2 or more rather
            // than shown + 1, and bob's first text would not be "Noted".
            assertEquals("only the text became a message", shown + 1, bubbles.getItemCount());
        } finally {
            bob.signOut();
        }
    }

    /**
     * Waits for any non-empty text at bob but ignores whether the wait succeeded, then returns
     * nextText(0); the caller asserts non-null on what comes back.
     */
    private static Message nextTextWhileRunning(ChatScreens screens, ChatPeer bob) throws InterruptedException {
        screens.until(() -> bob.received.stream().anyMatch(m -> !m.getText().isEmpty()), 10);
        return bob.nextText(0);
    }
}
