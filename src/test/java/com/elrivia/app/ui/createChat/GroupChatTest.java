package com.elrivia.app.ui.createChat;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivia.app.ImydApp;
import com.elrivia.app.ui.chat.ChatActivity;
import com.elrivia.app.ui.chat.GroupChatActivity;
import com.elrivia.app.ui.chat.ReadByActivity;
import com.elrivia.app.ui.forward.ForwardMessageActivity;
import com.elrivia.app.ui.groupMembers.GroupMembersActivity;

import com.elrivia.app.ui.inbox.InboxActivity;
import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.model.Message;
import com.velsavio.domain.model.RoomContact;
import com.velsavio.domain.model.Type;

import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group made in a new conversation from two picked colleagues, renamed and one member removed: the servers, and so the others, have it so. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupChatTest {

    @Test
    public void aGroupIsMadeFromTwoColleaguesRenamedAndAMemberRemoved() throws Exception {
        ChatApiServer api = ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        String bob = ChatServers.uniqueName("bob");
        String carol = ChatServers.uniqueName("carol");
        ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        // the new conversation offers colleagues ann has a conversation with (ContactDao.observeContactInRosterDetails)
        ChatPeer bobPeer = null;
        for (String[] colleague : new String[][] {{bob, "Secret#2"}, {carol, "Secret#3"}}) {
            ChatPeer peer = new ChatPeer(screens.top().getApplication(), colleague[0], colleague[1]);
            peer.sendText(ann, "Hello from " + colleague[0]);
            if (colleague[0].equals(bob)) {
                bobPeer = peer;
            } else {
                peer.signOut();
            }
        }
        try {
        screens.top().findViewById(R.id.rlConversations).performClick();
        InboxActivity inbox = screens.reach(InboxActivity.class);
        assertTrue(screens.until(() -> screens.texts().contains("Hello from " + bob) && screens.texts().contains("Hello from " + carol), 20));
        inbox.findViewById(R.id.newConversation).performClick();
        CreateChatActivity create = screens.reach(CreateChatActivity.class);

        pick(screens, create, bob);
        pick(screens, create, carol);

        assertTrue("no group was made", screens.until(() -> conversation(create) != null && conversation(create).getType() == Type.ROOM, 20));
        String room = conversation(create).getJid().getName();
        assertTrue("the server has no such group with both", screens.until(() -> api.room(room) != null
                && api.room(room).members.keySet().containsAll(java.util.Arrays.asList(ann, bob, carol)), 10));
        assertEquals(ann, api.room(room).admin);

        // a first message opens the group's thread in the inbox
        TextView compose = create.findViewById(R.id.composeText);
        compose.setText("Rounds at 9");
        create.findViewById(R.id.send).performClick();
        assertTrue(screens.until(() -> compose.getText().length() == 0, 10));
        create.findViewById(R.id.back).performClick();
        screens.reach(InboxActivity.class);
        assertTrue(screens.until(() -> screens.texts().contains("Rounds at 9"), 20));
        screens.tap("Rounds at 9");
        GroupChatActivity group = screens.reach(GroupChatActivity.class);
        assertTrue(screens.until(() -> screens.texts().contains("Rounds at 9"), 10));

        // "Read by" on ann's message lists the members with the message's state for each
        quickAction(screens, "Rounds at 9", "Read by");
        ReadByActivity readBy = screens.reach(ReadByActivity.class);
        String bobShown = "First" + bob + " Last" + bob;
        assertTrue("members not listed " + screens.texts(), screens.until(() -> screens.texts().contains(bobShown)
                && screens.texts().contains("First" + carol + " Last" + carol), 10));
        List<String> rows = screens.texts();
        assertEquals("Sender", rows.get(rows.indexOf("First" + ann + " Last" + ann) + 1));
        assertEquals("Acknowledged", rows.get(rows.indexOf(bobShown) + 1));
        readBy.findViewById(R.id.back).performClick();
        screens.reach(GroupChatActivity.class);

        // "Forward" hands the message to a picked colleague's chat, and it reaches them
        quickAction(screens, "Rounds at 9", "Forward");
        screens.reach(ForwardMessageActivity.class);
        assertTrue(screens.until(() -> screens.texts().contains(bobShown), 10));
        screens.tap(bobShown);
        screens.reach(ChatActivity.class);
        Message forwarded = bobPeer.nextText(20);
        assertEquals("Rounds at 9", forwarded == null ? null : forwarded.getText());
        assertEquals(ann, forwarded.getSender().getUsername());
        screens.top().findViewById(R.id.back).performClick();
        screens.reach(GroupChatActivity.class);

        // the owner renames it from its title
        View title = group.findViewById(R.id.title);
        assertTrue("the owner cannot rename", screens.until(title::hasOnClickListeners, 10));
        title.performClick();
        ChangeGroupNameActivity rename = screens.reach(ChangeGroupNameActivity.class);
        ((TextView) rename.findViewById(R.id.new_groupET)).setText("Ward 4 team");
        rename.findViewById(R.id.imageButton2).performClick();
        screens.reach(GroupChatActivity.class);
        assertTrue(screens.until(() -> "Ward 4 team".contentEquals(((TextView) title).getText()), 10));
        assertEquals("Ward 4 team", api.roomNameSeenBy(bob, room));

        // and removes carol among its members
        shadowOf(group).clickMenuItem(2);
        GroupMembersActivity members = screens.reach(GroupMembersActivity.class);
        assertTrue(screens.until(() -> deleteButtonOf(members.getWindow().getDecorView(), carol) != null, 10));
        deleteButtonOf(members.getWindow().getDecorView(), carol).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
        ImydApp app = (ImydApp) group.getApplication();
        MultiUserChat muc = app.getXmppService().getOrCreateMultiUserChat(conversation(create).getJid()).blockingFirst().getResult();
        assertTrue("carol is still a member on the server", screens.until(() -> memberNames(muc).equals(Collections.singleton(bob)), 10));
        } finally {
            bobPeer.signOut();
        }
    }

    /** Long-presses the message's bubble and picks the action from its menu. */
    private static void quickAction(ChatScreens screens, String message, String action) {
        for (TextView view : textViews(screens.top().getWindow().getDecorView(), message)) {
            if (view.isLongClickable()) {
                view.performLongClick();
            }
        }
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no menu for " + message, menu != null && menu.isShowing());
        textViews(menu.getContentView(), action).get(0).performClick();
    }

    private static List<TextView> textViews(View view, String text) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(textViews(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    private static Set<String> memberNames(MultiUserChat muc) {
        try {
            Set<String> names = new HashSet<>();
            for (Affiliate a : muc.getMembers()) {
                names.add(a.getJid().getLocalpartOrNull().toString());
            }
            return names;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static View deleteButtonOf(View view, String username) {
        if (view.getId() == R.id.ivDelete && view.getTag() instanceof RoomContact
                && username.equals(String.valueOf(((RoomContact) view.getTag()).getContact().getUsername()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = deleteButtonOf(((ViewGroup) view).getChildAt(i), username);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the contact's first name into the search field after the chips and taps the result. */
    private static void pick(ChatScreens screens, CreateChatActivity create, String username) throws InterruptedException {
        EditText search = lastEditText(create.findViewById(R.id.tvChipsMultiAutoComplete));
        search.setText("First" + username);
        String shown = "First" + username + " Last" + username;
        assertTrue(username + " not offered " + screens.texts(), screens.until(() -> screens.texts().contains(shown)
                && create.findViewById(R.id.rvContacts).isShown(), 10));
        screens.tap(shown);
    }

    private static EditText lastEditText(View view) {
        EditText found = view instanceof EditText ? (EditText) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText inner = lastEditText(((ViewGroup) view).getChildAt(i));
                if (inner != null) {
                    found = inner;
                }
            }
        }
        return found;
    }

    private static Conversation conversation(CreateChatActivity create) {
        try {
            Field f = CreateChatActivity.class.getDeclaredField("conversation");
            f.setAccessible(true);
            return (Conversation) f.get(create);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
