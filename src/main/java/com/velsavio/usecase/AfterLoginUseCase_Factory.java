/*
 * Dagger factory that builds an AfterLoginUseCase from a LoadProfileUseCase and an
 * ILazyLoadingManager, each taken from its own Provider.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.ILazyLoadingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AfterLoginUseCase_Factory implements Factory<AfterLoginUseCase> {
  // The factory keeps Providers rather than their values, so each get() call asks them again.
  private final Provider<LoadProfileUseCase> loadProfileUseCaseProvider;

  private final Provider<ILazyLoadingManager> lazyLoadingManagerProvider;

  public AfterLoginUseCase_Factory(Provider<LoadProfileUseCase> loadProfileUseCaseProvider,
      Provider<ILazyLoadingManager> lazyLoadingManagerProvider) {
    this.loadProfileUseCaseProvider = loadProfileUseCaseProvider;
    this.lazyLoadingManagerProvider = lazyLoadingManagerProvider;
  }

  @Override
  public AfterLoginUseCase get() {
    // Calls the profile provider before the lazy-loading one and passes both straight to the
    // constructor. A new AfterLoginUseCase is made on every call.
    return newInstance(loadProfileUseCaseProvider.get(), lazyLoadingManagerProvider.get());
  }

  public static AfterLoginUseCase_Factory create(
      Provider<LoadProfileUseCase> loadProfileUseCaseProvider,
      Provider<ILazyLoadingManager> lazyLoadingManagerProvider) {
    return new AfterLoginUseCase_Factory(loadProfileUseCaseProvider, lazyLoadingManagerProvider);
  }

  // Builds the use case from ready values without any Provider, for callers that already hold both
  // dependencies.
  public static AfterLoginUseCase newInstance(LoadProfileUseCase loadProfileUseCase,
      ILazyLoadingManager lazyLoadingManager) {
    return new AfterLoginUseCase(loadProfileUseCase, lazyLoadingManager);
  }
}
