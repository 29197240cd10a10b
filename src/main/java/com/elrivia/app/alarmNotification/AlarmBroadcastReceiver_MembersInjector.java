/*
 * Fills four fields of an AlarmBroadcastReceiver: the status bar notification manager, the
 * unread-in-threads manager, the repository and the unread message counter holder. Each dependency
 * comes from its own provider, which is queried once per injectMembers call. The static inject
 * methods write the receiver's fields directly, so the receiver must already exist and its fields
 * stay unset until injection runs.
 */
package com.elrivia.app.alarmNotification;

import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.UnreadMessageCounter;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class AlarmBroadcastReceiver_MembersInjector implements MembersInjector<AlarmBroadcastReceiver> {
  private final Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider;

  private final Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider;

  private final Provider<Repository> repositoryProvider;

  /**
   * Holds the provider for the counter holder bound under the UNREAD_MESSAGE_COUNTER name, as the
   * qualifier on its setter shows.
   */
  private final Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider;

  public AlarmBroadcastReceiver_MembersInjector(
      Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<Repository> repositoryProvider,
      Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider) {
    this.statusBarNotificationManagerProvider = statusBarNotificationManagerProvider;
    this.unreadMessagesInThreadsUpdateManagerProvider = unreadMessagesInThreadsUpdateManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.unreadMsgCounterDataHolderProvider = unreadMsgCounterDataHolderProvider;
  }

  /**
   * Wraps the providers without calling them. Nothing is resolved until injectMembers runs.
   */
  public static MembersInjector<AlarmBroadcastReceiver> create(
      Provider<StatusBarNotificationManager> statusBarNotificationManagerProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<Repository> repositoryProvider,
      Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider) {
    return new AlarmBroadcastReceiver_MembersInjector(statusBarNotificationManagerProvider, unreadMessagesInThreadsUpdateManagerProvider, repositoryProvider, unreadMsgCounterDataHolderProvider);
  }

  /**
   * Runs the four assignments in a fixed order. If a provider throws, the fields after it are left
   * untouched and the ones before it stay set.
   */
  @Override
  public void injectMembers(AlarmBroadcastReceiver instance) {
    injectStatusBarNotificationManager(instance, statusBarNotificationManagerProvider.get());
    injectUnreadMessagesInThreadsUpdateManager(instance, unreadMessagesInThreadsUpdateManagerProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectUnreadMsgCounterDataHolder(instance, unreadMsgCounterDataHolderProvider.get());
  }

  public static void injectStatusBarNotificationManager(AlarmBroadcastReceiver instance,
      StatusBarNotificationManager statusBarNotificationManager) {
    instance.statusBarNotificationManager = statusBarNotificationManager;
  }

  public static void injectUnreadMessagesInThreadsUpdateManager(AlarmBroadcastReceiver instance,
      UnreadMessagesInThreadsUpdateManager unreadMessagesInThreadsUpdateManager) {
    instance.unreadMessagesInThreadsUpdateManager = unreadMessagesInThreadsUpdateManager;
  }

  public static void injectRepository(AlarmBroadcastReceiver instance, Repository repository) {
    instance.repository = repository;
  }

  /**
   * Calling this setter directly bypasses the qualifier, so any DataHolder<UnreadMessageCounter>
   * passed in compiles and is stored as it is.
   */
  @Named("UNREAD_MESSAGE_COUNTER")
  public static void injectUnreadMsgCounterDataHolder(AlarmBroadcastReceiver instance,
      DataHolder<UnreadMessageCounter> unreadMsgCounterDataHolder) {
    instance.unreadMsgCounterDataHolder = unreadMsgCounterDataHolder;
  }
}
