/*
 * Supplies a GroupMembersViewModel with four collaborators: a repository, an auth proxy adapter, a
 * conversations manager and the ImydApp object. The constructor and create capture the providers
 * without resolving anything. injectMembers then takes one value from each provider and writes it
 * straight into the matching field through the static setters. Callers can also use those setters
 * to set a single field by hand.
 */
package com.elrivia.app.ui.groupMembers;

import com.elrivia.app.ImydApp;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupMembersViewModel_MembersInjector
    implements MembersInjector<GroupMembersViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<ConversationsManager> conversationsManagerProvider;

  private final Provider<ImydApp> imydAppProvider;

  public GroupMembersViewModel_MembersInjector(
      Provider<Repository> repositoryProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<ConversationsManager> conversationsManagerProvider,
      Provider<ImydApp> imydAppProvider) {
    this.repositoryProvider = repositoryProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
    this.imydAppProvider = imydAppProvider;
  }

  /**
   * Does the same as the constructor; no provider is called here.
   */
  public static MembersInjector<GroupMembersViewModel> create(
      Provider<Repository> repositoryProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<ConversationsManager> conversationsManagerProvider,
      Provider<ImydApp> imydAppProvider) {
    return new GroupMembersViewModel_MembersInjector(
        repositoryProvider, proxyAdapterProvider, conversationsManagerProvider, imydAppProvider);
  }

  @Override
  public void injectMembers(GroupMembersViewModel instance) {
    // Fields are set in this fixed order. If a provider's get() throws, the fields before it stay
    // set and the rest keep their earlier values.
    injectRepository(instance, repositoryProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectConversationsManager(instance, conversationsManagerProvider.get());
    injectImydApp(instance, imydAppProvider.get());
  }

  public static void injectRepository(GroupMembersViewModel instance, Repository repository) {
    // The field is assigned directly, so it cannot be private and must be visible within this
    // package.
    instance.repository = repository;
  }

  public static void injectProxyAdapter(
      GroupMembersViewModel instance, AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectConversationsManager(
      GroupMembersViewModel instance, ConversationsManager conversationsManager) {
    instance.conversationsManager = conversationsManager;
  }

  public static void injectImydApp(GroupMembersViewModel instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }
}
