/*
 * Sets the useCase field of an AvatarMaker.Worker to a LoadContactPhotoUseCase taken from a Dagger
 * Provider; the provider is stored once and queried only when injectMembers runs.
 */
package com.elrivia.app.managers.lazyLoading.makers;

import com.velsavio.usecase.LoadContactPhotoUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AvatarMaker_Worker_MembersInjector implements MembersInjector<AvatarMaker.Worker> {
  private final Provider<LoadContactPhotoUseCase> useCaseProvider;

  public AvatarMaker_Worker_MembersInjector(Provider<LoadContactPhotoUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  public static MembersInjector<AvatarMaker.Worker> create(Provider<LoadContactPhotoUseCase> useCaseProvider) {
    return new AvatarMaker_Worker_MembersInjector(useCaseProvider);
  }

  @Override
  public void injectMembers(AvatarMaker.Worker instance) {
    injectUseCase(instance, useCaseProvider.get());
  }

  /**
   * Static, so a caller holding a ready use case can set the field without building an injector;
   * whatever is passed, null included, is stored as given.
   */
  public static void injectUseCase(AvatarMaker.Worker instance, LoadContactPhotoUseCase useCase) {
    instance.useCase = useCase;
  }
}
