/*
 * Shows the security settings screen, where buttons open the password-change and PIN-reset screens
 * and a switch turns fingerprint login on or off. onCreate injects fingerprintHelper and loads
 * myPrefs before initAllControl runs, because that method reads the saved "fingerprint_enabled"
 * flag and asks the helper whether to show the fingerprint row. addAllListener then wires the
 * switch. Turning it on requires a successful scan, while turning it off goes straight through,
 * and every change of checked state is written back to "fingerprint_enabled". The back key and the
 * header image both leave through gotoScreen.
 */
package com.elrivia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.fingerprint.FingerprintHelper;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.velsavio.logs.IMLog;

import javax.inject.Inject;

public class SecurityManagementActivity extends AppCompatActivity {
	@SuppressWarnings("unused")
    String value;
	AlertDialog.Builder alert;
	private ImageView im;
	ProgressDialog dialog;
	ImydApp commanInstance;
    private final static String TAG = SecurityManagementActivity.class.getSimpleName();
	SharedPreferences myPrefs;
    SharedPreferences.Editor prefsEditor;
    private SwitchCompat touchIdSwitch;
    private View fingerprintLayout;

    @Inject
    protected FingerprintHelper fingerprintHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_new);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ActivitySafeTakeSnapshotService.Companion.from(this);

		// Must run before initAllControl, which calls fingerprintHelper; this fills that field
		// through the members injector.
		DiComponentManager.getInstance().getAppComponent().inject(this);

		commanInstance = (ImydApp) getApplicationContext();
        // Loaded before initAllControl, which reads the saved switch state from these preferences.
        myPrefs = SharedPreferenceUtils.getDefault(this);
        prefsEditor = myPrefs.edit();

		// Controls are set up before listeners are attached, so the initial setChecked from
		// preferences does not fire the change listener and rewrite the same value.
		initAllControl();
        addAllListener();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through gotoScreen; the method still reports the key as unhandled by returning
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoScreen();
		}
		return false;

	}



	public void ChangePassword(View view) {
		Intent i = new Intent(SecurityManagementActivity.this,
				ChangePasswordActivity.class);
		startActivity(i);
	}

	public void ResetPin(View view) {
		Intent i = new Intent(SecurityManagementActivity.this,
				ResetPinOldActivity.class);
		startActivity(i);
	}

    public void addAllListener() {

        im.setOnClickListener(view -> gotoScreen());

        // Enabling fingerprint login requires a successful scan first
        touchIdSwitch.setOnTouchListener((v, event) -> {
            // Only the finger-lift of a tap is acted on; down and move events pass through
            // unconsumed.
            if(event.getAction() != MotionEvent.ACTION_UP) return false;

            // Unchecked means the user is enabling: the touch is consumed (return true) so the
            // switch cannot toggle itself, and it is flipped only from the scan callback on
            // success; a failed scan leaves it unchecked and saves nothing.
            if(!touchIdSwitch.isChecked()) {
                fingerprintHelper.showScanDialog(this,
                        "Touch ID for \"IMYourDoc\"",
                        "Please authenticate to continue",
                        success -> {
                            if (success) {
                                IMLog.i(TAG, "touchIdSwitch: clicked - enable fingerprint");
                                touchIdSwitch.setChecked(true);
                            } else {
                                IMLog.i(TAG, "touchIdSwitch: clicked - scan failed when enable fingerprint");
                            }
                            // The callback must return a value; null is returned because nothing
                            // uses the result.
                            return null;
                        });

                return true;
            }

            // Already checked means disabling: returning false lets the switch toggle normally,
            // which fires the change listener below.
            IMLog.i(TAG, "touchIdSwitch: clicked - disable fingerprint");
            return false;
        });

        // The only place the preference is written, after a successful scan (true) or a plain
        // toggle off (false); apply() writes asynchronously.
        touchIdSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            IMLog.i(TAG, "touchIdSwitch: isChecked=" + isChecked);
            myPrefs.edit().putBoolean("fingerprint_enabled", isChecked).apply();
        });
    }

    public void initAllControl() {

        im = (ImageView) findViewById(R.id.im);
        touchIdSwitch = findViewById(R.id.touch_id_switch);
        // A missing key reads as false, so fingerprint login starts off.
        touchIdSwitch.setChecked(myPrefs.getBoolean("fingerprint_enabled", false));

        fingerprintLayout = findViewById(R.id.fingerprintLayout);
        // The row is removed from the layout, not just made invisible, when fingerprintHelper
        // reports no fingerprint configured.
        fingerprintLayout.setVisibility(fingerprintHelper.isFingerprintConfigured() ? View.VISIBLE : View.GONE);

	}
	
    public void gotoScreen() {

		// Both branches close this screen and open SettingActivity; any role other than Physician,
		// Staff or Patient leaves the user here.
		if(commanInstance.getPatientORPhysician().equals("Physician") || commanInstance.getPatientORPhysician().equals("Staff")){
				finish();
				Intent i = new Intent(SecurityManagementActivity.this, SettingActivity.class);
				startActivity(i);
			
		}
		else if(commanInstance.getPatientORPhysician().equals("Patient")){
			finish();
			Intent i = new Intent(SecurityManagementActivity.this, SettingActivity.class);//For patients
			startActivity(i);
		}
	}

	/**
	 * Non-cancelable dialog titled "Alert" whose CONTINUE button only closes it; failures in
	 * show() are caught and printed.
	 */
	protected void showAlertWithOneBtn(final String title, final String message) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.setTitle("Alert");
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
