/*
 * Sets the AuthProxyAdapter field of an existing EmrExportViewModel. injectMembers reads the
 * stored Provider once and passes the value to the static setter, which assigns the field
 * directly.
 */
package com.elrivia.app.ui.emr;

import com.elrivia.networking.AuthProxyAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EmrExportViewModel_MembersInjector implements MembersInjector<EmrExportViewModel> {
  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  public EmrExportViewModel_MembersInjector(Provider<AuthProxyAdapter> proxyAdapterProvider) {
    this.proxyAdapterProvider = proxyAdapterProvider;
  }

  public static MembersInjector<EmrExportViewModel> create(
      Provider<AuthProxyAdapter> proxyAdapterProvider) {
    return new EmrExportViewModel_MembersInjector(proxyAdapterProvider);
  }

  @Override
  public void injectMembers(EmrExportViewModel instance) {
    // Each call asks the Provider again, so the instance received depends on the binding's scope.
    injectProxyAdapter(instance, proxyAdapterProvider.get());
  }

  public static void injectProxyAdapter(EmrExportViewModel instance,
      AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }
}
