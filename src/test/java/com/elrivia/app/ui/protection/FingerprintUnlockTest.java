package com.elrivia.app.ui.protection;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elrivia.app.ui.frontDoor.FrontDoorActivity;
import com.elrivia.staffModule.HomeActivity;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.testsupport.chat.DeviceKeyStore;
import com.elrivia.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With Touch ID on, a user back after the session expired unlocks with a fingerprint; cancelling the scan asks for the PIN instead. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FingerprintUnlockTest {

    @After
    public void noDeviceKeyStoreForOtherTests() {
        DeviceKeyStore.uninstall();
    }

    @Test
    @Config(instrumentedPackages = "com.elrivia.app.utils") // their clock is the device's, which the test lets run
    public void aFingerprintUnlocksAfterTheSessionExpiredAndACancelledScanFallsBackToThePin() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1").security.put("pin", "2468");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        DeviceKeyStore.install();

        ChatScreens screens = ChatScreens.launch();
        FrontDoorActivity door = screens.reach(FrontDoorActivity.class);
        assertTrue(screens.until(() -> screens.texts().contains("Log in"), 5));
        screens.tap("Log in");
        assertTrue(screens.until(() -> door.findViewById(R.id.login_button) != null, 5));
        ((TextView) door.findViewById(R.id.username)).setText(ann);
        ((TextView) door.findViewById(R.id.password)).setText("Secret#1");
        door.findViewById(R.id.login_button).performClick();
        assertTrue(screens.until(() -> ChatScreens.dialog() instanceof AlertDialog
                && ChatScreens.texts(ChatScreens.dialog().getWindow().getDecorView()).contains("Use Touch ID to access CareLink?"), 20));
        ((AlertDialog) ChatScreens.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Use Touch ID?" yes
        scanSucceeds(screens, fingerprints);
        screens.reach(HomeActivity.class);

        screens.leave();
        screens.pass(Duration.ofMinutes(3));
        screens.comeBack();
        screens.reach(ProtectionActivity.class);
        scanSucceeds(screens, fingerprints);
        screens.reach(HomeActivity.class);

        screens.leave();
        screens.pass(Duration.ofMinutes(3));
        screens.comeBack();
        ProtectionActivity lock = screens.reach(ProtectionActivity.class);
        assertTrue("no scan", screens.until(() -> ChatScreens.dialog() != null && ChatScreens.dialog().findViewById(R.id.cancelButton) != null, 5));
        ChatScreens.dialog().findViewById(R.id.cancelButton).performClick();
        assertTrue("no PIN asked", screens.until(() -> lock.findViewById(R.id.etinput) != null, 5));
        ((TextView) lock.findViewById(R.id.etinput)).setText("2468");
        screens.reach(HomeActivity.class);
    }

    private static void scanSucceeds(ChatScreens screens, ShadowFingerprintManager fingerprints) throws InterruptedException {
        assertTrue("no scan", screens.until(() -> ChatScreens.dialog() != null && ChatScreens.dialog().findViewById(R.id.subTitle) != null, 5));
        fingerprints.authenticationSucceeds();
        screens.pass(Duration.ofMillis(500)); // the scan dialog shows its success for half a second
    }
}
