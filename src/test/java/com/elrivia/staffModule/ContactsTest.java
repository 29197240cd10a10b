package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts: a colleague found in the directory is invited, and an invitation received is accepted, as the server keeps them. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactsTest {

    @Test
    public void aColleagueFoundInTheDirectoryIsInvited() throws Exception {
        ChatApiServer api = ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        String carol = ChatServers.uniqueName("carol");
        ChatServers.createUser(ann, "Secret#1");
        ChatServers.createUser(carol, "Secret#3");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        screens.top().findViewById(R.id.rlContacts).performClick();
        screens.reach(ContactsActivity.class);
        // "Find more professionals" is tapped by its text once it appears, which opens the
        // directory search.
        assertTrue(screens.until(() -> screens.texts().contains("Find more professionals"), 10));
        screens.tap("Find more professionals");
        SearchAllActivity search = screens.reach(SearchAllActivity.class);
        ((TextView) search.findViewById(R.id.etPhysicianUserName)).setText(carol);
        String name = ChatServers.fullName(carol);
        assertTrue("the directory did not find carol", screens.until(() -> screens.texts().contains(name), 10));
        screens.tap(name);
        ProfileInfoActivity profile = screens.reach(ProfileInfoActivity.class);
        // The wait also requires that no dialog is showing, so the dialog found after the add
        // click can only be the confirmation.
        assertTrue(screens.until(() -> profile.findViewById(R.id.bADDMe).isShown() && !dialogShowing(), 10));

        profile.findViewById(R.id.bADDMe).performClick();
        assertTrue(screens.until(ContactsTest::dialogShowing, 5));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The message must match exactly, including the space before the question mark.
        assertEquals("Do you want to add this Healthcare Professional ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
        // The server must hold an invitation from ann to carol that is still PENDING, since carol
        // never answers it.
        assertTrue("no invitation on the server", screens.until(() -> api.invitations().stream()
                .anyMatch(i -> i.from.equals(ann) && i.to.equals(carol) && i.status.equals("PENDING")), 10));
    }

    @Test
    public void anInvitationAcceptedInPendingRequestsMakesBothContacts() throws Exception {
        ChatApiServer api = ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        String bob = ChatServers.uniqueName("bob");
        ChatServers.createUser(ann, "Secret#1");
        // invitedBy puts a pending invitation between bob and ann on the server before ann signs
        // in, so it is there among her requests.
        ChatServers.invitedBy(ann, bob);
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        Pending_Request_Profile invitation = screens.openInvitation(bob);
        String name = ChatServers.fullName(bob);

        // Accepting leads back to the pending requests list, and by then the server must already
        // list each user in the other's roster.
        invitation.findViewById(R.id.bAccept).performClick();
        screens.reach(PendingRequestsActivity.class);
        assertTrue(api.account(ann).roster().contains(bob));
        assertTrue(api.account(bob).roster().contains(ann));
        // Bob's request must then drop out of the pending list.
        assertTrue(screens.until(() -> !screens.texts().contains(name), 10));
    }

    @Test
    public void aContactsProfileShowsTheHospitalTheyNowHaveAsPrimary() throws Exception {
        ChatApiServer api = ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        String bob = ChatServers.uniqueName("bob");
        ChatServers.createUser(ann, "Secret#1");
        ChatApiServer.Account account = ChatServers.createUser(bob, "Secret#2");
        // idName builds a mutable map of id and name, to which the primary flag is then added.
        Map<String, Object> north = ChatServers.idName(71, "North General");
        north.put("primary", true);
        Map<String, Object> south = ChatServers.idName(72, "South Clinic");
        south.put("primary", false);
        // The ArrayList is a copy, but it holds the same two maps. Changing their primary flags
        // later therefore changes what the server serves for bob.
        account.profile.put("hospitals", new ArrayList<>(Arrays.asList(north, south)));
        api.befriend(ann, bob);
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        screens.top().findViewById(R.id.rlContacts).performClick();
        screens.reach(ContactsActivity.class);
        String name = ChatServers.fullName(bob);
        assertTrue("bob is not listed", screens.until(() -> screens.texts().contains(name), 10));
        screens.tap(name);
        ProfileInfoActivity profile = screens.reach(ProfileInfoActivity.class);
        // While North General is marked primary, the profile must show it.
        assertTrue(screens.until(() -> "North General".contentEquals(((TextView) profile.findViewById(R.id.tvHospital)).getText()), 10));

        // bob's primary hospital is now South Clinic; his profile opened again shows it
        north.put("primary", false);
        south.put("primary", true);
        // Going back and opening the profile again makes the screen load it anew, so the wait
        // checks the second load rather than the first.
        profile.onBackPressed();
        screens.reach(ContactsActivity.class);
        screens.tap(name);
        ProfileInfoActivity again = screens.reach(ProfileInfoActivity.class);
        assertTrue("the old primary hospital is shown", screens.until(() ->
                "South Clinic".contentEquals(((TextView) again.findViewById(R.id.tvHospital)).getText()), 10));
    }

    private static boolean dialogShowing() {
        // The result is null until the app has shown any dialog, and that case counts as no dialog
        // showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }
}
