/*
 * Gives RosterMaker.Worker its LoadRosterUseCase through the loadRosterUseCase field, read from a
 * Dagger Provider stored at construction; here the field and setter use that longer name rather
 * than useCase.
 */
package com.elrivia.app.managers.lazyLoading.makers;

import com.velsavio.usecase.LoadRosterUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RosterMaker_Worker_MembersInjector implements MembersInjector<RosterMaker.Worker> {
  private final Provider<LoadRosterUseCase> loadRosterUseCaseProvider;

  public RosterMaker_Worker_MembersInjector(Provider<LoadRosterUseCase> loadRosterUseCaseProvider) {
    this.loadRosterUseCaseProvider = loadRosterUseCaseProvider;
  }

  public static MembersInjector<RosterMaker.Worker> create(
      Provider<LoadRosterUseCase> loadRosterUseCaseProvider) {
    return new RosterMaker_Worker_MembersInjector(loadRosterUseCaseProvider);
  }

  @Override
  public void injectMembers(RosterMaker.Worker instance) {
    // Fetch and assignment happen together, so the worker holds this use case only after
    // injectMembers returns, and any worker code reading loadRosterUseCase must run after this
    // call.
    injectLoadRosterUseCase(instance, loadRosterUseCaseProvider.get());
  }

  public static void injectLoadRosterUseCase(
      RosterMaker.Worker instance, LoadRosterUseCase loadRosterUseCase) {
    instance.loadRosterUseCase = loadRosterUseCase;
  }
}
