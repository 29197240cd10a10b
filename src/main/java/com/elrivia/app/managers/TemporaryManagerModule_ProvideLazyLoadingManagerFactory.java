/*
 * Builds an ILazyLoadingManager by passing an ImydApp into
 * TemporaryManagerModule.provideLazyLoadingManager. get() first asks appProvider for the app and
 * then calls the static helper, so both the app lookup and the module call repeat on every get().
 * The helper throws NullPointerException if the module returns null. Its static form lets a caller
 * that already holds an app skip the provider.
 */
package com.elrivia.app.managers;

import com.elrivia.app.ImydApp;
import com.velsavio.interfaces.ILazyLoadingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TemporaryManagerModule_ProvideLazyLoadingManagerFactory implements Factory<ILazyLoadingManager> {
  private final TemporaryManagerModule module;

  private final Provider<ImydApp> appProvider;

  public TemporaryManagerModule_ProvideLazyLoadingManagerFactory(TemporaryManagerModule module,
      Provider<ImydApp> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public ILazyLoadingManager get() {
    return provideLazyLoadingManager(module, appProvider.get());
  }

  public static TemporaryManagerModule_ProvideLazyLoadingManagerFactory create(
      TemporaryManagerModule module, Provider<ImydApp> appProvider) {
    return new TemporaryManagerModule_ProvideLazyLoadingManagerFactory(module, appProvider);
  }

  public static ILazyLoadingManager provideLazyLoadingManager(TemporaryManagerModule instance,
      ImydApp app) {
    return Preconditions.checkNotNull(instance.provideLazyLoadingManager(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
