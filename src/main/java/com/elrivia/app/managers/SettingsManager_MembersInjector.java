/*
 * Sets the single OutOfOfficeManager field of a SettingsManager. injectMembers calls the stored
 * provider once per call and hands the result to the static setter, which assigns it as given,
 * null included.
 */
package com.elrivia.app.managers;

import com.elrivia.app.ooo.OutOfOfficeManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsManager_MembersInjector implements MembersInjector<SettingsManager> {
  private final Provider<OutOfOfficeManager> outOfOfficeManagerProvider;

  public SettingsManager_MembersInjector(
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider) {
    this.outOfOfficeManagerProvider = outOfOfficeManagerProvider;
  }

  public static MembersInjector<SettingsManager> create(
      Provider<OutOfOfficeManager> outOfOfficeManagerProvider) {
    return new SettingsManager_MembersInjector(outOfOfficeManagerProvider);
  }

  /**
   * Each repeated call fetches from the provider again and overwrites the field.
   */
  @Override
  public void injectMembers(SettingsManager instance) {
    injectOutOfOfficeManager(instance, outOfOfficeManagerProvider.get());
  }

  public static void injectOutOfOfficeManager(SettingsManager instance,
      OutOfOfficeManager outOfOfficeManager) {
    instance.outOfOfficeManager = outOfOfficeManager;
  }
}
