/*
 * Covers the screens reached from the launcher: the welcome page, login with its refusals and
 * fingerprint offer, password recovery with the code sent by e-mail, choosing a PIN for an account
 * that still needs setup, the minimum-version check, and rotation. The tests share the screens and
 * door fields, which openFrontDoor sets and most helpers read, so those helpers must run after
 * openFrontDoor or openLogin. Users come from ChatServers with unique names, and server-side
 * results such as the password, PIN and flags are read back from the API server's account objects.
 * Alerts are read through ChatScreens.dialog, and the device key store is removed after every
 * test.
 */
package com.elrivia.app.ui.frontDoor;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.standin.chatapi.ChatApiServer;
import com.elrivia.staffModule.HomeActivity;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.testsupport.chat.DeviceKeyStore;
import com.elrivia.testsupport.chat.FingerprintDevice;
import com.elrivia.ui.DialogActivity;
import com.elrivia.ui.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The chat program's front door from its launcher: welcome, login and its refusals, account recovery, the version check. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FrontDoorTest {

    /**
     * Set by openFrontDoor, or directly by the version test; null until one of them runs.
     */
    private ChatScreens screens;
    /**
     * The front-door activity whose fields the helpers read; it is set again after rotation.
     */
    private FrontDoorActivity door;

    /**
     * Runs after each test, so a device key store one test leaves installed is not seen by the
     * next.
     */
    @After
    public void noDeviceKeyStoreForOtherTests() {
        DeviceKeyStore.uninstall();
    }

    @Test
    public void aNewUserLandsOnTheWelcomePageAndGoesOnToLogin() throws Exception {
        openFrontDoor();
        assertTrue(screens.texts().containsAll(Arrays.asList("Welcome", "Log in", "Accept an invitation", "Schedule a demo")));

        screens.tap("Log in");
        assertTrue(screens.until(() -> door.findViewById(R.id.login_button) != null, 5));
        // A new user's username field starts empty.
        assertEquals("", text(R.id.username));
        assertTrue(screens.texts().contains("Forgot password?"));

        // Back from the login page must bring back the welcome page, shown by its accept-invite
        // button.
        door.onBackPressed();
        assertTrue(screens.until(() -> door.findViewById(R.id.acceptInvite) != null, 5));
    }

    @Test
    public void aWrongPasswordOrADisabledAccountShowsTheRefusalTheCodeGives() throws Exception {
        String username = ChatServers.uniqueName("wrong");
        ChatApiServer.Account account = ChatServers.createUser(username, "Secret#1");
        openLogin();

        // A wrong password gives the credential refusal, while the correct password is refused
        // only once the account is disabled.
        logIn(username, "Secret#2");
        assertEquals("Incorrect username or password", dialogMessage());
        dismissDialog();

        // Setting disabled on the server's account object makes the next login with the correct
        // password refused.
        account.disabled = true;
        logIn(username, "Secret#1");
        assertEquals("Your account has been Disabled. Please contact your administrator or Northwind Care customer support for assistance.",
                dialogMessage());
        dismissDialog();
        // After the refusal is dismissed, the program must still be on the front door and not move
        // on.
        screens.settle(1);
        assertTrue(screens.top() instanceof FrontDoorActivity);
    }

    @Test
    public void onADeviceWithAFingerprintTheUserTurnsOnTouchIdWhenLoggingIn() throws Exception {
        String username = ChatServers.uniqueName("touch");
        ChatServers.createUser(username, "Secret#1");
        Application app = RuntimeEnvironment.getApplication();
        // Installs the fingerprint shadow that scanSucceeds later uses to make a scan pass.
        ShadowFingerprintManager fingerprints = FingerprintDevice.install();
        openLogin();

        logIn(username, "Secret#1");
        assertEquals("Use Touch ID to access CareLink?", dialogMessage());
        // dismissDialog presses the positive button, which accepts the Touch ID offer before the
        // scan.
        dismissDialog();
        FingerprintDevice.scanSucceeds(screens, fingerprints);

        screens.reach(HomeActivity.class);
        // The false default means a missing "fingerprint_enabled" key fails the check just as a
        // false value would.
        assertTrue(SharedPreferenceUtils.getDefault(app).getBoolean("fingerprint_enabled", false));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        openLogin();

        // With both fields empty, each layout shows its own error.
        logIn("", "");
        assertEquals("Please enter the Username first.", error(R.id.usernameLayout));
        assertEquals("Please enter the Password.", error(R.id.passwordLayout));

        // fields are trimmed: blanks are empty
        ((TextInputLayout) door.findViewById(R.id.usernameLayout)).setError("");
        ((TextInputLayout) door.findViewById(R.id.passwordLayout)).setError("");
        logIn("   ", "Secret#1");
        assertEquals("Please enter the Username first.", error(R.id.usernameLayout));
        // With a real password only the username error comes back, which shows that "   " counts
        // as empty.
        assertEquals("", error(R.id.passwordLayout));

        screens.settle(1);
        assertNull("a request was sent", ChatScreens.dialog());
        // After settling, no dialog and an enabled login button show that no request was made.
        assertTrue(door.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void anOutdatedAppVersionGetsTheUpdateDialog() throws Exception {
        // The minimum version is set on the server before launch; the test expects the program's
        // own version to fall below 1078.
        ChatServers.start().setMinimumAppVersion(1078);
        screens = ChatScreens.launch();

        screens.reach(DialogActivity.class);
        assertTrue(screens.until(() -> ChatScreens.dialog() != null, 10));
        List<String> texts = ChatScreens.texts(ChatScreens.dialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Need update",
                "This version of IM Your Doc is no longer supported. Please get the latest update from the Play Store", "Update")));
        // screens.shown records the screens that were shown; the front door must not be among
        // them.
        assertTrue(screens.shown.toString(), !screens.shown.contains("FrontDoorActivity"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentByEmailAndTheUserLogsIn() throws Exception {
        String username = ChatServers.uniqueName("reset");
        ChatApiServer.Account account = ChatServers.createUser(username, "Secret#1");
        openLogin();
        screens.tap("Forgot password?");
        assertTrue(screens.until(() -> door.findViewById(R.id.btContinue) != null, 5));

        resetPassword(username, "Changed#2");

        assertEquals("Your new password is now active", dialogMessage());
        dismissDialog();
        screens.reach(HomeActivity.class);
        // The new password is read back from the server's account object.
        assertEquals("Changed#2", account.password());
    }

    @Test
    public void anAccountAwaitingConfigurationChoosesANewPinAfterThePasswordAndLogsIn() throws Exception {
        String username = ChatServers.uniqueName("newpin");
        ChatApiServer.Account account = ChatServers.createUser(username, "Secret#1");
        // The flag is set on the server before launch, so the recovery flow leads to the PIN page.
        account.flags.put("CONFIG_REQUIRED", true);
        openFrontDoor();
        screens.tap("Accept an invitation");
        assertTrue(screens.until(() -> door.findViewById(R.id.btContinue) != null, 5));
        resetPassword(username, "Changed#2");

        assertTrue(screens.until(() -> door.findViewById(R.id.setButton) != null, 10));
        ViewGroup pin = door.findViewById(R.id.pinLayout);
        // With four fields, i = 0..3 gives 1, 3, 5, 7, so the saved PIN must be "1357".
        for (int i = 0; i < pin.getChildCount(); i++) {
            ((TextView) pin.getChildAt(i)).setText(String.valueOf(2 * i + 1));
        }
        door.findViewById(R.id.setButton).performClick();

        screens.reach(HomeActivity.class);
        assertEquals("1357", account.security.get("pin"));
        // Setting the PIN must clear the server's configuration flag.
        assertEquals(Boolean.FALSE, account.flags.get("CONFIG_REQUIRED"));
    }

    @Test
    public void theRecoveryRefusesWhatTheCodeChecks() throws Exception {
        String username = ChatServers.uniqueName("refuse");
        ChatServers.createUser(username, "Secret#1");
        openFrontDoor();
        screens.tap("Accept an invitation");
        assertTrue(screens.until(() -> door.findViewById(R.id.btContinue) != null, 5));

        // A value that is neither a phone number nor an e-mail address is refused on the page,
        // before any lookup.
        setText(R.id.etPhone, "not an address");
        door.findViewById(R.id.btContinue).performClick();
        assertTrue(screens.until(() -> "Seems you entered a wrong phone or email".equals(error(R.id.tilPhone)), 5));

        setText(R.id.etPhone, "nobody" + username + "@mail.example");
        door.findViewById(R.id.btContinue).performClick();
        // An unknown address gets the no-match error and also makes the help text visible.
        assertTrue(screens.until(() -> ("Sorry, no users match nobody" + username + "@mail.example").equals(error(R.id.tilPhone)), 10));
        assertEquals(View.VISIBLE, door.findViewById(R.id.helpTextView).getVisibility());

        setText(R.id.etPhone, username + "@mail.example");
        door.findViewById(R.id.btContinue).performClick();
        assertTrue(screens.until(() -> door.findViewById(R.id.etVerificationCode) != null, 10));
        String code = ChatServers.start().lastVerificationCode(username);
        // A wrong code keeps the first six characters and replaces the seventh: a 9 becomes 0 and
        // anything else becomes 9, so it always differs from the real one.
        enterCode(code.substring(0, 6) + (code.charAt(6) == '9' ? '0' : '9'));
        assertTrue(screens.until(() -> "Incorrect verification code.".equals(error(R.id.etVerificationCode)), 10));

        enterCode(code);
        assertTrue(screens.until(() -> door.findViewById(R.id.nextButton) != null, 10));
        // A weak password shows its error as soon as it is typed, without any click.
        setText(R.id.newPassword, "weak");
        assertEquals("The password does not meet the requirements.", error(R.id.newPasswordLayout));
        setText(R.id.newPassword, "Secret#1");
        setText(R.id.verifyPassword, "Secret#9");
        assertEquals("The passwords do not match.", error(R.id.verifyPasswordLayout));
        // While the two passwords differ, the next button stays disabled.
        assertTrue(!door.findViewById(R.id.nextButton).isEnabled());
        setText(R.id.verifyPassword, "Secret#1");
        door.findViewById(R.id.nextButton).performClick();
        // "Secret#1" is the account's current password, so reusing it is refused.
        assertEquals("You cannot reuse a recent password.", dialogMessage());
    }

    @Test
    public void turningTheDeviceKeepsThePageTheUserIsOn() throws Exception {
        openFrontDoor();
        screens.tap("Accept an invitation");
        assertTrue(screens.until(() -> door.findViewById(R.id.btContinue) != null, 5));

        // Rotation recreates the activity, so door is fetched again before the page is checked.
        screens.rotate();
        door = screens.reach(FrontDoorActivity.class);
        screens.settle(1);
        assertNotNull("the welcome page came back", door.findViewById(R.id.btContinue));
    }

    /** From the verify account page: the user's e-mail, the code sent to it, the new password twice. */
    private void resetPassword(String username, String password) throws InterruptedException {
        setText(R.id.etPhone, username + "@mail.example");
        door.findViewById(R.id.btContinue).performClick();
        assertTrue(screens.until(() -> door.findViewById(R.id.etVerificationCode) != null, 10));
        // The verify page repeats the address the code was sent to.
        assertEquals(username + "@mail.example", text(R.id.tvVerifyingEntity));

        // The real code is read from the server for this user and typed in as the user would.
        enterCode(ChatServers.start().lastVerificationCode(username));
        assertTrue(screens.until(() -> door.findViewById(R.id.nextButton) != null, 10));
        setText(R.id.newPassword, password);
        setText(R.id.verifyPassword, password);
        door.findViewById(R.id.nextButton).performClick();
    }

    /**
     * Launches the program, keeps the welcome activity in door, and waits for its login button.
     */
    private void openFrontDoor() throws InterruptedException {
        screens = ChatScreens.launch();
        door = screens.reach(FrontDoorActivity.class);
        assertTrue(screens.until(() -> door.findViewById(R.id.loginButton) != null, 5));
    }

    /**
     * Goes from the welcome page to the login page and waits for its login button.
     */
    private void openLogin() throws InterruptedException {
        openFrontDoor();
        screens.tap("Log in");
        assertTrue(screens.until(() -> door.findViewById(R.id.login_button) != null, 5));
    }

    /**
     * Fills both fields and clicks login without waiting; callers then wait for dialogs or read
     * errors themselves.
     */
    private void logIn(String username, String password) {
        setText(R.id.username, username);
        setText(R.id.password, password);
        door.findViewById(R.id.login_button).performClick();
    }

    /** Types the code's digits into the six fields, as the user does. */
    private void enterCode(String code) {
        int[] fields = {R.id.etField1, R.id.etField2, R.id.etField3, R.id.etField4, R.id.etField5, R.id.etField6};
        // Non-digits are stripped, so a code with separators still fills the six fields; fewer
        // than six digits throws StringIndexOutOfBoundsException.
        String digits = code.replaceAll("[^0-9]", "");
        for (int i = 0; i < fields.length; i++) {
            setText(fields[i], digits.substring(i, i + 1));
        }
    }

    private void setText(int id, String text) {
        ((TextView) door.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) door.findViewById(id)).getText().toString();
    }

    private String error(int id) {
        CharSequence error = ((TextInputLayout) door.findViewById(id)).getError();
        // A null error becomes "", so an empty string means the layout shows no error.
        return error == null ? "" : error.toString();
    }

    /** The message of the alert that the program shows next (at most 20 s). */
    private String dialogMessage() throws InterruptedException {
        // Only an androidx AlertDialog ends the wait, which is the type dismissDialog casts to.
        assertTrue("no alert", screens.until(() -> ChatScreens.dialog() instanceof AlertDialog, 20));
        Dialog dialog = ChatScreens.dialog();
        // The message is read from the platform's standard message view in the dialog.
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        return message.getText().toString();
    }

    /**
     * Presses the positive button of the current dialog; the cast throws ClassCastException if it
     * is not an androidx AlertDialog.
     */
    private void dismissDialog() {
        ((AlertDialog) ChatScreens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
