/*
 * Assigns the ImydApp from its provider to the imydApp field of an existing
 * AlarmNotificationManager. The provider is read only when injectMembers runs, not when the
 * injector is built.
 */
package com.elrivia.app.alarmNotification;

import com.elrivia.app.ImydApp;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmNotificationManager_MembersInjector implements MembersInjector<AlarmNotificationManager> {
  private final Provider<ImydApp> imydAppProvider;

  public AlarmNotificationManager_MembersInjector(Provider<ImydApp> imydAppProvider) {
    this.imydAppProvider = imydAppProvider;
  }

  public static MembersInjector<AlarmNotificationManager> create(
      Provider<ImydApp> imydAppProvider) {
    return new AlarmNotificationManager_MembersInjector(imydAppProvider);
  }

  @Override
  public void injectMembers(AlarmNotificationManager instance) {
    injectImydApp(instance, imydAppProvider.get());
  }

  /**
   * Writes the field directly, so the manager's imydApp stays unset until this is called.
   */
  public static void injectImydApp(AlarmNotificationManager instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }
}
