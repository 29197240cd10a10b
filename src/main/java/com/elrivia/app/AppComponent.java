/*
 * Defines the application-wide Dagger component, which joins AppModule, DbModule and
 * TemporaryManagerModule with the bindings exported by NetComponent, so a NetComponent must be
 * supplied when this component is built. Its no-argument methods expose selected bindings to code
 * holding the component, or to components that depend on it. Each inject overload fills the
 * @Inject members of an object created outside the graph: activities, services, receivers, view
 * models, and the managers that AppModule builds with new. Bindings marked @AppScope exist once
 * per component instance, so every inject call on the same component shares them.
 */
package com.elrivia.app;

import com.elrivia.app.alarmNotification.AlarmBroadcastReceiver;
import com.elrivia.app.alarmNotification.AlarmNotificationManager;
import com.elrivia.app.alarmNotification.NotificationHelper;
import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.app.managers.ConversationManager;
import com.elrivia.app.managers.PersistenceManager;
import com.elrivia.app.managers.SettingsManager;
import com.elrivia.app.managers.TemporaryManagerModule;
import com.elrivia.app.managers.WorkerComponent;
import com.elrivia.app.ooo.OutOfOfficeBroadcastReceiver;
import com.elrivia.app.ooo.OutOfOfficeManager;
import com.elrivia.app.ui.ConnectionStatusFragment;
import com.elrivia.app.ui.chat.BaseChatActivity;
import com.elrivia.app.ui.chat.ChatViewModel;
import com.elrivia.app.ui.contacts.ContactsViewModel;
import com.elrivia.app.ui.contacts.SearchDirectoryViewModel;
import com.elrivia.app.ui.emr.EmrExportViewModel;
import com.elrivia.app.ui.frontDoor.FrontDoorResetSecurityViewModelAbs;
import com.elrivia.app.ui.frontDoor.LoginFragment;
import com.elrivia.app.ui.frontDoor.LoginFragmentViewModel;
import com.elrivia.app.ui.frontDoor.VerifyAccountCodeViewModel;
import com.elrivia.app.ui.frontDoor.VerifyAccountEmailOrPhoneViewModel;
import com.elrivia.app.ui.frontDoor.WelcomeFragmentViewModel;
import com.elrivia.app.ui.home.HomeViewModel;
import com.elrivia.app.ui.inbox.InboxItemProvider;
import com.elrivia.app.ui.inbox.InboxItemProviderOld;
import com.elrivia.app.ui.inbox.InboxViewModel;
import com.elrivia.app.ui.profileInfo.ProfileInfoViewModel;
import com.elrivia.app.ui.profilePicture.ProfilePictureViewModel;
import com.elrivia.app.ui.protection.ProtectionActivityViewModel;
import com.elrivia.app.ui.settings.OutOfOfficeActivity;
import com.elrivia.app.ui.settings.OutOfOfficeViewModel;
import com.elrivia.app.ui.updateProfile.UpdateProfileViewModel;
import com.elrivia.app.ui.videoChat.IncomingCallViewModel;
import com.elrivia.app.ui.videoChat.VideoCallActivityViewModel;
import com.elrivia.app.ui.videoChat.VideoCallService;
import com.elrivia.app.utils.XmppHelperCallbackImpl;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.app.utils.listeners.RosterListenerImpl;
import com.elrivia.app.utils.listeners.XmppPacketListenerImpl;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbModule;
import com.elrivia.database.DbProvider;
import com.elrivia.helpers.AuthHelper;
import com.elrivia.helpers.AvatarsHelper;
import com.elrivia.helpers.BitmapConverter;
import com.elrivia.helpers.ConversationHelper;
import com.elrivia.helpers.FcmReceivedMessagesHelper;
import com.elrivia.helpers.FeaturesManager;
import com.elrivia.helpers.ForceLogoutService;
import com.elrivia.helpers.MessagesHelper;
import com.elrivia.models.User;
import com.elrivia.networking.AuthErrorResponse;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.networking.NetComponent;
import com.elrivia.networking.NetModule;
import com.elrivia.push.FcmMessagingService;
import com.elrivia.staffModule.CommonClass;
import com.elrivia.staffModule.PushLogoutActivity;
import com.elrivia.staffModule.PushLogoutActivityViewModel;
import com.elrivia.ui.DialogActivityViewModel;
import com.elrivia.ui.ResetPinOldActivity;
import com.elrivia.ui.SecurityManagementActivity;
import com.elrivia.ui.SettingActivity;
import com.elrivia.ui.SettingsActivityViewModel;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.funcional.CharSequenceHighlighter;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.ConnectionStatus;
import com.velsavio.xmppclient.networking.XmppHelper;

