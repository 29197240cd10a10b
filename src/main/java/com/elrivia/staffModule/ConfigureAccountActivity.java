/*
 * Runs a staff account setup screen as a small state machine with three steps: terms agreement, an
 * optional HIPAA addendum that follows it, or permanent password and PIN setup. The
 * "configure_account" preference picks the starting step. The current State object decides what
 * Submit, Save and Back do, and constructing a state redraws the shared views for that step,
 * loading its agreement page into the WebView. Agreement steps send a terms-accepted flag and then
 * open the home screen; the account step updates password and PIN, then clears the
 * configuration-required flag, then sends the user to login with the new credentials. Both network
 * chains share one progress dialog and are kept in disposables, which are cancelled before a new
 * call and on destroy.
 */
package com.elrivia.staffModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrivia.app.AppConstants;
import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ui.frontDoor.FrontDoorActivity;
import com.elrivia.app.ui.frontDoor.FrontDoorNavigator;
import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.SecurityUtils;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.app.utils.abs.AbstractButterKnifeActivity;
import com.elrivia.models.User;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.networking.CoUserSecurityCriteria;
import com.elrivia.networking.FlagType;
import com.elrivia.ui.R;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.Hospital;
import com.velsavio.logs.IMLog;
import com.velsavio.utils.Optional;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class ConfigureAccountActivity extends AbstractButterKnifeActivity {

    @BindView(R.id.newPassword)
    EditText newPassword;

    @BindView(R.id.ConfirmPassword)
    EditText ConfirmPassword;

    @BindView(R.id.etpin)
    EditText etpin;

    @BindView(R.id.etpin_confirm)
    EditText etpin_confirm;

    @BindView(R.id.agree)
    RadioButton agree;

    @BindView(R.id.radioGroup1)
    RadioGroup radioGroup;

    @BindView(R.id.Submit)
    Button Submit;

    @BindView(R.id.txt)
    WebView txt;

    @BindView(R.id.agreeLay)
    RelativeLayout agreeLay;

    @BindView(R.id.agreementTitle)
    TextView agreementTitle;

    @BindView(R.id.read)
    TextView radioTitle;

    /**
     * Shared by both network submissions; it is created in onCreate, and only submit paths show
     * it, so it always exists by the time it is used.
     */
    private ProgressDialog progressDialog;
    private AuthProxyAdapter proxyAdapter;
    /**
     * Step that handles Submit, Save and Back; onBackPressed replaces it, and the terms step
     * replaces it when moving on to the HIPAA step.
     */
    private State currentState;
    /**
     * Default preferences: "configure_account" chooses the starting step, and "terms_accepted"
     * decides whether the terms step saves at once or first leads to the HIPAA step.
     */
    private SharedPreferences myPrefs;

    @Override
    protected int getLayoutResId() {
        return R.layout.ask_for_permanent_password;
    }
    private String TAG = getClass().getSimpleName();
    /**
     * Supplies the username used to log in again after the password change succeeds.
     */
    private DataHolder<User> userDataHolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.elrivia.security.ActivitySafeTakeSnapshotService.Companion.from(this);
        // With a WebViewClient set, links followed inside an agreement page load in this WebView
        // instead of being handed to another app.
        txt.setWebViewClient(new WebViewClient());
        proxyAdapter = DiComponentManager.getInstance().getAppComponent().authProxyAdapter();
        userDataHolder = DiComponentManager.getInstance().getAppComponent().provideUserDataHolder();
        myPrefs = SharedPreferenceUtils.getDefault(this);
        addlistner();
        // True starts straight at password and PIN setup; false or a missing key starts at the
        // terms step.
        if (myPrefs.getBoolean("configure_account", false)) {
            currentState = new ConfigureAccountState();
        } else {
            currentState = new TermsAgreementState();
        }
        // Created after the starting state, which is fine because the state constructors touch
        // only views and the WebView, and nothing uses the dialog before a submit.
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Each listener reacts only to the Next action and returns false, so the keyboard still moves
     * focus to the following field. To keep the user on a bad field, it clears the next field's
     * focus and posts a requestFocus, which runs after that default focus move.
     */
    private void addlistner() {
        newPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String pass = newPassword.getText().toString().trim();
                    // An empty password is let through here; only the submit check rejects it.
                    if (!pass.equals("") && !SecurityUtils.isPwdPassRules(pass)) {
                        createErrorDialog("Password should contain at least\n * One Upper case letter\n * " +
                                "One Lower case letter\n * One digit.\n * 6 characters in length");
                        newPassword.setText("");
                        ConfirmPassword.clearFocus();
                        ConfirmPassword.post(new Runnable() {
                            @Override
                            public void run() {
                                newPassword.requestFocus();
                            }
                        });
                    }
                }
                return false;
            }
        });


        ConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String pass = newPassword.getText().toString().trim();
                    String confrmpass = ConfirmPassword.getText().toString().trim();
                    // Compares only when both fields hold text, so skipping ahead past an empty
                    // field raises no mismatch.
                    if (!TextUtils.isEmpty(confrmpass) && !TextUtils.isEmpty(pass) && !pass.equals(confrmpass)) {
                        createErrorDialog(getString(R.string.create_account_err_passwords));
                        ConfirmPassword.setText("");
                        etpin.clearFocus();
                        etpin.post(new Runnable() {

                            @Override

                            public void run() {

                                ConfirmPassword.requestFocus();
                            }
                        });
                    }
                }
                return false;
            }
        });

        etpin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String tpin = etpin.getText().toString().trim();
                    // An empty PIN passes here too; the submit check catches it.
                    if (!TextUtils.isEmpty(tpin) && !SecurityUtils.isPinPassRules(tpin)) {
                        createErrorDialog("PIN should be 4 digits.");
                        etpin.setText("");
                        etpin_confirm.clearFocus();
                        etpin_confirm.post(new Runnable() {

                            @Override

                            public void run() {

                                etpin.requestFocus();
                            }
                        });
                    }
                }
                return false;
            }
        });

        etpin_confirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    String tpin = etpin.getText().toString().trim();
                    String tpincfrm = etpin_confirm.getText().toString().trim();
                    if (!TextUtils.isEmpty(tpin) && !TextUtils.isEmpty(tpincfrm)) {
                        // A mismatch clears only the confirmation; the first PIN is kept.
                        if (!tpin.equals(tpincfrm)) {
                            createErrorDialog(getString(R.string.create_account_err_pin));
                            etpin_confirm.setText("");
                            // There is no following field to unfocus here; the posted request just
                            // returns focus to the confirmation.
                            etpin_confirm.post(new Runnable() {

                                @Override

                                public void run() {

                                    etpin_confirm.requestFocus();
                                }
                            });
                        }
                    }
                }
                return false;
            }
        });

    }

    /**
     * Non-cancelable one-button alert; OK closes the activity only when the title contains
     * "Success" (case-sensitive), otherwise it just dismisses.
     */
    private void showAlertWithOneBtn(final String title, String msg) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (title.contains("Success")) {
                            finish();
                        }
                    }
                });
        alertDialogBuilder.show();
    }

    /**
     * Loads the page on the UI thread when a connection is present; without one it shows the
     * alert, and the WebView keeps whatever it showed before.
     */
    private void callWeb(final String URL) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (DeviceUtils.isInternetConn(ConfigureAccountActivity.this)) {
                        txt.loadUrl(URL);
                    } else {
                        showAlertWithOneBtn("Internet Connection", "Network connection not found. " +
                                "Please enable your WIFI or LTE connection to use app.");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Error dialog with a single close button; because it is not cancelable, Back and outside taps
     * do not dismiss it.
     */
    private void createErrorDialog(String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(msg).setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNeutralButton(R.string.create_account_close_dialog_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                ArrayList<Hospital> selected = (ArrayList<Hospital>) data.getSerializableExtra("selected");
                if (selected.size() > 0) {
                    String hos_Name = "";
                    String ids = "";
                    for (int i = 0; i < selected.size(); i++) {

                        if (hos_Name.equals("")) {
                            hos_Name = selected.get(i).getName();
                            ids = String.valueOf(selected.get(i).getId());
                        } else {
                            hos_Name = hos_Name + "," + selected.get(i).getName();
                            ids = ids + "," + selected.get(i).getId();
                        }

                    }

                }
            }
        }
        // Every result is passed up to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back is handled only by the current state and super is not called, so the screen closes only
     * when a state's prevStep closes it. From the HIPAA step a new TermsAgreementState is built,
     * which redraws and reloads the terms page; the other steps leave the screen and return null,
     * so currentState is kept.
     */
    @Override
    public void onBackPressed() {
        State prev = currentState.prevStep();
        if (prev != null) {
            currentState = prev;
        }
    }

    /**
     * Save and Submit both forward to the current state, so the same tap does whatever the active
     * step requires.
     */
    @OnClick(R.id.Save)
    void saveAccoutDetail(View v) {
        currentState.submit();
    }

    @OnClick(R.id.Submit)
    void onSubmitClicked() {
        currentState.submit();
    }

    /**
     * Disposes both pending chains so their callbacks no longer run against this finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelUpdateTerms();
        cancelUpdateAccountConfiguration();
    }

    /**
     * First agreement step; its constructor unchecks the radio choice, shows the agreement block
     * and loads the service agreement page.
     */
    private class TermsAgreementState implements State {
        private String alertText = "In order to join the ExampleMed network, you must agree " +
                "to the Terms of Service. Please contact Customer Service with any questions.";

        TermsAgreementState() {
            radioGroup.clearCheck();
            agreeLay.setVisibility(View.VISIBLE);
            agreementTitle.setText("Terms and Agreement");
            radioTitle.setText("I have READ and AGREED the terms and \nconditions of the Service Contract.");
            callWeb(Constants_url.URL + "SERVICES_AGREEMENT.php");
        }

        @Override
        public void submit() {
            // Example: when "terms_accepted" equals OTHER's name, the user moves to the HIPAA step
            // and nothing is sent yet. With any other value, including the empty default, the
            // terms flag is saved right away.
            if (agree.isChecked()) {
                String termF = myPrefs.getString("terms_accepted", "");
                if (termF.equals(AppConstants.AcceptTermsRequired.OTHER.name())) {
                    currentState = nextStep();
                } else {
                    saveTerms();
                }
            } else {
                showAlertWithOneBtn("Terms of Service", alertText);
            }
        }

        @Override
        public State nextStep() {
            return new HipaaAgreementState();
        }

        /**
         * Leaving from the first step closes this screen and opens the device home screen; the
         * null result tells onBackPressed not to change state.
         */
        @Override
        public State prevStep() {
            finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return null;
        }
    }

    /**
     * Second agreement step, reached only from the terms step; agreeing here sends the same
     * terms-accepted flag through saveTerms.
     */
    private class HipaaAgreementState implements State {
        private String alertText = "In order to join the ExampleMed network, you must agree" +
                " to the HIPAA BUSINESS ASSOCIATE ADDENDUM. Please contact Customer Service with any questions.";

        HipaaAgreementState() {
            radioGroup.clearCheck();
            agreeLay.setVisibility(View.VISIBLE);
            agreementTitle.setText("HIPAA Business Associate Addendum");
            radioTitle.setText("I have READ and AGREED the terms and \nconditions of the HIPAA Addendum.");
            // The HIPAA page comes from Constants_url.WEB_URL, while the terms page above comes
            // from Constants_url.URL.
            callWeb(Constants_url.WEB_URL + "registration/HIPAA_BUSINESS_ASSOCIATE_ADDENDUM");
        }

        @Override
        public void submit() {
            if (agree.isChecked()) {
                saveTerms();
            } else {
                showAlertWithOneBtn("", alertText);
            }
        }

        /**
         * Last agreement step: success is handled by handleSuccessUpdateTerms, not by moving to
         * another state.
         */
        @Override
        public State nextStep() {
            return null;
        }

        @Override
        public State prevStep() {
            return new TermsAgreementState();
        }
    }


    /**
     * Password and PIN step; it hides the agreement block so only the input fields show.
     */
    private class ConfigureAccountState implements State {
        ConfigureAccountState() {
            agreeLay.setVisibility(View.GONE);
        }

        @Override
        public void submit() {
            String newPwd = newPassword.getText().toString().trim();
            String confirm = ConfirmPassword.getText().toString().trim();
            String pin = etpin.getText().toString().trim();
            String pin_confirm = etpin_confirm.getText().toString().trim();

            // Checks run in a fixed order and stop at the first failure: all four filled,
            // passwords equal, password rules, PINs equal, PIN rules. For example, a matching
            // password pair that breaks the rules gets the requirements error before the PINs are
            // compared at all.
            if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(confirm) && !TextUtils.isEmpty(pin)
                    && !TextUtils.isEmpty(pin_confirm)) {
                if (!newPwd.equals(confirm)) {
                    createErrorDialog(getString(R.string.create_account_err_passwords));
                } else if (!SecurityUtils.isPwdPassRules(newPwd)) {
                    createErrorDialog(getString(R.string.error_failed_to_meet_pwd_requirements));
                } else if (!pin.equals(pin_confirm)) {
                    createErrorDialog(getString(R.string.create_account_err_pin));
                } else if (!SecurityUtils.isPinPassRules(pin)) {
                    createErrorDialog("Oops! PIN should be 4 digits.");
                } else {
                    saveAccountConfigurationAndRelogin(newPwd, pin);
                }
            } else {
                createErrorDialog("All fields are mandatory.");
            }
        }

        /**
         * Back here simply closes the screen.
         */
        @Override
        public State prevStep() {
            finish();
            return null;
        }

        @Override
        public State nextStep() {
            return null;
        }
    }

    // One step of the account setup flow shown by this screen.
    private interface State {
        void submit();

        /**
         * Null means there is no further step.
         */
        State nextStep();

        /**
         * Null means the state has already dealt with leaving, and the caller keeps the current
         * state.
         */
        State prevStep();
    }

    /**
     * Holds the in-flight terms update so a new submit or onDestroy can dispose it.
     */
    private Disposable updateTermsDisposable = null;

    /**
     * Does nothing when no request is pending, and clears the field so a repeated call is a no-op.
     */
    private void cancelUpdateTerms() {
        if (updateTermsDisposable != null) {
            updateTermsDisposable.dispose();
            updateTermsDisposable = null;
        }
    }

    /**
     * Sends the terms-accepted flag behind the progress dialog; any earlier pending call is
     * disposed first, so only the latest reply is handled.
     */
    private void saveTerms() {
        if (DeviceUtils.isInternetConn(this)) {
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Submitting...");
            progressDialog.show();

            cancelUpdateTerms();

            this.updateTermsDisposable = proxyAdapter.updateUserFlags(FlagType.TERMS_ACCEPTED, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        progressDialog.cancel();

                        // A reply counts as success only when the call did not fail, a response
                        // exists and that response reports success.
                        if (result.isFailed() || result.getResult() == null ||
                                !result.getResult().isSuccessful()) {
                            // Error text is the throwable's message for a failed call, otherwise
                            // the response message, or the literal "null" when no response came
                            // back.
                            String errText = result.isFailed() ? result.getThrowable().getMessage() :
                                    (result.getResult() != null ? result.getResult().message() : "null");
                            IMLog.e(tag, "updateUserFlags, failed=" + errText);

                            handleErrConfigSave(errText);

                        } else {
                            IMLog.i(tag, "updateUserFlags: successful");
                            handleSuccessUpdateTerms();
                        }
                    }, err -> {
                        // Errors raised by the stream itself end up here and are shown the same
                        // way as a failed reply.
                        progressDialog.cancel();
                        IMLog.e(tag, "updateUserFlags, failed=" + err.getMessage(), err);
                        handleErrConfigSave(err.getMessage());
                    });
        } else {
            showAlertWithOneBtn("Internet Connection", "Network connection not found. Please " +
                    "enable your WIFI or LTE connection to use app.");
        }
    }

    private void handleSuccessUpdateTerms() {
        // Records that no terms acceptance is still needed, then replaces this screen with the
        // home screen.
        myPrefs.edit().putString("terms_accepted", AppConstants.AcceptTermsRequired.NONE.name()).apply();
        finish();
        startActivity(new Intent(this, HomeActivity.class));
    }

    private void handleErrConfigSave(String msg) {
        createErrorDialog(msg);
    }

    /**
     * Holds the in-flight password and PIN chain so a new submit or onDestroy can dispose it.
     */
    private Disposable updateAccountConfigurationDisposable = null;


    private void cancelUpdateAccountConfiguration() {
        if (updateAccountConfigurationDisposable != null) {
            updateAccountConfigurationDisposable.dispose();
            updateAccountConfigurationDisposable = null;
        }
    }

    /**
     * Chains two requests: first the password and PIN update, then clearing the
     * configuration-required flag. Each reply is mapped to an Optional error message, where empty
     * means success. The parameter newPassword hides the EditText field of the same name, so
     * inside this method it is the typed password string.
     */
    private void saveAccountConfigurationAndRelogin(String newPassword, String pin) {
        if (DeviceUtils.isInternetConn(this)) {
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage("Submitting...");
            progressDialog.show();

            cancelUpdateAccountConfiguration();

            CoUserSecurityCriteria criteria = new CoUserSecurityCriteria();
            criteria.setPassword(newPassword);
            criteria.setPin(pin);

            updateAccountConfigurationDisposable = proxyAdapter.updateSecurity(criteria)
                    .map(result -> {
                        if (result.isFailed()) {
                            IMLog.e(TAG, "saveAccountConfigurationAndRelogin:updateSecurity: " +
                                    "failed=" + result.getThrowable().getMessage(), result.getThrowable());
                            return Optional.of("Something went wrong, please try again later");

                        } else if (!result.getResult().isSuccessful()) {
                            if (result.getResult().code() == 422) {
                                // Tried to use already used password
                                IMLog.i(TAG, "saveAccountConfigurationAndRelogin:updateSecurity: " +
                                        "tried already used password");
                                return Optional.of(getString(R.string.error_reuse_recent_pwd));

                            }
                            IMLog.e(TAG, "saveAccountConfigurationAndRelogin:updateSecurity: " +
                                    "failed, code=" + result.getResult().code() + ", msg=" + result.getResult().message());
                            return Optional.of("Something went wrong, please try again later");
                        }
                        IMLog.i(TAG, "saveAccountConfigurationAndRelogin:updateSecurity: " +
                                "successfully updated");
                        return Optional.<String>empty();
                    })
                    .flatMap(next -> {
                        // Only an empty Optional triggers the flag update; an error message skips
                        // it and is passed on unchanged through Observable.just, so the flag stays
                        // set when the password update fails.
                        if (!next.isPresent()) {
                            return proxyAdapter.updateUserFlags(FlagType.CONFIG_REQUIRED, false)
                                    .map(result -> {
                                        if (result.isFailed()) {
                                            IMLog.e(TAG, "saveAccountConfigurationAndRelogin:updateUserFlags: " +
                                                            "failed=" + result.getThrowable().getMessage(),
                                                    result.getThrowable());
                                            return Optional.of(result.getThrowable().getMessage());

                                        } else if (!result.getResult().isSuccessful()) {
                                            // Status code and message are joined without a
                                            // separator, so 500 and "Server Error" become
                                            // "500Server Error".
                                            String errText = result.getResult().code() + result.getResult().message();
                                            IMLog.e(TAG, "saveAccountConfigurationAndRelogin:updateUserFlags: " +
                                                    "failed=" + errText, new RuntimeException(errText));
                                            return Optional.of(errText);
                                        }
                                        IMLog.i(tag, "saveAccountConfigurationAndRelogin:updateUserFlags: successful");
                                        return Optional.<String>empty();
                                    });
                        }
                        return Observable.just(next);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // The outcome is handled on the main thread because it touches dialogs and
                        // starts activities.
                        progressDialog.cancel();
                        if (result.isPresent()) {
                            handleErrConfigSave(result.get());
                        } else {
                            // Logs in again with the stored username and the newly set password.
                            handleSuccessUpdateAccountConfiguration(this.userDataHolder.getData().getUsername(), newPassword);
                        }
                    }, err -> {
                        progressDialog.cancel();
                        IMLog.e(tag, "updateUserFlags, failed=" + err.getMessage(), err);
                        handleErrConfigSave(err.getMessage());
                    });
        } else {
            showAlertWithOneBtn("Internet Connection", "Network connection not found. Please " +
                    "enable your WIFI or LTE connection to use app.");
        }
    }

    private void handleSuccessUpdateAccountConfiguration(String userName, String upsw) {
        // Closes this screen and opens the front door on its login route, passing the credentials
        // as "username" and "password" in the extras bundle.
        finish();
        Bundle data = new Bundle();
        data.putString("username", userName);
        data.putString("password", upsw);
        startActivity(FrontDoorActivity.Companion.createIntent(this, FrontDoorNavigator.LOGIN, data));
    }

}
