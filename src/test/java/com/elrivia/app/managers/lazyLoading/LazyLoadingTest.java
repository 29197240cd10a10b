package com.elrivia.app.managers.lazyLoading;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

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

/** After sign-in the program's lazy-loading workers (roster, rooms, on-authorized) run and finish their work. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LazyLoadingTest {

    @Test
    public void afterSignInTheRosterRoomsAndOnAuthorizedWorkersSucceed() throws Exception {
        ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        ChatPeer bob = ChatServers.friendOf(ann, "bob", "Secret#2");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        WorkManager wm = WorkManager.getInstance(RuntimeEnvironment.getApplication());

        for (String tag : new String[] {"RosterMaker", "RoomsMaker", "OnAuthorizedMaker"}) {
            assertTrue(tag + " did not finish", screens.until(() -> finished(wm, tag), 30));
            assertEquals(tag, WorkInfo.State.SUCCEEDED, wm.getWorkInfosByTag(tag).get().get(0).getState());
        }
        bob.signOut();
    }

    private static boolean finished(WorkManager wm, String tag) {
        try {
            List<WorkInfo> infos = wm.getWorkInfosByTag(tag).get();
            return !infos.isEmpty() && infos.stream().allMatch(i -> i.getState().isFinished());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