import dagger.Component;

import javax.inject.Named;

import okhttp3.ResponseBody;

import retrofit2.Converter;

@AppScope
@Component(dependencies = NetComponent.class, modules = {AppModule.class, DbModule.class, TemporaryManagerModule.class})
public interface AppComponent extends WorkerComponent {

    // Returns the ImydApp binding, which AppModule's VideoCallManager and SignalSender providers
    // also take as a parameter.
    ImydApp imdyApp();
    DatabaseHandler provideDatabaseHandler();
    Repository provideRepository();
    // The @Named("USER") qualifier must match the one on the binding and on AppModule's
    // VideoCallManager parameter, since an unqualified DataHolder<User> is a different key.
    @Named("USER") DataHolder<User> provideUserDataHolder();
    Converter<ResponseBody, AuthErrorResponse> converter();
    // Because this is a plain String, the @Named qualifier is the only thing that separates it
    // from any other String binding.
    @Named("BASE_API_URL") String baseApiUrl();
    DbProvider provideDatabase();
    // XmppHelper is app-scoped in AppModule, so this returns the same helper that
    // ConversationsManager registered its room-removed callback on.
    XmppHelper provideXmppHelper();
    CharSequenceHighlighter provideCharSequenceHighlighter();
    ConversationsManager provideConversationsManager();
    // This is unqualified, so it is a separate key from the @Named("PENDING_REQUESTS_COUNTER")
    // DataHolder<Integer> below. AppModule's XmppService provider receives this same binding.
    DataHolder<ConnectionStatus> provideConnectionStatusDataHolder();
    @Named("PENDING_REQUESTS_COUNTER") DataHolder<Integer> providePendingRequestsCountDataHolder();
    AuthHelper provideAuthHelper();
    ContactsManager provideContactsManager();
    AuthProxyAdapter authProxyAdapter();
    VideoCallManager provideVideoCallManager();

    // Members injection only: the object must already exist, its @Inject fields and methods are
    // set, and nothing is returned.
    void inject(ForceLogoutService instance);

    // A module object can be members-injected like any other instance, and its @Inject fields are
    // set only when this is called.
    void inject(NetModule netModule);

    void inject(AvatarsHelper instance);

    void inject(PushLogoutActivity pushLogoutActivity);

    void inject(PushLogoutActivityViewModel viewModel);

    void inject(MessagesHelper instance);

    void inject(UnreadMessagesInThreadsUpdateManager instance);

    void inject(StatusBarNotificationManager instance);

    void inject(FeaturesManager instance);

    void inject(CommonClass helper);

    void inject(AlarmBroadcastReceiver alarmBroadcastReceiver);

    // This overload takes com.elrivia.app.managers.ContactsManager, while the one further down
    // takes the imported com.elrivia.app.contacts type. The static type of the argument decides
    // which one runs.
    void inject(com.elrivia.app.managers.ContactsManager contactsManager);

    // Like the ContactsManager pair, this overload takes the utils.managers PersistenceManager
    // that AppModule provides. The overload for the imported com.elrivia.app.managers type comes
    // later.
    void inject(com.elrivia.app.utils.managers.PersistenceManager persistenceManager);

