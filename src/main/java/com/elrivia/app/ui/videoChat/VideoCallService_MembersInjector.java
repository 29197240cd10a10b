/*
 * Sets the single ConversationsManager field of an already created VideoCallService from a stored
 * provider. The service gets this dependency after construction rather than through its
 * constructor.
 */
package com.elrivia.app.ui.videoChat;

import com.elrivia.app.conversations.ConversationsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoCallService_MembersInjector implements MembersInjector<VideoCallService> {
  private final Provider<ConversationsManager> conversationsManagerProvider;

  public VideoCallService_MembersInjector(
      Provider<ConversationsManager> conversationsManagerProvider) {
    this.conversationsManagerProvider = conversationsManagerProvider;
  }

  public static MembersInjector<VideoCallService> create(
      Provider<ConversationsManager> conversationsManagerProvider) {
    return new VideoCallService_MembersInjector(conversationsManagerProvider);
  }

  @Override
  public void injectMembers(VideoCallService instance) {
    injectConversationsManager(instance, conversationsManagerProvider.get());
  }

  public static void injectConversationsManager(VideoCallService instance,
      ConversationsManager conversationsManager) {
    instance.conversationsManager = conversationsManager;
  }
}
