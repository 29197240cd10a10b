package com.elrivia.staffModule;

import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.elrivia.ui.SettingActivity;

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
        ChatServers.createUser(bob, "Secret#2");
        api.invite(bob, ann);
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        screens.top().findViewById(R.id.rlSettings).performClick();
        screens.reach(SettingActivity.class).findViewById(R.id.rlPendingRequests).performClick();
        screens.reach(PendingRequestsActivity.class);
        String name = "First" + bob + " Last" + bob;
        assertTrue("bob's invitation is not listed", screens.until(() -> screens.texts().contains(name), 10));
        screens.tap(name);
        Pending_Request_Profile invitation = screens.reach(Pending_Request_Profile.class);
        assertTrue(screens.until(() -> screens.texts().contains(name), 10));

        invitation.findViewById(R.id.bDecline).performClick();
        PendingRequestsActivity requests = screens.reach(PendingRequestsActivity.class);
        assertTrue(screens.until(() -> api.invitations().stream()
                .anyMatch(i -> i.from.equals(bob) && i.to.equals(ann) && i.status.equals("DECLINED")), 10));
        screens.settle(1);
        assertFalse("still pending", screens.texts().contains(name));
        requests.findViewById(R.id.declineBT).performClick();
        assertTrue("not listed as declined", screens.until(() -> screens.texts().contains(name), 10));
        screens.tap(name);
        Pending_Request_Profile declined = screens.reach(Pending_Request_Profile.class);
        assertTrue(screens.until(() -> screens.texts().contains("You declined this invitation.") && screens.texts().contains(name), 10));
        assertFalse("declined twice", declined.findViewById(R.id.bDecline).isShown());
        assertFalse(api.account(ann).roster().contains(bob));
    }
}
