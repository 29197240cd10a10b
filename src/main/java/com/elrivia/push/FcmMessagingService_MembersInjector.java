/*
 * Fills the injectable fields of an FcmMessagingService from thirteen providers, one provider per
 * field. The constructor, or the create factory, stores the providers without calling them. Each
 * injectMembers call then calls get() on every provider once, in a fixed order, and passes each
 * value to a matching public static setter that assigns the field directly. Because the setters
 * are static and public, a caller can set a single field without building the whole injector. This
 * class does not decide whether get() returns a new or a shared object.
 */
package com.elrivia.push;

import com.elrivia.app.ImydApp;
import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbProvider;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.model.UnreadMessageCounter;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.networking.XmppService;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

/**
 * Implements Dagger's MembersInjector, so this class only assigns fields on an existing instance
 * and never constructs the service itself.
 */
public final class FcmMessagingService_MembersInjector implements MembersInjector<FcmMessagingService> {
  private final Provider<AuthProxyAdapter> authProxyAdapterProvider;

  /**
   * Supplies the DbProvider value that ends up in the service's mDatabase field, not a database
   * instance.
   */
  private final Provider<DbProvider> mDatabaseProvider;

  private final Provider<DatabaseHandler> mDatabaseHandlerProvider;

  private final Provider<ConversationsManager> conversationsManagerProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<DataHolder<Conversation>> conversationDataHolderProvider;

  private final Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider;

  private final Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider;

  private final Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider;

  private final Provider<VideoCallManager> videoCallManagerProvider;

  private final Provider<XmppService> serviceProvider;

  private final Provider<ImydApp> appProvider;

  /**
   * Keeps the providers as given, with no null checks, so a null provider only fails later when
   * injectMembers calls get() on it.
   */
  public FcmMessagingService_MembersInjector(
      Provider<AuthProxyAdapter> authProxyAdapterProvider,
      Provider<DbProvider> mDatabaseProvider,
      Provider<DatabaseHandler> mDatabaseHandlerProvider,
      Provider<ConversationsManager> conversationsManagerProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Repository> repositoryProvider,
      Provider<DataHolder<Conversation>> conversationDataHolderProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider,
      Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider,
      Provider<VideoCallManager> videoCallManagerProvider,
      Provider<XmppService> serviceProvider,
      Provider<ImydApp> appProvider) {
    this.authProxyAdapterProvider = authProxyAdapterProvider;
    this.mDatabaseProvider = mDatabaseProvider;
    this.mDatabaseHandlerProvider = mDatabaseHandlerProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.conversationDataHolderProvider = conversationDataHolderProvider;
    this.unreadMessagesInThreadsUpdateManagerProvider =
        unreadMessagesInThreadsUpdateManagerProvider;
    this.statusBarNotificationManagerProvider = statusBarNotificationManagerProvider;
    this.unreadMsgCounterDataHolderProvider = unreadMsgCounterDataHolderProvider;
    this.videoCallManagerProvider = videoCallManagerProvider;
    this.serviceProvider = serviceProvider;
    this.appProvider = appProvider;
  }

  /**
   * Static factory taking the same thirteen providers in the same order as the constructor and
   * returning the injector through its interface type.
   */
  public static MembersInjector<FcmMessagingService> create(
      Provider<AuthProxyAdapter> authProxyAdapterProvider,
      Provider<DbProvider> mDatabaseProvider,
      Provider<DatabaseHandler> mDatabaseHandlerProvider,
      Provider<ConversationsManager> conversationsManagerProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Repository> repositoryProvider,
      Provider<DataHolder<Conversation>> conversationDataHolderProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider,
      Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider,
      Provider<VideoCallManager> videoCallManagerProvider,
      Provider<XmppService> serviceProvider,
      Provider<ImydApp> appProvider) {
    return new FcmMessagingService_MembersInjector(
        authProxyAdapterProvider,
        mDatabaseProvider,
        mDatabaseHandlerProvider,
        conversationsManagerProvider,
        contactsManagerProvider,
        repositoryProvider,
        conversationDataHolderProvider,
        unreadMessagesInThreadsUpdateManagerProvider,
        statusBarNotificationManagerProvider,
        unreadMsgCounterDataHolderProvider,
        videoCallManagerProvider,
        serviceProvider,
        appProvider);
  }

