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

import static org.junit.Assert.assertTrue;

/** An invitation declined earlier is opened from the declined tab and accepted: the two become contacts. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeclinedInvitationAcceptTest {

    @Test
    public void aDeclinedInvitationAcceptedLaterMakesContacts() throws Exception {
        ChatApiServer api = ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        String bob = ChatServers.uniqueName("bob");
        ChatServers.createUser(ann, "Secret#1");
        ChatServers.createUser(bob, "Secret#2");
        // The status is set before sign-in, so the program first loads this invitation as
        // declined, never as pending.
        api.invite(bob, ann).status = "DECLINED";
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        screens.top().findViewById(R.id.rlSettings).performClick();
        screens.reach(SettingActivity.class).findViewById(R.id.rlPendingRequests).performClick();
        PendingRequestsActivity requests = screens.reach(PendingRequestsActivity.class);
        // settle runs the program until no screen has changed for one second, and only then is the
        // declined tab opened.
        screens.settle(1);
        requests.findViewById(R.id.declineBT).performClick();
        // The displayed name is First and Last each joined to the username. For a username "bob7"
        // it is "Firstbob7 Lastbob7".
        String name = "First" + bob + " Last" + bob;
        assertTrue("not listed as declined", screens.until(() -> screens.texts().contains(name), 10));
        screens.tap(name);
        Pending_Request_Profile declined = screens.reach(Pending_Request_Profile.class);
        assertTrue(screens.until(() -> screens.texts().contains(name), 10));

        declined.findViewById(R.id.bAccept).performClick();
        screens.reach(PendingRequestsActivity.class);
        assertTrue("not accepted", screens.until(() -> api.invitations().stream()
                .anyMatch(i -> i.from.equals(bob) && i.to.equals(ann) && i.status.equals("ACCEPTED")), 10));
        assertTrue(api.account(ann).roster().contains(bob) && api.account(bob).roster().contains(ann));
    }
}
