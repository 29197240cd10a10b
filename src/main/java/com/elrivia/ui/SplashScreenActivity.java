/*
 * Decides which screen opens at launch. onCreate first makes sure VOIP permissions are granted,
 * opening a permission screen if not; once that returns, onResume starts a background task.
 * Unauthorized users go through an online app-version check that can stop on an update dialog,
 * while authorized users skip it; both then load user flags and sometimes the profile, cache the
 * outcome in default SharedPreferences under "configure_account" and "terms_accepted", and
 * startApplication reads those keys to route to account configuration, home or the front door.
 * Every Rx subscription is added to one CompositeDisposable that onDestroy disposes.
 */
package com.elrivia.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrivia.app.AppConstants;
import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ui.frontDoor.FrontDoorActivity;
import com.elrivia.app.utils.DeviceUtils;
import com.elrivia.app.utils.SecurityUtils;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.models.User;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.networking.FlagType;
import com.elrivia.networking.UserFlag;
import com.elrivia.staffModule.AllPermissionCheckActivity;
import com.elrivia.staffModule.ConfigureAccountActivity;
import com.elrivia.staffModule.HomeActivity;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.contacts.UserType;
import com.velsavio.logs.IMLog;
import com.velsavio.utils.Optional;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

public class SplashScreenActivity extends AppCompatActivity implements SecurityUtils.PinProtectionFreeActivity {

    /**
     * The identity hash in the tag lets log lines from separate instances of this activity be told
     * apart.
     */
    private final String TAG = getClass().getSimpleName() + "(" + Integer.toHexString(System.identityHashCode(this)) + ")";
    
    /**
     * Request code matched in onActivityResult to recognise the return from the permission screen.
     */
    private static final int GRANT_PERMISSIONS = 1;

    private SharedPreferences myPrefs;
    
    private CompositeDisposable compositeDisposable;
    /**
     * Becomes true once permissions are known to be granted or the permission screen has returned;
     * onResume starts work only while it is true.
     */
    private boolean isPermissionsChecked = false;

    @Inject
    protected AuthProxyAdapter mAuthProxyAdapter;
    @Inject
    @Named("USER")
    DataHolder<User> userDataHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first because the version check, flag loading and routing all use the
        // injected adapter and user holder.
        DiComponentManager.getInstance().buildScreenComponent().inject(this);
        compositeDisposable = new CompositeDisposable();
        
