/*
 * Injects four collaborators into a ConversationManager: an AuthProxyAdapter, the
 * conversations-package ConversationsManager, an UnreadMessagesInThreadsUpdateManager and a
 * Repository. Construction only records the providers. injectMembers draws one value from each
 * provider on every call and passes it to that field's static setter, which assigns it directly.
 * ConversationsManager (plural) and the ConversationManager being injected are distinct classes in
 * different packages, and the import resolves only the dependency.
 */
package com.elrivia.app.managers;

import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationManager_MembersInjector implements MembersInjector<ConversationManager> {
  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  /**
   * Typed on the conversations-package ConversationsManager, the class the import above brings in.
   */
  private final Provider<ConversationsManager> oldConversationManagerProvider;

  private final Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider;

  private final Provider<Repository> repositoryProvider;

  public ConversationManager_MembersInjector(Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<ConversationsManager> oldConversationManagerProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<Repository> repositoryProvider) {
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.oldConversationManagerProvider = oldConversationManagerProvider;
    this.unreadMessagesInThreadsUpdateManagerProvider = unreadMessagesInThreadsUpdateManagerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<ConversationManager> create(
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<ConversationsManager> oldConversationManagerProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<Repository> repositoryProvider) {
    return new ConversationManager_MembersInjector(proxyAdapterProvider, oldConversationManagerProvider, unreadMessagesInThreadsUpdateManagerProvider, repositoryProvider);
  }

  /**
   * Assignment runs in provider order: proxy adapter, oldConversationManager, unread-messages
   * manager, repository. Each get() happens at call time, so a second call fetches all four again
   * and overwrites the earlier values. A throw part way through leaves the fields before it set.
   */
  @Override
  public void injectMembers(ConversationManager instance) {
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectOldConversationManager(instance, oldConversationManagerProvider.get());
    injectUnreadMessagesInThreadsUpdateManager(instance, unreadMessagesInThreadsUpdateManagerProvider.get());
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectProxyAdapter(ConversationManager instance,
      AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  /**
   * Can be called on its own to set just this field, leaving the other three as they were.
   */
  public static void injectOldConversationManager(ConversationManager instance,
      ConversationsManager oldConversationManager) {
    instance.oldConversationManager = oldConversationManager;
  }

  public static void injectUnreadMessagesInThreadsUpdateManager(ConversationManager instance,
      UnreadMessagesInThreadsUpdateManager unreadMessagesInThreadsUpdateManager) {
    instance.unreadMessagesInThreadsUpdateManager = unreadMessagesInThreadsUpdateManager;
  }

  public static void injectRepository(ConversationManager instance, Repository repository) {
    instance.repository = repository;
  }
}
