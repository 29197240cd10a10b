/*
 * Dagger factory that creates a LazyLoadingUseCase from one ILazyLoadingManager provider.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.ILazyLoadingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LazyLoadingUseCase_Factory implements Factory<LazyLoadingUseCase> {
  private final Provider<ILazyLoadingManager> lazyLoadingManagerProvider;

  public LazyLoadingUseCase_Factory(
      Provider<ILazyLoadingManager> lazyLoadingManagerProvider) {
    this.lazyLoadingManagerProvider = lazyLoadingManagerProvider;
  }

  @Override
  public LazyLoadingUseCase get() {
    // Reads the provider on each call and constructs a fresh LazyLoadingUseCase, so sharing one
    // instance is left to whoever holds this factory.
    return newInstance(lazyLoadingManagerProvider.get());
  }

  public static LazyLoadingUseCase_Factory create(
      Provider<ILazyLoadingManager> lazyLoadingManagerProvider) {
    return new LazyLoadingUseCase_Factory(lazyLoadingManagerProvider);
  }

  // Direct construction path that needs no Provider.
  public static LazyLoadingUseCase newInstance(ILazyLoadingManager lazyLoadingManager) {
    return new LazyLoadingUseCase(lazyLoadingManager);
  }
}
