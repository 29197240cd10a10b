/*
 * Fills four fields of ChatActivity.Presenter from Providers captured by the constructor; create
 * only forwards to it. injectMembers calls get once on each provider. It sets the inherited video
 * call manager first through BaseChatActivity_PresenterAbs_MembersInjector, then the repository,
 * app and user holder through this class's static setters. Each setter can be called alone to set
 * one field.
 */
package com.elrivia.app.ui.chat;

import com.elrivia.app.ImydApp;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.models.User;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChatActivity_Presenter_MembersInjector implements MembersInjector<ChatActivity.Presenter> {
  private final Provider<VideoCallManager> videoCallManagerProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<ImydApp> imydAppProvider;

  private final Provider<DataHolder<User>> userDataHolderProvider;

  public ChatActivity_Presenter_MembersInjector(
      Provider<VideoCallManager> videoCallManagerProvider,
      Provider<Repository> repositoryProvider, Provider<ImydApp> imydAppProvider,
      Provider<DataHolder<User>> userDataHolderProvider) {
    this.videoCallManagerProvider = videoCallManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.imydAppProvider = imydAppProvider;
    this.userDataHolderProvider = userDataHolderProvider;
  }

  public static MembersInjector<ChatActivity.Presenter> create(
      Provider<VideoCallManager> videoCallManagerProvider,
      Provider<Repository> repositoryProvider, Provider<ImydApp> imydAppProvider,
      Provider<DataHolder<User>> userDataHolderProvider) {
    return new ChatActivity_Presenter_MembersInjector(videoCallManagerProvider, repositoryProvider, imydAppProvider, userDataHolderProvider);
  }

  @Override
  public void injectMembers(ChatActivity.Presenter instance) {
    // Passing the presenter to the PresenterAbs setter compiles only because
    // ChatActivity.Presenter is a subtype of BaseChatActivity.PresenterAbs, so the base injector
    // sets the superclass field.
    BaseChatActivity_PresenterAbs_MembersInjector.injectVideoCallManager(instance, videoCallManagerProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectImydApp(instance, imydAppProvider.get());
    injectUserDataHolder(instance, userDataHolderProvider.get());
  }

  public static void injectRepository(ChatActivity.Presenter instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectImydApp(ChatActivity.Presenter instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }

  // The USER qualifier names which DataHolder of User binding supplies the value stored in this
  // field.
  @Named("USER")
  public static void injectUserDataHolder(ChatActivity.Presenter instance,
      DataHolder<User> userDataHolder) {
    instance.userDataHolder = userDataHolder;
  }
}
