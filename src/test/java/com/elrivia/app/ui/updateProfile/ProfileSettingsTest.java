/*
 * Checks the account screens reached from settings against a chat API server started by the test,
 * reading the server's stored account after each flow. One test edits last name, zip and phone on
 * the personal info screen, saves, and checks both the edited fields and the untouched ones the
 * server kept. Two tests change the password through the security screen's change password page
 * and confirm it in a dialog, then check the stored password. The first of these also waits for
 * the app's XMPP connection to be up again. The second starts from a lower-case password and moves
 * focus between fields, checking that the current password field is not cleared.
 */
package com.elrivia.app.ui.updateProfile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.elrivia.app.ImydApp;
import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.ui.ChangePasswordActivity;
import com.elrivia.ui.R;
import com.elrivia.ui.SecurityManagementActivity;
import com.elrivia.ui.SettingActivity;
import com.elrivia.ui.UpdateProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user's own account from the settings: the profile and the password, as the server stores them. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileSettingsTest {

    @Test
    public void aProfileEditedInPersonalInfoIsStoredByTheServer() throws Exception {
        ChatApiServer api = ChatServers.start();
        api.addPracticeType(31, "Cardiology");
        String ann = ChatServers.uniqueName("ann");
        ChatApiServer.Account account = ChatServers.createUser(ann, "Secret#1");
        account.profile.put("practiceType", ChatServers.idName(31, "Cardiology"));
        // One primary hospital is seeded, and this save never opens the pickers, so the last
        // assertion shows the stored list still holds that hospital afterwards.
        Map<String, Object> hospital = ChatServers.idName(71, "North General");
        hospital.put("primary", true);
        List<Object> hospitals = new ArrayList<>();
        hospitals.add(hospital);
        account.profile.put("hospitals", hospitals);
        account.profile.put("zip", "10001");

        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        UpdateProfileActivity profile = screens.openSetting(R.id.rlPersonelInfo, UpdateProfileActivity.class);
        TextView lastName = profile.findViewById(R.id.LastName);
        // Edits start only once both the last name and the practice type have appeared on screen,
        // waiting up to 10.
        assertTrue("the profile did not load", screens.until(() -> ("Last" + ann).contentEquals(lastName.getText())
                && ((TextView) profile.findViewById(R.id.PracticeType)).getText().length() > 0, 10));

        lastName.setText("Okafor");
        ((TextView) profile.findViewById(R.id.zip)).setText("94110");
        ((TextView) profile.findViewById(R.id.Phone)).setText("415-555-0134");
        profile.findViewById(R.id.save).performClick();
        // The first dialog to show can be the "Please wait..." progress dialog. The wait skips it,
        // and the next line requires the dialog then showing to carry the success text.
        assertTrue("no confirmation", screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !"Please wait...".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10));
        assertEquals("Your profile was successfully updated.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The positive button closes the dialog and leads back to settings; reach waits for that
        // screen, and the stored values are read only after it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.reach(SettingActivity.class);

        assertEquals("Okafor", account.profile.get("lastName"));
        // First name and practice type were not edited, so these assertions check that the save
        // sends unchanged fields back as they were.
        assertEquals("First" + ann, account.profile.get("firstName"));
        assertEquals("94110", account.profile.get("zip"));
        assertEquals("415-555-0134", account.profile.get("phone"));
        assertEquals("Cardiology", ((Map<?, ?>) account.profile.get("practiceType")).get("name"));
        assertEquals("North General", ((Map<?, ?>) ((List<?>) account.profile.get("hospitals")).get(0)).get("name"));
    }

    @Test
    public void aPasswordChangedInSecurityIsStoredAndTheChatSignsInWithIt() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatApiServer.Account account = ChatServers.createUser(ann, "Secret#1");
        ChatScreens screens = ChatScreens.signIn(ann, "Secret#1");
        // The application is kept so its XMPP connection can be queried after the password change.
        ImydApp app = (ImydApp) screens.top().getApplication();
        screens.openSetting(R.id.rlSecurity, SecurityManagementActivity.class).findViewById(R.id.rlChangePassword).performClick();
        ChangePasswordActivity change = screens.reach(ChangePasswordActivity.class);

        ((TextView) change.findViewById(R.id.oldPassword)).setText("Secret#1");
        ((TextView) change.findViewById(R.id.newPassword)).setText("Harder#22");
        ((TextView) change.findViewById(R.id.confirmPassword)).setText("Harder#22");
        change.findViewById(R.id.saveBtn).performClick();
        // Save does not send at once; it opens a confirmation dialog, which is read here and
        // checked by its message.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm password update.", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "YES"

        screens.reach(SecurityManagementActivity.class);
        // account.password() reads what the server now holds for the account, so this checks that
        // the change reached the server.
        assertEquals("Harder#22", account.password());
        // The chat connection must come back within 20 using the new password, which shows the app
        // signs in to XMPP with the changed credentials.
        assertTrue("the chat did not sign in again with the new password",
                screens.until(() -> app.getXmppService().getXmppConnectionWrapper().isConnected(), 20));
    }

    @Test
    public void aCurrentPasswordFromBeforeTheRulesCanBeChanged() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        // "secret12" has no capital or symbol, unlike "Harder#22". It stands for a current
        // password set before the password rules the new one follows.
        ChatApiServer.Account account = ChatServers.createUser(ann, "secret12");
        ChatScreens screens = ChatScreens.signIn(ann, "secret12");
        screens.openSetting(R.id.rlSecurity, SecurityManagementActivity.class).findViewById(R.id.rlChangePassword).performClick();
        ChangePasswordActivity change = screens.reach(ChangePasswordActivity.class);

        TextView oldPassword = change.findViewById(R.id.oldPassword);
        oldPassword.setText("secret12");
        // Focus moves off the current password field before the next field is filled, and settle
        // lets the focus handlers run. The assertion below then shows that leaving the field did
        // not clear it.
        change.findViewById(R.id.newPassword).requestFocus();
        screens.settle(1);
        ((TextView) change.findViewById(R.id.newPassword)).setText("Harder#22");
        change.findViewById(R.id.confirmPassword).requestFocus();
        screens.settle(1);
        ((TextView) change.findViewById(R.id.confirmPassword)).setText("Harder#22");
        assertEquals("the current password was wiped", "secret12", oldPassword.getText().toString());
        change.findViewById(R.id.saveBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm password update.", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "YES"

        screens.reach(SecurityManagementActivity.class);
        assertEquals("Harder#22", account.password());
    }
}
