/*
 * Supplies a RoomsMaker.Worker with its LoadAllRoomsUseCase: create or the constructor stores a
 * Dagger Provider, and injectMembers fetches from it and writes the useCase field.
 */
package com.elrivia.app.managers.lazyLoading.makers;

import com.velsavio.usecase.LoadAllRoomsUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoomsMaker_Worker_MembersInjector implements MembersInjector<RoomsMaker.Worker> {
  private final Provider<LoadAllRoomsUseCase> useCaseProvider;

  public RoomsMaker_Worker_MembersInjector(Provider<LoadAllRoomsUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  public static MembersInjector<RoomsMaker.Worker> create(
      Provider<LoadAllRoomsUseCase> useCaseProvider) {
    return new RoomsMaker_Worker_MembersInjector(useCaseProvider);
  }

  @Override
  public void injectMembers(RoomsMaker.Worker instance) {
    injectUseCase(instance, useCaseProvider.get());
  }

  public static void injectUseCase(
      RoomsMaker.Worker instance, LoadAllRoomsUseCase useCase) {
    // A direct field write, so the Worker's useCase must be visible from this package; no null
    // check is made, and an existing value is simply overwritten.
    instance.useCase = useCase;
  }
}
