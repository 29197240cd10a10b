/*
 * Gives an existing LoginFragment its FingerprintHelper. injectMembers reads the stored Provider
 * once and hands the value to the static setter, which assigns the fragment's field directly, so
 * that field must not be private.
 */
package com.elrivia.app.ui.frontDoor;

import com.elrivia.fingerprint.FingerprintHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<FingerprintHelper> fingerprintHelperProvider;

  public LoginFragment_MembersInjector(Provider<FingerprintHelper> fingerprintHelperProvider) {
    this.fingerprintHelperProvider = fingerprintHelperProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<FingerprintHelper> fingerprintHelperProvider) {
    return new LoginFragment_MembersInjector(fingerprintHelperProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // Whether this helper is the one the LoginFragmentViewModel receives depends on the binding's
    // scope.
    injectFingerprintHelper(instance, fingerprintHelperProvider.get());
  }

  public static void injectFingerprintHelper(LoginFragment instance,
      FingerprintHelper fingerprintHelper) {
    instance.fingerprintHelper = fingerprintHelper;
  }
}
