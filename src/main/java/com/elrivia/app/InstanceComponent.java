/*
 * Singleton-scoped Dagger component built from InstanceModule, where each method hands out one
 * object from that graph. The @Named qualifiers tell apart bindings that share a type, such as the
 * several DataHolder and String values.
 */
package com.elrivia.app;

import android.content.SharedPreferences;

import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.elrivia.app.model.OutOfOfficeModel;
import com.elrivia.app.model.RememberMeWhenLoginModel;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.elrivia.helpers.AuthHelper;
import com.elrivia.helpers.ProfileHelper;
import com.elrivia.models.User;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.UnreadMessageCounter;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.Component;

import java.util.Map;

import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
@Component(modules = {InstanceModule.class})
public interface InstanceComponent {
    // Exposes the ImydApp instance bound in the module's graph.
    ImydApp imdyApp();

   @Named("BASE_API_URL")
   String baseApiUrl();

    ProfileHelper provideProfileHelper();

    AuthHelper provideAuthHelper();

    DataHolder<ConnectionStatus> provideConnectionStatusDataHolder();

    @Named("USER")
    DataHolder<User> provideUserDataHolder();

    StatusBarNotificationManager provideStatusBarNotificationManager();

    @Named("UNREAD_MESSAGE_COUNTER")
    DataHolder<UnreadMessageCounter> provideUnreadMessageCounterDataHolder();

    UnreadMessagesInThreadsUpdateManager provideUnreadMessagesInThreadsUpdateManager();

    @Named("STATUS_BAR_NOTIF_MSG_ID")
    DataHolder<Map<String, String>> provideStatusBarNotificationMsgId();

    // The qualifier picks this preferences binding apart from any unqualified SharedPreferences
    // binding.
    @Named("NOT_CLEANABLE_SHARED_PREFS")
    SharedPreferences provideNotCleanableSharedPreferences();

    DataHolder<RememberMeWhenLoginModel> provideRememberMeWhenLoginModel();

   @Named("OUT_OF_OFFICE")
   DataHolder<OutOfOfficeModel> provideOutOfOfficeDataHolder();


    // Holds an Integer count of pending requests, kept apart from the other DataHolder bindings by
    // its name.
    @Named("PENDING_REQUESTS_COUNTER")
    DataHolder<Integer> providePendingRequestsCountDataHolder();

}
