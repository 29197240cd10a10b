/*
 * Supplies a ProtectionActivityViewModel with the application object and the logout use case after
 * it is created. injectMembers reads both providers once per call, application first. It assigns
 * each result straight into the view model's field through a static setter that other code may
 * also call directly.
 */
package com.elrivia.app.ui.protection;

import com.elrivia.app.ImydApp;
import com.velsavio.usecase.LogoutUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProtectionActivityViewModel_MembersInjector
    implements MembersInjector<ProtectionActivityViewModel> {
  private final Provider<ImydApp> imydAppProvider;

  private final Provider<LogoutUseCase> logoutUseCaseProvider;

  public ProtectionActivityViewModel_MembersInjector(
      Provider<ImydApp> imydAppProvider, Provider<LogoutUseCase> logoutUseCaseProvider) {
    this.imydAppProvider = imydAppProvider;
    this.logoutUseCaseProvider = logoutUseCaseProvider;
  }

  public static MembersInjector<ProtectionActivityViewModel> create(
      Provider<ImydApp> imydAppProvider, Provider<LogoutUseCase> logoutUseCaseProvider) {
    return new ProtectionActivityViewModel_MembersInjector(imydAppProvider, logoutUseCaseProvider);
  }

  @Override
  public void injectMembers(ProtectionActivityViewModel instance) {
    // The order does not change the result, because each setter writes a separate field.
    injectImydApp(instance, imydAppProvider.get());
    injectLogoutUseCase(instance, logoutUseCaseProvider.get());
  }

  public static void injectImydApp(ProtectionActivityViewModel instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }

  public static void injectLogoutUseCase(
      ProtectionActivityViewModel instance, LogoutUseCase logoutUseCase) {
    instance.logoutUseCase = logoutUseCase;
  }
}
