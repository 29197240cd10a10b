/*
 * Dagger members injector for DialogActivityViewModel. injectMembers asks the provider for a
 * LogoutUseCase on each call and passes it to the static injectLogoutUseCase, which assigns the
 * view model's package-visible logoutUseCase field directly.
 */
package com.elrivia.ui;

import com.velsavio.usecase.LogoutUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogActivityViewModel_MembersInjector
    implements MembersInjector<DialogActivityViewModel> {
  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  public DialogActivityViewModel_MembersInjector(Provider<LogoutUseCase> logoutUseCaseProvider) {
    this.logoutUseCaseProvider = logoutUseCaseProvider;
  }

  public static MembersInjector<DialogActivityViewModel> create(
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    return new DialogActivityViewModel_MembersInjector(logoutUseCaseProvider);
  }

  @Override
  public void injectMembers(DialogActivityViewModel instance) {
    injectLogoutUseCase(instance, logoutUseCaseProvider.get());
  }

  public static void injectLogoutUseCase(DialogActivityViewModel instance,
      LogoutUseCase logoutUseCase) {
    instance.logoutUseCase = logoutUseCase;
  }
}
