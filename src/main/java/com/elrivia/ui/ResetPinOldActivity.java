/*
 * Lets a user change a four-digit PIN by checking the old PIN against the one stored in shared
 * preferences, validating the new entry, and asking for confirmation in a dialog. Tapping Save
 * runs savePasswords, whose checks lead either to an alert or to a YES/NO dialog, and YES calls
 * resetDeviceApi. resetDeviceApi sends the new PIN to the server and, on success, stores it under
 * the same preference key the old-PIN check reads, so the next change must match it. onCreate must
 * inject proxyAdapter and bind the views before any listener can fire.
 */
package com.elrivia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.networking.CoUserSecurityCriteria;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.velsavio.logs.IMLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

@Deprecated
public class ResetPinOldActivity extends AppCompatActivity {
    /**
     * Bound in initAllControl; addAllListener depends on this being non-null, so it must run after
     * that method.
     */
    Button SaveSecurityPin;
    private final String TAG = getClass().getSimpleName();
    ImydApp commanInstance;
    SharedPreferences myPrefs;
    /**
     * Created once in onCreate and reused by the success callback in resetDeviceApi to save the
     * new PIN.
     */
    SharedPreferences.Editor prefsEditor;
    EditText oldPin, newPin, ConfirmPin;
    @Inject
    protected AuthProxyAdapter proxyAdapter;

    ProgressDialog dialog;
    /**
     * Holds the only live server request, so a repeated YES cancels the earlier one and onDestroy
     * can stop callbacks once the activity is gone.
     */
    private Disposable updateDisposable;

    @Override
    protected void onDestroy() {
        if (updateDisposable != null) {
            updateDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password_new);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivitySafeTakeSnapshotService.Companion.from(this);
        // Injection has to happen before resetDeviceApi uses proxyAdapter.
        DiComponentManager.getInstance().getAppComponent().inject(this);

        commanInstance = (ImydApp) getApplicationContext();
        myPrefs = SharedPreferenceUtils.getDefault(this);
        prefsEditor = myPrefs.edit();
        // Views are bound first because addAllListener attaches to SaveSecurityPin.
        initAllControl();
        addAllListener();

    }


