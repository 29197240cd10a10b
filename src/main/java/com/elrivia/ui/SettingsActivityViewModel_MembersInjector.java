/*
 * Fills the logoutUseCase field of SettingsActivityViewModel from a LogoutUseCase provider, asking
 * it for a value on each injectMembers call, while injectLogoutUseCase assigns the field directly.
 */
package com.elrivia.ui;

import com.velsavio.usecase.LogoutUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivityViewModel_MembersInjector implements MembersInjector<SettingsActivityViewModel> {
  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  public SettingsActivityViewModel_MembersInjector(Provider<LogoutUseCase> logoutUseCaseProvider) {
    this.logoutUseCaseProvider = logoutUseCaseProvider;
  }

  public static MembersInjector<SettingsActivityViewModel> create(
      Provider<LogoutUseCase> logoutUseCaseProvider) {
    return new SettingsActivityViewModel_MembersInjector(logoutUseCaseProvider);
  }

  @Override
  public void injectMembers(SettingsActivityViewModel instance) {
    injectLogoutUseCase(instance, logoutUseCaseProvider.get());
  }

  public static void injectLogoutUseCase(SettingsActivityViewModel instance,
      LogoutUseCase logoutUseCase) {
    // Direct assignment requires the field to be non-private and visible within this package.
    instance.logoutUseCase = logoutUseCase;
  }
}
