/*
 * Sets the repository, proxy adapter and app fields of ReadByViewModel from three Providers
 * captured by the constructor, which create wraps without adding anything. injectMembers calls get
 * once on each provider and passes the result to the matching static setter, in that order. The
 * setters only assign and can be used alone to set one field.
 */
package com.elrivia.app.ui.chat;

import com.elrivia.app.ImydApp;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReadByViewModel_MembersInjector implements MembersInjector<ReadByViewModel> {
  // Kept final and read on each injectMembers call, so one injector instance can fill any number
  // of view models.
  private final Provider<Repository> repositoryProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<ImydApp> imydAppProvider;

  public ReadByViewModel_MembersInjector(Provider<Repository> repositoryProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider, Provider<ImydApp> imydAppProvider) {
    this.repositoryProvider = repositoryProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.imydAppProvider = imydAppProvider;
  }

  public static MembersInjector<ReadByViewModel> create(Provider<Repository> repositoryProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider, Provider<ImydApp> imydAppProvider) {
    return new ReadByViewModel_MembersInjector(repositoryProvider, proxyAdapterProvider, imydAppProvider);
  }

  @Override
  public void injectMembers(ReadByViewModel instance) {
    injectRepository(instance, repositoryProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectImydApp(instance, imydAppProvider.get());
  }

  public static void injectRepository(ReadByViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  // These direct field writes mean ReadByViewModel must keep these fields non-private and visible
  // within this package.
  public static void injectProxyAdapter(ReadByViewModel instance, AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectImydApp(ReadByViewModel instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }
}
