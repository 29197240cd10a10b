/*
 * Injects an OnXmppAuthorizedUseCase into the useCase field of OnAuthorizedMaker.Worker, using a
 * Dagger Provider captured at construction.
 */
package com.elrivia.app.managers.lazyLoading.makers;

import com.velsavio.usecase.OnXmppAuthorizedUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnAuthorizedMaker_Worker_MembersInjector implements MembersInjector<OnAuthorizedMaker.Worker> {
  private final Provider<OnXmppAuthorizedUseCase> useCaseProvider;

  public OnAuthorizedMaker_Worker_MembersInjector(
      Provider<OnXmppAuthorizedUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  public static MembersInjector<OnAuthorizedMaker.Worker> create(
      Provider<OnXmppAuthorizedUseCase> useCaseProvider) {
    return new OnAuthorizedMaker_Worker_MembersInjector(useCaseProvider);
  }

  @Override
  public void injectMembers(OnAuthorizedMaker.Worker instance) {
    // The provider is asked for a value on every call, so injecting several workers makes one
    // get() per worker; whether that returns a shared or a fresh use case is decided by the
    // provider's binding.
    injectUseCase(instance, useCaseProvider.get());
  }

  public static void injectUseCase(
      OnAuthorizedMaker.Worker instance, OnXmppAuthorizedUseCase useCase) {
    instance.useCase = useCase;
  }
}
