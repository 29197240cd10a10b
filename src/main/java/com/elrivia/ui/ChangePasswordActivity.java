/*
 * Lets the user change their password using current, new and confirm fields. onSaveBtnClicked
 * checks them in turn, a confirmation dialog follows, and doChangePassword sends the change
 * through AuthProxyAdapter. On success the new password is written to default shared preferences,
 * and the XMPP service is given a new User and reconnected. Views come from the base class through
 * getLayoutResId and ButterKnife bindings. Focus listeners attached in onStart send the user back
 * to the current-password field while it is empty.
 */
package com.elrivia.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.SecurityUtils;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.app.utils.abs.AbstractButterKnifeActivity;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.google.android.material.textfield.TextInputLayout;
import com.velsavio.xmppclient.networking.XmppService;
import com.velsavio.xmppclient.networking.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

public class ChangePasswordActivity extends AbstractButterKnifeActivity {

    @BindView(R.id.im)
    ImageView im;

    @BindView(R.id.saveBtn)
    Button saveBtn;

    @Inject
    protected AuthProxyAdapter authProxyAdapter;

    @BindView(R.id.root)
    View root;

    @BindView(R.id.oldPasswordLayout)
    TextInputLayout oldPasswordLayout;
    @BindView(R.id.oldPassword)
    EditText oldPassword;

    @BindView(R.id.newPasswordLayout)
    TextInputLayout newPasswordLayout;
    @BindView(R.id.newPassword)
    EditText newPassword;

    @BindView(R.id.confirmPasswordLayout)
    TextInputLayout confirmPasswordLayout;
    @BindView(R.id.confirmPassword)
    EditText confirmPassword;

    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySafeTakeSnapshotService.Companion.from(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Injection happens after super.onCreate; authProxyAdapter is first needed only when the
        // save flow calls doChangePassword.
        DiComponentManager.getInstance().buildScreenComponent().inject(this);
    }

