/*
 * Runs the main settings screen, where each public method taking a View opens another settings
 * screen, shares an invitation text or builds a problem-report email with the log file attached.
 * onCreate injects dependencies and hooks the view model's logout LiveData to a progress dialog
 * and a success alert. It then loads preferences and only after that calls initAllControl, which
 * hides the subscription rows when pLogin is 1 and wires logout and back. The pending-requests
 * label follows a counter holder that is listened to between onStart and onStop and refreshed on
 * each onResume. A four-digit PIN dialog and the "Failure" alert reopen each other until the right
 * PIN is entered or the user logs out.
 */
package com.elrivia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.ui.frontDoor.FrontDoorActivity;
import com.elrivia.app.ui.settings.OutOfOfficeActivity;
import com.elrivia.app.utils.CacheFileHelper;
import com.elrivia.app.utils.ConnectionSpinnerHelper;
import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.fonts.CustomLayout;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.elrivia.staffModule.Constants_url;
import com.elrivia.staffModule.HomeActivity;
import com.elrivia.staffModule.PendingRequestsActivity;
import com.velsavio.data.DataHolder;
import com.velsavio.logs.IMLog;
import com.velsavio.utils.ActivityChooser;
import com.velsavio.xmppclient.networking.DefObserver;

import javax.inject.Inject;
import javax.inject.Named;

