/*
 * Changes the PIN from the security settings and checks the server's account record. The first
 * test enters a confirmation that differs and expects a refusal. It then enters a matching pair,
 * confirms, waits for the success message and finds the new PIN stored. In this flow the old PIN
 * 1111 is accepted for a freshly created account. The second test stores 1357 on the server first,
 * so the same 1111 is rejected and the stored PIN stays unchanged.
 */
package com.elrivia.app.ui.settings;

import android.content.DialogInterface;
import android.widget.TextView;

import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.R;
import com.elrivia.ui.ResetPinOldActivity;
import com.elrivia.ui.SecurityManagementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new PIN set in the security settings is stored by the server; a confirmation that differs is refused. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PinChangeTest {

    @Test
    public void aNewPinIsStoredAndAMismatchedConfirmationRefused() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatApiServer.Account account = ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        // Opens the security settings, then its reset PIN row, which leads to the PIN change
        // screen.
        screens.openSetting(R.id.rlSecurity, SecurityManagementActivity.class).findViewById(R.id.rlResetPin).performClick();
        ResetPinOldActivity pin = screens.reach(ResetPinOldActivity.class);

        ((TextView) pin.findViewById(R.id.oldPin)).setText("1111");
        ((TextView) pin.findViewById(R.id.newPin)).setText("2468");
        ((TextView) pin.findViewById(R.id.ConfirmPin)).setText("2469");
        // The new PIN and its confirmation differ in the last digit (2468 against 2469), so saving
        // must be refused.
        pin.findViewById(R.id.SaveSecurityPin).performClick();
        assertEquals("Pin does not match !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed so the next latest alert dialog is the confirmation rather than this refusal.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ((TextView) pin.findViewById(R.id.newPin)).setText("2468");
        ((TextView) pin.findViewById(R.id.ConfirmPin)).setText("2468");
        pin.findViewById(R.id.SaveSecurityPin).performClick();
        // A matching pair leads to the confirmation dialog instead of an error.
        assertEquals("Please confirm the change of Pin?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "YES"
        assertTrue("not confirmed", screens.until(() -> "PIN updated successfully".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10));
        // The stored value may not be a String, so it is converted before the comparison.
        assertEquals("2468", String.valueOf(account.security.get("pin")));
    }

    /**
     * The typed old PIN differs from the one the server holds, so nothing may change.
     */
    @Test
    public void aWrongOldPinIsRefused() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatApiServer.Account account = ChatServers.createUser(ann, "Secret#1");
        // The server holds 1357 while 1111 is typed as the old PIN below.
        account.security.put("pin", "1357");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        screens.openSetting(R.id.rlSecurity, SecurityManagementActivity.class).findViewById(R.id.rlResetPin).performClick();
        ResetPinOldActivity pin = screens.reach(ResetPinOldActivity.class);

        ((TextView) pin.findViewById(R.id.oldPin)).setText("1111");
        ((TextView) pin.findViewById(R.id.newPin)).setText("2468");
        ((TextView) pin.findViewById(R.id.ConfirmPin)).setText("2468");
        pin.findViewById(R.id.SaveSecurityPin).performClick();
        // The wrong old PIN is refused right away, with no confirmation dialog in between.
        assertEquals("Old PIN is incorrect.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The server still holds the original PIN.
        assertEquals("1357", String.valueOf(account.security.get("pin")));
    }
}
