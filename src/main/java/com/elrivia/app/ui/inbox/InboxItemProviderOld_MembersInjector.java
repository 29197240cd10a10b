/*
 * Sets the proxy adapter, repository and conversation manager fields of an InboxItemProviderOld.
 * The three providers are held until injectMembers, which obtains one value from each and passes
 * it to a static setter that writes the field. Those setters also let a caller assign a single
 * dependency without a provider.
 */
package com.elrivia.app.ui.inbox;

import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InboxItemProviderOld_MembersInjector
    implements MembersInjector<InboxItemProviderOld> {
  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<Repository> repositoryProvider;

  /**
   * The field it feeds is named conversationManager, in the singular, unlike the
   * conversationsManager used by the other inbox injectors.
   */
  private final Provider<ConversationsManager> conversationManagerProvider;

  public InboxItemProviderOld_MembersInjector(
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<Repository> repositoryProvider,
      Provider<ConversationsManager> conversationManagerProvider) {
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.repositoryProvider = repositoryProvider;
    this.conversationManagerProvider = conversationManagerProvider;
  }

  public static MembersInjector<InboxItemProviderOld> create(
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<Repository> repositoryProvider,
      Provider<ConversationsManager> conversationManagerProvider) {
    return new InboxItemProviderOld_MembersInjector(
        proxyAdapterProvider, repositoryProvider, conversationManagerProvider);
  }

  @Override
  public void injectMembers(InboxItemProviderOld instance) {
    // The order here is proxy adapter, repository, then conversation manager. An exception from
    // one get() leaves the later fields untouched.
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectConversationManager(instance, conversationManagerProvider.get());
  }

  public static void injectProxyAdapter(
      InboxItemProviderOld instance, AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectRepository(InboxItemProviderOld instance, Repository repository) {
    // Passing a null instance raises NullPointerException on this field access.
    instance.repository = repository;
  }

  public static void injectConversationManager(
      InboxItemProviderOld instance, ConversationsManager conversationManager) {
    instance.conversationManager = conversationManager;
  }
}
