/*
 * Checks that signing in starts the lazy-loading workers and that each succeeds. The servers are
 * given a contact for the user and a group whose only other member is outside the user's roster.
 * Then the test signs in and looks up WorkManager jobs by tag. For each tag it first waits until
 * every job under it has finished, then requires that the first one succeeded.
 */
package com.elrivia.app.managers.lazyLoading;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatPeer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** After sign-in the program's lazy-loading workers (roster, rooms, on-authorized, and avatars for room members outside the roster) run and finish their work. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LazyLoadingTest {

    @Test
    public void afterSignInTheRosterRoomsOnAuthorizedAndAvatarWorkersSucceed() throws Exception {
        ChatApiServer api = ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        String carol = ChatServers.uniqueName("carol");
        ChatServers.createUser(ann, "Secret#1");
        ChatServers.createUser(carol, "Secret#3");
        // friendOf gives ann a contact, so the roster worker has someone to load.
        ChatPeer bob = ChatServers.friendOf(ann, "bob", "Secret#2");
        // a group with a colleague outside ann's roster, whose picture the rooms worker hands to the avatar worker
        api.group(carol, carol + "_1", "Night shift", "Handover at 8", ann);
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        // The instance belongs to the Robolectric application, the same one the signed-in program
        // enqueues its work on.
        WorkManager wm = WorkManager.getInstance(RuntimeEnvironment.getApplication());

        // The avatar tag carries carol's name, so it only matches work started for the group
        // member who is not in ann's roster.
        for (String tag : new String[] {"RosterMaker", "RoomsMaker", "OnAuthorizedMaker", "AvatarMaker_" + carol}) {
            assertTrue(tag + " did not finish", screens.until(() -> finished(wm, tag), 30));
            // A failed or cancelled job also counts as finished, so this check is what tells
            // success from failure.
            assertEquals(tag, WorkInfo.State.SUCCEEDED, wm.getWorkInfosByTag(tag).get().get(0).getState());
        }
        // Not in a finally, so a failed assertion leaves bob signed in.
        bob.signOut();
    }

    /**
     * Is false while no job under the tag has been enqueued yet, and true only when every job
     * under it is in a finished state.
     */
    private static boolean finished(WorkManager wm, String tag) {
        try {
            List<WorkInfo> infos = wm.getWorkInfosByTag(tag).get();
            return !infos.isEmpty() && infos.stream().allMatch(i -> i.getState().isFinished());
        } catch (Exception e) {
            // Wrapped in an unchecked exception so the method can be called inside the until
            // lambda.
            throw new IllegalStateException(e);
        }
    }
}
