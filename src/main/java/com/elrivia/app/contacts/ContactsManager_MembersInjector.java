/*
 * Fills the four dependency fields of an already-built ContactsManager from providers stored at
 * construction, following Dagger's MembersInjector contract. injectMembers asks each provider for
 * a value once per call and passes it to the matching static inject method, which assigns the
 * field directly. The fields must therefore be reachable from this package. The static methods
 * also let a caller set one field without going through any provider.
 */
package com.elrivia.app.contacts;

import com.elrivia.app.ImydApp;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class ContactsManager_MembersInjector implements MembersInjector<ContactsManager> {
  private final Provider<ImydApp> imydAppProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<DataHolder<Integer>> pendingRequestDataHolderProvider;

  public ContactsManager_MembersInjector(Provider<ImydApp> imydAppProvider,
      Provider<Repository> repositoryProvider, Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<DataHolder<Integer>> pendingRequestDataHolderProvider) {
    this.imydAppProvider = imydAppProvider;
    this.repositoryProvider = repositoryProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.pendingRequestDataHolderProvider = pendingRequestDataHolderProvider;
  }

  public static MembersInjector<ContactsManager> create(Provider<ImydApp> imydAppProvider,
      Provider<Repository> repositoryProvider, Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<DataHolder<Integer>> pendingRequestDataHolderProvider) {
    return new ContactsManager_MembersInjector(imydAppProvider, repositoryProvider, proxyAdapterProvider, pendingRequestDataHolderProvider);
  }

  /**
   * Fields are set in a fixed order: app, repository, proxy adapter, then pending-request holder.
   * If a provider's get() throws, the fields before it stay assigned and the rest keep their
   * previous values. Calling this again queries every provider again and overwrites all four
   * fields.
   */
  @Override
  public void injectMembers(ContactsManager instance) {
    injectImydApp(instance, imydAppProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectPendingRequestDataHolder(instance, pendingRequestDataHolderProvider.get());
  }

  public static void injectImydApp(ContactsManager instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }

  public static void injectRepository(ContactsManager instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectProxyAdapter(ContactsManager instance, AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  @Named(value = "PENDING_REQUESTS_COUNTER")
  public static void injectPendingRequestDataHolder(ContactsManager instance,
      DataHolder<Integer> pendingRequestDataHolder) {
    instance.pendingRequestDataHolder = pendingRequestDataHolder;
  }
}
