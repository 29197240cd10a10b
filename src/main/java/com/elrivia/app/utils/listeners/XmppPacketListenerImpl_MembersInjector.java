/*
 * Fills the twelve dependency fields of an XmppPacketListenerImpl that already exists, for the
 * Dagger graph. The constructor stores one provider per field. injectMembers asks every provider
 * once per call and passes each result to its matching static setter. Each setter assigns one
 * package-visible field without any check, so whatever a provider returns, null included, ends up
 * in the field.
 */
package com.elrivia.app.utils.listeners;

import com.elrivia.app.ImydApp;
import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.app.utils.managers.SyncServerTimeManager;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.Conversation;
import com.velsavio.domain.model.UnreadMessageCounter;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.networking.XmppHelper;
import com.velsavio.xmppclient.networking.XmppService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XmppPacketListenerImpl_MembersInjector implements MembersInjector<XmppPacketListenerImpl> {
  /**
   * ImydApp is requested by its own type, so the graph must provide ImydApp itself; a binding only
   * for Application would not satisfy it.
   */
  private final Provider<ImydApp> appProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<ConversationsManager> conversationsManagerProvider;

  private final Provider<VideoCallManager> videoCallManagerProvider;

  private final Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider;

  /**
   * The two DataHolder providers differ only in their type argument, DataHolder<Conversation>
   * against DataHolder<UnreadMessageCounter>. Because generics are invariant, swapping them in a
   * caller would not compile.
   */
  private final Provider<DataHolder<Conversation>> conversationDataHolderProvider;

  private final Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<XmppHelper> xmppHelperProvider;

  private final Provider<XmppService> xmppServiceProvider;

  private final Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider;

  private final Provider<SyncServerTimeManager> syncServerTimeManagerProvider;

  /**
   * All twelve provider types are distinct, and a Provider of one type cannot be assigned to a
   * Provider of another. Passing them in the wrong order therefore fails to compile instead of
   * wiring the wrong field.
   */
  public XmppPacketListenerImpl_MembersInjector(
      Provider<ImydApp> appProvider,
      Provider<Repository> repositoryProvider,
      Provider<ConversationsManager> conversationsManagerProvider,
      Provider<VideoCallManager> videoCallManagerProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<DataHolder<Conversation>> conversationDataHolderProvider,
      Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<XmppHelper> xmppHelperProvider,
      Provider<XmppService> xmppServiceProvider,
      Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider,
      Provider<SyncServerTimeManager> syncServerTimeManagerProvider) {
    // Only stores the providers. None is asked for a value until injectMembers runs, so the
    // injector can exist before any dependency is created.
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
    this.videoCallManagerProvider = videoCallManagerProvider;
    this.unreadMessagesInThreadsUpdateManagerProvider = unreadMessagesInThreadsUpdateManagerProvider;
    this.conversationDataHolderProvider = conversationDataHolderProvider;
    this.unreadMsgCounterDataHolderProvider = unreadMsgCounterDataHolderProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.xmppHelperProvider = xmppHelperProvider;
    this.xmppServiceProvider = xmppServiceProvider;
    this.statusBarNotificationManagerProvider = statusBarNotificationManagerProvider;
    this.syncServerTimeManagerProvider = syncServerTimeManagerProvider;
  }

  public static MembersInjector<XmppPacketListenerImpl> create(
      Provider<ImydApp> appProvider,
      Provider<Repository> repositoryProvider,
      Provider<ConversationsManager> conversationsManagerProvider,
      Provider<VideoCallManager> videoCallManagerProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<DataHolder<Conversation>> conversationDataHolderProvider,
      Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<XmppHelper> xmppHelperProvider,
      Provider<XmppService> xmppServiceProvider,
      Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider,
      Provider<SyncServerTimeManager> syncServerTimeManagerProvider) {
    // Static entry point that does what the constructor does, passing the twelve providers through
    // in the same order.
    return new XmppPacketListenerImpl_MembersInjector(appProvider, repositoryProvider, conversationsManagerProvider, videoCallManagerProvider, unreadMessagesInThreadsUpdateManagerProvider, conversationDataHolderProvider, unreadMsgCounterDataHolderProvider, contactsManagerProvider, xmppHelperProvider, xmppServiceProvider, statusBarNotificationManagerProvider, syncServerTimeManagerProvider);
  }

  @Override
  public void injectMembers(XmppPacketListenerImpl instance) {
    // The assignments follow the field order. Each setter only stores a reference, so the order
    // does not change the result, but a provider that throws leaves every later field unset.
    injectApp(instance, appProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectConversationsManager(instance, conversationsManagerProvider.get());
    injectVideoCallManager(instance, videoCallManagerProvider.get());
    injectUnreadMessagesInThreadsUpdateManager(instance, unreadMessagesInThreadsUpdateManagerProvider.get());
    injectConversationDataHolder(instance, conversationDataHolderProvider.get());
    injectUnreadMsgCounterDataHolder(instance, unreadMsgCounterDataHolderProvider.get());
    injectContactsManager(instance, contactsManagerProvider.get());
    injectXmppHelper(instance, xmppHelperProvider.get());
    injectXmppService(instance, xmppServiceProvider.get());
    injectStatusBarNotificationManager(instance, statusBarNotificationManagerProvider.get());
    injectSyncServerTimeManager(instance, syncServerTimeManagerProvider.get());
  }

  /**
   * Static, so code holding an ImydApp can set the field without creating this injector; the
   * setters below work the same way.
   */
  public static void injectApp(XmppPacketListenerImpl instance, ImydApp app) {
    instance.app = app;
  }

  public static void injectRepository(XmppPacketListenerImpl instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectConversationsManager(XmppPacketListenerImpl instance, ConversationsManager conversationsManager) {
    instance.conversationsManager = conversationsManager;
  }

  public static void injectVideoCallManager(XmppPacketListenerImpl instance, VideoCallManager videoCallManager) {
    instance.videoCallManager = videoCallManager;
  }

  public static void injectUnreadMessagesInThreadsUpdateManager(XmppPacketListenerImpl instance, UnreadMessagesInThreadsUpdateManager unreadMessagesInThreadsUpdateManager) {
    instance.unreadMessagesInThreadsUpdateManager = unreadMessagesInThreadsUpdateManager;
  }

  public static void injectConversationDataHolder(XmppPacketListenerImpl instance, DataHolder<Conversation> conversationDataHolder) {
    instance.conversationDataHolder = conversationDataHolder;
  }

  public static void injectUnreadMsgCounterDataHolder(XmppPacketListenerImpl instance, DataHolder<UnreadMessageCounter> unreadMsgCounterDataHolder) {
    instance.unreadMsgCounterDataHolder = unreadMsgCounterDataHolder;
  }

  public static void injectContactsManager(XmppPacketListenerImpl instance, ContactsManager contactsManager) {
    instance.contactsManager = contactsManager;
  }

  public static void injectXmppHelper(XmppPacketListenerImpl instance, XmppHelper xmppHelper) {
    instance.xmppHelper = xmppHelper;
  }

  public static void injectXmppService(XmppPacketListenerImpl instance, XmppService xmppService) {
    instance.xmppService = xmppService;
  }

  public static void injectStatusBarNotificationManager(XmppPacketListenerImpl instance, StatusBarNotificationManager statusBarNotificationManager) {
    instance.statusBarNotificationManager = statusBarNotificationManager;
  }

  /**
   * Each injected field follows the same pattern: a provider field, a constructor and create
   * parameter, a line in injectMembers and a static setter.
   */
  public static void injectSyncServerTimeManager(XmppPacketListenerImpl instance, SyncServerTimeManager syncServerTimeManager) {
    instance.syncServerTimeManager = syncServerTimeManager;
  }
}
