/*
 * Sets the update manager field on a BaseChatActivity from a Provider kept since construction;
 * injectMembers takes one value per call and hands it to the static setter, which can also be
 * called alone with a ready value.
 */
package com.elrivia.app.ui.chat;

import com.elrivia.app.utils.managers.UnreadMessagesInThreadsUpdateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseChatActivity_MembersInjector implements MembersInjector<BaseChatActivity> {
  // Read on every injectMembers call, so each injection asks the provider again rather than
  // reusing an earlier result.
  private final Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider;

  public BaseChatActivity_MembersInjector(
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider) {
    this.unreadMessagesInThreadsUpdateManagerProvider = unreadMessagesInThreadsUpdateManagerProvider;
  }

  public static MembersInjector<BaseChatActivity> create(
      Provider<UnreadMessagesInThreadsUpdateManager> unreadMessagesInThreadsUpdateManagerProvider) {
    return new BaseChatActivity_MembersInjector(unreadMessagesInThreadsUpdateManagerProvider);
  }

  @Override
  public void injectMembers(BaseChatActivity instance) {
    injectUnreadMessagesInThreadsUpdateManager(instance, unreadMessagesInThreadsUpdateManagerProvider.get());
  }

  public static void injectUnreadMessagesInThreadsUpdateManager(BaseChatActivity instance,
      UnreadMessagesInThreadsUpdateManager unreadMessagesInThreadsUpdateManager) {
    // Writes the field directly, so BaseChatActivity must keep it visible to this package, not
    // private.
    instance.unreadMessagesInThreadsUpdateManager = unreadMessagesInThreadsUpdateManager;
  }
}
