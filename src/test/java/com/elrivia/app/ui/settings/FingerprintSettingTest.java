package com.elrivia.app.ui.settings;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elrivia.app.ui.frontDoor.FrontDoorActivity;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.staffModule.HomeActivity;
import com.elrivia.testsupport.chat.ChatProgramRunner;
import com.elrivia.testsupport.chat.ChatScreens;
import com.elrivia.testsupport.chat.ChatServers;
import com.elrivia.testsupport.chat.DeviceKeyStore;
import com.elrivia.ui.R;
import com.elrivia.ui.SecurityManagementActivity;
import com.elrivia.ui.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In the security settings, fingerprint login is turned on only by a successful scan, and turned off by a tap. */
@RunWith(ChatProgramRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FingerprintSettingTest {

    @After
    public void noDeviceKeyStoreForOtherTests() {
        DeviceKeyStore.uninstall();
    }

    @Test
    public void theFingerprintSwitchTurnsOnAfterAScanAndOffByATap() throws Exception {
        String ann = ChatServers.uniqueName("ann");
        ChatServers.createUser(ann, "Secret#1");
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
        assertTrue(screens.until(() -> ChatScreens.dialog() instanceof AlertDialog, 20));
        // "Use Touch ID?" at login: not now, it is turned on in the settings
        ((AlertDialog) ChatScreens.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screens.reach(HomeActivity.class).findViewById(R.id.rlSettings).performClick();
        screens.reach(SettingActivity.class).findViewById(R.id.rlSecurity).performClick();
        SecurityManagementActivity security = screens.reach(SecurityManagementActivity.class);
        CompoundButton touchId = security.findViewById(R.id.touch_id_switch);
        assertEquals(View.VISIBLE, security.findViewById(R.id.fingerprintLayout).getVisibility());
        assertFalse(touchId.isChecked());

        tap(touchId);
        assertTrue(screens.until(() -> ChatScreens.dialog() != null && ChatScreens.dialog().findViewById(R.id.subTitle) != null, 5));
        assertFalse("on before the scan", touchId.isChecked());
        fingerprints.authenticationSucceeds();
        screens.pass(Duration.ofMillis(500)); // the scan dialog shows its success for half a second
        assertTrue(touchId.isChecked());
        assertTrue(SharedPreferenceUtils.getDefault(app).getBoolean("fingerprint_enabled", false));

        tap(touchId);
        screens.pass(Duration.ofMillis(100)); // a tap's click runs after the finger is up
        assertFalse(touchId.isChecked());
        assertFalse(SharedPreferenceUtils.getDefault(app).getBoolean("fingerprint_enabled", true));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
