/*
 * Sets the injected fingerprintHelper field of SecurityManagementActivity from a FingerprintHelper
 * provider. injectMembers asks the provider for a value on each call, and injectFingerprintHelper
 * lets callers assign the field directly.
 */
package com.elrivia.ui;

import com.elrivia.fingerprint.FingerprintHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SecurityManagementActivity_MembersInjector implements MembersInjector<SecurityManagementActivity> {
  private final Provider<FingerprintHelper> fingerprintHelperProvider;

  public SecurityManagementActivity_MembersInjector(Provider<FingerprintHelper> fingerprintHelperProvider) {
    this.fingerprintHelperProvider = fingerprintHelperProvider;
  }

  public static MembersInjector<SecurityManagementActivity> create(
      Provider<FingerprintHelper> fingerprintHelperProvider) {
    return new SecurityManagementActivity_MembersInjector(fingerprintHelperProvider);
  }

  @Override
  public void injectMembers(SecurityManagementActivity instance) {
    injectFingerprintHelper(instance, fingerprintHelperProvider.get());
  }

  public static void injectFingerprintHelper(SecurityManagementActivity instance,
      FingerprintHelper fingerprintHelper) {
    // Direct assignment works because the field is protected and this class shares its package.
    instance.fingerprintHelper = fingerprintHelper;
  }
}
