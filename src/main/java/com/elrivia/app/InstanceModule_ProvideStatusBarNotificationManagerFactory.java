/*
 * Factory for StatusBarNotificationManager: get() first resolves the message-id map holder, then
 * gives it to the module, which wraps it in a new manager. The chain runs from the application to
 * the "shared_pref" preferences, then to the holder keyed "status_bar_notif_msg_ids", and finally
 * to the manager, each step through its own provider. A null manager throws a
 * NullPointerException.
 */
package com.elrivia.app;

import com.elrivia.app.alarmNotification.StatusBarNotificationManager;
import com.velsavio.data.DataHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class InstanceModule_ProvideStatusBarNotificationManagerFactory implements Factory<StatusBarNotificationManager> {
  private final InstanceModule module;

  /**
   * Provider for the holder bound under STATUS_BAR_NOTIF_MSG_ID. The field type carries no
   * qualifier, so whoever calls create must pass that named binding and not another map holder.
   */
  private final Provider<DataHolder<Map<String, String>>> statusBarNotifMsgIdDataHolderProvider;

  public InstanceModule_ProvideStatusBarNotificationManagerFactory(InstanceModule module,
      Provider<DataHolder<Map<String, String>>> statusBarNotifMsgIdDataHolderProvider) {
    this.module = module;
    this.statusBarNotifMsgIdDataHolderProvider = statusBarNotifMsgIdDataHolderProvider;
  }

  @Override
  public StatusBarNotificationManager get() {
    return provideStatusBarNotificationManager(module, statusBarNotifMsgIdDataHolderProvider.get());
  }

  public static InstanceModule_ProvideStatusBarNotificationManagerFactory create(
      InstanceModule module,
      Provider<DataHolder<Map<String, String>>> statusBarNotifMsgIdDataHolderProvider) {
    return new InstanceModule_ProvideStatusBarNotificationManagerFactory(module, statusBarNotifMsgIdDataHolderProvider);
  }

  public static StatusBarNotificationManager provideStatusBarNotificationManager(
      InstanceModule instance, DataHolder<Map<String, String>> statusBarNotifMsgIdDataHolder) {
    return Preconditions.checkNotNull(instance.provideStatusBarNotificationManager(statusBarNotifMsgIdDataHolder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
