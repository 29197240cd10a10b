/*
 * Fills the two injected fields of SplashScreenActivity from providers. An instance holds one
 * provider per field; injectMembers takes a value from each with get() and passes it to the
 * matching static setter, which can also be called alone to set one field. The setters assign
 * fields directly, which works because those fields are not private and this class is in the same
 * package.
 */
package com.elrivia.ui;

import com.elrivia.models.User;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class SplashScreenActivity_MembersInjector implements MembersInjector<SplashScreenActivity> {
  private final Provider<AuthProxyAdapter> mAuthProxyAdapterProvider;

  private final Provider<DataHolder<User>> userDataHolderProvider;

  public SplashScreenActivity_MembersInjector(Provider<AuthProxyAdapter> mAuthProxyAdapterProvider,
      Provider<DataHolder<User>> userDataHolderProvider) {
    this.mAuthProxyAdapterProvider = mAuthProxyAdapterProvider;
    this.userDataHolderProvider = userDataHolderProvider;
  }

  /**
   * Factory equal to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<SplashScreenActivity> create(
      Provider<AuthProxyAdapter> mAuthProxyAdapterProvider,
      Provider<DataHolder<User>> userDataHolderProvider) {
    return new SplashScreenActivity_MembersInjector(mAuthProxyAdapterProvider, userDataHolderProvider);
  }

  @Override
  public void injectMembers(SplashScreenActivity instance) {
    // The adapter is set before the user holder; each call draws a value from its provider.
    injectMAuthProxyAdapter(instance, mAuthProxyAdapterProvider.get());
    injectUserDataHolder(instance, userDataHolderProvider.get());
  }

  public static void injectMAuthProxyAdapter(SplashScreenActivity instance,
      AuthProxyAdapter mAuthProxyAdapter) {
    instance.mAuthProxyAdapter = mAuthProxyAdapter;
  }

  @Named("USER")
  public static void injectUserDataHolder(SplashScreenActivity instance,
      DataHolder<User> userDataHolder) {
    instance.userDataHolder = userDataHolder;
  }
}
