/*
 * Dagger module that builds the app-wide objects: the application, the API host, two helpers, two
 * private preference files and a set of data holders. Each is marked @Singleton, so one component
 * shares one instance of each. The unqualified SharedPreferences, opened on the "shared_pref"
 * file, feeds every preference-based holder here and the unread-threads manager. The
 * NOT_CLEANABLE_SHARED_PREFS binding opens a separate file. Two holders need extra setup: the user
 * holder may take credentials from an older preference store, and the remember-me holder gets a
 * logging listener.
 */
package com.elrivia.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.elrivia.app.model.OutOfOfficeModel;
import com.elrivia.app.model.RememberMeWhenLoginModel;
import com.elrivia.app.utils.SharedPreferenceUtils;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.elrivia.helpers.AuthHelper;
import com.elrivia.helpers.ProfileHelper;
import com.elrivia.models.User;
import com.elrivia.staffModule.Constants_url;
import com.velsavio.data.DataHolder;
import com.velsavio.data.DefaultDataHolder;
import com.velsavio.data.PersistenceSyncDataHolder;
import com.velsavio.domain.model.UnreadMessageCounter;
import com.velsavio.logs.IMLog;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.Provides;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module
public class InstanceModule {

    /**
     * Log tag, the simple class name "InstanceModule".
     */
    private static final String TAG = InstanceModule.class.getSimpleName();
    /**
     * The main file backs the unqualified SharedPreferences binding, and the next one backs the
     * NOT_CLEANABLE_SHARED_PREFS binding.
     */
    private static final String SHARED_PREF_FILE_NAME = "shared_pref";
    private static final String SHARED_PREF_NOT_CLEANABLE_FILE_NAME = "not_cleanable_shared_pref";

    public static final String BASE_API_URL = "BASE_API_URL";
    public static final String NOT_CLEANABLE_SHARED_PREFS = "NOT_CLEANABLE_SHARED_PREFS";

    public static final String USER = "USER";
    public static final String OUT_OF_OFFICE = "OUT_OF_OFFICE";
    public static final String STATUS_BAR_NOTIF_MSG_ID = "STATUS_BAR_NOTIF_MSG_ID";
    public static final String PENDING_REQUESTS_COUNTER = "PENDING_REQUESTS_COUNTER";
    public static final String UNREAD_MESSAGE_COUNTER = "UNREAD_MESSAGE_COUNTER";

    /**
     * Application captured at construction. provideApp returns it, and the helper and remember-me
     * providers read it directly.
     */
    private final ImydApp app;

    public InstanceModule(ImydApp app) {
        this.app = app;
    }

    @Provides
    @Singleton
    ImydApp provideApp() {
        return app;
    }

    @Provides
    @Singleton
    @Named(BASE_API_URL)
    String provideBaseAPIUrl() {
        return Constants_url.SPRING_API_HOST;
    }

    @Provides
    @Singleton
    AuthHelper provideAuthHelper() {
        return AuthHelper.getInstance(app.getApplicationContext());
    }