    protected void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Only a dialog titled exactly "Success" leaves the screen on OK;
                                // every other title just closes the dialog.
                                if (title.equals("Success")) {
                                    gotoScreen();
                                }

                            }
                        });

        AlertDialog alert = builder.create();
        alert.setTitle(title);
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through gotoScreen. The method returns false for every key and never calls
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            gotoScreen();
        }
        return false;
    }


    public void addAllListener() {
        SaveSecurityPin.setOnClickListener(view -> savePasswords());
    }


    /**
     * Checks run in a fixed order and stop at the first failure: old PIN empty, old PIN wrong, new
     * empty, confirm empty, confirm too short, mismatch. For example, new "1234" with confirm "12"
     * fails the length check. Confirm "12345" passes it, because only lengths under 4 are
     * rejected.
     */
    private void savePasswords() {
        if (oldPin.getText().toString().length() == 0) {
            showAlert("Alert", "Kindly fill in your old PIN in order to proceed.");
        } else if (!isOldPinValid()) {
            showAlert("Alert", "Old PIN is incorrect.");
            oldPin.setText("");
            oldPin.requestFocus();
        } else if (newPin.getText().toString().length() == 0) {
            showAlert("Alert", "Kindly fill in your New PIN in order to proceed.");
        } else if (ConfirmPin.getText().toString().length() == 0) {
            showAlert("Alert", "Kindly fill in your Confirm PIN in order to proceed.");
        } else if (ConfirmPin.getText().toString().trim().length() < 4) {
            showAlert("Alert", "Pin should be of 4 digits.");
        } else if (!checkPasswords()) {
            showAlert("Alert", "Pin does not match !");
            newPin.setText("");
            ConfirmPin.setText("");
            newPin.requestFocus();
        } else {
            showAlertWithTwoBtn("Alert",
                    "Please" + " confirm the change of Pin?");
        }
    }

    /**
     * If no PIN is stored under "pintimervalue", or the stored value is empty, any old-PIN entry
     * is accepted. Otherwise the trimmed entry must equal the stored value.
     */
    private boolean isOldPinValid() {
        String stored = myPrefs.getString("pintimervalue", null);
        return stored == null || stored.isEmpty() || stored.equals(oldPin.getText().toString().trim());
    }

    /**
     * Reads the fields by id rather than through the stored references, and compares the untrimmed
     * text. So " 1234" against "1234" is a mismatch.
     */
    private boolean checkPasswords() {

        String password = ((EditText) findViewById(R.id.newPin)).getText()
                .toString();

        String confirmPass = ((EditText) findViewById(R.id.ConfirmPin))
                .getText().toString();

        if (password.equals(confirmPass) && !("".equals(confirmPass))) {

            return true;

        } else {

            return false;

        }
    }


    public void initAllControl() {

        oldPin = (EditText) findViewById(R.id.oldPin);
        newPin = (EditText) findViewById(R.id.newPin);
        ConfirmPin = (EditText) findViewById(R.id.ConfirmPin);
        SaveSecurityPin = (Button) findViewById(R.id.SaveSecurityPin);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    /**
     * The buttons are swapped: "NO" is the positive button and "YES" the negative one. YES
     * proceeds only when the title contains "Alert".
     */
    protected void showAlertWithTwoBtn(final String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }
                )
                .setNegativeButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (title.contains("Alert")) {
                                    dialog.cancel();

                                    resetDeviceApi();
                                }


                            }
                        }
                );
        AlertDialog alert = builder.create();
        // Overrides whatever title was passed, so the dialog always shows "Alert".
        alert.setTitle("Alert");
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Finishes for the roles "Physician", "Staff" and "Patient". Any other role leaves the
     * activity open.
     */
    public void gotoScreen() {

        if (commanInstance.getPatientORPhysician().equals("Physician")
                || commanInstance.getPatientORPhysician().equals("Staff")) {

            finish();

        } else if (commanInstance.getPatientORPhysician().equals("Patient")) {
            finish();
        }
    }

    // Sends the new PIN to the server and stores it locally once accepted.
    private void resetDeviceApi() {
        // Without a connection, no request is made and nothing is stored.
        if (DeviceUtils.isInternetConn(getApplicationContext())) {
            CoUserSecurityCriteria criteria = new CoUserSecurityCriteria();
            criteria.setPin(newPin.getText().toString().trim());

            if (updateDisposable != null) {
                updateDisposable.dispose();
            }
            updateDisposable = proxyAdapter.updateSecurity(criteria).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(result -> {
                        // Saving under this key makes the new PIN the one isOldPinValid compares
                        // against next time.
                        prefsEditor.putString("pintimervalue", newPin.getText().toString().trim()).apply();
                        IMLog.i(TAG, "updateSecurity: PIN has been updated");

                        new AlertDialog.Builder(ResetPinOldActivity.this).setMessage("PIN updated successfully").setCancelable(false).setPositiveButton("Continue", (dialog, id) -> {
                            finish();
                        }).show();

                    }, e -> {
                        IMLog.e(TAG, "updateSecurity: failed=" + e.getMessage());
                        e.printStackTrace();
                        // On failure the server's message is shown. Continue only closes the
                        // dialog, so the user stays on this screen and can retry.
                        new AlertDialog.Builder(ResetPinOldActivity.this).setMessage(e.getMessage()).setCancelable(false).setPositiveButton("Continue", (dialog, id) -> {

                        }).show();
                    });

        } else {
            showAlert("Internet Connection",
                    "Network connection not found. Please enable your WIFI or LTE connection to use app.");
        }
    }

}