public class SettingActivity extends AbstractThemeActivity
        implements CustomLayout.Listener, ConnectionSpinnerHelper.ShowConnectingActivity {
	@SuppressWarnings("unused")
    ImageView im;
	String userName, rememberMe;
	SharedPreferences myPrefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * The PIN dialog built by showAlertDevicePIN; onStart closes it if it is still showing.
	 */
	Dialog dialog;
	/**
	 * Last PIN typed into the PIN dialog.
	 */
	String value;
	ImydApp commanInstance;
	RelativeLayout rlSubscriptionMethod, rlUpdateCreditCard;
	private CustomLayout customLayout;
	private ImageView logOut;
	private ProgressDialog logoutProgress;
	private TextView tvManageHeading,pendingTV;
	View cancelView,cancelView1,cancelView2;

	@Inject
    protected ContactsManager contactsManager;

    /**
     * Counter holder supplied under the PENDING_REQUESTS_COUNTER name; this screen reads it only
     * through pendingRequestListener.
     */
    @Inject
    @Named("PENDING_REQUESTS_COUNTER")
    protected DataHolder<Integer> pendingRequestDataHolder;

	private SettingsActivityViewModel viewModel;

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Null data counts as zero, and runOnUiThread makes the label update run on the main thread
     * whichever thread calls handleData.
     */
    private final DataHolder.OnDataChangeListener<Integer> pendingRequestListener =
            new DataHolder.DataChangeListenerAbs<Integer>() {
                @Override
                public void handleData(Integer data, DataHolder source) {

                    runOnUiThread(() -> updatePendingCount(data != null ? data : 0));
                }
            };

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Injected first in onCreate so contactsManager and the counter holder are set before any
		// later step or callback uses them.
		DiComponentManager.getInstance().buildScreenComponent().inject(this);
		setContentView(R.layout.activity_settings);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ActivitySafeTakeSnapshotService.Companion.from(this);

		// ViewModelProviders keeps the view model across configuration changes, so the LiveData
		// observed below can still report a logout started earlier.
		viewModel = ViewModelProviders.of(this).get(SettingsActivityViewModel.class);

		// Built once and only shown or dismissed by the view model's progress value;
		// setCancelable(false) stops the user closing it while logout runs.
		logoutProgress = new ProgressDialog(this);

		logoutProgress.setCancelable(false);
		logoutProgress.setMessage("Logout...");
		logoutProgress.setIndeterminate(true);

		// Null is ignored; true shows the spinner and false dismisses it.
		viewModel.getLogoutProgress().observe(this, progress -> {
			if (progress != null) {
				if (progress) {
					logoutProgress.show();
				} else {
					logoutProgress.dismiss();
				}
			}
		});

		// Only a true value shows the success alert; false and null do nothing.
		viewModel.getLogoutDialog().observe(this, showLogoutDialog -> {
			if (showLogoutDialog != null && showLogoutDialog) {
				alertLogoutSuccessful("You are logged out successfully");
			}
		});

					
		commanInstance = (ImydApp) getApplicationContext();
		// Must be loaded before initAllControl, which reads pLogin from these preferences.
		myPrefs = SharedPreferenceUtils.getDefault(this);
		prefsEditor = myPrefs.edit();
	
		
		initAllControl();
		
		userName = commanInstance.getUserName();
		rememberMe = myPrefs.getString("remember_me", "");
		// Set on every creation of this screen; the PIN dialog clears it again after a correct
		// PIN.
		prefsEditor.putBoolean("PINTimeOutActivityFlag", true);
		prefsEditor.apply();

        // Patients get no out-of-office rows; each view is null-checked because findViewById
        // returns null when the id is absent from the layout.
        if(commanInstance.getPatientORPhysician().equals("Patient")){
            View lOOO = findViewById(R.id.lOOO);
            if(lOOO != null) {
                lOOO.setVisibility(View.GONE);
            }

            View rlOOO = findViewById(R.id.rlOOO);
            if(rlOOO != null) {
                rlOOO.setVisibility(View.GONE);
            }
        }

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes settings and opens HomeActivity, the same as the header image does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent i = new Intent(SettingActivity.this, HomeActivity.class);
			startActivity(i);
		}
		return false;

	}

	public void PendingRequests(View view) {
		Intent i = new Intent(SettingActivity.this, PendingRequestsActivity.class);
		startActivity(i);
	}

	/**
	 * Opens a share sheet with a fixed plain-text invitation; createChooser shows the picker even
	 * when a default app exists.
	 */
	public void Share(View view) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"Hi! I want to be able to text with you securely. IM Your Doc is a free, secure app that is HIPAA compliant. Will you download it, register and then add me to your contacts? Then we can discuss private healthcare information and share images without worrying. Let me know if you have questions. Or you can contact IM Your Doc through their website. Thanks!!");
		startActivity(Intent.createChooser(emailIntent, "Share"));

	}

	/**
	 * Like EmailAddress and Notification, this finishes settings before opening the next screen,
	 * so this screen does not stay in the back stack.
	 */
	public void ProfilePicture(View view) {
		finish();
		Intent i = new Intent(SettingActivity.this, ProfilePictureActivity.class);
		startActivity(i);
	}

	public void PersonelInfo(View view) {
		Intent i = new Intent(SettingActivity.this, UpdateProfileActivity.class);
		startActivity(i);
	}

	public void EmailAddress(View view) {
		finish();
		Intent i = new Intent(SettingActivity.this, ChangeEmailActivity.class);
		startActivity(i);
	}

    public void startOutOfOfficeActivity (View view) {
	    Intent intent = new Intent(this, OutOfOfficeActivity.class);
        startActivity(intent);
    }

	public void Notification(View view) {
		finish();
		Intent i = new Intent(SettingActivity.this, NotificationSettingsActivity.class);
		startActivity(i);
	}

	public void Security(View view) {
		Intent i = new Intent(SettingActivity.this, SecurityManagementActivity.class);
		startActivity(i);
	}

    /**
     * Builds a send intent addressed to support, with the user name in the subject, a body
     * template followed by device details, and the app's log file attached as a stream.
     */
    public void reportProblem(View v) {

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android Diagnostic log from " + commanInstance.getUserName());

        // getPackageInfo can throw when the package is not found; putExtra runs only after the
        // whole string is built, so in that case the intent carries no body text at all.
        try {
            emailIntent.putExtra(Intent.EXTRA_TEXT,
                    "IM Your Doc Customer Support- \n\nI have encountered a problem while using IM Your Doc.\n\n(Replace this text with a description of your problem.)\n\n\n\n Do not make changes below this line \n\nUsername: " + commanInstance.getUserName() +
                            "\n" + "Device Model: " + DeviceUtils.getDeviceModel() +
                            "\n" + "Device network: " + DeviceUtils.getDeviceConnectionType(getApplicationContext()) +
                            "\n" + "Device OS Version: " + android.os.Build.VERSION.RELEASE +
                            "\n" + "IM Your Doc Version: " + this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName +
                            "_" + Constants_url.BUILD_MODE +
                            "\n" + "Build mode: " + Constants_url.BUILD_MODE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same Uri goes into EXTRA_STREAM and into the chooser model below.
        Uri uri = CacheFileHelper.INSTANCE.getFileUri(this,
                CacheFileHelper.INSTANCE.getLogFile(this));

        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.setType("text/plain");

        ActivityChooser.INSTANCE.perform(
                new ActivityChooser.Model(
                        SettingActivity.this,
                        emailIntent,
                        uri,
                        "Send mail"),
                null,
                () -> {
                    // Fallback that shows an OK-only alert built from the cannot-find-app string
                    // resources; null is the value the callback has to return.
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle(R.string.dialog_alert_title)
                            .setMessage(R.string.dialog_cannot_find_app_to_send_message)
                            .setPositiveButton(android.R.string.ok, (dialog, which) ->
                                    dialog.dismiss())
                            .show();

                    return null;
                });
    }


	public void initAllControl() {
		// CustomLayout reports soft-keyboard changes through this listener to onSoftKeyboardShown.
		customLayout = (CustomLayout) findViewById(R.id.parentLayout);
		customLayout.setListener(this);
		pendingTV = (TextView) findViewById(R.id.pendingTV);
		rlSubscriptionMethod = (RelativeLayout) findViewById(R.id.rlSubscriptionMethod);
		rlUpdateCreditCard = (RelativeLayout) findViewById(R.id.rlUpdateCreditCard);
		cancelView = findViewById(R.id.cancelView);
		cancelView1 = findViewById(R.id.cancelView1);
		cancelView2 = findViewById(R.id.cancelView2);
		tvManageHeading = (TextView) findViewById(R.id.tvManageHeading);
		logOut = (ImageView) findViewById(R.id.signOut);
		im = (ImageView) findViewById(R.id.im);
		im.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(SettingActivity.this,HomeActivity.class);
				startActivity(intent);
				
			}
		});

		logOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logout needs a connection; when offline an alert is shown instead.
				if (DeviceUtils.isInternetConn(getApplicationContext()) == true) {
					doLogout();
				} else {
					showAlertWithOneBtn("Internet Connection",
							"No Internet Connection found, please enable your WIFI connection or reconnection your WIFI.");
				}
			}
		});

		// pLogin equal to 1 hides the subscription, credit-card and cancel rows and their heading;
		// a missing key reads 0 and leaves them shown.
		if (myPrefs.getInt("pLogin", 0) == 1) {

			rlSubscriptionMethod.setVisibility(View.GONE);
			rlUpdateCreditCard.setVisibility(View.GONE);
			cancelView.setVisibility(View.GONE);
			cancelView1.setVisibility(View.GONE);
			cancelView2.setVisibility(View.GONE);
			tvManageHeading.setVisibility(View.GONE);


		}
		

	}
	
    public void CancelSubscription(View view) {
        cancelSubscriptionAlert();

	}
	
	/**
	 * Non-cancelable custom dialog asking for the PIN, with the keyboard opened at once and the
	 * title placed in the heading view; it closes only on a fourth character or through the cancel
	 * button.
	 */
	protected void showAlertDevicePIN(final String title, final String message) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.account_setting_alert_confirm, null);

		dialog = new Dialog(SettingActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		Button cancelButton;
		cancelButton = (Button) layout.findViewById(R.id.buttonCancel);
		TextView tvMessageHeadingTextView = (TextView) layout.findViewById(R.id.tvMessageHeading);
		TextView tvTextView = (TextView) layout.findViewById(R.id.tvMessage);
		tvTextView.setText(message);
		tvMessageHeadingTextView.setText(title);
		final EditText input = (EditText) layout.findViewById(R.id.etinput);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Checks the PIN as soon as four digits have been entered
        input.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Acts as soon as the fourth character arrives. With "1234" stored, typing 1234
				// closes the dialog and clears PINTimeOutActivityFlag, while 1235 shows the
				// Failure alert, whose CONTINUE reopens this dialog. With no PIN stored, the
				// fallback "default" has seven characters and never matches four.
				if (s.length() == 4) {

					dialog.dismiss();
					value = input.getText().toString();
					if (myPrefs.getString("pintimervalue", "default").equals(value.trim())) {
						// commit() writes synchronously, so the cleared flag is stored before the
						// handler returns.
						prefsEditor.putBoolean("PINTimeOutActivityFlag", false);
						prefsEditor.commit();
					}
					else {
						showAlertWithOneBtn("Failure", "You have entered the wrong PIN, please enter your PIN to relogin.");
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});


		
		
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cancel button starts a logout when online rather than simply closing the
				// dialog.
				if (DeviceUtils.isInternetConn(getApplicationContext()) == true) {
                    doLogout();
                }  else
                {
					showAlertWithOneBtn("Internet Connection","No Internet Connection found,"+" please enable your WIFI connection"
							+ " or reconnection your WIFI.");
				}
			}
		});

		dialog.show();


	}

	private void doLogout() {
		viewModel.doLogout();
	}

	/**
	 * CONTINUE closes the alert, and a title of exactly "Failure" then reopens the PIN dialog,
	 * which loops wrong-PIN attempts back to entry; any other title only closes.
	 */
	protected void showAlertWithOneBtn(final String title, final String message) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(message).setCancelable(false)
				.setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
						if(title.equals("Failure")){
							
							showAlertDevicePIN("Confirm PIN","Your application has timed out.\n Please enter your PIN to continue.");
							
						}
					
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.setTitle("Alert");
		// Failures in show() are caught and printed instead of propagating.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    @Override
	public void onStart() {
        super.onStart();

		// A PIN dialog left open from earlier is closed whenever the screen becomes visible again.
		if(dialog!=null&&dialog.isShowing()){
           dialog.dismiss();
           
		}

		// Paired with the removal in onStop, so the holder does not call this listener while the
		// screen is hidden.
		pendingRequestDataHolder.addOnDataChangeListener(pendingRequestListener);
    }

	@Override
	protected void onResume() {
		super.onResume();

		// Asks for a refresh of pending invitations on each resume and hands the result to a
		// DefObserver; the label itself changes only through pendingRequestListener.
		contactsManager.updatePendingInvitations().subscribe(new DefObserver());
	}

    private void updatePendingCount(int count) {
        IMLog.i(TAG, "updatePendingCount: count=" + count);

		// For example, 3 gives "Pending Requests (3)", while 0 or a negative count gives plain
		// "Pending Requests".
		if(count > 0) {
			pendingTV.setText("Pending Requests (" + count + ")");
		} else {
			pendingTV.setText("Pending Requests");
		}
	}

    @Override
	public void onStop() {
        super.onStop();
        pendingRequestDataHolder.removeOnDataChangeListener(pendingRequestListener);
    }

    @Override
    public void onSoftKeyboardShown(boolean state) {
        // Hides the connection status area while the soft keyboard is up and shows it again when
        // the keyboard closes.
        if(state) {
            findViewById(R.id.connectionStatusFragment).setVisibility(View.GONE);
        } else {
            findViewById(R.id.connectionStatusFragment).setVisibility(View.VISIBLE);
        }
    }

	/**
	 * The alert cannot be cancelled; Continue closes it and starts FrontDoorActivity through its
	 * companion helper.
	 */
	private void alertLogoutSuccessful(String successMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(successMessage).setCancelable(false).setPositiveButton("Continue", (dialog, id) -> {
			dialog.cancel();

			FrontDoorActivity.Companion.startActivity(this);
		});
		builder.create().show();
	}

	/**
	 * The positive button is labelled NO and the negative YES; both only close the dialog.
	 */
	private void cancelSubscriptionAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String cancelSubscriptionMessage = getResources().getString(R.string.cancel_subs_text);

		builder.setMessage(cancelSubscriptionMessage).setCancelable(false)
				.setPositiveButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.cancel();
					}
				}).setNegativeButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
