/*
 * Dagger members injector that fills ChangeEmailActivity's authProxyAdapter field. injectMembers
 * asks the provider for a value on each call and passes it to the static injectAuthProxyAdapter,
 * which assigns the field directly. That direct assignment is why the field has to stay visible to
 * this package.
 */
package com.elrivia.ui;

import com.elrivia.networking.AuthProxyAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangeEmailActivity_MembersInjector
    implements MembersInjector<ChangeEmailActivity> {
  private final Provider<AuthProxyAdapter> authProxyAdapterProvider;

  public ChangeEmailActivity_MembersInjector(
      Provider<AuthProxyAdapter> authProxyAdapterProvider) {
    this.authProxyAdapterProvider = authProxyAdapterProvider;
  }

  public static MembersInjector<ChangeEmailActivity> create(
      Provider<AuthProxyAdapter> authProxyAdapterProvider) {
    return new ChangeEmailActivity_MembersInjector(authProxyAdapterProvider);
  }

  @Override
  public void injectMembers(ChangeEmailActivity instance) {
    injectAuthProxyAdapter(instance, authProxyAdapterProvider.get());
  }

  public static void injectAuthProxyAdapter(ChangeEmailActivity instance,
      AuthProxyAdapter authProxyAdapter) {
    instance.authProxyAdapter = authProxyAdapter;
  }
}
