/*
 * Changes the signed-in user's e-mail address from the settings and reads the result straight from
 * the server's account record. An invalid address is tried first and must be refused with the
 * app's error string before any confirmation. A valid address then goes through the confirmation
 * dialog, and the server must hold the new address with the first name untouched. Dismissing the
 * success dialog closes the screen.
 */
package com.elrivia.app.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.ChangeEmailActivity;
import com.elrivia.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The e-mail address changed from the settings is what the server stores; an invalid one is refused. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChangeEmailTest {

    @Test
    public void aNewEmailAddressIsStoredAndAnInvalidOneRefused() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        // The account is kept so its profile map on the server can be read after the change.
        ChatApiServer.Account account = ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        ChangeEmailActivity change = screens.openSetting(R.id.rlEmailAddress, ChangeEmailActivity.class);
        TextView newId = change.findViewById(R.id.newId);

        newId.setText("not-an-address");
        change.findViewById(R.id.Save).performClick();
        // The refusal uses the app's error string resource, so the check follows any change to
        // that text.
        assertEquals(change.getString(R.string.create_account_err_username),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed so the next latest alert dialog is the confirmation, not this error.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        newId.setText("ann.new@mail.example");
        change.findViewById(R.id.Save).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please confirm the change of Email address ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "YES"
        assertTrue("not confirmed", screens.until(() -> "Email updated successfully".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10));
        // Read from the server's record, so this proves the change was sent and stored, not only
        // shown.
        assertEquals("ann.new@mail.example", account.profile.get("email"));
        // The first name still reads "First" followed by the user name, so the update did not
        // overwrite the other profile fields.
        assertEquals("First" + ann, account.profile.get("firstName"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog must finish the screen; up to five seconds are allowed.
        assertTrue(screens.until(change::isFinishing, 5));
    }
}
