/*
 * Follows one group through its life from ann's side. bob and carol each write to ann first, then
 * ann picks both into a new group, and the API server must list all three with ann as admin. In
 * the group chat, ann's message goes through its long-press menu to Read by, which lists each
 * member's state, and to Forward, which bob's client must receive. ann then renames the group from
 * its title, which bob must see on the server, and removes carol from the member list, which is
 * checked against the room on the XMPP server. Three recursive view searches find matching text
 * views, popup entries and a member's delete button by its tag.
 */
package com.elrivia.app.ui.createChat;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrivia.app.ImydApp;
import com.elrivia.app.ui.chat.ChatActivity;
import com.elrivia.app.ui.chat.GroupChatActivity;
import com.elrivia.app.ui.chat.ReadByActivity;
import com.elrivia.app.ui.forward.ForwardMessageActivity;
import com.elrivia.app.ui.groupMembers.GroupMembersActivity;
import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.velsavio.domain.model.Message;
import com.velsavio.domain.model.RoomContact;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Collections;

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
        // bob's client stays signed in so it can receive the forwarded message later; carol's
        // client is signed out at once.
        ChatPeer bobPeer = ChatServers.wroteTo(ann, bob, "Secret#2");
        ChatServers.wroteTo(ann, carol, "Secret#3").signOut();
        try {
        CreateChatActivity create = screens.newGroup(bob, carol);
        // The local part of the new conversation's JID is the room key passed to api.room below.
        String room = ChatScreens.conversation(create).getJid().getName();
        // containsAll is used, so the check needs all three names as members but does not forbid
        // others.
        assertTrue("the server has no such group with both", screens.until(() -> api.room(room) != null
                && api.room(room).members.keySet().containsAll(java.util.Arrays.asList(ann, bob, carol)), 10));
        assertEquals(ann, api.room(room).admin);

        GroupChatActivity group = screens.openGroupChat(create, "Rounds at 9");

        // "Read by" on ann's message lists the members with the message's state for each
        quickAction(screens, "Rounds at 9", "Read by");
        ReadByActivity readBy = screens.reach(ReadByActivity.class);
        String bobShown = ChatServers.fullName(bob);
        assertTrue("members not listed " + screens.texts(), screens.until(() -> screens.texts().contains(bobShown)
                && screens.texts().contains(ChatServers.fullName(carol)), 10));
        List<String> rows = screens.texts();
        // In the read-by list each member's name row is followed by its state row, so indexOf + 1
        // reads the state: "Sender" for ann and "Acknowledged" for bob.
        assertEquals("Sender", rows.get(rows.indexOf(ChatServers.fullName(ann)) + 1));
        assertEquals("Acknowledged", rows.get(rows.indexOf(bobShown) + 1));
        readBy.findViewById(R.id.back).performClick();
        screens.reach(GroupChatActivity.class);

        // "Forward" hands the message to a picked colleague's chat, and it reaches them
        quickAction(screens, "Rounds at 9", "Forward");
        screens.reach(ForwardMessageActivity.class);
        assertTrue(screens.until(() -> screens.texts().contains(bobShown), 10));
        screens.tap(bobShown);
        screens.reach(ChatActivity.class);
        // nextText(20) waits for bob's client; if nothing arrives, the first assertEquals compares
        // against null and fails with a message rather than with a NullPointerException on the
        // next line.
        Message forwarded = bobPeer.nextText(20);
        assertEquals("Rounds at 9", forwarded == null ? null : forwarded.getText());
        assertEquals(ann, forwarded.getSender().getUsername());
        // Back leaves bob's one-to-one chat, which Forward opened, and returns to the group chat.
        screens.top().findViewById(R.id.back).performClick();
        screens.reach(GroupChatActivity.class);

        // the owner renames it from its title
        View title = group.findViewById(R.id.title);
        // As in the delete test, a click listener on the title marks ann as the owner who may
        // rename.
        assertTrue("the owner cannot rename", screens.until(title::hasOnClickListeners, 10));
        title.performClick();
        ChangeGroupNameActivity rename = screens.reach(ChangeGroupNameActivity.class);
        ((TextView) rename.findViewById(R.id.new_groupET)).setText("Ward 4 team");
        rename.findViewById(R.id.imageButton2).performClick();
        screens.reach(GroupChatActivity.class);
        // contentEquals compares the title's CharSequence with the expected String without
        // converting it first.
        assertTrue(screens.until(() -> "Ward 4 team".contentEquals(((TextView) title).getText()), 10));
        // The new name must be what the server shows to bob, not only what ann's screen shows.
        assertEquals("Ward 4 team", api.roomNameSeenBy(bob, room));

        // and removes carol among its members
        shadowOf(group).clickMenuItem(2);
        GroupMembersActivity members = screens.reach(GroupMembersActivity.class);
        // Waits until a delete button tagged with carol's RoomContact exists in the window's view
        // tree.
        assertTrue(screens.until(() -> deleteButtonOf(members.getWindow().getDecorView(), carol) != null, 10));
        deleteButtonOf(members.getWindow().getDecorView(), carol).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
        ImydApp app = (ImydApp) group.getApplication();
        MultiUserChat muc = app.getXmppService().getOrCreateMultiUserChat(ChatScreens.conversation(create).getJid()).blockingFirst().getResult();
        // Equality with a one-element set means carol must be gone and ann herself is not part of
        // what ChatServers.members returns.
        assertTrue("carol is still a member on the server", screens.until(() -> ChatServers.members(muc).equals(Collections.singleton(bob)), 10));
        } finally {
            bobPeer.signOut();
        }
    }

    /** Long-presses the message's bubble and picks the action from its menu. */
    private static void quickAction(ChatScreens screens, String message, String action) {
        // Every long-clickable text view that shows the message gets a long press; if several
        // match, each is pressed and only the latest popup is used.
        for (TextView view : textViews(screens.top().getWindow().getDecorView(), message)) {
            if (view.isLongClickable()) {
                view.performLongClick();
            }
        }
        // The menu is read as the application's latest popup window; get(0) on an empty match list
        // throws, so a missing action fails the test.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no menu for " + message, menu != null && menu.isShowing());
        textViews(menu.getContentView(), action).get(0).performClick();
    }

    /**
     * Depth-first search that collects every TextView whose text equals the given string, checking
     * the root before its children in order.
     */
    private static List<TextView> textViews(View view, String text) {
        List<TextView> found = new ArrayList<>();
        // contentEquals works on the view's CharSequence, so styled text with the same characters
        // still matches.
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

    /**
     * Returns the first view, in depth-first order, that has the delete id and a RoomContact tag
     * for the given username, or null if none exists yet.
     */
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
}
