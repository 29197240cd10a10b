/*
 * Fills seven fields of an UnreadMessagesInThreadsUpdateManager from seven providers: repository,
 * proxy adapter, user and unread-counter data holders, app, XMPP helper and status-bar
 * notification manager. The constructor and create only store the providers. Nothing is fetched
 * until injectMembers runs, and then each provider's get() is called once per injected instance.
 * The static per-field methods write the field directly, so each of those fields must be visible
 * from this package.
 */
package com.elrivia.app.utils.managers;

import com.elrivia.app.ImydApp;
import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.elrivia.models.User;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.UnreadMessageCounter;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.networking.XmppHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UnreadMessagesInThreadsUpdateManager_MembersInjector implements MembersInjector<UnreadMessagesInThreadsUpdateManager> {
  // Providers are kept rather than values, so each injectMembers call fetches fresh from every
  // one.
  private final Provider<Repository> repositoryProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<DataHolder<User>> userDataHolderProvider;

  private final Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider;

  private final Provider<ImydApp> imydAppProvider;

  private final Provider<XmppHelper> xmppHelperProvider;

  private final Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider;

  // The parameter order here must match create's and the field each provider feeds; two providers
  // of the same generic type, such as the DataHolder ones, would compile even if swapped.
  public UnreadMessagesInThreadsUpdateManager_MembersInjector(Provider<Repository> repositoryProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<DataHolder<User>> userDataHolderProvider,
      Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider,
      Provider<ImydApp> imydAppProvider, Provider<XmppHelper> xmppHelperProvider,
      Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.userDataHolderProvider = userDataHolderProvider;
    this.unreadMsgCounterDataHolderProvider = unreadMsgCounterDataHolderProvider;
    this.imydAppProvider = imydAppProvider;
    this.xmppHelperProvider = xmppHelperProvider;
    this.statusBarNotificationManagerProvider = statusBarNotificationManagerProvider;
  }

  // Static factory with the same parameters in the same order as the constructor.
  public static MembersInjector<UnreadMessagesInThreadsUpdateManager> create(
      Provider<Repository> repositoryProvider, Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<DataHolder<User>> userDataHolderProvider,
      Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider,
      Provider<ImydApp> imydAppProvider, Provider<XmppHelper> xmppHelperProvider,
      Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider) {
    return new UnreadMessagesInThreadsUpdateManager_MembersInjector(repositoryProvider, proxyAdapterProvider, userDataHolderProvider, unreadMsgCounterDataHolderProvider, imydAppProvider, xmppHelperProvider, statusBarNotificationManagerProvider);
  }

  // Fields are set in declaration order. If a provider's get() throws, the fields before it are
  // already set and the ones after it stay unset.
  @Override
  public void injectMembers(UnreadMessagesInThreadsUpdateManager instance) {
    injectRepository(instance, repositoryProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectUserDataHolder(instance, userDataHolderProvider.get());
    injectUnreadMsgCounterDataHolder(instance, unreadMsgCounterDataHolderProvider.get());
    injectImydApp(instance, imydAppProvider.get());
    injectXmppHelper(instance, xmppHelperProvider.get());
    injectStatusBarNotificationManager(instance, statusBarNotificationManagerProvider.get());
  }

  // Each inject method only assigns the field, so calling one again replaces the value already
  // there.
  public static void injectRepository(UnreadMessagesInThreadsUpdateManager instance,
      Repository repository) {
    instance.repository = repository;
  }

  public static void injectProxyAdapter(UnreadMessagesInThreadsUpdateManager instance,
      AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectUserDataHolder(UnreadMessagesInThreadsUpdateManager instance,
      DataHolder<User> userDataHolder) {
    instance.userDataHolder = userDataHolder;
  }

  // The DataHolder of UnreadMessageCounter is kept separate from the DataHolder of User; the
  // generic argument alone tells the two injected holders apart.
  public static void injectUnreadMsgCounterDataHolder(
      UnreadMessagesInThreadsUpdateManager instance,
      DataHolder<UnreadMessageCounter> unreadMsgCounterDataHolder) {
    instance.unreadMsgCounterDataHolder = unreadMsgCounterDataHolder;
  }

  public static void injectImydApp(UnreadMessagesInThreadsUpdateManager instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }

  public static void injectXmppHelper(UnreadMessagesInThreadsUpdateManager instance,
      XmppHelper xmppHelper) {
    instance.xmppHelper = xmppHelper;
  }

  public static void injectStatusBarNotificationManager(UnreadMessagesInThreadsUpdateManager instance,
      StatusBarNotificationManager statusBarNotificationManager) {
    instance.statusBarNotificationManager = statusBarNotificationManager;
  }
}
