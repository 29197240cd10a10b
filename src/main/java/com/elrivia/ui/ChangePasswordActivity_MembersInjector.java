/*
 * Dagger members injector that sets ChangePasswordActivity's protected authProxyAdapter field.
 * injectMembers asks the provider for a value on each call and hands it to the static
 * injectAuthProxyAdapter, which assigns the field directly. That works because this class shares
 * the activity's package.
 */
package com.elrivia.ui;

import com.elrivia.networking.AuthProxyAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangePasswordActivity_MembersInjector
    implements MembersInjector<ChangePasswordActivity> {
  private final Provider<AuthProxyAdapter> authProxyAdapterProvider;

  public ChangePasswordActivity_MembersInjector(
      Provider<AuthProxyAdapter> authProxyAdapterProvider) {
    this.authProxyAdapterProvider = authProxyAdapterProvider;
  }

  public static MembersInjector<ChangePasswordActivity> create(
      Provider<AuthProxyAdapter> authProxyAdapterProvider) {
    return new ChangePasswordActivity_MembersInjector(authProxyAdapterProvider);
  }

  @Override
  public void injectMembers(ChangePasswordActivity instance) {
    injectAuthProxyAdapter(instance, authProxyAdapterProvider.get());
  }

  public static void injectAuthProxyAdapter(ChangePasswordActivity instance,
      AuthProxyAdapter authProxyAdapter) {
    instance.authProxyAdapter = authProxyAdapter;
  }
}
