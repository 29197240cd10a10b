/*
 * Checks, through the screens a user walks, what the owner of a group may do on its profile, and
 * that removing a member reaches the XMPP room. A group of three is made with
 * ChatScreens.signInToNewGroup, confirmed on the server, and then reopened from the contacts'
 * group list. Rows are found by walking the view tree with textContaining and memberRow. The
 * removal dialog is answered twice, first keeping the member and then removing them. The result is
 * checked on screen, in a toast, and in the room's members as read through the program's own XMPP
 * service.
 */
package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.app.ImydApp;
import com.elrivia.app.ui.createChat.CreateChatActivity;
import com.elrivia.app.ui.inbox.InboxActivity;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.velsavio.domain.funcional.ImydJid;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group profile opened from the contacts' group list: its owner may remove a member after confirming, and the room loses them. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupProfileTest {

    @Test
    public void theOwnerRemovesAMemberFromTheGroupProfileAfterConfirming() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        String bob = ChatServers.uniqueName("bob");
        String carol = ChatServers.uniqueName("carol");
        ChatScreens screens = ChatScreens.signInToNewGroup(ann, bob, carol);
        CreateChatActivity create = screens.reach(CreateChatActivity.class);
        String carolShown = ChatServers.fullName(carol);
        // The room's name is the local part of the new conversation's JID. It is used to find the
        // room on the server and later to fetch it through the XMPP service.
        String room = ChatScreens.conversation(create).getJid().getName();
        // ChatServers.start() is called on each poll. The test only goes on once the server has
        // the room with carol in its members.
        assertTrue("the server has no such group with both", screens.until(() -> ChatServers.start().room(room) != null
                && ChatServers.start().room(room).members.containsKey(carol), 10));
        create.findViewById(R.id.back).performClick();
        screens.reach(InboxActivity.class).onBackPressed();

        screens.reach(HomeActivity.class).findViewById(R.id.rlContacts).performClick();
        ContactsActivity contacts = screens.reach(ContactsActivity.class);
        contacts.findViewById(R.id.ivGroupList).performClick();
        // findViewById can return null here, and textContaining then returns null, so the wait
        // simply continues until the list is shown.
        assertTrue("the group is not listed", screens.until(() -> textContaining(contacts.findViewById(R.id.relativeListGroup), carolShown) != null, 10));
        View row = textContaining(contacts.findViewById(R.id.relativeListGroup), carolShown);
        // The matched TextView itself is not clickable, so the loop climbs to the nearest ancestor
        // that takes the tap.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        GroupListProfile profile = screens.reach(GroupListProfile.class);
        // Waiting for ivNext to be shown, and not just for the row, means the icon tapped below is
        // already in place.
        assertTrue("members not listed", screens.until(() -> memberRow(profile, carolShown) != null
                && memberRow(profile, carolShown).findViewById(R.id.ivNext).isShown(), 10));
        assertTrue("the owner gets no add button", profile.findViewById(R.id.ivAddNew).isShown());
        // The owner's own row must show ivAdd and not ivNext, which the next line asserts.
        View own = memberRow(profile, ChatServers.fullName(ann));
        assertTrue(own.findViewById(R.id.ivAdd).isShown() && !own.findViewById(R.id.ivNext).isShown());

        // "No" keeps carol; "Yes" removes her
        memberRow(profile, carolShown).findViewById(R.id.ivNext).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to remove " + carolShown + " from group.", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "No"
        // A quiet second gives a removal the chance to show before the test checks that carol's
        // row is still there.
        screens.settle(1);
        assertTrue(memberRow(profile, carolShown) != null);
        memberRow(profile, carolShown).findViewById(R.id.ivNext).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
        assertTrue("carol is still listed", screens.until(() -> memberRow(profile, carolShown) == null, 10));
        assertEquals("User removed from group successfully.", ShadowToast.getTextOfLatestToast());
        // Fetches the room through the program's own XmppService and blocks for the first result,
        // so the members come from the server and not from the screen.
        MultiUserChat muc = ((ImydApp) profile.getApplication()).getXmppService()
                .getOrCreateMultiUserChat(ImydJid.Companion.createRoomJid(room)).blockingFirst().getResult();
        // After the removal, the room's members, compared as a set, must be exactly bob.
        assertEquals(java.util.Collections.singleton(bob), ChatServers.members(muc));
    }

    /** The member's row in the group profile, or null. */
    private static View memberRow(GroupListProfile profile, String name) {
        TextView text = textContaining(profile.findViewById(R.id.rvMembers), name);
        return text == null || !name.contentEquals(text.getText()) ? null : (View) text.getParent();
    }

    /**
     * Depth-first search, in child order, for the first shown TextView whose text contains the
     * string. A null view fails both instanceof checks, so the result is null.
     */
    private static TextView textContaining(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
