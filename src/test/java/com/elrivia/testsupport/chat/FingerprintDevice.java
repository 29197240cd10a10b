package com.elrivia.testsupport.chat;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.elrivia.ui.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device with a secure lock screen, a fingerprint reader with a finger enrolled, and the key store (DeviceKeyStore.uninstall after the test). */
public final class FingerprintDevice {

    private FingerprintDevice() {
    }

    /** Makes the test's device so; returns its fingerprint reader. */
    public static ShadowFingerprintManager install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        DeviceKeyStore.install();
        return fingerprints;
    }

    /** The program's scan dialog shows (within 5 s) and the enrolled finger is recognised. */
    public static void scanSucceeds(ChatScreens screens, ShadowFingerprintManager fingerprints) throws InterruptedException {
        assertTrue("no scan", screens.until(() -> ChatScreens.dialog() != null && ChatScreens.dialog().findViewById(R.id.subTitle) != null, 5));
        fingerprints.authenticationSucceeds();
        screens.pass(Duration.ofMillis(500)); // the scan dialog shows its success for half a second
    }
}
