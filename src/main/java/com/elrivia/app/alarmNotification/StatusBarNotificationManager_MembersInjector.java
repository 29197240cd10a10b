/*
 * Sets the Context field of an existing StatusBarNotificationManager from a Context provider.
 * Which kind of Context arrives depends on the binding behind the provider.
 */
package com.elrivia.app.alarmNotification;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StatusBarNotificationManager_MembersInjector implements MembersInjector<StatusBarNotificationManager> {
  private final Provider<Context> contextProvider;

  public StatusBarNotificationManager_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<StatusBarNotificationManager> create(
      Provider<Context> contextProvider) {
    return new StatusBarNotificationManager_MembersInjector(contextProvider);
  }

  /**
   * The provider is read only here, once per injection, and never when the injector is built.
   */
  @Override
  public void injectMembers(StatusBarNotificationManager instance) {
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(StatusBarNotificationManager instance, Context context) {
    instance.context = context;
  }
}
