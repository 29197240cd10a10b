package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A contact removed from their profile, after confirming, is no contact on either side any more. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ContactRemovalTest {

    @Test
    public void aContactRemovedFromTheirProfileAfterConfirmingIsGoneOnBothSides() throws Exception {
        ChatApiServer api = ChatServers.start();
        String ann = ChatServers.uniqueName("ann");
        String bob = ChatServers.uniqueName("bob");
        ChatServers.createUser(ann, "Secret#1");
        ChatServers.createUser(bob, "Secret#2");
        api.befriend(ann, bob);
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        screens.top().findViewById(R.id.rlContacts).performClick();
        screens.reach(ContactsActivity.class);
        String name = ChatServers.fullName(bob);
        assertTrue("bob is not listed", screens.until(() -> screens.texts().contains(name), 10));
        screens.tap(name);
        ProfileInfoActivity profile = screens.reach(ProfileInfoActivity.class);
        assertTrue(screens.until(() -> profile.findViewById(R.id.bRemove).isShown(), 10));

        profile.findViewById(R.id.bRemove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the contact by full name, the same text as in the list.
        assertEquals("Please confirm if you would like to remove " + name + "?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "No"
        // Declining gives nothing to wait for, so the test settles one step before checking that
        // the roster still holds bob.
        screens.settle(1);
        assertTrue(api.account(ann).roster().contains(bob));

        profile.findViewById(R.id.bRemove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
        // The wait needs a dialog that is not the confirmation, that is showing, and that carries
        // the success text. String.valueOf turns a missing message into "null", which simply fails
        // the match.
        assertTrue("no answer", screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Your request has been processed successfully.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10));
        // The removal must reach both accounts, not only the one that asked for it.
        assertFalse(api.account(ann).roster().contains(bob));
        assertFalse(api.account(bob).roster().contains(ann));
        // Dismissing the success dialog returns to the contacts screen, where bob's name must drop
        // out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.reach(ContactsActivity.class);
        assertTrue("bob is still listed", screens.until(() -> !screens.texts().contains(name), 10));
    }
}
