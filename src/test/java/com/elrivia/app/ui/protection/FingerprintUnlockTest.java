/*
 * Checks the app's lock after the session expires: a fingerprint scan unlocks it, and cancelling
 * the scan falls back to the PIN. The user gets a PIN on the server and a fingerprint device is
 * installed before logging in. At login the user accepts Touch ID, which needs one successful
 * scan. Two rounds of leaving the app, letting three minutes pass and coming back both reach the
 * lock screen; the first is unlocked by a scan, the second by typing the PIN after cancelling.
 */
package com.elrivia.app.ui.protection;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elrivia.staffModule.HomeActivity;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.testsupport.chat.DeviceKeyStore;
import com.elrivia.testsupport.chat.FingerprintDevice;
import com.elrivia.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import static org.junit.Assert.assertTrue;

/** With Touch ID on, a user back after the session expired unlocks with a fingerprint; cancelling the scan asks for the PIN instead. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FingerprintUnlockTest {

    /**
     * Runs after each test so the device key store installed for fingerprints does not carry over
     * into later tests.
     */
    @After
    public void noDeviceKeyStoreForOtherTests() {
        DeviceKeyStore.uninstall();
    }

    @Test
    @Config(instrumentedPackages = "com.elrivia.app.utils") // their clock is the device's, which the test lets run
    public void aFingerprintUnlocksAfterTheSessionExpiredAndACancelledScanFallsBackToThePin() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        // The server account gets the PIN that the last unlock types.
        ChatServers.createUser(ann, "Secret#1").security.put("pin", "2468");
        ShadowFingerprintManager fingerprints = FingerprintDevice.install();

        ChatScreens screens = ChatScreens.logIn(ann, "Secret#1");
        assertTrue(screens.until(() -> ChatScreens.dialog() instanceof AlertDialog
                && ChatScreens.texts(ChatScreens.dialog().getWindow().getDecorView()).contains("Use Touch ID to access CareLink?"), 20));
        ((AlertDialog) ChatScreens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Use Touch ID?" yes
        // This first scan is what turns Touch ID on after the user agreed.
        FingerprintDevice.scanSucceeds(screens, fingerprints);
        screens.reach(HomeActivity.class);

        screens.leave();
        // Three minutes away is enough for the next return to land on the lock screen, as the
        // following reach requires.
        screens.pass(Duration.ofMinutes(3));
        screens.comeBack();
        screens.reach(ProtectionActivity.class);
        FingerprintDevice.scanSucceeds(screens, fingerprints);
        screens.reach(HomeActivity.class);

        screens.leave();
        screens.pass(Duration.ofMinutes(3));
        screens.comeBack();
        ProtectionActivity lock = screens.reach(ProtectionActivity.class);
        // The scan dialog is recognised by its cancel button; five seconds are allowed for it to
        // appear.
        assertTrue("no scan", screens.until(() -> ChatScreens.dialog() != null && ChatScreens.dialog().findViewById(R.id.cancelButton) != null, 5));
        ChatScreens.dialog().findViewById(R.id.cancelButton).performClick();
        // Cancelling the scan must bring up the PIN field on the same lock screen.
        assertTrue("no PIN asked", screens.until(() -> lock.findViewById(R.id.etinput) != null, 5));
        ((TextView) lock.findViewById(R.id.etinput)).setText("2468");
        // Only the PIN is typed and nothing is pressed, so a correct PIN alone must lead home.
        screens.reach(HomeActivity.class);
    }
}
