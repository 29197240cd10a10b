/*
 * Wires a HomeViewModel with a repository, an UnreadMessagesInThreadsUpdateManager and two
 * DataHolder values, one of Integer and one of UnreadMessageCounter. injectMembers reads one value
 * from each provider and hands it to the matching static setter, which assigns the view model's
 * field directly. The two holders are told apart by their Named qualifiers as well as by their
 * element types.
 */
package com.elrivia.app.ui.home;

import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.model.UnreadMessageCounter;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class HomeViewModel_MembersInjector implements MembersInjector<HomeViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<UnreadMessagesInThreadsUpdateManager>
      unreadMessagesInThreadsUpdateManagerProvider;

  /**
   * Feeds the DataHolder<Integer> bound under the PENDING_REQUESTS_COUNTER name.
   */
  private final Provider<DataHolder<Integer>> pendingRequestDataHolderProvider;

  /**
   * Feeds the DataHolder<UnreadMessageCounter> bound under the UNREAD_MESSAGE_COUNTER name.
   */
  private final Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider;

  public HomeViewModel_MembersInjector(
      Provider<Repository> repositoryProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<DataHolder<Integer>> pendingRequestDataHolderProvider,
      Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider) {
    this.repositoryProvider = repositoryProvider;
    this.unreadMessagesInThreadsUpdateManagerProvider = unreadMessagesInThreadsUpdateManagerProvider;
    this.pendingRequestDataHolderProvider = pendingRequestDataHolderProvider;
    this.unreadMsgCounterDataHolderProvider = unreadMsgCounterDataHolderProvider;
  }

  public static MembersInjector<HomeViewModel> create(
      Provider<Repository> repositoryProvider,
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider,
      Provider<DataHolder<Integer>> pendingRequestDataHolderProvider,
      Provider<DataHolder<UnreadMessageCounter>> unreadMsgCounterDataHolderProvider) {
    return new HomeViewModel_MembersInjector(
        repositoryProvider,
        unreadMessagesInThreadsUpdateManagerProvider,
        pendingRequestDataHolderProvider,
        unreadMsgCounterDataHolderProvider);
  }

  @Override
  public void injectMembers(HomeViewModel instance) {
    // Each provider is queried once per call, in declaration order. A failure in one get() stops
    // the sequence, leaving earlier fields written and later ones unchanged.
    injectRepository(instance, repositoryProvider.get());
    injectUnreadMessagesInThreadsUpdateManager(
        instance, unreadMessagesInThreadsUpdateManagerProvider.get());
    injectPendingRequestDataHolder(instance, pendingRequestDataHolderProvider.get());
    injectUnreadMsgCounterDataHolder(instance, unreadMsgCounterDataHolderProvider.get());
  }

  public static void injectRepository(HomeViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectUnreadMessagesInThreadsUpdateManager(
      HomeViewModel instance, UnreadMessagesInThreadsUpdateManager unreadMessagesInThreadsUpdateManager) {
    instance.unreadMessagesInThreadsUpdateManager = unreadMessagesInThreadsUpdateManager;
  }

  /**
   * The qualifier marks which named binding this setter expects. The method itself checks nothing,
   * so a caller who uses it directly must pass the holder bound under that name.
   */
  @Named("PENDING_REQUESTS_COUNTER")
  public static void injectPendingRequestDataHolder(
      HomeViewModel instance, DataHolder<Integer> pendingRequestDataHolder) {
    instance.pendingRequestDataHolder = pendingRequestDataHolder;
  }

  /**
   * The same rule as the pending-request setter applies, here for the UNREAD_MESSAGE_COUNTER
   * binding.
   */
  @Named("UNREAD_MESSAGE_COUNTER")
  public static void injectUnreadMsgCounterDataHolder(
      HomeViewModel instance, DataHolder<UnreadMessageCounter> unreadMsgCounterDataHolder) {
    instance.unreadMsgCounterDataHolder = unreadMsgCounterDataHolder;
  }
}