  @Override
  public void injectMembers(FcmMessagingService instance) {
    // If any get() or setter throws, the fields earlier in this sequence keep their new values and
    // the later ones stay as they were, leaving the service partly injected.
    injectAuthProxyAdapter(instance, authProxyAdapterProvider.get());
    injectMDatabase(instance, mDatabaseProvider.get());
    injectMDatabaseHandler(instance, mDatabaseHandlerProvider.get());
    injectConversationsManager(instance, conversationsManagerProvider.get());
    injectContactsManager(instance, contactsManagerProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectConversationDataHolder(instance, conversationDataHolderProvider.get());
    injectUnreadMessagesInThreadsUpdateManager(instance, unreadMessagesInThreadsUpdateManagerProvider.get());
    injectStatusBarNotificationManager(instance, statusBarNotificationManagerProvider.get());
    injectUnreadMsgCounterDataHolder(instance, unreadMsgCounterDataHolderProvider.get());
    injectVideoCallManager(instance, videoCallManagerProvider.get());
    injectService(instance, serviceProvider.get());
    // A second injectMembers call on the same instance fetches all thirteen values again and
    // overwrites every field.
    injectApp(instance, appProvider.get());
  }

  /**
   * Like every setter below, this writes the field directly with no null check, so passing null
   * clears the dependency.
   */
  public static void injectAuthProxyAdapter(
      FcmMessagingService instance, AuthProxyAdapter authProxyAdapter) {
    instance.authProxyAdapter = authProxyAdapter;
  }

  public static void injectMDatabase(FcmMessagingService instance, DbProvider mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectMDatabaseHandler(
      FcmMessagingService instance, DatabaseHandler mDatabaseHandler) {
    instance.mDatabaseHandler = mDatabaseHandler;
  }

  public static void injectConversationsManager(
      FcmMessagingService instance, ConversationsManager conversationsManager) {
    instance.conversationsManager = conversationsManager;
  }

  public static void injectContactsManager(
      FcmMessagingService instance, ContactsManager contactsManager) {
    instance.contactsManager = contactsManager;
  }

  public static void injectRepository(FcmMessagingService instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectConversationDataHolder(
      FcmMessagingService instance, DataHolder<Conversation> conversationDataHolder) {
    instance.conversationDataHolder = conversationDataHolder;
  }

  public static void injectUnreadMessagesInThreadsUpdateManager(
      FcmMessagingService instance,
      UnreadMessagesInThreadsUpdateManager unreadMessagesInThreadsUpdateManager) {
    instance.unreadMessagesInThreadsUpdateManager = unreadMessagesInThreadsUpdateManager;
  }

  public static void injectStatusBarNotificationManager(
      FcmMessagingService instance, StatusBarNotificationManager statusBarNotificationManager) {
    instance.statusBarNotificationManager = statusBarNotificationManager;
  }

  /**
   * The qualifier is placed on the setter method, which matches the qualified provider stored in
   * unreadMsgCounterDataHolderProvider.
   */
  @Named("UNREAD_MESSAGE_COUNTER")
  public static void injectUnreadMsgCounterDataHolder(
      FcmMessagingService instance,
      DataHolder<UnreadMessageCounter> unreadMsgCounterDataHolder) {
    instance.unreadMsgCounterDataHolder = unreadMsgCounterDataHolder;
  }

  public static void injectVideoCallManager(
      FcmMessagingService instance, VideoCallManager videoCallManager) {
    instance.videoCallManager = videoCallManager;
  }

  /**
   * Stores the XmppService in the field named service.
   */
  public static void injectService(FcmMessagingService instance, XmppService service) {
    instance.service = service;
  }

  public static void injectApp(FcmMessagingService instance, ImydApp app) {
    instance.app = app;
  }
}