    @Provides
    @Singleton
    ProfileHelper provideProfileHelper() {
        return new ProfileHelper(app.getApplicationContext());
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences(ImydApp app) {
        return app.getSharedPreferences(SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Provides
    @Singleton
    @Named(NOT_CLEANABLE_SHARED_PREFS)
    SharedPreferences provideNotCleanableSharedPreferences(ImydApp app) {
        return app.getSharedPreferences(SHARED_PREF_NOT_CLEANABLE_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Provides
    @Singleton
    @Named(USER)
    DataHolder<User> provideUserDataHolder(SharedPreferences sp, ImydApp app) {
        // "spring_token" is the same key that getUserFromOldAppVersion checks, so old credentials
        // are looked up only when this key has never been written to sp.
        return new PersistenceSyncDataHolder<>(sp, "spring_token", getUserFromOldAppVersion(sp, app));
    }

    @Provides
    @Singleton
    @Named(OUT_OF_OFFICE)
    DataHolder<OutOfOfficeModel> provideOutOfOfficeDataHolder(SharedPreferences sp, ImydApp app) {
        return new PersistenceSyncDataHolder<>(sp, "out_of_office_model", new OutOfOfficeModel());
    }

    /**
     * Builds the third argument for the user holder. If sp lacks "spring_token" and the default
     * store has both "userName" and "password", the user gets those two strings. For example, an
     * old store {userName=a, password=b} yields a User holding a and b. In every other case, such
     * as the token already being present or only one old key being found, an empty new User is
     * returned.
     */
    private User getUserFromOldAppVersion(final SharedPreferences sp, ImydApp app) {
        User user = new User();
        if (!sp.contains("spring_token")) {
            SharedPreferences old_sp = SharedPreferenceUtils.getDefault(app);
            if (old_sp.contains("userName") && old_sp.contains("password")) {
                IMLog.i(TAG, "getUserFromOldAppVersion: found credentials in old prefs, reuse them");
                user.setUsernameAndPassword(
                        old_sp.getString("userName", null),
                        old_sp.getString("password", null));
            }
        }
        return user;
    }

    @Provides
    @Singleton
    @Named(STATUS_BAR_NOTIF_MSG_ID)
    DataHolder<Map<String, String>> provideStatusBarNotificationMsgId(SharedPreferences sp) {
        return new PersistenceSyncDataHolder<>(sp, "status_bar_notif_msg_ids", new HashMap<String, String>());
    }

    @Provides
    @Singleton
    @Named(PENDING_REQUESTS_COUNTER)
    DataHolder<Integer> providePendingRequestsCountDataHolder(SharedPreferences sp) {
        return new PersistenceSyncDataHolder<>(sp, "pending_requests_count", 0);
    }

    @Provides
    @Singleton
    @Named(UNREAD_MESSAGE_COUNTER)
    DataHolder<UnreadMessageCounter> provideUnreadMessageCounterDataHolder(SharedPreferences sp) {
        return new PersistenceSyncDataHolder<>(sp, "unread_message_counter_model", new UnreadMessageCounter());
    }

    @Provides
    @Singleton
    StatusBarNotificationManager provideStatusBarNotificationManager(@Named(STATUS_BAR_NOTIF_MSG_ID) DataHolder<Map<String, String>> statusBarNotifMsgIdDataHolder) {
        return new StatusBarNotificationManager(statusBarNotifMsgIdDataHolder);
    }

    @Provides
    @Singleton
    DataHolder<RememberMeWhenLoginModel> provideRememberMeWhenLoginDataHolder(SharedPreferences sp) {
        // Uses the field app instead of a parameter. The result of getOldRememberMeDefault, called
        // with the application context and a fresh model, becomes the third argument under the key
        // "remember_me_when_login".
        final PersistenceSyncDataHolder<RememberMeWhenLoginModel> rememberMeDataHolder = new PersistenceSyncDataHolder<>(sp, "remember_me_when_login", SharedPreferenceUtils.getOldRememberMeDefault(app.getApplicationContext(), new RememberMeWhenLoginModel()));
        // The listener is attached before the holder leaves this method, so no consumer receives
        // the holder without it.
        addLogListener(rememberMeDataHolder, RememberMeWhenLoginModel.class);
        return rememberMeDataHolder;
    }

    @Provides
    @Singleton
    DataHolder<ConnectionStatus> provideConnectionStatusDataHolder() {
        // Built without any SharedPreferences, unlike the other holders here, and given
        // DISCONNECTED.
        return new DefaultDataHolder<>(ConnectionStatus.DISCONNECTED);
    }

    /**
     * Logs the value on registration and on each change. The tag is built from the class, for
     * example "DataHolder<RememberMeWhenLoginModel>", and the message is "data=" plus the value.
     * tClass is passed because T alone gives no class name at runtime.
     */
    private <T> void addLogListener(DataHolder<T> dataHolder, final Class<T> tClass) {
        dataHolder.addOnDataChangeListener(new DataHolder.OnDataChangeListener<T>() {
            @Override
            public void onRegistered(T data, DataHolder dataHolder) {
                logStatus(data);
            }

            @Override
            public void onDataChanged(T data, DataHolder dataHolder) {
                logStatus(data);
            }

            private void logStatus(T data) {
                IMLog.i(DataHolder.class.getSimpleName() + "<" + tClass.getSimpleName() + ">", "data=" + data);
            }

        });
    }

    @Provides
    @Singleton
    UnreadMessagesInThreadsUpdateManager provideUnreadMessagesInThreadsUpdateManager(SharedPreferences sp) {
        // Receives the same "shared_pref" preferences that the holders use.
        return new UnreadMessagesInThreadsUpdateManager(sp);
    }

}
