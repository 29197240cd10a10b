/*
 * Sets the ImydApp field of an existing WelcomeFragmentViewModel. injectMembers reads the stored
 * Provider once and passes the value to the static setter.
 */
package com.elrivia.app.ui.frontDoor;

import com.elrivia.app.ImydApp;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WelcomeFragmentViewModel_MembersInjector implements MembersInjector<WelcomeFragmentViewModel> {
  private final Provider<ImydApp> appProvider;

  public WelcomeFragmentViewModel_MembersInjector(Provider<ImydApp> appProvider) {
    this.appProvider = appProvider;
  }

  public static MembersInjector<WelcomeFragmentViewModel> create(Provider<ImydApp> appProvider) {
    return new WelcomeFragmentViewModel_MembersInjector(appProvider);
  }

  @Override
  public void injectMembers(WelcomeFragmentViewModel instance) {
    injectApp(instance, appProvider.get());
  }

  /**
   * Assigns the field directly, so the field must stay visible within this package.
   */
  public static void injectApp(WelcomeFragmentViewModel instance, ImydApp app) {
    instance.app = app;
  }
}
