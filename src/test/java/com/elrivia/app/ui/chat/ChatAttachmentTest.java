/*
 * Checks sending a picture from the gallery in a one-to-one chat, from the pick to the image
 * viewer. A colleague writes first so the chat can be opened by his text. The test records how
 * many items the chat list holds and opens the gallery through the attachment buttons. It picks a
 * small picture, then requires three things in turn: a new outgoing file bubble at the end of the
 * list, a file message at bob's end whose path contains /attachments/, and the bubble opening the
 * viewer with a drawable once its message carries an http path.
 */
package com.elrivia.app.ui.chat;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.testsupport.chat.Gallery;
import com.elrivia.ui.ImageViewerActivity;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A picture picked from the gallery in a one-to-one chat is uploaded, reaches the other side, and opens in the image viewer. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatAttachmentTest {

    @Test
    public void aPicturePickedFromTheGalleryReachesTheColleagueAndOpensInTheViewer() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatPeer bob = ChatServers.friendOf(ann, "bob", "Secret#2");
        try {
            ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
            bob.sendText(ann, "Send me the X-ray");
            ChatActivity chat = screens.openChat("Send me the X-ray");
            RecyclerView list = chat.findViewById(R.id.recyclerView);
            // The count from before the pick is what lets the wait below tell the new bubble from
            // existing items.
            int shown = list.getAdapter().getItemCount();

            // the user allowed the gallery before; the gallery hands back the picture they pick
            Gallery.allow(chat);
            // The attachment button opens the choices, and imageButton2 is the one that leads to
            // the gallery.
            chat.findViewById(R.id.attachment).performClick();
            chat.findViewById(R.id.imageButton2).performClick();
            // The gallery hands back a 64 by 48 picture named xray.jpg.
            Gallery.pick(chat, "xray.jpg", 64, 48);

            // A new item alone is not enough; the last holder must be an outgoing file bubble.
            assertTrue("no picture bubble", screens.until(() -> list.getAdapter().getItemCount() > shown
                    && list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1) instanceof ChatAdapter.FileFromMeHolder, 10));
            Message received = null;
            // Messages that are not files are skipped; each poll waits up to 20 seconds, and a
            // null result fails the test at once.
            while (received == null || !received.getFile()) {
                received = bob.received.poll(20, TimeUnit.SECONDS);
                assertNotNull("the picture did not reach bob", received);
            }
            // The file path is the failure message, so a failure shows where the picture went.
            assertTrue(received.getFilePath(), received.getFilePath().contains("/attachments/"));
            // The received message's text must not be empty, which this test takes as the
            // thumbnail.
            assertTrue("no thumbnail", received.getText().length() > 0);

            ChatAdapter.FileFromMeHolder bubble = (ChatAdapter.FileFromMeHolder) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
            // The bubble is clicked only once its message carries an http path, so the viewer is
            // given the uploaded file.
            assertTrue(screens.until(() -> bubble.getMsg() != null && bubble.getMsg().getFilePath().startsWith("http"), 10));
            bubble.getBinding().chatLayRL.performClick();
            ImageViewerActivity viewer = screens.reach(ImageViewerActivity.class);
            ImageView content = viewer.findViewById(R.id.ivContent);
            // The viewer may set its image after it starts, so the drawable is polled.
            assertTrue("the picture is not shown", screens.until(() -> content.getDrawable() != null, 10));
        } finally {
            bob.signOut();
        }
    }
}
