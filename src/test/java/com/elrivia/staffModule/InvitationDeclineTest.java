package com.elrivia.staffModule;

import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An invitation declined leaves the pending tab for the declined one, where it is shown as declined. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InvitationDeclineTest {

    @Test
    public void aDeclinedInvitationIsStoredAndListedAsDeclined() throws Exception {
        ChatApiServer api = ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        String bob = ChatServers.uniqueName("bob");
        ChatServers.createUser(ann, "Secret#1");
        ChatServers.invitedBy(ann, bob);
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        Pending_Request_Profile invitation = screens.openInvitation(bob);
        String name = ChatServers.fullName(bob);

        invitation.findViewById(R.id.bDecline).performClick();
        PendingRequestsActivity requests = screens.reach(PendingRequestsActivity.class);
        assertTrue(screens.until(() -> api.invitations().stream()
                .anyMatch(i -> i.from.equals(bob) && i.to.equals(ann) && i.status.equals("DECLINED")), 10));
        // Once the server holds the decline, a quiet second lets the pending list refresh before
        // the test checks that the name has gone.
        screens.settle(1);
        assertFalse("still pending", screens.texts().contains(name));
        requests.findViewById(R.id.declineBT).performClick();
        assertTrue("not listed as declined", screens.until(() -> screens.texts().contains(name), 10));
        screens.tap(name);
        Pending_Request_Profile declined = screens.reach(Pending_Request_Profile.class);
        assertTrue(screens.until(() -> screens.texts().contains("You declined this invitation.") && screens.texts().contains(name), 10));
        // On an invitation already declined, the decline button must not be shown.
        assertFalse("declined twice", declined.findViewById(R.id.bDecline).isShown());
        assertFalse(api.account(ann).roster().contains(bob));
    }
}
