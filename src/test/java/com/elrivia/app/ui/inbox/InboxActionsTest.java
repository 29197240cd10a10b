package com.elrivia.app.ui.inbox;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.elrivia.ui.databinding.InboxAdapterItemBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The inbox's search narrows the threads; a row swiped open marks its thread read or hides it, and the server keeps both. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InboxActionsTest {

    @Test
    public void searchFindsAThreadAndSwipedRowsMarkReadOrHideIt() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatPeer bob = ChatServers.friendOf(ann, "bob", "Secret#2");
        ChatPeer carol = ChatServers.friendOf(ann, "carol", "Secret#3");
        try {
            ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
            bob.sendText(ann, "Ward 4 at noon?");
            carol.sendText(ann, "Theatre list is ready");
            InboxActivity inbox = screens.openInbox();
            assertTrue(screens.until(() -> row(inbox, "Ward 4 at noon?") != null && row(inbox, "Theatre list is ready") != null, 20));

            EditText search = inbox.findViewById(R.id.search);
            search.setText("theatre");
            assertTrue("the search did not narrow the inbox", screens.until(() ->
                    row(inbox, "Ward 4 at noon?") == null && row(inbox, "Theatre list is ready") != null, 10));
            search.setText("");
            assertTrue(screens.until(() -> row(inbox, "Ward 4 at noon?") != null, 10));

            // a row with unread messages swipes open toward the start and shows Read
            assertTrue(screens.until(() -> unread(inbox, "Ward 4 at noon?") == Boolean.TRUE, 10));
            InboxAdapterItemBinding ward = row(inbox, "Ward 4 at noon?");
            swipe(inbox, ward, -200, true);
            assertTrue("the row did not open", ward.contentLayout.getTranslationX() < 0);
            ward.btRead.performClick();
            assertTrue("still unread", screens.until(() -> unread(inbox, "Ward 4 at noon?") == Boolean.FALSE, 10));
            // once read, the row no longer swipes open toward the start
            InboxAdapterItemBinding read = row(inbox, "Ward 4 at noon?");
            swipe(inbox, read, -200, false);
            assertEquals(0f, read.contentLayout.getTranslationX(), 0f);

            // toward the end the row shows Hide
            InboxAdapterItemBinding theatre = row(inbox, "Theatre list is ready");
            swipe(inbox, theatre, 200, true);
            assertTrue("the row did not open", theatre.contentLayout.getTranslationX() > 0);
            theatre.btHide.performClick();
            assertTrue("the thread is still shown", screens.until(() -> row(inbox, "Theatre list is ready") == null, 10));

            // the inbox opened again loads the threads from the server: the hidden one stays away, the read one read
            inbox.onBackPressed();
            InboxActivity again = screens.openInbox();
            assertTrue(screens.until(() -> row(again, "Ward 4 at noon?") != null, 20));
            screens.settle(2);
            assertNull(row(again, "Theatre list is ready"));
            assertEquals(Boolean.FALSE, unread(again, "Ward 4 at noon?"));
        } finally {
            bob.signOut();
            carol.signOut();
        }
    }

    /** The shown row whose last message is the text, or null. */
    private static InboxAdapterItemBinding row(InboxActivity inbox, String text) {
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        if (list.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof InboxAdapter.ViewHolder
                    && ((InboxAdapter.ViewHolder) holder).getBinding().text.getText().toString().equals(text)) {
                return ((InboxAdapter.ViewHolder) holder).getBinding();
            }
        }
        return null;
    }

    /** Whether the thread's row shows an unread count; null while no such row shows. */
    private static Boolean unread(InboxActivity inbox, String text) {
        InboxAdapterItemBinding row = row(inbox, text);
        return row == null ? null : row.unreadCount.getVisibility() == View.VISIBLE;
    }

    /** A finger drawn sideways across the row; it is lifted, or slides off the list when nothing follows it. */
    private static void swipe(InboxActivity inbox, InboxAdapterItemBinding row, float dx, boolean lift) {
        RecyclerView list = inbox.findViewById(R.id.recyclerView);
        View item = row.getRoot();
        float y = item.getTop() + item.getHeight() / 2f;
        float x = list.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        touch(list, down, MotionEvent.ACTION_MOVE, x + dx / 4, y);
        touch(list, down, MotionEvent.ACTION_MOVE, x + dx, y);
        touch(list, down, lift ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x + dx, y);
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
