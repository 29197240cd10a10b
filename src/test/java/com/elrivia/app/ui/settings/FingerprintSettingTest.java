/*
 * Turns fingerprint login on and off from the security settings with a fingerprint device
 * installed. The Touch ID offer at login is declined, so the switch starts off. The first tap
 * opens a scan dialog and leaves the switch off until the scan succeeds. The switch and the stored
 * preference then turn on. A second tap turns both off without any scan. The switch is driven by
 * raw touch events instead of performClick.
 */
package com.elrivia.app.ui.settings;

import android.app.Application;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.testsupport.chat.DeviceKeyStore;
import com.elrivia.testsupport.chat.FingerprintDevice;
import com.elrivia.ui.R;
import com.elrivia.ui.SecurityManagementActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** In the security settings, fingerprint login is turned on only by a successful scan, and turned off by a tap. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FingerprintSettingTest {

    /**
     * Runs after each test so the installed device key store cannot affect later tests.
     */
    @After
    public void noDeviceKeyStoreForOtherTests() {
        DeviceKeyStore.uninstall();
    }

    @Test
    public void theFingerprintSwitchTurnsOnAfterAScanAndOffByATap() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
        Application app = RuntimeEnvironment.getApplication();
        // The returned fingerprint manager shadow is what the test later tells to report a
        // successful scan.
        ShadowFingerprintManager fingerprints = FingerprintDevice.install();

        ChatScreens screens = ChatScreens.logIn(ann, "Secret#1");
        assertTrue(screens.until(() -> ChatScreens.dialog() instanceof AlertDialog, 20));
        // "Use Touch ID?" at login: not now, it is turned on in the settings
        ((AlertDialog) ChatScreens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SecurityManagementActivity security = screens.openSetting(R.id.rlSecurity, SecurityManagementActivity.class);
        CompoundButton touchId = security.findViewById(R.id.touch_id_switch);
        // With a fingerprint device installed, the fingerprint row must be visible on the security
        // screen.
        assertEquals(View.VISIBLE, security.findViewById(R.id.fingerprintLayout).getVisibility());
        assertFalse(touchId.isChecked());

        // Real down and up events reach the switch, so anything listening for touches on it runs
        // as it would for a finger.
        tap(touchId);
        // The scan dialog is recognised by its subtitle view.
        assertTrue(screens.until(() -> ChatScreens.dialog() != null && ChatScreens.dialog().findViewById(R.id.subTitle) != null, 5));
        assertFalse("on before the scan", touchId.isChecked());
        fingerprints.authenticationSucceeds();
        screens.pass(Duration.ofMillis(500)); // the scan dialog shows its success for half a second
        assertTrue(touchId.isChecked());
        // A default of false means a true result can only come from a stored value.
        assertTrue(SharedPreferenceUtils.getDefault(app).getBoolean("fingerprint_enabled", false));

        // Turning off needs no scan; the tap alone must clear the switch and the preference.
        tap(touchId);
        screens.pass(Duration.ofMillis(100)); // a tap's click runs after the finger is up
        assertFalse(touchId.isChecked());
        // A default of true means a false result can only come from a stored false.
        assertFalse(SharedPreferenceUtils.getDefault(app).getBoolean("fingerprint_enabled", true));
    }

    /**
     * A down and an up at the same point (5, 5), the up 50 ms later, which the view reads as a
     * tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
