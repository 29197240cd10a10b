/*
 * Dagger members injector that fills ResetPinOldActivity's proxyAdapter field with an
 * AuthProxyAdapter taken from a provider.
 */
package com.elrivia.ui;

import com.elrivia.networking.AuthProxyAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPinOldActivity_MembersInjector implements MembersInjector<ResetPinOldActivity> {
  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  public ResetPinOldActivity_MembersInjector(Provider<AuthProxyAdapter> proxyAdapterProvider) {
    this.proxyAdapterProvider = proxyAdapterProvider;
  }

  public static MembersInjector<ResetPinOldActivity> create(
      Provider<AuthProxyAdapter> proxyAdapterProvider) {
    return new ResetPinOldActivity_MembersInjector(proxyAdapterProvider);
  }

  @Override
  public void injectMembers(ResetPinOldActivity instance) {
    // Draws a fresh value from the provider on each injection.
    injectProxyAdapter(instance, proxyAdapterProvider.get());
  }

  public static void injectProxyAdapter(ResetPinOldActivity instance,
      AuthProxyAdapter proxyAdapter) {
    // Writes the field directly, so the field must stay non-private and in the same package.
    instance.proxyAdapter = proxyAdapter;
  }
}