        IMLog.d(TAG, "onCreate: ");
        myPrefs = SharedPreferenceUtils.getDefault(this);
        if (DeviceUtils.hasFeaturePermissions(this, DeviceUtils.FeaturePermissions.VOIP)) {
            isPermissionsChecked = true;
        } else {
            // The splash stays open so that onActivityResult and the onResume that follows it can
            // continue the launch.
            startActivityForResult(AllPermissionCheckActivity.createIntent(this, null, DeviceUtils.FeaturePermissions.VOIP),
                    GRANT_PERMISSIONS);
            //do not call finish activity here!
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IMLog.d(TAG, "onResume");
        // Runs on every resume while the flag is set, each time starting a new StartWorkAsyncTask.
        if (isPermissionsChecked) {
            workWhenGrantedPermissions();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        IMLog.d(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        // Disposing here cancels any pending network chains, so their callbacks do not navigate
        // after the activity is gone.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (GRANT_PERMISSIONS == requestCode) {
            // Any result code counts: the launch continues whatever the user chose on the
            // permission screen.
            isPermissionsChecked = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void workWhenGrantedPermissions() {
        new StartWorkAsyncTask().execute();
    }

    /**
     * search for current version.
     */
    private void search_version(){
        // Reached from an Rx callback, so the connectivity check and dialog are moved onto the UI
        // thread.
        this.runOnUiThread(() -> {
            if (DeviceUtils.isInternetConn(SplashScreenActivity.this)) {
                checkAppVersion();
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashScreenActivity.this);
                alertDialogBuilder.setTitle("No Connection");
                // Offline, the only way out is this non-cancelable dialog, whose button closes the
                // splash without opening another screen.
                alertDialogBuilder.setMessage("No internet connection.").setCancelable(false).setPositiveButton("Ok", (dialog, id) -> finish());
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

    }

    private void checkAppVersion() {
        // Sends the fixed value 1077, as a string, to the version endpoint.
        compositeDisposable.add(mAuthProxyAdapter.checkAppVersion(String.valueOf(1077))
                .subscribe(result -> {
                    // A failed call does not block launch; it falls through to the normal start.
                    if (result.isError()) {
                        IMLog.e(TAG, "check version error", result.error());
                        checkUserFlagsAndStartApplication();
                    } else {
                        // HTTP 426 (Upgrade Required) is the only status that stops the launch
                        // here: the update dialog is shown and no other screen is started.
                        if (result.response().code() == 426) {
                            //update
                            DialogActivity.Companion.showAppNeedUpdate(SplashScreenActivity.this);
                        } else {
                            //process result
                            checkUserFlagsAndStartApplication();
                        }
                    }
                }, error -> {
                    IMLog.e(TAG, "check version error", error);
                    checkUserFlagsAndStartApplication();
                }));
    }

    private void checkUserFlagsAndStartApplication(){
        compositeDisposable.add(mAuthProxyAdapter.isAuthorized()
                .flatMap(isAuthorized -> {
                    if (isAuthorized) {
                        return mAuthProxyAdapter.getUserFlags().map(userFlagsResult -> {
                            // A thrown error, a missing result or an unsuccessful response is
                            // logged and treated as no flags, so the launch still proceeds.
                            if (userFlagsResult.isFailed() || userFlagsResult.getResult() == null || !userFlagsResult.getResult().isSuccessful()) {
                                final String error;
                                if (userFlagsResult.isFailed()) {
                                    error = userFlagsResult.getThrowable().getMessage();
                                } else if (userFlagsResult.getResult() != null) {
                                    error = userFlagsResult.getResult().message();
                                } else {
                                    error = "null";
                                }
                                IMLog.e(TAG, "checkUserFlagsAndStartApplication::getUserFlags, failed=" + error);
                                return Collections.<UserFlag>emptyList();
                            } else {
                                return userFlagsResult.getResult().body();
                            }
                        });
                    } else {
                        return Observable.just(Collections.<UserFlag>emptyList());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .map(userFlags -> {
                    // Both flags start false, so a flag the server omits means no configuration
                    // step and no terms step.
                    Map<FlagType, Boolean> flagsMap = new HashMap<>(2);
                    flagsMap.put(FlagType.CONFIG_REQUIRED, false);
                    flagsMap.put(FlagType.TERMS_ACCEPTED, false);
                    for (final UserFlag userFlag : userFlags) {
                        if(FlagType.CONFIG_REQUIRED == userFlag.getFlagType()) {
                            flagsMap.put(FlagType.CONFIG_REQUIRED, userFlag.getValue());
                        }
                        if(FlagType.TERMS_ACCEPTED == userFlag.getFlagType()) {
                            // TERMS_ACCEPTED is stored inverted and means terms still need
                            // accepting: a server value of false becomes true here, and true
                            // becomes false.
                            flagsMap.put(FlagType.TERMS_ACCEPTED, !userFlag.getValue());
                        }
                    }
                    IMLog.i(TAG, "checkUserFlagsAndStartApplication: need configure account=" + flagsMap.get(FlagType.CONFIG_REQUIRED)
                            + ", need accept terms=" + flagsMap.get(FlagType.TERMS_ACCEPTED));

                    return flagsMap;
                })
                .flatMap(flagsMap -> {
                    // Written on every run that reaches this step, so startApplication sees this
                    // run's value for the key.
                    myPrefs.edit().putBoolean("configure_account", flagsMap.get(FlagType.CONFIG_REQUIRED)).apply();
                    // The profile is fetched only when no configuration is needed and terms are
                    // pending; otherwise "terms_accepted" keeps whatever value was stored earlier.
                    if (!flagsMap.get(FlagType.CONFIG_REQUIRED) && flagsMap.get(FlagType.TERMS_ACCEPTED)) {
                        return mAuthProxyAdapter.getProfile().map(contactResult -> {
                            // Stays NONE when the profile call fails, which startApplication
                            // treats as no terms step.
                            AppConstants.AcceptTermsRequired result = AppConstants.AcceptTermsRequired.NONE;
                            if (contactResult.isFailed() || contactResult.getResult() == null || !contactResult.getResult().isSuccessful()) {
                                final String error;
                                if (contactResult.isFailed()) {
                                    error = contactResult.getThrowable().getMessage();
                                } else if (contactResult.getResult() != null) {
                                    error = contactResult.getResult().message();
                                } else {
                                    error = "null";
                                }
                                IMLog.e(TAG, "checkUserFlagsAndStartApplication::getProfile, failed=" + error);
                            } else {
                                // The user type picks PATIENT or OTHER; either one sends
                                // startApplication to ConfigureAccountActivity.
                                result = UserType.PATIENT == contactResult.getResult().body().getUserType()
                                        ? AppConstants.AcceptTermsRequired.PATIENT
                                        : AppConstants.AcceptTermsRequired.OTHER;
                            }
                            myPrefs.edit().putString("terms_accepted", result.name()).apply();
                            // The empty Optional only signals that the step is done; routing reads
                            // the preferences instead.
                            return Optional.empty();
                        });
                    } else {
                        return Observable.just(Optional.empty());
                    }
                })
                .subscribe(result -> {
                    IMLog.i(TAG, "checkUserFlagsAndStartApplication: success");
                    // Success and failure both end in startApplication, so a failed flag chain
                    // still leaves the splash.
                    startApplication();
                }, error ->  {
                    IMLog.e(TAG, "checkUserFlagsAndStartApplication: failed=" + error.getMessage(), error);
                    // Preferences written before the failure are kept; a key the chain never
                    // reached holds its older value.
                    startApplication();
                }));
    }

    private void startApplication() {
        // Without stored user data, every path ends at the front door.
        if (userDataHolder.getData() != null) {
            // Configuration is checked before terms; both lead to the same configuration screen.
            if (myPrefs.getBoolean("configure_account", false)) {
                IMLog.i(TAG, "startApplication: configure account");
                startActivityAndFinish(new Intent(SplashScreenActivity.this, ConfigureAccountActivity.class));
                return;
            }
            // valueOf throws IllegalArgumentException if the stored string is not a constant name;
            // a missing key falls back to NONE.
            AppConstants.AcceptTermsRequired termsAccepted = AppConstants.AcceptTermsRequired.valueOf(
                    myPrefs.getString("terms_accepted", AppConstants.AcceptTermsRequired.NONE.name()));
            if (!AppConstants.AcceptTermsRequired.NONE.equals(termsAccepted)) {
                IMLog.i(TAG, "startApplication: terms are not accepted");
                startActivityAndFinish(new Intent(SplashScreenActivity.this, ConfigureAccountActivity.class));
                return;
            }
            Intent it = new Intent(SplashScreenActivity.this, HomeActivity.class);
            // Only pLogin values 1 and 2 open home, and both take the same path; any other value,
            // including the default 0, falls through to the front door.
            if (myPrefs.getInt("pLogin", 0) == 1) {
                IMLog.i(TAG, "startApplication: home activity(1)");
                startActivityAndFinish(it);
                return;
            } else if (myPrefs.getInt("pLogin", 0) == 2) {
                IMLog.i(TAG, "startApplication: home activity(2)");
                startActivityAndFinish(it);
                return;
            }
        }
        IMLog.i(TAG, "startApplication: front door");
        startActivityAndFinish(new Intent(SplashScreenActivity.this, FrontDoorActivity.class));
    }

    private void startActivityAndFinish(final Intent intent) {
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    // //////////////////////////////////////////////////////////////////////////
    // Asyncs.

    private class StartWorkAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Only subscribes here; the isAuthorized callback picks the route, and only
                // unauthorized users get the version check.
                compositeDisposable.add(mAuthProxyAdapter.isAuthorized().subscribe(isAuthorized -> {
                    if (!isAuthorized) {
                        search_version();
                    } else {
                        checkUserFlagsAndStartApplication();
                    }
                }));
                IMLog.i(TAG, "Splash Search version ,  called");
            } catch (Exception e) {
                IMLog.e(TAG, "Splash Search version Exception ,  called");
            }
            // The task's result is not read anywhere; the work continues through the subscription.
            return null;
        }
    }

}
