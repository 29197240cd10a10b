/*
 * Sets a FeaturesManager's user holder and AuthProxyAdapter from two Providers, which are resolved
 * on every injectMembers call, the user holder first.
 */
package com.elrivia.helpers;

import com.elrivia.models.User;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class FeaturesManager_MembersInjector implements MembersInjector<FeaturesManager> {
  private final Provider<DataHolder<User>> userDataHolderProvider;

  private final Provider<AuthProxyAdapter> authProxyAdapterProvider;

  public FeaturesManager_MembersInjector(Provider<DataHolder<User>> userDataHolderProvider,
      Provider<AuthProxyAdapter> authProxyAdapterProvider) {
    this.userDataHolderProvider = userDataHolderProvider;
    this.authProxyAdapterProvider = authProxyAdapterProvider;
  }

  /**
   * Static factory with the constructor's parameter order.
   */
  public static MembersInjector<FeaturesManager> create(
      Provider<DataHolder<User>> userDataHolderProvider,
      Provider<AuthProxyAdapter> authProxyAdapterProvider) {
    return new FeaturesManager_MembersInjector(userDataHolderProvider, authProxyAdapterProvider);
  }

  @Override
  public void injectMembers(FeaturesManager instance) {
    injectUserDataHolder(instance, userDataHolderProvider.get());
    injectAuthProxyAdapter(instance, authProxyAdapterProvider.get());
  }

  /**
   * The USER qualifier marks the named DataHolder<User> binding as the source for this field, the
   * same qualifier ConversationHelper's injector declares.
   */
  @Named("USER")
  public static void injectUserDataHolder(
      FeaturesManager instance, DataHolder<User> userDataHolder) {
    instance.userDataHolder = userDataHolder;
  }

  /**
   * Plain field assignment with no null check; a null adapter stays null in the manager.
   */
  public static void injectAuthProxyAdapter(
      FeaturesManager instance, AuthProxyAdapter authProxyAdapter) {
    instance.authProxyAdapter = authProxyAdapter;
  }
}