    private void showAlert(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK",
                        (dialog, id) -> dialog.cancel())
                .show();
    }

    /**
     * The back image closes the screen at once and discards anything typed.
     */
    @OnClick(R.id.im)
    void onImageViewClicked(View view) {
        finish();
    }

    /**
     * A new set of focus listeners is created on every start, so newPassword's one-time
     * requirements dialog becomes available again after the activity stops and restarts.
     */
    @Override
    public void onStart() {
        super.onStart();
        addAllListener();
    }

    /**
     * True for the IME Next or Done actions, or for a hardware Enter key event.
     */
    private boolean checkIfDoneTyping(int actionId, KeyEvent event) {
        return actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Returns true when the trimmed text fails SecurityUtils.isPwdPassRules. In that case it also
     * clears the field, posts a focus request so it runs after the current focus change, and shows
     * the requirements alert.
     */
    private boolean isIncorrectEditText(EditText editText) {
        if (!SecurityUtils.isPwdPassRules(editText.getText().toString().trim())) {
            editText.setText("");
            editText.post(editText::requestFocus);
            showAlert("Alert", getString(R.string.error_failed_to_meet_pwd_requirements));
            return true;
        }
        return false;
    }

    private void addAllListener() {
        newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Per-listener flag, so the requirements dialog appears on the first focus of
            // newPassword once the current password is filled, until onStart replaces the
            // listener.
            private boolean isFirstTime = true;

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    // An empty current password sends focus back to it. The request is posted so
                    // it runs after this focus change completes.
                    if (TextUtils.isEmpty(oldPassword.getText().toString().trim())) {
                        oldPassword.post(oldPassword::requestFocus);
                    }else if(isFirstTime){
                        new AlertDialog.Builder(ChangePasswordActivity.this)
                                .setMessage(R.string.error_failed_to_meet_pwd_requirements)
                                .setPositiveButton("CONTINUE", (dialog, i) -> {
                                    dialog.cancel();
                                })
                                .setCancelable(false)
                                .show();
                        isFirstTime = false;
                    }
                }
            }
        });

        // Moving into the confirm field validates the new password first. Failing input is cleared
        // by isIncorrectEditText, and focus goes back to newPassword.
        confirmPassword.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                if (TextUtils.isEmpty(oldPassword.getText().toString().trim())) {
                    oldPassword.post(oldPassword::requestFocus);
                } else if (isIncorrectEditText(newPassword)) {
                    newPassword.post(newPassword::requestFocus);
                }
            }
        });
    }

    /**
     * True only when the new password differs from the old one, passes the rules and matches the
     * confirmation, all after trimming. For example, old "abc1" and new "abc1" gives false even if
     * the confirmation matches.
     */
    private boolean checkPasswords(){
        String oldPwd = oldPassword.getText().toString().trim();
        String newPwd = newPassword.getText().toString().trim();
        String confirmPwd = confirmPassword.getText().toString().trim();
        return !newPwd.equals(oldPwd) && SecurityUtils.isPwdPassRules(newPwd) && newPwd.equals(confirmPwd);
    }

    private void doChangePassword() {
        // The connectivity check comes before the progress dialog, so an offline user gets only
        // the network alert.
        if (DeviceUtils.isInternetConn(this)) {
            ProgressDialog dialog = ProgressDialog.show(this, "", "Please wait...", true);
            dialog.show();
                String currentPwd = oldPassword.getText().toString().trim();
                String newPwd = newPassword.getText().toString().trim();
                authProxyAdapter.updateSecurity(currentPwd, newPwd)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(res -> {
                            dialog.dismiss();
                            if (res.first) {
                                Toast.makeText(this, res.second, Toast.LENGTH_SHORT).show();
                                // Reads the field again rather than reusing newPwd; both hold the
                                // same trimmed text.
                                storeNewPasswordAndReconnect(newPassword.getText().toString().trim());
                                finish();
                            } else {
                                showAlert("Alert", res.second);
                            }
                        });
        } else {
            showAlert("Internet Connection", "Network connection not found. Please enable your WIFI or LTE connection to use app.");
        }
    }

    /**
     * Takes the user name from preferences, or an empty string if it is missing. Stores the new
     * password with apply, which writes asynchronously. The XMPP service then gets a User built
     * from both values before reconnect, so the reconnect uses the new credentials.
     */
    private void storeNewPasswordAndReconnect(String newPassword) {
        SharedPreferences sharedPrefs = SharedPreferenceUtils.getDefault(this);
        String userName = sharedPrefs.getString("userName", "");
        sharedPrefs.edit().putString("password", newPassword).apply();

        ImydApp app = (ImydApp) getApplication();
        XmppService xmppService = app.getXmppService();
        xmppService.setUser(new User(userName, newPassword));
        xmppService.getXmppConnectionWrapper().reconnect();
    }

    /**
     * YES is placed in the negative-button slot; only YES runs doChangePassword.
     */
    private void showConfirmationDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("Confirm password update.")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNegativeButton("YES",
                        (dialog, id) -> {
                            dialog.cancel();
                            doChangePassword();
                        })
                .setPositiveButton("NO",
                        (dialog, id) -> {
                            dialog.cancel();
                        })
                .setCancelable(false)
                .show();
    }

    /**
     * Checks run in order: empty current password, empty new password, rule failure, then
     * checkPasswords. A rule failure or mismatch clears both new fields and refocuses newPassword.
     * A new password equal to the old one also fails checkPasswords, so it gets the mismatch
     * message.
     */
    @OnClick(R.id.saveBtn)
    void onSaveBtnClicked(View view) {
        if (oldPassword.getText().toString().trim().length() == 0) {
            showAlert("Alert", "Please put in your current password");
        } else {
            String newPwd = newPassword.getText().toString().trim();
            if (TextUtils.isEmpty(newPwd)) {
                showAlert("Alert", "Please enter new password.");
            } else if (!SecurityUtils.isPwdPassRules(newPwd)) {
                showAlert("Alert", getString(R.string.error_failed_to_meet_pwd_requirements));
                newPassword.setText("");
                confirmPassword.setText("");
                newPassword.post(newPassword::requestFocus);
            } else if (!checkPasswords()) {
                showAlert("Alert", getString(R.string.create_account_err_passwords));
                newPassword.setText("");
                confirmPassword.setText("");
                newPassword.post(newPassword::requestFocus);
            } else {
                showConfirmationDialog();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.change_password_1_new;
    }
}