    void inject(SettingsManager settingsManager);

    void inject(OutOfOfficeBroadcastReceiver outOfOfficeBroadcastReceiver);

    void inject(NotificationHelper notificationHelper);

    void inject(AlarmNotificationManager alarmNotificationManager);

    void inject(ConversationHelper conversationHelper);

    void inject(BitmapConverter bitmapConverter);

    void inject(AuthHelper authHelper);

    void inject(ConversationManager conversationManager);

    void inject(FcmReceivedMessagesHelper fcmReceivedMessagesHelper);

    void inject(FcmMessagingService fcmMessagingService);

    void inject(DialogActivityViewModel dialogActivityViewModel);

    void inject(ResetPinOldActivity resetPinOldActivity);

    void inject(SecurityManagementActivity securityManagementActivity);

    void inject(SettingActivity settingActivity);

    void inject(SettingsActivityViewModel settingsActivityViewModel);

    void inject(ConnectionStatusFragment connectionStatusFragment);

    // Takes the imported com.elrivia.app.contacts.ContactsManager, the type AppModule builds with
    // new. A @Provides method does not inject members, so that instance's @Inject fields stay
    // empty unless this overload is called on it.
    void inject(ContactsManager contactsManager);

    void inject(XmppPacketListenerImpl xmppPacketListenerImpl);

    void inject(OutOfOfficeManager outOfOfficeManager);

    void inject(ConversationsManager conversationsManager);

    // Takes the imported com.elrivia.app.managers.PersistenceManager, not the type AppModule
    // provides.
    void inject(PersistenceManager persistenceManager);

    void inject(LoginFragmentViewModel loginFragmentViewModel);

    void inject(LoginFragment loginFragment);

    void inject(DatabaseUpdatesHandler databaseUpdatesHandler);

    // Dagger injects by the declared type, so a subclass passed here gets only the members
    // declared in AbstractThemeActivity and its supertypes.
    void inject(AbstractThemeActivity abstractThemeActivity);

    void inject(XmppHelperCallbackImpl xmppHelperCallbackImpl);

    void inject(ProfileInfoViewModel profileInfoViewModel);

    void inject(VerifyAccountCodeViewModel verifyAccountCodeViewModel);

    void inject(EmrExportViewModel viewModel);

    void inject(SearchDirectoryViewModel viewModel);

    void inject(RosterListenerImpl rosterListenerImpl);

    void inject(ChatViewModel chatViewModel);

    // Fills the application object's own @Inject fields from the same graph that imdyApp()
    // exposes.
    void inject(ImydApp imdyApp);

    void inject(InboxViewModel inboxViewModel);

    void inject(InboxItemProvider inboxItemProvider);

    void inject(BaseChatActivity baseChatActivity);

    void inject(HomeViewModel homeViewModel);

    void inject(OutOfOfficeViewModel outOfOfficeViewModelWeb);

    void inject(UpdateProfileViewModel updateProfileViewModel);

    void inject(ProfilePictureViewModel profilePictureViewModel);

    void inject(ContactsViewModel contactsViewModel);

    void inject(OutOfOfficeActivity outOfOfficeActivity);

    void inject(InboxItemProviderOld inboxItemProviderOld);

    void inject(ProtectionActivityViewModel protectionActivityViewModel);

    void inject(VerifyAccountEmailOrPhoneViewModel verifyAccountEmailOrPhoneViewModel);

    void inject(VideoCallService videoCallService);

    void inject(IncomingCallViewModel incomingCallViewModel);

    void inject(VideoCallActivityViewModel videoCallActivityViewModel);

    // Declared on the abstract base, so any subclass passed here gets only the fields of
    // FrontDoorResetSecurityViewModelAbs and its supertypes, not fields the subclass adds.
    void inject(FrontDoorResetSecurityViewModelAbs resetSecurityViewModelAbs);

    void inject(WelcomeFragmentViewModel welcomeFragmentViewModel);
}
