/*
 * Injects five dependencies into an InboxViewModel: an auth proxy adapter, an
 * UnreadMessagesInThreadsUpdateManager, the ImydApp object, a ProfileHelper and a conversations
 * manager. Providers are stored at construction and read only inside injectMembers, with one get()
 * per provider per call. Each value goes through a static setter that assigns the view model's
 * field directly. The same setters can be called on their own to replace one dependency.
 */
package com.elrivia.app.ui.inbox;

import com.elrivia.app.ImydApp;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.elrivia.helpers.ProfileHelper;
import com.elrivia.networking.AuthProxyAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InboxViewModel_MembersInjector implements MembersInjector<InboxViewModel> {
  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<UnreadMessagesInThreadsUpdateManager>
      unreadMessagesInThreadsUpdateManagerProvider;

  /**
   * This provider is named appProvider rather than imydAppProvider, and it fills the field called
   * app.
   */
  private final Provider<ImydApp> appProvider;

  private final Provider<ProfileHelper> profileHelperProvider;

  private final Provider<ConversationsManager> conversationsManagerProvider;

  public InboxViewModel_MembersInjector(
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<ImydApp> appProvider,
      Provider<ProfileHelper> profileHelperProvider,
      Provider<ConversationsManager> conversationsManagerProvider) {
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.unreadMessagesInThreadsUpdateManagerProvider = unreadMessagesInThreadsUpdateManagerProvider;
    this.appProvider = appProvider;
    this.profileHelperProvider = profileHelperProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
  }

  /**
   * Takes its arguments in the same order as the constructor and only forwards them.
   */
  public static MembersInjector<InboxViewModel> create(
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<ImydApp> appProvider,
      Provider<ProfileHelper> profileHelperProvider,
      Provider<ConversationsManager> conversationsManagerProvider) {
    return new InboxViewModel_MembersInjector(
        proxyAdapterProvider,
        unreadMessagesInThreadsUpdateManagerProvider,
        appProvider,
        profileHelperProvider,
        conversationsManagerProvider);
  }

  @Override
  public void injectMembers(InboxViewModel instance) {
    // The sequence runs proxy adapter, update manager, app, profile helper, then conversations
    // manager. If one get() throws, the earlier fields keep their new values and the later ones
    // are left as they were.
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectUnreadMessagesInThreadsUpdateManager(
        instance, unreadMessagesInThreadsUpdateManagerProvider.get());
    injectApp(instance, appProvider.get());
    injectProfileHelper(instance, profileHelperProvider.get());
    injectConversationsManager(instance, conversationsManagerProvider.get());
  }

  public static void injectProxyAdapter(InboxViewModel instance, AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectUnreadMessagesInThreadsUpdateManager(
      InboxViewModel instance, UnreadMessagesInThreadsUpdateManager unreadMessagesInThreadsUpdateManager) {
    instance.unreadMessagesInThreadsUpdateManager = unreadMessagesInThreadsUpdateManager;
  }

  public static void injectApp(InboxViewModel instance, ImydApp app) {
    // Writes the field named app, not imydApp as in the group-members injector, so code that reads
    // the view model must use that name.
    instance.app = app;
  }

  public static void injectProfileHelper(InboxViewModel instance, ProfileHelper profileHelper) {
    // A null instance makes this assignment throw NullPointerException.
    instance.profileHelper = profileHelper;
  }

  public static void injectConversationsManager(
      InboxViewModel instance, ConversationsManager conversationsManager) {
    instance.conversationsManager = conversationsManager;
  }
}
