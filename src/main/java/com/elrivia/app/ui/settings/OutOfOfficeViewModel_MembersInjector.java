/*
 * Assigns the auth proxy adapter and the out-of-office manager to an existing
 * OutOfOfficeViewModel. The injector stores the two providers at construction and leaves every
 * lookup to injectMembers. That method calls each provider once and passes the value through a
 * static setter, which writes the field directly.
 */
package com.elrivia.app.ui.settings;

import com.elrivia.app.ooo.OutOfOfficeManager;
import com.elrivia.networking.AuthProxyAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OutOfOfficeViewModel_MembersInjector implements MembersInjector<OutOfOfficeViewModel> {
  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<OutOfOfficeManager> outOfOfficeManagerProvider;

  public OutOfOfficeViewModel_MembersInjector(Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider) {
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.outOfOfficeManagerProvider = outOfOfficeManagerProvider;
  }

  public static MembersInjector<OutOfOfficeViewModel> create(
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider) {
    return new OutOfOfficeViewModel_MembersInjector(proxyAdapterProvider, outOfOfficeManagerProvider);
  }

  @Override
  public void injectMembers(OutOfOfficeViewModel instance) {
    // The providers are consulted on each injection, so a failure in either one surfaces here. If
    // the adapter's provider throws, the manager field is never set.
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectOutOfOfficeManager(instance, outOfOfficeManagerProvider.get());
  }

  public static void injectProxyAdapter(OutOfOfficeViewModel instance,
      AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectOutOfOfficeManager(OutOfOfficeViewModel instance,
      OutOfOfficeManager outOfOfficeManager) {
    instance.outOfOfficeManager = outOfOfficeManager;
  }
}
