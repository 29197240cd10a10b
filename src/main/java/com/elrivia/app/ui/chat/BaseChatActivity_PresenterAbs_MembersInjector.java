/*
 * Fills the video call manager field of BaseChatActivity.PresenterAbs from a stored Provider. The
 * ChatActivity.Presenter and GroupChatActivity.Presenter injectors also call its static setter, so
 * every subclass presenter gets this inherited field through this one method.
 */
package com.elrivia.app.ui.chat;

import com.elrivia.app.conversations.VideoCallManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseChatActivity_PresenterAbs_MembersInjector implements MembersInjector<BaseChatActivity.PresenterAbs> {
  private final Provider<VideoCallManager> videoCallManagerProvider;

  public BaseChatActivity_PresenterAbs_MembersInjector(
      Provider<VideoCallManager> videoCallManagerProvider) {
    this.videoCallManagerProvider = videoCallManagerProvider;
  }

  public static MembersInjector<BaseChatActivity.PresenterAbs> create(
      Provider<VideoCallManager> videoCallManagerProvider) {
    return new BaseChatActivity_PresenterAbs_MembersInjector(videoCallManagerProvider);
  }

  @Override
  public void injectMembers(BaseChatActivity.PresenterAbs instance) {
    injectVideoCallManager(instance, videoCallManagerProvider.get());
  }

  // Assigns the field directly, so it must be accessible from this package.
  public static void injectVideoCallManager(BaseChatActivity.PresenterAbs instance,
      VideoCallManager videoCallManager) {
    instance.videoCallManager = videoCallManager;
  }
}
