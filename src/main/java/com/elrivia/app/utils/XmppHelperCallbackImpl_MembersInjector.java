/*
 * Dagger member injector that fills the statusBarNotificationManager field of an
 * XmppHelperCallbackImpl built elsewhere. injectMembers asks the provider on each call. The static
 * injectStatusBarNotificationManager lets a caller that already holds the manager set the field
 * directly. The field must be visible from this package for the assignment to compile.
 */
package com.elrivia.app.utils;

import com.elrivia.app.alarmNotification.StatusBarNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XmppHelperCallbackImpl_MembersInjector implements MembersInjector<XmppHelperCallbackImpl> {
  private final Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider;

  public XmppHelperCallbackImpl_MembersInjector(
      Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider) {
    this.statusBarNotificationManagerProvider = statusBarNotificationManagerProvider;
  }

  public static MembersInjector<XmppHelperCallbackImpl> create(
      Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider) {
    return new XmppHelperCallbackImpl_MembersInjector(statusBarNotificationManagerProvider);
  }

  @Override
  public void injectMembers(XmppHelperCallbackImpl instance) {
    injectStatusBarNotificationManager(instance, statusBarNotificationManagerProvider.get());
  }

  public static void injectStatusBarNotificationManager(XmppHelperCallbackImpl instance,
      StatusBarNotificationManager statusBarNotificationManager) {
    instance.statusBarNotificationManager = statusBarNotificationManager;
  }
}
