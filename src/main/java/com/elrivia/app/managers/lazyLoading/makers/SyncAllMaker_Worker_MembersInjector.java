/*
 * Injects a SyncDataUseCase into SyncAllMaker.Worker's useCase field, pulled from a Dagger
 * Provider that create or the constructor stores.
 */
package com.elrivia.app.managers.lazyLoading.makers;

import com.velsavio.usecase.SyncDataUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncAllMaker_Worker_MembersInjector implements MembersInjector<SyncAllMaker.Worker> {
  private final Provider<SyncDataUseCase> useCaseProvider;

  public SyncAllMaker_Worker_MembersInjector(Provider<SyncDataUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  public static MembersInjector<SyncAllMaker.Worker> create(
      Provider<SyncDataUseCase> useCaseProvider) {
    return new SyncAllMaker_Worker_MembersInjector(useCaseProvider);
  }

  @Override
  public void injectMembers(SyncAllMaker.Worker instance) {
    injectUseCase(instance, useCaseProvider.get());
  }

  public static void injectUseCase(
      SyncAllMaker.Worker instance, SyncDataUseCase useCase) {
    // Injecting again replaces the earlier use case; the static form lets a caller pass any
    // SyncDataUseCase directly.
    instance.useCase = useCase;
  }
}
