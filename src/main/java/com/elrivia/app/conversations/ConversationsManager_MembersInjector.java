/*
 * Injects eight collaborators into an existing ConversationsManager through Dagger's
 * MembersInjector contract; one of them is the contacts-package ContactsManager. The constructor
 * and create() only store the eight providers, and none is queried until injectMembers runs. Each
 * injectMembers call takes one value from each provider and forwards it to a static setter that
 * writes the matching field. ConversationsManager must keep those fields non-private and in this
 * package for the assignments to compile.
 */
package com.elrivia.app.conversations;

import com.elrivia.app.ImydApp;
import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.elrivia.helpers.ProfileHelper;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationsManager_MembersInjector implements MembersInjector<ConversationsManager> {
  private final Provider<ImydApp> imydAppProvider;

  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<ProfileHelper> profileHelperProvider;

  private final Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider;

  private final Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider;

  /**
   * Provider for a DataHolder typed on ConnectionStatus; injectMembers stores the holder object
   * itself, not a status value read out of it.
   */
  private final Provider<DataHolder<ConnectionStatus>> xmppConnectionStatusHolderProvider;

  /**
   * Providers are stored as given with no null check. A null provider fails only later, with a
   * NullPointerException when injectMembers calls get() on it.
   */
  public ConversationsManager_MembersInjector(Provider<ImydApp> imydAppProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Repository> repositoryProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<ProfileHelper> profileHelperProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider,
      Provider<DataHolder<ConnectionStatus>> xmppConnectionStatusHolderProvider) {
    this.imydAppProvider = imydAppProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.profileHelperProvider = profileHelperProvider;
    this.unreadMessagesInThreadsUpdateManagerProvider = unreadMessagesInThreadsUpdateManagerProvider;
    this.statusBarNotificationManagerProvider = statusBarNotificationManagerProvider;
    this.xmppConnectionStatusHolderProvider = xmppConnectionStatusHolderProvider;
  }

  /**
   * Uses the same parameter order as the constructor and forwards every argument to it unchanged.
   */
  public static MembersInjector<ConversationsManager> create(Provider<ImydApp> imydAppProvider,
      Provider<ContactsManager> contactsManagerProvider,
      Provider<Repository> repositoryProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<ProfileHelper> profileHelperProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider,
      Provider<DataHolder<ConnectionStatus>> xmppConnectionStatusHolderProvider) {
    return new ConversationsManager_MembersInjector(imydAppProvider, contactsManagerProvider, repositoryProvider, proxyAdapterProvider, profileHelperProvider, unreadMessagesInThreadsUpdateManagerProvider, statusBarNotificationManagerProvider, xmppConnectionStatusHolderProvider);
  }

  /**
   * Assignment follows the order in which the providers are declared, from the app through to the
   * connection-status holder. A throw from any get() leaves the earlier fields set and the later
   * ones untouched. The contacts manager comes from its own provider, so whether it is the same
   * object other classes receive depends on that provider's binding.
   */
  @Override
  public void injectMembers(ConversationsManager instance) {
    injectImydApp(instance, imydAppProvider.get());
    injectContactsManager(instance, contactsManagerProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectProfileHelper(instance, profileHelperProvider.get());
    injectUnreadMessagesInThreadsUpdateManager(instance, unreadMessagesInThreadsUpdateManagerProvider.get());
    injectStatusBarNotificationManager(instance, statusBarNotificationManagerProvider.get());
    injectXmppConnectionStatusHolder(instance, xmppConnectionStatusHolderProvider.get());
  }

  public static void injectImydApp(ConversationsManager instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }

  public static void injectContactsManager(ConversationsManager instance,
      ContactsManager contactsManager) {
    instance.contactsManager = contactsManager;
  }

  public static void injectRepository(ConversationsManager instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectProxyAdapter(ConversationsManager instance,
      AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectProfileHelper(ConversationsManager instance,
      ProfileHelper profileHelper) {
    instance.profileHelper = profileHelper;
  }

  public static void injectUnreadMessagesInThreadsUpdateManager(ConversationsManager instance,
      UnreadMessagesInThreadsUpdateManager unreadMessagesInThreadsUpdateManager) {
    instance.unreadMessagesInThreadsUpdateManager = unreadMessagesInThreadsUpdateManager;
  }

  public static void injectStatusBarNotificationManager(ConversationsManager instance,
      StatusBarNotificationManager statusBarNotificationManager) {
    instance.statusBarNotificationManager = statusBarNotificationManager;
  }

  /**
   * Writes the field exactly as passed, null included. None of these static setters validates its
   * input, so a caller setting fields by hand must supply all eight to match what injectMembers
   * does.
   */
  public static void injectXmppConnectionStatusHolder(ConversationsManager instance,
      DataHolder<ConnectionStatus> xmppConnectionStatusHolder) {
    instance.xmppConnectionStatusHolder = xmppConnectionStatusHolder;
  }
}
