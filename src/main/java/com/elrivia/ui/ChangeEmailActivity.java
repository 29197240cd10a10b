/*
 * Lets the user enter a new email address, checks it, asks for confirmation and then sends it
 * through the injected AuthProxyAdapter, reporting the result in dialogs. onCreate injects
 * dependencies first, then initAllControl finds the views, and only then does addAllListener
 * attach handlers to them. The Save button runs the empty check and checkEmail, then
 * showAlertWithTwoBtn, whose YES button calls updateEmail. updateEmail keeps its progress dialog
 * and subscription in fields that onStop and onDestroy clean up. The back key, the image view and
 * an alert titled "Success" all leave through gotoScreen.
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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.utils.RegExUtils;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.fonts.CustomLayout;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.security.ActivitySafeTakeSnapshotService;
import com.velsavio.logs.IMLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class ChangeEmailActivity extends AppCompatActivity implements CustomLayout.Listener {
    Button Save;
    ImydApp commanInstance;
    ProgressDialog dialog;
    EditText newId;
    ImageView im;
    SharedPreferences myPrefs;
    SharedPreferences.Editor prefsEditor;
    String userName, rememberMe;
    /**
     * Set by updateEmail and cleared by onStop. The response callbacks check it for null because
     * onStop may already have dismissed and dropped it.
     */
    private ProgressDialog progressDialog;
    /**
     * Subscription to the email update call, kept so onDestroy can dispose it and stop callbacks
     * from reaching a destroyed activity.
     */
    private Disposable updateEmailDisposable;
    @Inject
    AuthProxyAdapter authProxyAdapter;
    private final String TAG = ChangeEmailActivity.class.getSimpleName();

    private RelativeLayout bottomLayout;
    private CustomLayout customLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any other setup, so authProxyAdapter is already set by the time
        // updateEmail can be reached.
        DiComponentManager.getInstance().buildScreenComponent().inject(this);
        commanInstance = (ImydApp)getApplicationContext();
        setContentView(R.layout.change_email_new);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivitySafeTakeSnapshotService.Companion.from(this);
        myPrefs = SharedPreferenceUtils.getDefault(this);
        prefsEditor = myPrefs.edit();
        userName = commanInstance.getUserName();
        rememberMe = myPrefs.getString("remember_me", "");
        // Order matters: addAllListener calls methods on the view fields, which stay null until
        // initAllControl has found them.
        initAllControl();
        addAllListener();
    }
    /**
     * Single-button alert. Only a title equal to exactly "Success" makes OK also call gotoScreen;
     * any other title just closes the dialog.
     */
    protected void showAlert(final String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                if(title.equals("Success"))
                                    gotoScreen();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        // Any exception thrown while showing the dialog is printed and swallowed rather than
        // propagated to the caller.
        try{
            alert.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The back key leaves through gotoScreen. The method returns false for every key, so it never
     * reports the event as consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            gotoScreen();
        }
        return false;
    }
    public void addAllListener()
    {
        im.setOnClickListener(v -> gotoScreen());
        newId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to a hardware Enter key or the IME Done action. Blank input is ignored
                // here, while non-blank input that fails checkEmail is reported and cleared.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (!ChangeEmailActivity.this.newId.getText().toString().trim().equals("")) {
                        if(!checkEmail())
                        {
                            showAlert("Alert", getString(R.string.create_account_err_username));
                            newId.setText("");
                        }
                    }
                }
                // Returning false leaves the default IME handling of the action in place.
                return false;
            }
        });
        Save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The length check uses the untrimmed text, so input made only of spaces gets past
                // it and is judged by checkEmail instead.
                if (newId.getText().toString().length() == 0) {
                    showAlert("Alert","Please enter your Email address.");
                } else {
                    if(!checkEmail())
                    {
                        showAlert("Alert", getString(R.string.create_account_err_username));
                    }
                    else
                        showAlertWithTwoBtn("Alert","Please confirm the change of Email address ?");
                }
            }
        });
    }
    public void initAllControl()
    {
        bottomLayout = (RelativeLayout) findViewById(R.id.relativebottom);
        customLayout = (CustomLayout) findViewById(R.id.parentLayout);
        customLayout.setListener(this);
        newId = (EditText) findViewById(R.id.newId);
        Save = (Button) findViewById(R.id.Save);
        im = (ImageView) findViewById(R.id.im);
        // Keeps the soft keyboard hidden when the window first takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    /**
     * Confirmation dialog. YES sits in the negative-button slot and NO in the positive one; only
     * YES calls updateEmail. The title is set again below to "Alert", replacing whatever title was
     * passed in.
     */
    protected void showAlertWithTwoBtn(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setNegativeButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                updateEmail();
                            }
                        })
                 .setPositiveButton("NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        AlertDialog alert = builder.create();
        alert.setTitle("Alert");
        try{
            alert.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Sends the trimmed address. observeOn moves both callbacks to the main thread so they can
     * show dialogs. A failed response logs its throwable's message and shows a retry alert.
     * Success shows a dialog whose CONTINUE button just finishes the activity, without going
     * through gotoScreen. A stream error only dismisses the progress dialog and logs.
     */
    public void updateEmail() {
        progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        updateEmailDisposable = authProxyAdapter.updateEmail(newId.getText().toString().trim()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (progressDialog != null) progressDialog.dismiss();
                    if(response.isFailed()) {
                        IMLog.e(TAG, "updateEmail: error=" + response.getThrowable().getMessage());
                        showAlert("Alert", "Unable to update Email address. Please try again.");
                    }else {
                        new AlertDialog.Builder(this)
                                .setMessage("Email updated successfully")
                                .setCancelable(false)
                                .setPositiveButton("CONTINUE", (dialog, i) -> {
                                    dialog.cancel();
                                    finish();
                                })
                                .show();
                    }
                }, e -> {
                    if (progressDialog != null) progressDialog.dismiss();
                    IMLog.e(TAG, "updateEmail: error="+ e.getMessage());
                });
    }
    /**
     * Both branches finish the activity and open SettingActivity, so the role value does not
     * change the destination. The start still takes effect after finish because finish only asks
     * for the activity to close.
     */
    public void gotoScreen() {
        if (!commanInstance.getPatientORPhysician().equals("Physician")&&!commanInstance.getPatientORPhysician().equals("Staff")) {
            this.finish();
            startActivity(new Intent(this, SettingActivity.class));
        } else {
            this.finish();
            startActivity(new Intent(this, SettingActivity.class));
        }
    }
    /**
     * Looks the field up again by id and validates its untrimmed text with
     * RegExUtils.isEmailValid.
     */
    private boolean checkEmail()
    {
        EditText edName = (EditText) findViewById(R.id.newId);
        String emailText = edName.getText().toString();
        return RegExUtils.isEmailValid(emailText);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing and dropping the progress dialog here means a later response finds it null
        // and skips its own dismiss.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops any pending response from showing dialogs on a
        // finished activity.
        if (updateEmailDisposable != null) updateEmailDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
        bottomLayout.setVisibility(isShowing ? View.GONE : View.VISIBLE);
    }
}
