/*
 * Manages the user's session: one shared instance marks the shared AppState as logged in from a
 * stored token, reports login or re-login events to the server, and tears the session down on
 * logout. Logout cancels notifications and then makes a server logout call whose failure is
 * ignored. It then wipes local data on a background thread, putting back only the remember-me user
 * name and the push-logout flag once the preferences are cleared. Login reporting uses a stored
 * flag to choose between the first-login and re-login calls, and a re-login reply can open an
 * update dialog or start a forced logout.
 */
package com.elrivia.helpers;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elrivia.app.DiComponentManager;
import com.elrivia.app.ImydApp;
import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.model.AppState;
import com.elrivia.app.ooo.OutOfOfficeManager;
import com.elrivia.app.utils.CacheFileHelper;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.app.utils.managers.PersistenceManager;
import com.elrivia.database.DbProvider;
import com.elrivia.logger.AppLogger;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.ui.DialogActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.velsavio.data.DefaultDataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.networking.model.ResponseResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import retrofit2.Response;

public class AuthHelper {

    private static final String TAG = AuthHelper.class.getSimpleName();
    private Context mApplicationContext;

    private static AuthHelper instance;

    /**
     * Creates the instance on the first call; later calls ignore their context, so the first
     * caller's context is kept for the life of the process.
     */
    public static synchronized AuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthHelper(context);
        }
        return instance;
    }

    @Inject protected AuthProxyAdapter         mAuthProxyAdapter;
    @Inject protected DbProvider               mDatabase;
    @Inject protected Repository               repository;
    @Inject protected ContactsManager          contactsManager;
    @Inject protected ConversationsManager     conversationsManager;
    @Inject protected OutOfOfficeManager       outOfOfficeManager;
    @Inject protected PersistenceManager       persistenceManager;
    @Inject protected ProfileHelper            profileHelper;
    @Inject protected ImydApp                    app;
    private   SharedPreferences                myPrefs;
    /**
     * Separate preferences file that clearPrefs empties entirely, unlike the default preferences,
     * where some keys are put back.
     */
    private SharedPreferences mRegIdPrefs;

    private DefaultDataHolder<AppState> mAppStateDataHolder;

    private AuthHelper(Context context) {
        mApplicationContext = context;
        // Must run before any other step uses a field, since every @Inject field is null until
        // this returns.
        DiComponentManager.getInstance()
                       .getAppComponent()
                       .inject(this);

        myPrefs = SharedPreferenceUtils.getDefault(context);
        mRegIdPrefs = context.getSharedPreferences("regid", Context.MODE_PRIVATE);

        initAppStateDataHolder();
    }

    @Deprecated
    private void initAppStateDataHolder() {
        mAppStateDataHolder = ((ImydApp) mApplicationContext.getApplicationContext()).getAppStateDataHolder();
        AppState appState = mAppStateDataHolder.getData();

        // Only ever sets the logged-in flag to true; with no stored token the state is left as it
        // was, then written back.
        String loginToken = myPrefs.getString("login_token", "");
        if (!TextUtils.isEmpty(loginToken)) {
            appState.setPhpLogged(true);
        }
        mAppStateDataHolder.setData(appState);
    }

    /**
     * Notifications are cancelled as soon as doLogout is called, even if the result is never
     * subscribed. The server logout and the wipe run only on subscription, in that order, and any
     * exception from the wipe reaches the subscriber as an error.
     */
    public Observable<Boolean> doLogout() {
        clearNotifications(mApplicationContext);

        return springLogout()
                .flatMap(loggedOut -> clearUserData());
    }

    private Observable<Boolean> springLogout() {
        if (SharedPreferenceUtils.getDefault(app)
                        .getBoolean("is_force_logout", false)) {
            IMLog.i(TAG, "springLogout: skip, logged out from push");
            return Observable.just(true);
        }
        // Every reply and every error maps to true, so a network failure never blocks the local
        // wipe in clearUserData.
        return mAuthProxyAdapter.userLogoutEvent(null)
                .map(result -> true)
                .onErrorReturn(throwable -> true);
    }

    private void clearImagesCache(Context context) {
        ImageLoader instance = ImageLoader.getInstance();
        // Initialising with a default configuration first lets the clears run even if nothing set
        // the loader up earlier in this process.
        instance.init(ImageLoaderConfiguration.createDefault(context));
        instance.clearDiscCache();
        instance.clearMemoryCache();
    }

    private void clearNotifications(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null)
                manager.cancelAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void clearDatabase() {
        try {
            mDatabase.deleteAllRecordsOfBroadcast();
            mDatabase.deleteAllRecordsOffline();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void clearPrefs(final Context context) {
        mRegIdPrefs.edit()
                .clear()
                .apply();

        // The values to keep are read before the clear below wipes them; the name is lower-cased,
        // so a stored "AbC" is restored as "abc".
        String lastLoggedUserName = myPrefs.getString("userName", "").toLowerCase();
        String rememberMe = myPrefs.getString("remember_me", "");
        boolean logoutFromPush = myPrefs.getBoolean("is_force_logout", false);

        SharedPreferences.Editor editor = myPrefs.edit();
        editor.clear();
        editor.putBoolean("PINTimeOutActivityFlag", true);
        // commit writes synchronously, so the clear and the PIN flag are stored before the
        // restores below, which reuse this editor.
        editor.commit();

        // Only the exact string "true" keeps the name; any other value, or a missing key read as
        // "", drops it.
        if (rememberMe.equals("true")) {
            editor.putString("userName", lastLoggedUserName.toLowerCase()).commit();
            editor.putString("remember_me", "true").commit();
        }

        // The push-logout flag is written back after the clear, so it stays set across logout.
        if (logoutFromPush) {
            editor.putBoolean("is_force_logout", true)
                    .commit();
        }
    }

    /**
     * Returns the call without subscribing; it sends the current Firebase token, the fixed value
     * 1077, and null as the second argument.
     */
    private Observable<ResponseResult<Response<JsonObject>>> sendLoginEventInt() {
        String fcmToken = FirebaseInstanceId.getInstance()
                .getToken();
        return mAuthProxyAdapter.userLoginEvent(
                String.valueOf(1077), null, fcmToken);
    }

    private Observable<Boolean> clearUserData() {
        // Steps run in order inside one callable on the computation scheduler: first the XMPP and
        // proxy logouts, then publishing the logged-out state, then clearing preferences, tables,
        // caches, managers and logs. An exception in any step ends the callable and is emitted as
        // an error, except in clearDatabase, which catches its own.
        return Observable.fromCallable(() -> {
            ((ImydApp)mApplicationContext).getXmppService()
                    .getXmppConnectionWrapper()
                    .logout();

            mAuthProxyAdapter.logout();

            AppState appState = mAppStateDataHolder.getData();
            appState.setPhpLogged(false);
            mAppStateDataHolder.setData(appState, true);

            clearPrefs(mApplicationContext);
            clearDatabase();
            clearImagesCache(mApplicationContext);
            repository.clearUserData();

            conversationsManager.clear();
            contactsManager.clear();
            persistenceManager.clear();
            outOfOfficeManager.clear();

            AvatarsHelper.Companion.getInstance()
                    .clear();

            profileHelper.setLastLoadedPageForThreads(ProfileHelperKt.getANY_PAGE_NOT_LOADED_YET());

            AppLogger.cleanupAppLogFile();

            CacheFileHelper.INSTANCE
                    .clear(mApplicationContext);

            return true;
        })
        .subscribeOn(Schedulers.computation());
    }

    /**
     * Only the presence of WAS_FIRST_LOGIN is tested, never its value; clearPrefs removes it, so
     * the first login after a logout again sends a first-login event.
     */
    public void sendLoginEvent() {
        if (myPrefs.contains("WAS_FIRST_LOGIN")) {
            sendReloginEventInt();
        } else {
            sendLoginEventInt()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // Only a successful HTTP reply stores the flag, so a failed call or an
                        // error status leaves the next login to retry as a first login.
                        if (result.isFailed()) {
                            IMLog.e(TAG, "loginEvent::onFailure: " + result.getThrowable().getMessage(), result.getThrowable());
                        } else {
                            if (!result.getResult().isSuccessful()) {
                                IMLog.e(TAG, "loginEvent::onFailure: " + result.getResult().message());
                            } else {
                                IMLog.i(TAG, "loginEvent: competed");
                                myPrefs.edit()
                                        .putBoolean("WAS_FIRST_LOGIN", true)
                                        .apply();
                            }
                        }
                    }, throwable -> IMLog.e(TAG, "loginEvent::onFailure: " + throwable.getMessage()));
        }
    }

    private void sendReloginEventInt() {
        String fcmToken = FirebaseInstanceId.getInstance()
                .getToken();
        mAuthProxyAdapter.userReLoginEvent(
                String.valueOf(1077), null, fcmToken)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> {
            if (result.isFailed()) {
                IMLog.w(TAG, "reLoginEvent::onFailure: ", result.getThrowable());
            } else {
                // Codes other than 426 and 403, success included, are ignored. For example, a 403
                // while is_force_logout is already set only logs; otherwise ForceLogoutService is
                // started.
                int code = result.getResult().code();
                // 426: app needs update, 403: forced logout
                if (code == 426) {
                    DialogActivity.Companion.showAppNeedUpdate(mApplicationContext);
                } else if (code == 403) {
                    if (SharedPreferenceUtils.getDefault(app)
                            .getBoolean("is_force_logout", false)) {
                        IMLog.i(TAG, "reLoginEvent: do force logout: skip, logged out from push");
                    } else {
                        IMLog.i(TAG, "reLoginEvent: do force logout");
                        ForceLogoutService.Companion.execute();
                    }
                }
            }
        }, throwable -> IMLog.e(TAG, "reLoginEvent::onFailure: " + throwable.getMessage()));
    }
}
