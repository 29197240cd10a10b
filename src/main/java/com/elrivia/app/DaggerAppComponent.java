/*
 * Wires the application's object graph from four inputs handed over by the builder: an AppModule,
 * a DbModule, a TemporaryManagerModule and a NetComponent. The constructor turns each binding into
 * a Provider. Bindings wrapped in DoubleCheck are built on their first get() and then reused for
 * the life of this component. Bindings read from NetComponent are fetched from it again on every
 * request and checked for null. Use cases are never cached: each private factory method builds a
 * new use-case object around the shared managers. Callers must go through builder(), set appModule
 * and netComponent, and call build() before any accessor or inject method is used.
 */
package com.elrivia.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrivia.app.alarmNotification.AlarmBroadcastReceiver;
import com.elrivia.app.alarmNotification.AlarmBroadcastReceiver_MembersInjector;
import com.elrivia.app.alarmNotification.AlarmNotificationManager;
import com.elrivia.app.alarmNotification.AlarmNotificationManager_MembersInjector;
import com.elrivia.app.alarmNotification.NotificationHelper;
import com.elrivia.app.alarmNotification.NotificationHelper_MembersInjector;
import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.elrivia.app.alarmNotification.StatusBarNotificationManager_MembersInjector;
import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.contacts.ContactsManager_MembersInjector;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.conversations.ConversationsManager_MembersInjector;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.app.managers.ConversationManager;
import com.elrivia.app.managers.ConversationManager_MembersInjector;
import com.elrivia.app.managers.SettingsManager;
import com.elrivia.app.managers.SettingsManager_MembersInjector;
import com.elrivia.app.managers.TemporaryManagerModule;
import com.elrivia.app.managers.TemporaryManagerModule_ProvideContactsDataSourceFactory;
import com.elrivia.app.managers.TemporaryManagerModule_ProvideConversationManagerFactory;
import com.elrivia.app.managers.TemporaryManagerModule_ProvideLazyLoadingManagerFactory;
import com.elrivia.app.managers.TemporaryManagerModule_ProvidePersistenceManagerFactory;
import com.elrivia.app.managers.TemporaryManagerModule_ProvideSettingsoManagerFactory;
import com.elrivia.app.managers.lazyLoading.makers.AvatarMaker;
import com.elrivia.app.managers.lazyLoading.makers.AvatarMaker_Worker_MembersInjector;
import com.elrivia.app.managers.lazyLoading.makers.OnAuthorizedMaker;
import com.elrivia.app.managers.lazyLoading.makers.OnAuthorizedMaker_Worker_MembersInjector;
import com.elrivia.app.managers.lazyLoading.makers.RoomsMaker;
import com.elrivia.app.managers.lazyLoading.makers.RoomsMaker_Worker_MembersInjector;
import com.elrivia.app.managers.lazyLoading.makers.RosterMaker;
import com.elrivia.app.managers.lazyLoading.makers.RosterMaker_Worker_MembersInjector;
import com.elrivia.app.managers.lazyLoading.makers.SyncAllMaker;
import com.elrivia.app.managers.lazyLoading.makers.SyncAllMaker_Worker_MembersInjector;
import com.elrivia.app.ooo.OutOfOfficeBroadcastReceiver;
import com.elrivia.app.ooo.OutOfOfficeBroadcastReceiver_MembersInjector;
import com.elrivia.app.ooo.OutOfOfficeManager;
import com.elrivia.app.ooo.OutOfOfficeManager_MembersInjector;
import com.elrivia.app.ui.ConnectionStatusFragment;
import com.elrivia.app.ui.ConnectionStatusFragment_MembersInjector;
import com.elrivia.app.ui.chat.BaseChatActivity;
import com.elrivia.app.ui.chat.BaseChatActivity_MembersInjector;
import com.elrivia.app.ui.chat.ChatViewModel;
import com.elrivia.app.ui.chat.ChatViewModel_MembersInjector;
import com.elrivia.app.ui.contacts.ContactsViewModel;
import com.elrivia.app.ui.contacts.ContactsViewModel_MembersInjector;
import com.elrivia.app.ui.contacts.SearchDirectoryViewModel;
import com.elrivia.app.ui.contacts.SearchDirectoryViewModel_MembersInjector;
import com.elrivia.app.ui.emr.EmrExportViewModel;
import com.elrivia.app.ui.emr.EmrExportViewModel_MembersInjector;
import com.elrivia.app.ui.frontDoor.FrontDoorResetSecurityViewModelAbs;
import com.elrivia.app.ui.frontDoor.FrontDoorResetSecurityViewModelAbs_MembersInjector;
import com.elrivia.app.ui.frontDoor.LoginFragment;
import com.elrivia.app.ui.frontDoor.LoginFragmentViewModel;
import com.elrivia.app.ui.frontDoor.LoginFragmentViewModel_MembersInjector;
import com.elrivia.app.ui.frontDoor.LoginFragment_MembersInjector;
import com.elrivia.app.ui.frontDoor.VerifyAccountCodeViewModel;
import com.elrivia.app.ui.frontDoor.VerifyAccountCodeViewModel_MembersInjector;
import com.elrivia.app.ui.frontDoor.VerifyAccountEmailOrPhoneViewModel;
import com.elrivia.app.ui.frontDoor.VerifyAccountEmailOrPhoneViewModel_MembersInjector;
import com.elrivia.app.ui.frontDoor.WelcomeFragmentViewModel;
import com.elrivia.app.ui.frontDoor.WelcomeFragmentViewModel_MembersInjector;
import com.elrivia.app.ui.home.HomeViewModel;
import com.elrivia.app.ui.home.HomeViewModel_MembersInjector;
import com.elrivia.app.ui.inbox.InboxItemProvider;
import com.elrivia.app.ui.inbox.InboxItemProviderOld;
import com.elrivia.app.ui.inbox.InboxItemProviderOld_MembersInjector;
import com.elrivia.app.ui.inbox.InboxItemProvider_MembersInjector;
import com.elrivia.app.ui.inbox.InboxViewModel;
import com.elrivia.app.ui.inbox.InboxViewModel_MembersInjector;
import com.elrivia.app.ui.profileInfo.ProfileInfoViewModel;
import com.elrivia.app.ui.profileInfo.ProfileInfoViewModel_MembersInjector;
import com.elrivia.app.ui.profilePicture.ProfilePictureViewModel;
import com.elrivia.app.ui.profilePicture.ProfilePictureViewModel_MembersInjector;
import com.elrivia.app.ui.protection.ProtectionActivityViewModel;
import com.elrivia.app.ui.protection.ProtectionActivityViewModel_MembersInjector;
import com.elrivia.app.ui.settings.OutOfOfficeActivity;
import com.elrivia.app.ui.settings.OutOfOfficeViewModel;
import com.elrivia.app.ui.settings.OutOfOfficeViewModel_MembersInjector;
import com.elrivia.app.ui.updateProfile.UpdateProfileViewModel;
import com.elrivia.app.ui.updateProfile.UpdateProfileViewModel_MembersInjector;
import com.elrivia.app.ui.videoChat.IncomingCallViewModel;
import com.elrivia.app.ui.videoChat.IncomingCallViewModel_MembersInjector;
import com.elrivia.app.ui.videoChat.VideoCallActivityViewModel;
import com.elrivia.app.ui.videoChat.VideoCallActivityViewModel_MembersInjector;
import com.elrivia.app.ui.videoChat.VideoCallService;
import com.elrivia.app.ui.videoChat.VideoCallService_MembersInjector;
import com.elrivia.app.utils.XmppHelperCallbackImpl;
import com.elrivia.app.utils.XmppHelperCallbackImpl_MembersInjector;
import com.elrivia.app.utils.abs.AbstractThemeActivity;
import com.elrivia.app.utils.listeners.RosterListenerImpl;
import com.elrivia.app.utils.listeners.RosterListenerImpl_Factory;
import com.elrivia.app.utils.listeners.RosterListenerImpl_MembersInjector;
import com.elrivia.app.utils.listeners.XmppPacketListenerImpl;
import com.elrivia.app.utils.listeners.XmppPacketListenerImpl_MembersInjector;
import com.elrivia.app.utils.managers.PersistenceManager;
import com.elrivia.app.utils.managers.PersistenceManager_MembersInjector;
import com.elrivia.app.utils.managers.SyncServerTimeManager;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager_MembersInjector;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbModule;
import com.elrivia.database.DbModule_ProvideDatabaseFactory;
import com.elrivia.database.DbModule_ProvideDatabaseHandlerFactory;
import com.elrivia.database.DbModule_ProvideRepositoryFactory;
import com.elrivia.database.DbProvider;
import com.elrivia.fingerprint.FingerprintHelper;
import com.elrivia.helpers.AuthHelper;
import com.elrivia.helpers.AuthHelper_MembersInjector;
import com.elrivia.helpers.AvatarsHelper;
import com.elrivia.helpers.AvatarsHelper_MembersInjector;
import com.elrivia.helpers.BitmapConverter;
import com.elrivia.helpers.BitmapConverter_MembersInjector;
import com.elrivia.helpers.ConversationHelper;
import com.elrivia.helpers.ConversationHelper_MembersInjector;
import com.elrivia.helpers.FcmReceivedMessagesHelper;
import com.elrivia.helpers.FcmReceivedMessagesHelper_MembersInjector;
import com.elrivia.helpers.FeaturesManager;
import com.elrivia.helpers.FeaturesManager_MembersInjector;
import com.elrivia.helpers.ForceLogoutService;
import com.elrivia.helpers.ForceLogoutService_MembersInjector;
import com.elrivia.helpers.MessagesHelper;
import com.elrivia.helpers.MessagesHelper_MembersInjector;
import com.elrivia.models.User;
import com.elrivia.networking.AuthErrorResponse;
import com.elrivia.networking.AuthProxyAdapter;
import com.elrivia.networking.NetComponent;
import com.elrivia.networking.NetModule;
import com.elrivia.push.FcmMessagingService;
import com.elrivia.push.FcmMessagingService_MembersInjector;
import com.elrivia.staffModule.CommonClass;
import com.elrivia.staffModule.CommonClass_MembersInjector;
import com.elrivia.staffModule.PushLogoutActivity;
import com.elrivia.staffModule.PushLogoutActivityViewModel;
import com.elrivia.staffModule.PushLogoutActivityViewModel_MembersInjector;
import com.elrivia.ui.DialogActivityViewModel;
import com.elrivia.ui.DialogActivityViewModel_MembersInjector;
import com.elrivia.ui.ResetPinOldActivity;
import com.elrivia.ui.ResetPinOldActivity_MembersInjector;
import com.elrivia.ui.SecurityManagementActivity;
import com.elrivia.ui.SecurityManagementActivity_MembersInjector;
import com.elrivia.ui.SettingActivity;
import com.elrivia.ui.SettingActivity_MembersInjector;
import com.elrivia.ui.SettingsActivityViewModel;
import com.elrivia.ui.SettingsActivityViewModel_MembersInjector;
import com.elrivia.webRtc.SignalSender;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.funcional.CharSequenceHighlighter;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.repository.Repository;
import com.velsavio.interfaces.IContactsManager;
import com.velsavio.interfaces.IConversationsManager;
import com.velsavio.interfaces.ILazyLoadingManager;
import com.velsavio.interfaces.IPersistenceManager;
import com.velsavio.interfaces.ISettingsManager;
import com.velsavio.usecase.AfterLoginUseCase;
import com.velsavio.usecase.LazyLoadingUseCase;
import com.velsavio.usecase.LoadAllRoomsUseCase;
import com.velsavio.usecase.LoadContactAndAvatarUseCase;
import com.velsavio.usecase.LoadContactPhotoUseCase;
import com.velsavio.usecase.LoadMoreMessagesAndCheckHasMoreUseCase;
import com.velsavio.usecase.LoadMoreThreadsUseCase;
import com.velsavio.usecase.LoadProfileUseCase;
import com.velsavio.usecase.LoadRoomUseCase;
import com.velsavio.usecase.LoadRosterUseCase;
import com.velsavio.usecase.LogoutUseCase;
import com.velsavio.usecase.OnUserAddRemoveInRosterUseCase;
import com.velsavio.usecase.OnXmppAuthorizedUseCase;
import com.velsavio.usecase.QueryContactsStrictUseCase;
import com.velsavio.usecase.QueryContactsUseCase;
import com.velsavio.usecase.QueryThreadsUseCase;
import com.velsavio.usecase.SyncDataUseCase;
import com.velsavio.xmppclient.ConnectionStatus;
import com.velsavio.xmppclient.networking.XmppHelper;
import com.velsavio.xmppclient.networking.XmppPacketListener;
import com.velsavio.xmppclient.networking.XmppService;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Implements AppComponent with one Provider field per binding it owns. initialize assigns every
 * one of these fields from the constructor, so they are all set before any public method can run.
 * The constructor is private, which leaves Builder.build() as the only way to create an instance.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Holds every binding this component does not build itself. Accessors and inject helpers call it
   * directly, and the five small static Provider classes at the bottom also wrap it.
   */
  private final NetComponent netComponent;

  private Provider<DbProvider> provideDatabaseProvider;

  private Provider<DatabaseHandler> provideDatabaseHandlerProvider;

  private Provider<Repository> provideRepositoryProvider;

  /**
   * Cached binding from TemporaryManagerModule. OnXmppAuthorizedUseCase and LogoutUseCase both
   * receive this same ISettingsManager.
   */
  private Provider<ISettingsManager> provideSettingsoManagerProvider;

  private Provider<ILazyLoadingManager> provideLazyLoadingManagerProvider;

  private Provider<IContactsManager> provideContactsDataSourceProvider;

  private Provider<XmppPacketListener> provideXmppPacketListenerProvider;

  private Provider<XmppService> provideXmppServiceProvider;

  /**
   * Not wrapped in DoubleCheck: each get() goes back to
   * netComponent.provideConnectionStatusDataHolder(), so whether repeated calls return one holder
   * is up to NetComponent.
   */
  private Provider<DataHolder<ConnectionStatus>> provideConnectionStatusDataHolderProvider;

  private Provider<FingerprintHelper> provideFingerprintHelperProvider;

  private Provider<DataHolder<Conversation>> provideConversationDataHolderProvider;

  /**
   * Concrete PersistenceManager from AppModule. AuthHelper, ChatViewModel, LoginFragmentViewModel
   * and the managers-package PersistenceManager receive it.
   */
  private Provider<PersistenceManager> providePersistenceManagerProvider;

  /**
   * IPersistenceManager from TemporaryManagerModule, a separate binding from the field above. In
   * this class only logoutUseCase reads it.
   */
  private Provider<IPersistenceManager> providePersistenceManagerProvider2;

  private Provider<Context> provideContextProvider;

  private Provider<DataHolder<User>> provideUserDataHolderProvider;

  private Provider<SharedPreferences> provideNotCleanableSharedPreferencesProvider;

  private Provider<SyncServerTimeManager> provideSyncServerTimeManagerProvider;

  private Provider<AuthProxyAdapter> authProxyAdapterProvider;

  private Provider<SignalSender> signalSenderProvider;

  private Provider<CharSequenceHighlighter> provideCharSequenceHighlighterProvider;

  /**
   * Forwards to netComponent.imdyApp() on every get(). The lazy-loading manager, signal sender and
   * video call manager factories receive it, so each of them asks NetComponent when it is first
   * built.
   */
  private Provider<ImydApp> imdyAppProvider;

  private Provider<ContactsManager> provideContactsManagerProvider;

  /**
   * Concrete ConversationsManager built by AppModule from the XmppHelper. Accessors and inject
   * helpers use it, and it is a different binding from the IConversationsManager field below.
   */
  private Provider<ConversationsManager> provideConversationsProvider;

  /**
   * IConversationsManager from TemporaryManagerModule. Only the use-case factory methods read it.
   */
  private Provider<IConversationsManager> provideConversationManagerProvider;

  private Provider<VideoCallManager> videoCallManagerProvider;

  private Provider<OutOfOfficeManager> provideOutOfOfficeManagerProvider;

  private Provider<XmppHelperCallbackImpl> provideXmppHelperCallbackProvider;

  private Provider<XmppHelper> provideXmppHelperProvider;

  /**
   * Both the inject helpers and the accessors read the netComponent field later. initialize itself
   * uses the parameter, so storing the field first is not needed for wiring but is needed before
   * any public call.
   */
  private DaggerAppComponent(
      AppModule appModuleParam,
      DbModule dbModuleParam,
      TemporaryManagerModule temporaryManagerModuleParam,
      final NetComponent netComponentParam) {
    this.netComponent = netComponentParam;
    initialize(appModuleParam, dbModuleParam, temporaryManagerModuleParam, netComponentParam);
  }

  /**
   * Returns an empty builder. Nothing is checked until build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * No object is created here; each statement only wraps a factory in a Provider. Order matters
   * only where one provider is passed into another's factory. The argument field must already be
   * assigned, or the factory would capture null and fail on first use. For example,
   * provideContextProvider has to come before the database handler, database, repository,
   * XmppService and fingerprint helper bindings, and imdyAppProvider before the lazy-loading
   * manager.
   */
  @SuppressWarnings("unchecked")
  private void initialize(
      final AppModule appModuleParam,
      final DbModule dbModuleParam,
      final TemporaryManagerModule temporaryManagerModuleParam,
      final NetComponent netComponentParam) {
    // The TemporaryManagerModule factories that take only the module can sit anywhere in this
    // sequence. DoubleCheck makes each one a single shared instance, so every use case below gets
    // the same IContactsManager.
    this.provideContactsDataSourceProvider =
        DoubleCheck.provider(
            TemporaryManagerModule_ProvideContactsDataSourceFactory.create(
                temporaryManagerModuleParam));
    // Must be assigned before provideLazyLoadingManagerProvider, signalSenderProvider and
    // videoCallManagerProvider, because their factories capture this provider.
    this.imdyAppProvider =
        new ImydAppProvider(
            netComponentParam);
    // The lazy-loading manager factory needs the app provider. Because of DoubleCheck,
    // netComponent.imdyApp() is consulted once, on the first get() of this manager.
    this.provideLazyLoadingManagerProvider =
        DoubleCheck.provider(
            TemporaryManagerModule_ProvideLazyLoadingManagerFactory.create(
                temporaryManagerModuleParam, imdyAppProvider));
    this.provideConversationManagerProvider =
        DoubleCheck.provider(
            TemporaryManagerModule_ProvideConversationManagerFactory.create(
                temporaryManagerModuleParam));
    this.provideSettingsoManagerProvider =
        DoubleCheck.provider(
            TemporaryManagerModule_ProvideSettingsoManagerFactory.create(
                temporaryManagerModuleParam));
    // Cached Context from AppModule. It feeds five later factories and is injected directly into
    // StatusBarNotificationManager and BitmapConverter.
    this.provideContextProvider =
        DoubleCheck.provider(AppModule_ProvideContextFactory.create(appModuleParam));
    // Needs the Context provider assigned above. The cached handler is the same object that
    // provideDatabaseHandler() returns and that FcmMessagingService, ImydApp, CommonClass and
    // MessagesHelper receive.
    this.provideDatabaseHandlerProvider =
        DoubleCheck.provider(
            DbModule_ProvideDatabaseHandlerFactory.create(
                dbModuleParam, provideContextProvider));
    // Depends on both the context and database handler providers. The first provideDatabase() call
    // therefore also builds the handler if nothing has asked for it yet, and both stay shared
    // afterwards.
    this.provideDatabaseProvider =
        DoubleCheck.provider(
            DbModule_ProvideDatabaseFactory.create(
                dbModuleParam, provideContextProvider, provideDatabaseHandlerProvider));
    // The repository needs only the context. It is the most widely shared binding here: the
    // XmppHelper, the signal sender and the video call manager factories take it, and most inject
    // helpers hand it over too.
    this.provideRepositoryProvider =
        DoubleCheck.provider(
            DbModule_ProvideRepositoryFactory.create(
                dbModuleParam, provideContextProvider));
    // Has to be assigned before provideXmppHelperProvider, which captures it.
    this.provideXmppHelperCallbackProvider =
        DoubleCheck.provider(AppModule_ProvideXmppHelperCallbackFactory.create(appModuleParam));
    // XmppHelper is built from the repository and the callback. The first get() may therefore
    // create the repository (and its Context) as well. The conversations binding and the signal
    // sender later depend on this provider.
    this.provideXmppHelperProvider =
        DoubleCheck.provider(
            AppModule_ProvideXmppHelperFactory.create(
                appModuleParam, provideRepositoryProvider, provideXmppHelperCallbackProvider));
    // Takes nothing but the module. The cached highlighter is reachable only through
    // provideCharSequenceHighlighter().
    this.provideCharSequenceHighlighterProvider =
        DoubleCheck.provider(
            AppModule_ProvideCharSequenceHighlighterFactory.create(appModuleParam));
    // Cached contacts-package ContactsManager. The same object becomes the old contact manager
    // inside the managers-package ContactsManager and is injected into several helpers and view
    // models.
    this.provideContactsManagerProvider =
        DoubleCheck.provider(AppModule_ProvideContactsManagerFactory.create(appModuleParam));
    // The ConversationsManager factory receives the XmppHelper provider. Its first get() can
    // cascade into building the XmppHelper, the repository, the Context and the callback.
    this.provideConversationsProvider =
        DoubleCheck.provider(
            AppModule_ProvideConversationsProviderFactory.create(
                appModuleParam, provideXmppHelperProvider));
    // A NetComponent pass-through with no caching. It must exist before
    // provideXmppServiceProvider, which captures it.
    this.provideConnectionStatusDataHolderProvider =
        new ConnectionStatusDataHolderProvider(
            netComponentParam);
    // XmppService is built from the Context and the connection status holder. Only the first get()
    // runs the factory, so the service keeps the holder it received at that moment.
    this.provideXmppServiceProvider =
        DoubleCheck.provider(
            AppModule_ProvideXmppServiceFactory.create(
                appModuleParam,
                provideContextProvider,
                provideConnectionStatusDataHolderProvider));
    // Captures four providers. Nothing runs until the video call manager is first requested,
    // because that is the only place this provider is passed.
    this.signalSenderProvider =
        DoubleCheck.provider(
            AppModule_SignalSenderFactory.create(
                appModuleParam,
                provideXmppServiceProvider,
                provideXmppHelperProvider,
                imdyAppProvider,
                provideRepositoryProvider));
    // Another uncached NetComponent pass-through. In this class it is used only by the video call
    // manager factory; other consumers call netComponent.provideUserDataHolder() directly.
    this.provideUserDataHolderProvider =
        new UserDataHolderProvider(
            netComponentParam);
    this.provideOutOfOfficeManagerProvider =
        DoubleCheck.provider(AppModule_ProvideOutOfOfficeManagerFactory.create(appModuleParam));
    // This is the widest binding in the graph. Trace of the first get(), for example during
    // FcmMessagingService injection: signalSender builds XmppService (Context, status holder) and
    // XmppHelper (repository, callback). It then asks imdyApp, and the factory adds
    // ConversationsManager, ContactsManager, the user holder and OutOfOfficeManager. Every later
    // get() returns the cached manager without touching any of them.
    this.videoCallManagerProvider =
        DoubleCheck.provider(
            AppModule_VideoCallManagerFactory.create(
                appModuleParam,
                imdyAppProvider,
                provideConversationsProvider,
                provideContactsManagerProvider,
                provideRepositoryProvider,
                signalSenderProvider,
                provideUserDataHolderProvider,
                provideOutOfOfficeManagerProvider));
    // Cached conversation holder. FcmMessagingService, ChatViewModel and XmppPacketListenerImpl
    // are the only consumers, so all three share one DataHolder<Conversation>.
    this.provideConversationDataHolderProvider =
        DoubleCheck.provider(
            AppModule_ProvideConversationDataHolderFactory.create(appModuleParam));
    this.providePersistenceManagerProvider =
        DoubleCheck.provider(AppModule_ProvidePersistenceManagerFactory.create(appModuleParam));
    // ImydApp receives this cached listener. inject(XmppPacketListenerImpl) fills whatever
    // instance is passed to it, and that can be a different object from this one.
    this.provideXmppPacketListenerProvider =
        DoubleCheck.provider(AppModule_ProvideXmppPacketListenerFactory.create(appModuleParam));
    // The next two NetComponent pass-throughs exist only to feed the sync server time manager
    // factory, so they must be assigned before it.
    this.provideNotCleanableSharedPreferencesProvider =
        new SharedPreferencesProvider(
            netComponentParam);
    this.authProxyAdapterProvider =
        new AuthProxyAdapterProvider(
            netComponentParam);
    // The factory runs once under DoubleCheck, so the cached SyncServerTimeManager keeps the
    // SharedPreferences and AuthProxyAdapter that NetComponent returned on that first call.
    // ImydApp and XmppPacketListenerImpl then share it.
    this.provideSyncServerTimeManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvideSyncServerTimeManagerFactory.create(
                appModuleParam,
                provideNotCleanableSharedPreferencesProvider,
                authProxyAdapterProvider));
    // The fingerprint helper is built from the Context. LoginFragmentViewModel, LoginFragment and
    // SecurityManagementActivity are its only consumers and share the one cached instance.
    this.provideFingerprintHelperProvider =
        DoubleCheck.provider(
            AppModule_ProvideFingerprintHelperFactory.create(
                appModuleParam, provideContextProvider));
    // The last assignment; nothing else in initialize captures it, so its position is free.
    this.providePersistenceManagerProvider2 =
        DoubleCheck.provider(
            TemporaryManagerModule_ProvidePersistenceManagerFactory.create(
                temporaryManagerModuleParam));
  }

  /**
   * Builds a new use case on every call, around the two cached managers. Seven call sites use it
   * directly or through other use cases, and each receives its own object.
   */
  private LoadContactPhotoUseCase loadContactPhotoUseCase() {
    return new LoadContactPhotoUseCase(
        provideLazyLoadingManagerProvider.get(), provideContactsDataSourceProvider.get());
  }

  /**
   * Each call yields two new objects: this use case and its nested photo use case.
   * RosterMaker.Worker and ContactsViewModel therefore never share a LoadRosterUseCase.
   */
  private LoadRosterUseCase loadRosterUseCase() {
    return new LoadRosterUseCase(provideContactsDataSourceProvider.get(), loadContactPhotoUseCase());
  }

  /**
   * Argument order is conversation manager, contacts source, photo use case. Only
   * RoomsMaker.Worker uses it.
   */
  private LoadAllRoomsUseCase loadAllRoomsUseCase() {
    return new LoadAllRoomsUseCase(
        provideConversationManagerProvider.get(),
        provideContactsDataSourceProvider.get(),
        loadContactPhotoUseCase());
  }

  /**
   * Needs three cached managers and no nested use case. OnAuthorizedMaker.Worker is its only
   * consumer.
   */
  private OnXmppAuthorizedUseCase onXmppAuthorizedUseCase() {
    return new OnXmppAuthorizedUseCase(
        provideContactsDataSourceProvider.get(),
        provideSettingsoManagerProvider.get(),
        provideConversationManagerProvider.get());
  }

  /**
   * Used by syncDataUseCase and IncomingCallViewModel. Each use gets a new LoadRoomUseCase with
   * its own nested photo use case.
   */
  private LoadRoomUseCase loadRoomUseCase() {
    return new LoadRoomUseCase(provideConversationManagerProvider.get(), loadContactPhotoUseCase());
  }

  /**
   * Worked count: one call creates four objects. These are the SyncDataUseCase, a LoadRoomUseCase,
   * the photo use case nested in it, and a second photo use case passed directly. The two photo
   * use cases are distinct objects but wrap the same lazy-loading manager and contacts source.
   */
  private SyncDataUseCase syncDataUseCase() {
    return new SyncDataUseCase(
        provideConversationManagerProvider.get(),
        loadRoomUseCase(),
        provideLazyLoadingManagerProvider.get(),
        loadContactPhotoUseCase());
  }

  /**
   * Only injectRosterListenerImpl consumes this, so every RosterListenerImpl gets its own
   * instance.
   */
  private OnUserAddRemoveInRosterUseCase onUserAddRemoveInRosterUseCase() {
    return new OnUserAddRemoveInRosterUseCase(provideContactsDataSourceProvider.get());
  }

  /**
   * Creates a bare listener through its factory and then runs the same field injection as
   * inject(RosterListenerImpl). Each injectImydApp call therefore hands ImydApp a new listener.
   */
  private RosterListenerImpl rosterListenerImpl() {
    return injectRosterListenerImpl(RosterListenerImpl_Factory.newInstance());
  }

  /**
   * Wraps only the IConversationsManager. ChatViewModel is its only consumer.
   */
  private LoadMoreMessagesAndCheckHasMoreUseCase loadMoreMessagesAndCheckHasMoreUseCase() {
    return new LoadMoreMessagesAndCheckHasMoreUseCase(provideConversationManagerProvider.get());
  }

  /**
   * Builds this use case plus a nested photo use case. Used by the two thread use cases,
   * IncomingCallViewModel and ProfileInfoViewModel.
   */
  private LoadContactAndAvatarUseCase loadContactAndAvatarUseCase() {
    return new LoadContactAndAvatarUseCase(
        provideContactsDataSourceProvider.get(), loadContactPhotoUseCase());
  }

  /**
   * Takes a new LoadContactAndAvatarUseCase and the two cached managers. Worked count: three new
   * objects per call (this, the contact-and-avatar use case, its photo use case).
   */
  private LoadMoreThreadsUseCase loadMoreThreadsUseCase() {
    return new LoadMoreThreadsUseCase(
        loadContactAndAvatarUseCase(),
        provideConversationManagerProvider.get(),
        provideContactsDataSourceProvider.get());
  }

  /**
   * Same three dependencies in the same order as loadMoreThreadsUseCase. InboxItemProvider
   * receives both, so it holds two separate contact-and-avatar use cases.
   */
  private QueryThreadsUseCase queryThreadsUseCase() {
    return new QueryThreadsUseCase(
        loadContactAndAvatarUseCase(),
        provideConversationManagerProvider.get(),
        provideContactsDataSourceProvider.get());
  }

  /**
   * Only the contacts source is needed. ContactsViewModel gets this; SearchDirectoryViewModel gets
   * the strict variant below.
   */
  private QueryContactsUseCase queryContactsUseCase() {
    return new QueryContactsUseCase(provideContactsDataSourceProvider.get());
  }

  /**
   * Used by afterLoginUseCase and ProfilePictureViewModel, each getting its own instance with its
   * own photo use case.
   */
  private LoadProfileUseCase loadProfileUseCase() {
    return new LoadProfileUseCase(provideContactsDataSourceProvider.get(), loadContactPhotoUseCase());
  }

  /**
   * Worked count: each call makes three new objects: AfterLoginUseCase, LoadProfileUseCase and a
   * LoadContactPhotoUseCase. The lazy-loading manager is the cached one. LoginFragmentViewModel is
   * the only consumer.
   */
  private AfterLoginUseCase afterLoginUseCase() {
    return new AfterLoginUseCase(loadProfileUseCase(), provideLazyLoadingManagerProvider.get());
  }

  /**
   * Collects five cached managers, one of them the IPersistenceManager from
   * TemporaryManagerModule. ProtectionActivityViewModel, PushLogoutActivityViewModel,
   * SettingsActivityViewModel, DialogActivityViewModel and ForceLogoutService each get a new
   * LogoutUseCase over those same managers.
   */
  private LogoutUseCase logoutUseCase() {
    return new LogoutUseCase(
        provideContactsDataSourceProvider.get(),
        provideConversationManagerProvider.get(),
        provideLazyLoadingManagerProvider.get(),
        providePersistenceManagerProvider2.get(),
        provideSettingsoManagerProvider.get());
  }

  /**
   * Shares the contacts source with queryContactsUseCase. The only difference here is the use-case
   * class built.
   */
  private QueryContactsStrictUseCase queryContactsStrictUseCase() {
    return new QueryContactsStrictUseCase(provideContactsDataSourceProvider.get());
  }

  /**
   * A new wrapper around the cached lazy-loading manager. DatabaseUpdatesHandler is its only
   * consumer.
   */
  private LazyLoadingUseCase lazyLoadingUseCase() {
    return new LazyLoadingUseCase(provideLazyLoadingManagerProvider.get());
  }

  /**
   * This and the other NetComponent-backed accessors cache nothing. Each call goes to
   * netComponent, and a null result raises NullPointerException with the shown message instead of
   * being returned.
   */
  @Override
  public String baseApiUrl() {
    return Preconditions.checkNotNull(
        netComponent.baseApiUrl(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ImydApp imdyApp() {
    return Preconditions.checkNotNull(
        netComponent.imdyApp(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Returns NetComponent's holder directly. It is the same source that UserDataHolderProvider
   * wraps for the video call manager factory.
   */
  @Override
  public DataHolder<User> provideUserDataHolder() {
    return Preconditions.checkNotNull(
        netComponent.provideUserDataHolder(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public DataHolder<Integer> providePendingRequestsCountDataHolder() {
    return Preconditions.checkNotNull(
        netComponent.providePendingRequestsCountDataHolder(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public DataHolder<ConnectionStatus> provideConnectionStatusDataHolder() {
    return Preconditions.checkNotNull(
        netComponent.provideConnectionStatusDataHolder(),
        "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Returns the locally cached handler with no null check. The first call builds it from the
   * Context binding.
   */
  @Override
  public DatabaseHandler provideDatabaseHandler() {
    return provideDatabaseHandlerProvider.get();
  }

  /**
   * A NetComponent pass-through. Nothing in this class uses the converter itself.
   */
  @Override
  public Converter<ResponseBody, AuthErrorResponse> converter() {
    return Preconditions.checkNotNull(
        netComponent.converter(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AuthProxyAdapter authProxyAdapter() {
    return Preconditions.checkNotNull(
        netComponent.authProxyAdapter(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AuthHelper provideAuthHelper() {
    return Preconditions.checkNotNull(
        netComponent.provideAuthHelper(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * The first call builds the database, and with it the handler and Context if they do not exist
   * yet.
   */
  @Override
  public DbProvider provideDatabase() {
    return provideDatabaseProvider.get();
  }

  @Override
  public Repository provideRepository() {
    return provideRepositoryProvider.get();
  }

  /**
   * Returns the cached XmppHelper. It is the same instance given to CommonClass, ChatViewModel,
   * UnreadMessagesInThreadsUpdateManager and XmppPacketListenerImpl.
   */
  @Override
  public XmppHelper provideXmppHelper() {
    return provideXmppHelperProvider.get();
  }

  @Override
  public CharSequenceHighlighter provideCharSequenceHighlighter() {
    return provideCharSequenceHighlighterProvider.get();
  }

  @Override
  public ContactsManager provideContactsManager() {
    // Returns the contacts-package ContactsManager, not the managers-package class of the same
    // simple name.
    return provideContactsManagerProvider.get();
  }

  @Override
  public VideoCallManager provideVideoCallManager() {
    // The first call can build most of the XMPP side of the graph, as traced in initialize. Later
    // calls are a cached read.
    return videoCallManagerProvider.get();
  }

  @Override
  public ConversationsManager provideConversationsManager() {
    return provideConversationsProvider.get();
  }

  /**
   * The worker inject overloads each give the worker a new use case per call. Two workers of the
   * same kind therefore never share one, though they share the managers underneath.
   */
  @Override
  public void inject(RosterMaker.Worker worker) {
    injectRosterWorker(worker);
  }

  @Override
  public void inject(RoomsMaker.Worker worker) {
    injectRoomsWorker(worker);
  }

  @Override
  public void inject(AvatarMaker.Worker worker) {
    injectAvatarWorker(worker);
  }

  @Override
  public void inject(OnAuthorizedMaker.Worker worker) {
    injectOnAuthorizedWorker(worker);
  }

  @Override
  public void inject(SyncAllMaker.Worker worker) {
    injectSyncAllWorker(worker);
  }

  @Override
  public void inject(FcmMessagingService fcmMessagingService) {
    injectFcmMessagingService(fcmMessagingService);
  }

  @Override
  public void inject(AuthHelper authHelper) {
    injectAuthHelper(authHelper);
  }

  /**
   * Fills the fields of the ImydApp passed in. That object need not be the one
   * netComponent.imdyApp() returns.
   */
  @Override
  public void inject(ImydApp imdyApp) {
    injectImydApp(imdyApp);
  }

  /**
   * CommonClass receives both locally built bindings and NetComponent ones; see the helper for the
   * split.
   */
  @Override
  public void inject(CommonClass commonClass) {
    injectCommonClass(commonClass);
  }

  @Override
  public void inject(SettingActivity settingActivity) {
    injectSettingActivity(settingActivity);
  }

  @Override
  public void inject(MessagesHelper messagesHelper) {
    injectMessagesHelper(messagesHelper);
  }

  @Override
  public void inject(ChatViewModel chatViewModel) {
    injectChatViewModel(chatViewModel);
  }

  @Override
  public void inject(ConversationHelper conversationHelper) {
    injectConversationHelper(conversationHelper);
  }

  @Override
  public void inject(InboxViewModel inboxViewModel) {
    injectInboxViewModel(inboxViewModel);
  }

  /**
   * Kept apart from inject(InboxItemProvider) because the two classes take different dependencies:
   * this one gets the proxy adapter, repository and ConversationsManager; the newer one gets use
   * cases.
   */
  @Override
  public void inject(InboxItemProviderOld inboxItemProviderOld) {
    injectInboxItemProviderOld(inboxItemProviderOld);
  }

  @Override
  public void inject(InboxItemProvider inboxItemProvider) {
    injectInboxItemProvider(inboxItemProvider);
  }

  @Override
  public void inject(AvatarsHelper avatarsHelper) {
    injectAvatarsHelper(avatarsHelper);
  }

  @Override
  public void inject(ContactsViewModel contactsViewModel) {
    injectContactsViewModel(contactsViewModel);
  }

  @Override
  public void inject(HomeViewModel homeViewModel) {
    injectHomeViewModel(homeViewModel);
  }

  @Override
  public void inject(BaseChatActivity baseChatActivity) {
    injectBaseChatActivity(baseChatActivity);
  }

  @Override
  public void inject(AlarmNotificationManager alarmNotificationManager) {
    injectAlarmNotificationManager(alarmNotificationManager);
  }

  @Override
  public void inject(XmppHelperCallbackImpl xmppHelperCallback) {
    injectXmppHelperCallbackImpl(xmppHelperCallback);
  }

  /**
   * Fills a ConversationsManager passed in by the caller. The cached one behind
   * provideConversationsManager() is not touched unless that same object is passed.
   */
  @Override
  public void inject(ConversationsManager conversationsManager) {
    injectConversationsManager(conversationsManager);
  }

  /**
   * Overload for com.elrivia.app.contacts.ContactsManager. The managers-package class of the same
   * simple name has its own overload below.
   */
  @Override
  public void inject(ContactsManager contactsManager) {
    injectContactsManager(contactsManager);
  }

  @Override
  public void inject(PersistenceManager persistenceManager) {
    injectPersistenceManager(persistenceManager);
  }

  @Override
  public void inject(OutOfOfficeManager outOfOfficeManager) {
    injectOutOfOfficeManager(outOfOfficeManager);
  }

  @Override
  public void inject(ProfilePictureViewModel profilePictureViewModel) {
    injectProfilePictureViewModel(profilePictureViewModel);
  }

  @Override
  public void inject(
      UnreadMessagesInThreadsUpdateManager unreadMessagesInThreadsUpdateManager) {
    injectUnreadMessagesInThreadsUpdateManager(unreadMessagesInThreadsUpdateManager);
  }

  @Override
  public void inject(StatusBarNotificationManager statusBarNotificationManager) {
    injectStatusBarNotificationManager(statusBarNotificationManager);
  }

  @Override
  public void inject(AlarmBroadcastReceiver alarmBroadcastReceiver) {
    injectAlarmBroadcastReceiver(alarmBroadcastReceiver);
  }

  @Override
  public void inject(OutOfOfficeBroadcastReceiver outOfOfficeBroadcastReceiver) {
    injectOutOfOfficeBroadcastReceiver(outOfOfficeBroadcastReceiver);
  }

  @Override
  public void inject(BitmapConverter bitmapConverter) {
    injectBitmapConverter(bitmapConverter);
  }

  @Override
  public void inject(NotificationHelper notificationHelper) {
    injectNotificationHelper(notificationHelper);
  }

  @Override
  public void inject(FcmReceivedMessagesHelper fcmReceivedMessagesHelper) {
    injectFcmReceivedMessagesHelper(fcmReceivedMessagesHelper);
  }

  @Override
  public void inject(LoginFragmentViewModel loginFragmentViewModel) {
    injectLoginFragmentViewModel(loginFragmentViewModel);
  }

  @Override
  public void inject(VerifyAccountEmailOrPhoneViewModel verifyAccountEmailOrPhoneViewModel) {
    injectVerifyAccountEmailOrPhoneViewModel(verifyAccountEmailOrPhoneViewModel);
  }

  @Override
  public void inject(VerifyAccountCodeViewModel verifyAccountCodeViewModel) {
    injectVerifyAccountCodeViewModel(verifyAccountCodeViewModel);
  }

  @Override
  public void inject(FrontDoorResetSecurityViewModelAbs frontDoorResetSecurityViewModelAbs) {
    injectFrontDoorResetSecurityViewModelAbs(frontDoorResetSecurityViewModelAbs);
  }

  @Override
  public void inject(LoginFragment loginFragment) {
    injectLoginFragment(loginFragment);
  }

  @Override
  public void inject(SecurityManagementActivity securityManagementActivity) {
    injectSecurityManagementActivity(securityManagementActivity);
  }

  @Override
  public void inject(ConnectionStatusFragment connectionStatusFragment) {
    injectConnectionStatusFragment(connectionStatusFragment);
  }

  @Override
  public void inject(VideoCallActivityViewModel videoCallActivityViewModel) {
    injectVideoCallActivityViewModel(videoCallActivityViewModel);
  }

  @Override
  public void inject(IncomingCallViewModel incomingCallViewModel) {
    injectIncomingCallViewModel(incomingCallViewModel);
  }

  @Override
  public void inject(FeaturesManager featuresManager) {
    injectFeaturesManager(featuresManager);
  }

  @Override
  public void inject(OutOfOfficeViewModel outOfOfficeViewModel) {
    injectOutOfOfficeViewModel(outOfOfficeViewModel);
  }

  @Override
  public void inject(ProtectionActivityViewModel protectionActivityViewModel) {
    injectProtectionActivityViewModel(protectionActivityViewModel);
  }

  @Override
  public void inject(XmppPacketListenerImpl xmppPacketListenerImpl) {
    injectXmppPacketListenerImpl(xmppPacketListenerImpl);
  }

  /**
   * Overload for com.elrivia.app.managers.ContactsManager. Java picks an overload by the
   * argument's declared type, so passing it as the contacts-package type would run the other
   * helper.
   */
  @Override
  public void inject(com.elrivia.app.managers.ContactsManager contactsManager) {
    injectOldContactsManager(contactsManager);
  }

  /**
   * Overload for the managers-package PersistenceManager, chosen by declared type just like the
   * ContactsManager pair.
   */
  @Override
  public void inject(com.elrivia.app.managers.PersistenceManager persistenceManager) {
    injectOldPersistenceManager(persistenceManager);
  }

  @Override
  public void inject(UpdateProfileViewModel updateProfileViewModel) {
    injectUpdateProfileViewModel(updateProfileViewModel);
  }

  @Override
  public void inject(ConversationManager conversationManager) {
    injectConversationManager(conversationManager);
  }

  @Override
  public void inject(SettingsManager settingsManager) {
    injectSettingsManager(settingsManager);
  }

  /**
   * Runs the same helper that rosterListenerImpl() uses, so listeners built here and ones built by
   * the caller end up with identical dependencies.
   */
  @Override
  public void inject(RosterListenerImpl rosterListenerImpl) {
    injectRosterListenerImpl(rosterListenerImpl);
  }

  @Override
  public void inject(PushLogoutActivityViewModel pushLogoutActivityViewModel) {
    injectPushLogoutActivityViewModel(pushLogoutActivityViewModel);
  }

  @Override
  public void inject(SettingsActivityViewModel settingsActivityViewModel) {
    injectSettingsActivityViewModel(settingsActivityViewModel);
  }

  @Override
  public void inject(DialogActivityViewModel dialogActivityViewModel) {
    injectDialogActivityViewModel(dialogActivityViewModel);
  }

  @Override
  public void inject(ProfileInfoViewModel profileInfoViewModel) {
    injectProfileInfoViewModel(profileInfoViewModel);
  }

  @Override
  public void inject(ResetPinOldActivity resetPinOldActivity) {
    injectResetPinOldActivity(resetPinOldActivity);
  }

  @Override
  public void inject(SearchDirectoryViewModel searchDirectoryViewModel) {
    injectSearchDirectoryViewModel(searchDirectoryViewModel);
  }

  @Override
  public void inject(ForceLogoutService forceLogoutService) {
    injectForceLogoutService(forceLogoutService);
  }

  @Override
  public void inject(WelcomeFragmentViewModel welcomeFragmentViewModel) {
    injectWelcomeFragmentViewModel(welcomeFragmentViewModel);
  }

  /**
   * DatabaseUpdatesHandler is used without an import, so it resolves to a class in this package.
   */
  @Override
  public void inject(DatabaseUpdatesHandler databaseUpdatesHandler) {
    injectDatabaseUpdatesHandler(databaseUpdatesHandler);
  }

  @Override
  public void inject(VideoCallService videoCallService) {
    injectVideoCallService(videoCallService);
  }

  @Override
  public void inject(EmrExportViewModel emrExportViewModel) {
    injectEmrExportViewModel(emrExportViewModel);
  }

  /**
   * Each inject helper returns its argument so the result can be chained, as rosterListenerImpl
   * does. The public inject methods ignore that return value.
   */
  private RosterMaker.Worker injectRosterWorker(RosterMaker.Worker instance) {
    RosterMaker_Worker_MembersInjector.injectLoadRosterUseCase(instance, loadRosterUseCase());
    return instance;
  }

  /**
   * The worker's use case comes from loadAllRoomsUseCase, which creates two new objects per call.
   */
  private RoomsMaker.Worker injectRoomsWorker(RoomsMaker.Worker instance) {
    RoomsMaker_Worker_MembersInjector.injectUseCase(instance, loadAllRoomsUseCase());
    return instance;
  }

  /**
   * The avatar worker gets a bare photo use case rather than one nested in another use case.
   */
  private AvatarMaker.Worker injectAvatarWorker(AvatarMaker.Worker instance) {
    AvatarMaker_Worker_MembersInjector.injectUseCase(instance, loadContactPhotoUseCase());
    return instance;
  }

  private OnAuthorizedMaker.Worker injectOnAuthorizedWorker(OnAuthorizedMaker.Worker instance) {
    OnAuthorizedMaker_Worker_MembersInjector.injectUseCase(instance, onXmppAuthorizedUseCase());
    return instance;
  }

  /**
   * Per the trace on syncDataUseCase, each SyncAllMaker.Worker gets four new use-case objects.
   */
  private SyncAllMaker.Worker injectSyncAllWorker(SyncAllMaker.Worker instance) {
    SyncAllMaker_Worker_MembersInjector.injectUseCase(instance, syncDataUseCase());
    return instance;
  }

  /**
   * Sets thirteen dependencies in order. The arguments are evaluated one call at a time, so if a
   * netComponent getter returns null, NullPointerException is thrown after the earlier fields were
   * already set. The service is then left partly injected. The videoCallManager step may be the
   * first to build the video call and XMPP bindings.
   */
  private FcmMessagingService injectFcmMessagingService(FcmMessagingService instance) {
    FcmMessagingService_MembersInjector.injectAuthProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    // The database and handler are the cached local bindings, so this service shares them with
    // AuthHelper, ImydApp and CommonClass.
    FcmMessagingService_MembersInjector.injectMDatabase(instance, provideDatabaseProvider.get());
    FcmMessagingService_MembersInjector.injectMDatabaseHandler(
        instance, provideDatabaseHandlerProvider.get());
    FcmMessagingService_MembersInjector.injectConversationsManager(
        instance, provideConversationsProvider.get());
    FcmMessagingService_MembersInjector.injectContactsManager(
        instance, provideContactsManagerProvider.get());
    FcmMessagingService_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    // Shares the one cached conversation holder with ChatViewModel and XmppPacketListenerImpl.
    FcmMessagingService_MembersInjector.injectConversationDataHolder(
        instance, provideConversationDataHolderProvider.get());
    FcmMessagingService_MembersInjector.injectUnreadMessagesInThreadsUpdateManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessagesInThreadsUpdateManager(),
            "Cannot return null from a non-@Nullable component method"));
    FcmMessagingService_MembersInjector.injectStatusBarNotificationManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideStatusBarNotificationManager(),
            "Cannot return null from a non-@Nullable component method"));
    FcmMessagingService_MembersInjector.injectUnreadMsgCounterDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessageCounterDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    FcmMessagingService_MembersInjector.injectVideoCallManager(
        instance, videoCallManagerProvider.get());
    // The service field receives the cached XmppService, the same object ImydApp and
    // XmppPacketListenerImpl receive.
    FcmMessagingService_MembersInjector.injectService(
        instance, provideXmppServiceProvider.get());
    FcmMessagingService_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * AuthHelper gets the AppModule PersistenceManager, not the IPersistenceManager that
   * LogoutUseCase uses. The profile helper and app come from NetComponent and are null-checked on
   * each call.
   */
  private AuthHelper injectAuthHelper(AuthHelper instance) {
    AuthHelper_MembersInjector.injectMAuthProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    AuthHelper_MembersInjector.injectMDatabase(instance, provideDatabaseProvider.get());
    AuthHelper_MembersInjector.injectRepository(instance, provideRepositoryProvider.get());
    AuthHelper_MembersInjector.injectContactsManager(
        instance, provideContactsManagerProvider.get());
    AuthHelper_MembersInjector.injectConversationsManager(
        instance, provideConversationsProvider.get());
    AuthHelper_MembersInjector.injectOutOfOfficeManager(
        instance, provideOutOfOfficeManagerProvider.get());
    AuthHelper_MembersInjector.injectPersistenceManager(
        instance, providePersistenceManagerProvider.get());
    AuthHelper_MembersInjector.injectProfileHelper(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideProfileHelper(),
            "Cannot return null from a non-@Nullable component method"));
    AuthHelper_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Two values are set: the cached contacts-package ContactsManager and a new
   * OnUserAddRemoveInRosterUseCase per call.
   */
  private RosterListenerImpl injectRosterListenerImpl(RosterListenerImpl instance) {
    RosterListenerImpl_MembersInjector.injectContactsManager(
        instance, provideContactsManagerProvider.get());
    RosterListenerImpl_MembersInjector.injectOnUserUpdateInRosterUseCase(
        instance, onUserAddRemoveInRosterUseCase());
    return instance;
  }

  /**
   * Sets eleven fields. Mid-sequence steps may build bindings for the first time: xmppService
   * builds from the Context and status holder, syncServerTimeManager reads preferences and the
   * adapter from NetComponent, and lazyLoadingManager calls netComponent.imdyApp() through
   * imdyAppProvider.
   */
  private ImydApp injectImydApp(ImydApp instance) {
    ImydApp_MembersInjector.injectAuthProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    ImydApp_MembersInjector.injectMAuthHelper(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideAuthHelper(),
            "Cannot return null from a non-@Nullable component method"));
    ImydApp_MembersInjector.injectMDatabaseHandler(
        instance, provideDatabaseHandlerProvider.get());
    ImydApp_MembersInjector.injectXmppService(
        instance, provideXmppServiceProvider.get());
    // Reads the status holder straight from netComponent, while the XmppService injected just
    // above was built from the same holder through ConnectionStatusDataHolderProvider.
    ImydApp_MembersInjector.injectXmppConnectionStatusHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideConnectionStatusDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    // The listener comes from the AppModule binding cached in provideXmppPacketListenerProvider.
    ImydApp_MembersInjector.injectXmppPacketListener(
        instance, provideXmppPacketListenerProvider.get());
    ImydApp_MembersInjector.injectSyncServerTimeManager(
        instance, provideSyncServerTimeManagerProvider.get());
    ImydApp_MembersInjector.injectLazyLoadingManager(
        instance, provideLazyLoadingManagerProvider.get());
    ImydApp_MembersInjector.injectOutOfOfficeManager(
        instance, provideOutOfOfficeManagerProvider.get());
    // Each ImydApp injection gets a new RosterListenerImpl, already injected by
    // rosterListenerImpl().
    ImydApp_MembersInjector.injectRosterListener(instance, rosterListenerImpl());
    ImydApp_MembersInjector.injectRepository(instance, provideRepositoryProvider.get());
    return instance;
  }

  /**
   * Seven fields: the handler, database, repository and XmppHelper are local cached bindings, and
   * the adapter, auth helper and status holder come from NetComponent.
   */
  private CommonClass injectCommonClass(CommonClass instance) {
    CommonClass_MembersInjector.injectMDatabaseHandler(
        instance, provideDatabaseHandlerProvider.get());
    CommonClass_MembersInjector.injectAuthProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    CommonClass_MembersInjector.injectMAuthHelper(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideAuthHelper(),
            "Cannot return null from a non-@Nullable component method"));
    CommonClass_MembersInjector.injectMDatabase(instance, provideDatabaseProvider.get());
    CommonClass_MembersInjector.injectMRepository(instance, provideRepositoryProvider.get());
    CommonClass_MembersInjector.injectMXmppHelper(
        instance, provideXmppHelperProvider.get());
    CommonClass_MembersInjector.injectConnectionStatusDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideConnectionStatusDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Needs only the ContactsManager and the pending-requests holder. If the holder is null, the
   * ContactsManager is already set when the exception is thrown.
   */
  private SettingActivity injectSettingActivity(SettingActivity instance) {
    SettingActivity_MembersInjector.injectContactsManager(
        instance, provideContactsManagerProvider.get());
    SettingActivity_MembersInjector.injectPendingRequestDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.providePendingRequestsCountDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The handler and repository are local; the other four come from NetComponent and are each
   * null-checked here.
   */
  private MessagesHelper injectMessagesHelper(MessagesHelper instance) {
    MessagesHelper_MembersInjector.injectDatabaseHandler(
        instance, provideDatabaseHandlerProvider.get());
    MessagesHelper_MembersInjector.injectAuthProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    MessagesHelper_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    MessagesHelper_MembersInjector.injectUserDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUserDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    MessagesHelper_MembersInjector.injectMRepository(
        instance, provideRepositoryProvider.get());
    MessagesHelper_MembersInjector.injectConnectionStatusHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideConnectionStatusDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets eleven fields. The persistence manager is the AppModule one, and the last field gets a
   * new LoadMoreMessagesAndCheckHasMoreUseCase built over the TemporaryManagerModule conversation
   * manager. The view model therefore sees two conversation-manager bindings: the concrete
   * ConversationsManager and the one wrapped in the use case.
   */
  private ChatViewModel injectChatViewModel(ChatViewModel instance) {
    ChatViewModel_MembersInjector.injectRepository(instance, provideRepositoryProvider.get());
    ChatViewModel_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    ChatViewModel_MembersInjector.injectXmppHelper(
        instance, provideXmppHelperProvider.get());
    ChatViewModel_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    ChatViewModel_MembersInjector.injectConversationDataHolder(
        instance, provideConversationDataHolderProvider.get());
    ChatViewModel_MembersInjector.injectConversationsManager(
        instance, provideConversationsProvider.get());
    ChatViewModel_MembersInjector.injectConnectionStatusHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideConnectionStatusDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    ChatViewModel_MembersInjector.injectContactsManager(
        instance, provideContactsManagerProvider.get());
    ChatViewModel_MembersInjector.injectPersistenceManager(
        instance, providePersistenceManagerProvider.get());
    ChatViewModel_MembersInjector.injectUserDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUserDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    ChatViewModel_MembersInjector.injectLoadEarlierMessagesUseCase(
        instance, loadMoreMessagesAndCheckHasMoreUseCase());
    return instance;
  }

  /**
   * Four fields; only the repository is built locally.
   */
  private ConversationHelper injectConversationHelper(ConversationHelper instance) {
    ConversationHelper_MembersInjector.injectUserDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUserDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    ConversationHelper_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    ConversationHelper_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    ConversationHelper_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Five fields; the ConversationsManager is the only local binding here.
   */
  private InboxViewModel injectInboxViewModel(InboxViewModel instance) {
    InboxViewModel_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    InboxViewModel_MembersInjector.injectUnreadMessagesInThreadsUpdateManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessagesInThreadsUpdateManager(),
            "Cannot return null from a non-@Nullable component method"));
    InboxViewModel_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    InboxViewModel_MembersInjector.injectProfileHelper(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideProfileHelper(),
            "Cannot return null from a non-@Nullable component method"));
    InboxViewModel_MembersInjector.injectConversationsManager(
        instance, provideConversationsProvider.get());
    return instance;
  }

  /**
   * The field named conversationManager receives the concrete ConversationsManager from AppModule.
   */
  private InboxItemProviderOld injectInboxItemProviderOld(InboxItemProviderOld instance) {
    InboxItemProviderOld_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    InboxItemProviderOld_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    InboxItemProviderOld_MembersInjector.injectConversationManager(
        instance, provideConversationsProvider.get());
    return instance;
  }

  /**
   * Worked count: besides the cached repository and ConversationsManager, this creates six new
   * objects. These are two thread use cases, each with its own contact-and-avatar and photo use
   * cases.
   */
  private InboxItemProvider injectInboxItemProvider(InboxItemProvider instance) {
    InboxItemProvider_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    InboxItemProvider_MembersInjector.injectLoadMoreThreadsUseCase(
        instance, loadMoreThreadsUseCase());
    InboxItemProvider_MembersInjector.injectQueryThreadsUseCase(
        instance, queryThreadsUseCase());
    InboxItemProvider_MembersInjector.injectConversationsManager(
        instance, provideConversationsProvider.get());
    return instance;
  }

  /**
   * Four fields; only the repository is local.
   */
  private AvatarsHelper injectAvatarsHelper(AvatarsHelper instance) {
    AvatarsHelper_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    AvatarsHelper_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    AvatarsHelper_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    AvatarsHelper_MembersInjector.injectConnectionStatusHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideConnectionStatusDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The two use cases are independent: the query one holds just the contacts source, and the
   * roster one brings its own photo use case.
   */
  private ContactsViewModel injectContactsViewModel(ContactsViewModel instance) {
    ContactsViewModel_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    ContactsViewModel_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    ContactsViewModel_MembersInjector.injectQueryContactsUseCase(
        instance, queryContactsUseCase());
    ContactsViewModel_MembersInjector.injectLoadRosterUseCase(
        instance, loadRosterUseCase());
    return instance;
  }

  /**
   * The repository is the only local binding. The three counters and managers come from
   * NetComponent.
   */
  private HomeViewModel injectHomeViewModel(HomeViewModel instance) {
    HomeViewModel_MembersInjector.injectRepository(instance, provideRepositoryProvider.get());
    HomeViewModel_MembersInjector.injectUnreadMessagesInThreadsUpdateManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessagesInThreadsUpdateManager(),
            "Cannot return null from a non-@Nullable component method"));
    HomeViewModel_MembersInjector.injectPendingRequestDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.providePendingRequestsCountDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    HomeViewModel_MembersInjector.injectUnreadMsgCounterDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessageCounterDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * A single field, taken from netComponent.imdyApp().
   */
  private AlarmNotificationManager injectAlarmNotificationManager(
      AlarmNotificationManager instance) {
    AlarmNotificationManager_MembersInjector.injectImydApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets only the status bar manager from NetComponent. This does not reach the callback cached by
   * provideXmppHelperCallbackProvider unless that same object is passed.
   */
  private XmppHelperCallbackImpl injectXmppHelperCallbackImpl(
      XmppHelperCallbackImpl instance) {
    XmppHelperCallbackImpl_MembersInjector.injectStatusBarNotificationManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideStatusBarNotificationManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Eight fields; the ContactsManager and repository are local, and six come from NetComponent. If
   * any of the six is null, the fields set before it stay set.
   */
  private ConversationsManager injectConversationsManager(
      ConversationsManager instance) {
    ConversationsManager_MembersInjector.injectImydApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    ConversationsManager_MembersInjector.injectContactsManager(
        instance, provideContactsManagerProvider.get());
    ConversationsManager_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    ConversationsManager_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    ConversationsManager_MembersInjector.injectProfileHelper(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideProfileHelper(),
            "Cannot return null from a non-@Nullable component method"));
    ConversationsManager_MembersInjector.injectUnreadMessagesInThreadsUpdateManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessagesInThreadsUpdateManager(),
            "Cannot return null from a non-@Nullable component method"));
    ConversationsManager_MembersInjector.injectStatusBarNotificationManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideStatusBarNotificationManager(),
            "Cannot return null from a non-@Nullable component method"));
    ConversationsManager_MembersInjector.injectXmppConnectionStatusHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideConnectionStatusDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Four fields. The pending-requests holder comes from NetComponent, the same source
   * SettingActivity and HomeViewModel use.
   */
  private ContactsManager injectContactsManager(ContactsManager instance) {
    ContactsManager_MembersInjector.injectImydApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    ContactsManager_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    ContactsManager_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    ContactsManager_MembersInjector.injectPendingRequestDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.providePendingRequestsCountDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Only NetComponent values: the proxy adapter and the app.
   */
  private PersistenceManager injectPersistenceManager(PersistenceManager instance) {
    PersistenceManager_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    PersistenceManager_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Four NetComponent values, including the out-of-office holder, which no other helper here
   * receives.
   */
  private OutOfOfficeManager injectOutOfOfficeManager(OutOfOfficeManager instance) {
    OutOfOfficeManager_MembersInjector.injectImydApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    OutOfOfficeManager_MembersInjector.injectUserDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUserDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    OutOfOfficeManager_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    OutOfOfficeManager_MembersInjector.injectOutOfOfficeDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideOutOfOfficeDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Gets a new LoadProfileUseCase per call along with the cached repository and NetComponent's
   * user holder.
   */
  private ProfilePictureViewModel injectProfilePictureViewModel(
      ProfilePictureViewModel instance) {
    ProfilePictureViewModel_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    ProfilePictureViewModel_MembersInjector.injectLoadProfileUseCase(
        instance, loadProfileUseCase());
    ProfilePictureViewModel_MembersInjector.injectUserDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUserDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Seven fields; the repository and XmppHelper are local, and the counter holder and status bar
   * manager come from NetComponent.
   */
  private UnreadMessagesInThreadsUpdateManager injectUnreadMessagesInThreadsUpdateManager(
      UnreadMessagesInThreadsUpdateManager instance) {
    UnreadMessagesInThreadsUpdateManager_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    UnreadMessagesInThreadsUpdateManager_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    UnreadMessagesInThreadsUpdateManager_MembersInjector.injectUserDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUserDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    UnreadMessagesInThreadsUpdateManager_MembersInjector.injectUnreadMsgCounterDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessageCounterDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    UnreadMessagesInThreadsUpdateManager_MembersInjector.injectImydApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    UnreadMessagesInThreadsUpdateManager_MembersInjector.injectXmppHelper(
        instance, provideXmppHelperProvider.get());
    UnreadMessagesInThreadsUpdateManager_MembersInjector.injectStatusBarNotificationManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideStatusBarNotificationManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * A single NetComponent field, null-checked when injected.
   */
  private BaseChatActivity injectBaseChatActivity(BaseChatActivity instance) {
    BaseChatActivity_MembersInjector.injectUnreadMessagesInThreadsUpdateManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessagesInThreadsUpdateManager(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Needs only the cached Context. The first call can create that Context binding.
   */
  private StatusBarNotificationManager injectStatusBarNotificationManager(
      StatusBarNotificationManager instance) {
    StatusBarNotificationManager_MembersInjector.injectContext(
        instance, provideContextProvider.get());
    return instance;
  }

  /**
   * Four fields; the repository is the only local one.
   */
  private AlarmBroadcastReceiver injectAlarmBroadcastReceiver(AlarmBroadcastReceiver instance) {
    AlarmBroadcastReceiver_MembersInjector.injectStatusBarNotificationManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideStatusBarNotificationManager(),
            "Cannot return null from a non-@Nullable component method"));
    AlarmBroadcastReceiver_MembersInjector.injectUnreadMessagesInThreadsUpdateManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessagesInThreadsUpdateManager(),
            "Cannot return null from a non-@Nullable component method"));
    AlarmBroadcastReceiver_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    AlarmBroadcastReceiver_MembersInjector.injectUnreadMsgCounterDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessageCounterDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives the cached OutOfOfficeManager, the same object AuthHelper, NotificationHelper and the
   * view models get.
   */
  private OutOfOfficeBroadcastReceiver injectOutOfOfficeBroadcastReceiver(
      OutOfOfficeBroadcastReceiver instance) {
    OutOfOfficeBroadcastReceiver_MembersInjector.injectOutOfOfficeManager(
        instance, provideOutOfOfficeManagerProvider.get());
    return instance;
  }

  /**
   * Like StatusBarNotificationManager, only the cached Context is set.
   */
  private BitmapConverter injectBitmapConverter(BitmapConverter instance) {
    BitmapConverter_MembersInjector.injectContext(instance, provideContextProvider.get());
    return instance;
  }

  /**
   * The app and status holder come from NetComponent; the out-of-office manager is local.
   */
  private NotificationHelper injectNotificationHelper(NotificationHelper instance) {
    NotificationHelper_MembersInjector.injectImydApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    NotificationHelper_MembersInjector.injectConnectionStatusHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideConnectionStatusDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    NotificationHelper_MembersInjector.injectOutOfOfficeManager(
        instance, provideOutOfOfficeManagerProvider.get());
    return instance;
  }

  /**
   * Two NetComponent values and nothing else.
   */
  private FcmReceivedMessagesHelper injectFcmReceivedMessagesHelper(
      FcmReceivedMessagesHelper instance) {
    FcmReceivedMessagesHelper_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    FcmReceivedMessagesHelper_MembersInjector.injectConnectionStatusHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideConnectionStatusDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Seven fields. The remember-me holder comes from
   * netComponent.provideRememberMeWhenLoginModel(). The fingerprint helper, AppModule persistence
   * manager and out-of-office manager are cached. The after-login use case is new per call and
   * brings a new LoadProfileUseCase and photo use case.
   */
  private LoginFragmentViewModel injectLoginFragmentViewModel(LoginFragmentViewModel instance) {
    LoginFragmentViewModel_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    LoginFragmentViewModel_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    LoginFragmentViewModel_MembersInjector.injectRememberMeWhenLoginDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideRememberMeWhenLoginModel(),
            "Cannot return null from a non-@Nullable component method"));
    LoginFragmentViewModel_MembersInjector.injectFingerprintHelper(
        instance, provideFingerprintHelperProvider.get());
    LoginFragmentViewModel_MembersInjector.injectPersistenceManager(
        instance, providePersistenceManagerProvider.get());
    LoginFragmentViewModel_MembersInjector.injectOutOfOfficeManager(
        instance, provideOutOfOfficeManagerProvider.get());
    LoginFragmentViewModel_MembersInjector.injectAfterLoginUseCase(
        instance, afterLoginUseCase());
    return instance;
  }

  /**
   * The token API and the app both come from NetComponent and are null-checked in that order.
   */
  private VerifyAccountEmailOrPhoneViewModel injectVerifyAccountEmailOrPhoneViewModel(
      VerifyAccountEmailOrPhoneViewModel instance) {
    VerifyAccountEmailOrPhoneViewModel_MembersInjector.injectTokenApi(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideTokenApi(),
            "Cannot return null from a non-@Nullable component method"));
    VerifyAccountEmailOrPhoneViewModel_MembersInjector.injectImydApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Needs only the token API, unlike the email-or-phone view model, which also gets the app.
   */
  private VerifyAccountCodeViewModel injectVerifyAccountCodeViewModel(
      VerifyAccountCodeViewModel instance) {
    VerifyAccountCodeViewModel_MembersInjector.injectTokenApi(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideTokenApi(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * One NetComponent field; subclasses injected through this overload receive only it.
   */
  private FrontDoorResetSecurityViewModelAbs injectFrontDoorResetSecurityViewModelAbs(
      FrontDoorResetSecurityViewModelAbs instance) {
    FrontDoorResetSecurityViewModelAbs_MembersInjector.injectImydApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives the same cached fingerprint helper as LoginFragmentViewModel.
   */
  private LoginFragment injectLoginFragment(LoginFragment instance) {
    LoginFragment_MembersInjector.injectFingerprintHelper(
        instance, provideFingerprintHelperProvider.get());
    return instance;
  }

  private SecurityManagementActivity injectSecurityManagementActivity(
      SecurityManagementActivity instance) {
    SecurityManagementActivity_MembersInjector.injectFingerprintHelper(
        instance, provideFingerprintHelperProvider.get());
    return instance;
  }

  /**
   * The status holder comes from NetComponent; the out-of-office manager is the cached local one.
   */
  private ConnectionStatusFragment injectConnectionStatusFragment(
      ConnectionStatusFragment instance) {
    ConnectionStatusFragment_MembersInjector.injectConnectionStatusHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideConnectionStatusDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    ConnectionStatusFragment_MembersInjector.injectOutOfOfficeManager(
        instance, provideOutOfOfficeManagerProvider.get());
    return instance;
  }

  /**
   * Five fields. The video call manager is cached, so this view model shares it with
   * FcmMessagingService, IncomingCallViewModel and XmppPacketListenerImpl.
   */
  private VideoCallActivityViewModel injectVideoCallActivityViewModel(
      VideoCallActivityViewModel instance) {
    VideoCallActivityViewModel_MembersInjector.injectImydApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    VideoCallActivityViewModel_MembersInjector.injectVideoCallManager(
        instance, videoCallManagerProvider.get());
    VideoCallActivityViewModel_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    VideoCallActivityViewModel_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    VideoCallActivityViewModel_MembersInjector.injectConnectionStatusHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideConnectionStatusDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Seven fields. The two use cases each nest their own photo use case, so one injection creates
   * four new use-case objects.
   */
  private IncomingCallViewModel injectIncomingCallViewModel(IncomingCallViewModel instance) {
    IncomingCallViewModel_MembersInjector.injectImydApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    IncomingCallViewModel_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    IncomingCallViewModel_MembersInjector.injectVideoCallManager(
        instance, videoCallManagerProvider.get());
    IncomingCallViewModel_MembersInjector.injectConnectionStatusHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideConnectionStatusDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    IncomingCallViewModel_MembersInjector.injectLoadContactAndAvatarUseCase(
        instance, loadContactAndAvatarUseCase());
    IncomingCallViewModel_MembersInjector.injectLoadRoomUseCase(
        instance, loadRoomUseCase());
    IncomingCallViewModel_MembersInjector.injectConversationsManager(
        instance, provideConversationsProvider.get());
    return instance;
  }

  /**
   * Two NetComponent values, the user holder then the adapter.
   */
  private FeaturesManager injectFeaturesManager(FeaturesManager instance) {
    FeaturesManager_MembersInjector.injectUserDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUserDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    FeaturesManager_MembersInjector.injectAuthProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The proxy adapter comes from NetComponent and the out-of-office manager is local and cached.
   */
  private OutOfOfficeViewModel injectOutOfOfficeViewModel(OutOfOfficeViewModel instance) {
    OutOfOfficeViewModel_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    OutOfOfficeViewModel_MembersInjector.injectOutOfOfficeManager(
        instance, provideOutOfOfficeManagerProvider.get());
    return instance;
  }

  /**
   * Receives the app and a new LogoutUseCase.
   */
  private ProtectionActivityViewModel injectProtectionActivityViewModel(
      ProtectionActivityViewModel instance) {
    ProtectionActivityViewModel_MembersInjector.injectImydApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    ProtectionActivityViewModel_MembersInjector.injectLogoutUseCase(
        instance, logoutUseCase());
    return instance;
  }

  /**
   * Sets twelve fields on the instance passed in. This may be a different object from the cached
   * listener that ImydApp receives. The sync server time manager and XmppService are the same
   * cached objects ImydApp holds.
   */
  private XmppPacketListenerImpl injectXmppPacketListenerImpl(XmppPacketListenerImpl instance) {
    XmppPacketListenerImpl_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    XmppPacketListenerImpl_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    XmppPacketListenerImpl_MembersInjector.injectConversationsManager(
        instance, provideConversationsProvider.get());
    XmppPacketListenerImpl_MembersInjector.injectVideoCallManager(
        instance, videoCallManagerProvider.get());
    XmppPacketListenerImpl_MembersInjector.injectUnreadMessagesInThreadsUpdateManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessagesInThreadsUpdateManager(),
            "Cannot return null from a non-@Nullable component method"));
    XmppPacketListenerImpl_MembersInjector.injectConversationDataHolder(
        instance, provideConversationDataHolderProvider.get());
    XmppPacketListenerImpl_MembersInjector.injectUnreadMsgCounterDataHolder(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessageCounterDataHolder(),
            "Cannot return null from a non-@Nullable component method"));
    XmppPacketListenerImpl_MembersInjector.injectContactsManager(
        instance, provideContactsManagerProvider.get());
    XmppPacketListenerImpl_MembersInjector.injectXmppHelper(
        instance, provideXmppHelperProvider.get());
    XmppPacketListenerImpl_MembersInjector.injectXmppService(
        instance, provideXmppServiceProvider.get());
    XmppPacketListenerImpl_MembersInjector.injectStatusBarNotificationManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideStatusBarNotificationManager(),
            "Cannot return null from a non-@Nullable component method"));
    XmppPacketListenerImpl_MembersInjector.injectSyncServerTimeManager(
        instance, provideSyncServerTimeManagerProvider.get());
    return instance;
  }

  /**
   * The managers-package ContactsManager gets the contacts-package ContactsManager singleton as
   * its old contact manager, plus the proxy adapter and repository.
   */
  private com.elrivia.app.managers.ContactsManager injectOldContactsManager(
      com.elrivia.app.managers.ContactsManager instance) {
    com.elrivia.app.managers.ContactsManager_MembersInjector.injectOldContactManager(
        instance, provideContactsManagerProvider.get());
    com.elrivia.app.managers.ContactsManager_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    com.elrivia.app.managers.ContactsManager_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    return instance;
  }

  /**
   * The managers-package PersistenceManager gets the AppModule utils-package PersistenceManager as
   * its old persistence manager, plus the app.
   */
  private com.elrivia.app.managers.PersistenceManager injectOldPersistenceManager(
      com.elrivia.app.managers.PersistenceManager instance) {
    com.elrivia.app.managers.PersistenceManager_MembersInjector.injectOldPersistenceManager(
        instance, providePersistenceManagerProvider.get());
    com.elrivia.app.managers.PersistenceManager_MembersInjector.injectImydApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Three fields; the repository is the only local binding.
   */
  private UpdateProfileViewModel injectUpdateProfileViewModel(UpdateProfileViewModel instance) {
    UpdateProfileViewModel_MembersInjector.injectAuthProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    UpdateProfileViewModel_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    UpdateProfileViewModel_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * The field named oldConversationManager receives the concrete ConversationsManager from
   * AppModule, not the IConversationsManager binding.
   */
  private ConversationManager injectConversationManager(ConversationManager instance) {
    ConversationManager_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    ConversationManager_MembersInjector.injectOldConversationManager(
        instance, provideConversationsProvider.get());
    ConversationManager_MembersInjector.injectUnreadMessagesInThreadsUpdateManager(
        instance,
        Preconditions.checkNotNull(
            netComponent.provideUnreadMessagesInThreadsUpdateManager(),
            "Cannot return null from a non-@Nullable component method"));
    ConversationManager_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    return instance;
  }

  /**
   * A single dependency, the cached OutOfOfficeManager.
   */
  private SettingsManager injectSettingsManager(SettingsManager instance) {
    SettingsManager_MembersInjector.injectOutOfOfficeManager(
        instance, provideOutOfOfficeManagerProvider.get());
    return instance;
  }

  /**
   * The use case is injected before the app, so a null from netComponent.imdyApp() leaves the use
   * case already set.
   */
  private PushLogoutActivityViewModel injectPushLogoutActivityViewModel(
      PushLogoutActivityViewModel instance) {
    PushLogoutActivityViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCase());
    PushLogoutActivityViewModel_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Only a new LogoutUseCase. The same applies to DialogActivityViewModel below.
   */
  private SettingsActivityViewModel injectSettingsActivityViewModel(
      SettingsActivityViewModel instance) {
    SettingsActivityViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCase());
    return instance;
  }

  private DialogActivityViewModel injectDialogActivityViewModel(DialogActivityViewModel instance) {
    DialogActivityViewModel_MembersInjector.injectLogoutUseCase(instance, logoutUseCase());
    return instance;
  }

  /**
   * The contact-and-avatar use case is new per call; the repository is cached and the adapter
   * comes from NetComponent.
   */
  private ProfileInfoViewModel injectProfileInfoViewModel(ProfileInfoViewModel instance) {
    ProfileInfoViewModel_MembersInjector.injectLoadContactAndAvatarUseCase(
        instance, loadContactAndAvatarUseCase());
    ProfileInfoViewModel_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    ProfileInfoViewModel_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Only the proxy adapter from NetComponent.
   */
  private ResetPinOldActivity injectResetPinOldActivity(ResetPinOldActivity instance) {
    ResetPinOldActivity_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * A new strict query use case over the cached contacts source.
   */
  private SearchDirectoryViewModel injectSearchDirectoryViewModel(
      SearchDirectoryViewModel instance) {
    SearchDirectoryViewModel_MembersInjector.injectQueryContactsStrictUseCase(
        instance, queryContactsStrictUseCase());
    return instance;
  }

  /**
   * The app is injected first, then a new LogoutUseCase.
   */
  private ForceLogoutService injectForceLogoutService(ForceLogoutService instance) {
    ForceLogoutService_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    ForceLogoutService_MembersInjector.injectLogoutUseCase(
        instance, logoutUseCase());
    return instance;
  }

  private WelcomeFragmentViewModel injectWelcomeFragmentViewModel(
      WelcomeFragmentViewModel instance) {
    WelcomeFragmentViewModel_MembersInjector.injectApp(
        instance,
        Preconditions.checkNotNull(
            netComponent.imdyApp(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Both fields come from local bindings: the cached repository and a new LazyLoadingUseCase over
   * the cached lazy-loading manager.
   */
  private DatabaseUpdatesHandler injectDatabaseUpdatesHandler(DatabaseUpdatesHandler instance) {
    DatabaseUpdatesHandler_MembersInjector.injectRepository(
        instance, provideRepositoryProvider.get());
    DatabaseUpdatesHandler_MembersInjector.injectLazyLoadingUseCase(
        instance, lazyLoadingUseCase());
    return instance;
  }

  /**
   * Only the cached ConversationsManager is set.
   */
  private VideoCallService injectVideoCallService(VideoCallService instance) {
    VideoCallService_MembersInjector.injectConversationsManager(
        instance, provideConversationsProvider.get());
    return instance;
  }

  /**
   * Only the proxy adapter from NetComponent.
   */
  private EmrExportViewModel injectEmrExportViewModel(EmrExportViewModel instance) {
    EmrExportViewModel_MembersInjector.injectProxyAdapter(
        instance,
        Preconditions.checkNotNull(
            netComponent.authProxyAdapter(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * These four overloads return without touching their argument, so calling them sets no fields.
   */
  @Override
  public void inject(AbstractThemeActivity abstractThemeActivity) {
  }

  @Override
  public void inject(PushLogoutActivity pushLogoutActivity) {
  }

  @Override
  public void inject(OutOfOfficeActivity outOfOfficeActivity) {
  }

  @Override
  public void inject(NetModule netModule) {
  }

  /**
   * The five static classes below share one pattern: hold netComponent, and on each get() call one
   * of its methods and null-check the result. They cache nothing, and being static they keep no
   * reference to the enclosing component.
   */
  private static class AuthProxyAdapterProvider implements Provider<AuthProxyAdapter> {
    private final NetComponent netComponent;

    AuthProxyAdapterProvider(NetComponent netComponent) {
      this.netComponent = netComponent;
    }

    @Override
    public AuthProxyAdapter get() {
      return Preconditions.checkNotNull(
          netComponent.authProxyAdapter(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Supplies the status holder that the XmppService factory captures.
   */
  private static class ConnectionStatusDataHolderProvider
      implements Provider<DataHolder<ConnectionStatus>> {
    private final NetComponent netComponent;

    ConnectionStatusDataHolderProvider(NetComponent netComponent) {
      this.netComponent = netComponent;
    }

    @Override
    public DataHolder<ConnectionStatus> get() {
      return Preconditions.checkNotNull(
          netComponent.provideConnectionStatusDataHolder(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Backs imdyAppProvider, so the three factories that capture it reach NetComponent through here.
   */
  private static class ImydAppProvider implements Provider<ImydApp> {
    private final NetComponent netComponent;

    ImydAppProvider(NetComponent netComponent) {
      this.netComponent = netComponent;
    }

    @Override
    public ImydApp get() {
      return Preconditions.checkNotNull(
          netComponent.imdyApp(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * The only source of the SharedPreferences binding, used by the sync server time manager
   * factory.
   */
  private static class SharedPreferencesProvider implements Provider<SharedPreferences> {
    private final NetComponent netComponent;

    SharedPreferencesProvider(NetComponent netComponent) {
      this.netComponent = netComponent;
    }

    @Override
    public SharedPreferences get() {
      return Preconditions.checkNotNull(
          netComponent.provideNotCleanableSharedPreferences(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Backs provideUserDataHolderProvider, which only the video call manager factory captures.
   */
  private static class UserDataHolderProvider implements Provider<DataHolder<User>> {
    private final NetComponent netComponent;

    UserDataHolderProvider(NetComponent netComponent) {
      this.netComponent = netComponent;
    }

    @Override
    public DataHolder<User> get() {
      return Preconditions.checkNotNull(
          netComponent.provideUserDataHolder(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Collects the four inputs. Each setter rejects null at once with NullPointerException and
   * returns the builder for chaining; calling a setter twice keeps the last value.
   */
  public static final class Builder {
    private AppModule appModule;

    private DbModule dbModule;

    private TemporaryManagerModule temporaryManagerModule;

    private NetComponent netComponent;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder dbModule(DbModule dbModule) {
      this.dbModule = Preconditions.checkNotNull(dbModule);
      return this;
    }

    public Builder temporaryManagerModule(TemporaryManagerModule temporaryManagerModule) {
      this.temporaryManagerModule = Preconditions.checkNotNull(temporaryManagerModule);
      return this;
    }

    public Builder netComponent(NetComponent netComponent) {
      this.netComponent = Preconditions.checkNotNull(netComponent);
      return this;
    }

    /**
     * appModule is checked first, so when both required inputs are missing, the
     * IllegalStateException names AppModule. The default modules are stored back into the builder
     * fields. A second build() on the same builder therefore reuses those module objects, while
     * the new component gets its own DoubleCheck caches.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (dbModule == null) {
        this.dbModule = new DbModule();
      }
      if (temporaryManagerModule == null) {
        this.temporaryManagerModule = new TemporaryManagerModule();
      }
      Preconditions.checkBuilderRequirement(netComponent, NetComponent.class);
      return new DaggerAppComponent(appModule, dbModule, temporaryManagerModule, netComponent);
    }
  }
}
