/*
 * Fills four fields of a ConversationHelper from Providers kept since construction: the user
 * holder, the application, a Repository and an AuthProxyAdapter. Each injectMembers call resolves
 * every provider again and assigns the results in that order.
 */
package com.elrivia.helpers;

import com.elrivia.app.ImydApp;
import com.elrivia.models.User;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class ConversationHelper_MembersInjector
    implements MembersInjector<ConversationHelper> {

  /**
   * The user holder comes from the binding qualified with the name USER, as the matching setter
   * below declares.
   */
  private final Provider<DataHolder<User>> userDataHolderProvider;

  private final Provider<ImydApp> appProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  public ConversationHelper_MembersInjector(Provider<DataHolder<User>> userDataHolderProvider,
      Provider<ImydApp> appProvider,
      Provider<Repository> repositoryProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider) {
    this.userDataHolderProvider = userDataHolderProvider;
    this.appProvider = appProvider;
    this.repositoryProvider = repositoryProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
  }

  /**
   * Static factory whose parameters follow the constructor's order exactly.
   */
  public static MembersInjector<ConversationHelper> create(Provider<DataHolder<User>> userDataHolderProvider,
                                                           Provider<ImydApp> appProvider,
                                                           Provider<Repository> repositoryProvider,
                                                           Provider<AuthProxyAdapter> proxyAdapterProvider) {
    return new ConversationHelper_MembersInjector(
    userDataHolderProvider, appProvider, repositoryProvider, proxyAdapterProvider);
  }

  @Override
  public void injectMembers(ConversationHelper instance) {
    // If any get() throws, the fields after it in this sequence are left unset.
    injectUserDataHolder(instance, userDataHolderProvider.get());
    injectApp(instance, appProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
  }

  /**
   * The USER qualifier on this setter names the particular DataHolder<User> binding meant for this
   * field.
   */
  @Named("USER")
  public static void injectUserDataHolder(ConversationHelper instance, DataHolder<User> userDataHolder) {
    instance.userDataHolder = userDataHolder;
  }

  public static void injectApp(ConversationHelper instance, ImydApp app) {
    instance.app = app;
  }

  public static void injectRepository(ConversationHelper instance, Repository repository) {
    instance.repository = repository;
  }

  /**
   * The same direct assignment as the other setters, with no null check.
   */
  public static void injectProxyAdapter(ConversationHelper instance, AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }
}
