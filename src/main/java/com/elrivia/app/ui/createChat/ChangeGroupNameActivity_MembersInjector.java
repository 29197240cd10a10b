/*
 * Completes an already created ChangeGroupNameActivity by writing four dependencies into its
 * fields: a repository, the application object, a conversations manager and a DataHolder of
 * ConnectionStatus. Nothing is looked up when the injector is built. The Providers are read only
 * when injectMembers runs, once each, and each value goes through a static setter that assigns the
 * field. Because the setters assign fields directly, the activity's fields must be reachable from
 * this class in the same package.
 */
package com.elrivia.app.ui.createChat;

import com.elrivia.app.ImydApp;
import com.elrivia.app.conversations.ConversationsManager;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangeGroupNameActivity_MembersInjector implements MembersInjector<ChangeGroupNameActivity> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<ImydApp> imydAppProvider;

  private final Provider<ConversationsManager> conversationsManagerProvider;

  /**
   * The full generic type DataHolder<ConnectionStatus> is the lookup key, so this provider
   * supplies the holder bound for connection status and not some other DataHolder binding.
   */
  private final Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider;

  public ChangeGroupNameActivity_MembersInjector(Provider<Repository> repositoryProvider,
      Provider<ImydApp> imydAppProvider,
      Provider<ConversationsManager> conversationsManagerProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider) {
    this.repositoryProvider = repositoryProvider;
    this.imydAppProvider = imydAppProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
    this.connectionStatusHolderProvider = connectionStatusHolderProvider;
  }

  public static MembersInjector<ChangeGroupNameActivity> create(
      Provider<Repository> repositoryProvider, Provider<ImydApp> imydAppProvider,
      Provider<ConversationsManager> conversationsManagerProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider) {
    return new ChangeGroupNameActivity_MembersInjector(repositoryProvider, imydAppProvider, conversationsManagerProvider, connectionStatusHolderProvider);
  }

  @Override
  public void injectMembers(ChangeGroupNameActivity instance) {
    // Order is repository, app, manager, holder. If a get() throws part way through, the later
    // fields stay unset. Values are stored without a null check.
    injectRepository(instance, repositoryProvider.get());
    injectImydApp(instance, imydAppProvider.get());
    injectConversationsManager(instance, conversationsManagerProvider.get());
    injectConnectionStatusHolder(instance, connectionStatusHolderProvider.get());
  }

  public static void injectRepository(ChangeGroupNameActivity instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectImydApp(ChangeGroupNameActivity instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }

  public static void injectConversationsManager(ChangeGroupNameActivity instance,
      ConversationsManager conversationsManager) {
    instance.conversationsManager = conversationsManager;
  }

  /**
   * Stores the reference it is given, so the activity shares this holder object with any other
   * class that received the same instance.
   */
  public static void injectConnectionStatusHolder(ChangeGroupNameActivity instance,
      DataHolder<ConnectionStatus> connectionStatusHolder) {
    instance.connectionStatusHolder = connectionStatusHolder;
  }
}
