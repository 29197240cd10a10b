/*
 * Fills PersistenceManager's app and proxyAdapter fields from two providers. injectMembers calls
 * get() on each provider at the moment of injection, so the instance receives whatever the
 * providers return then. The static inject methods set one field each and can be called alone.
 */
package com.elrivia.app.utils.managers;

import com.elrivia.app.ImydApp;
import com.elrivia.networking.AuthProxyAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersistenceManager_MembersInjector implements MembersInjector<PersistenceManager> {
  private final Provider<ImydApp> appProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  public PersistenceManager_MembersInjector(Provider<ImydApp> appProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider) {
    this.appProvider = appProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
  }

  public static MembersInjector<PersistenceManager> create(Provider<ImydApp> appProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider) {
    return new PersistenceManager_MembersInjector(appProvider, proxyAdapterProvider);
  }

  @Override
  public void injectMembers(PersistenceManager instance) {
    // app is set before proxyAdapter; each field is written directly, so both must be visible from
    // this package.
    injectApp(instance, appProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
  }

  public static void injectApp(PersistenceManager instance, ImydApp app) {
    instance.app = app;
  }

  public static void injectProxyAdapter(PersistenceManager instance, AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }
}
