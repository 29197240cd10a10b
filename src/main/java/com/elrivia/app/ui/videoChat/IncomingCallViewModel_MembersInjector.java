/*
 * Fills the dependency fields of an IncomingCallViewModel that already exists. The seven providers
 * are stored at construction, and each injectMembers call asks every provider for a value and
 * passes it to a static setter that writes one field directly on the view model. Because the
 * setters assign the fields by name from this package, IncomingCallViewModel must keep those
 * fields non-private and stay in this package.
 */
package com.elrivia.app.ui.videoChat;

import com.elrivia.app.ImydApp;
import com.elrivia.app.conversations.ConversationsManager;
import com.elrivia.app.conversations.VideoCallManager;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.usecase.LoadContactAndAvatarUseCase;
import com.velsavio.usecase.LoadRoomUseCase;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomingCallViewModel_MembersInjector implements MembersInjector<IncomingCallViewModel> {
  /**
   * There is one provider per injected field, and none is called at construction. A binding is
   * therefore not resolved until a view model is actually injected.
   */
  private final Provider<ImydApp> imydAppProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<VideoCallManager> videoCallManagerProvider;

  private final Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider;

  private final Provider<LoadContactAndAvatarUseCase> loadContactAndAvatarUseCaseProvider;

  private final Provider<LoadRoomUseCase> loadRoomUseCaseProvider;

  private final Provider<ConversationsManager> conversationsManagerProvider;

  /**
   * Stores the providers as given without checking them. A null provider only shows up as a
   * NullPointerException when injectMembers calls get on it.
   */
  public IncomingCallViewModel_MembersInjector(Provider<ImydApp> imydAppProvider,
      Provider<Repository> repositoryProvider,
      Provider<VideoCallManager> videoCallManagerProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider,
      Provider<LoadContactAndAvatarUseCase> loadContactAndAvatarUseCaseProvider,
      Provider<LoadRoomUseCase> loadRoomUseCaseProvider,
      Provider<ConversationsManager> conversationsManagerProvider) {
    this.imydAppProvider = imydAppProvider;
    this.repositoryProvider = repositoryProvider;
    this.videoCallManagerProvider = videoCallManagerProvider;
    this.connectionStatusHolderProvider = connectionStatusHolderProvider;
    this.loadContactAndAvatarUseCaseProvider = loadContactAndAvatarUseCaseProvider;
    this.loadRoomUseCaseProvider = loadRoomUseCaseProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor. It takes the same arguments in the same order
   * and returns the injector under its MembersInjector interface.
   */
  public static MembersInjector<IncomingCallViewModel> create(
      Provider<ImydApp> imydAppProvider,
      Provider<Repository> repositoryProvider,
      Provider<VideoCallManager> videoCallManagerProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider,
      Provider<LoadContactAndAvatarUseCase> loadContactAndAvatarUseCaseProvider,
      Provider<LoadRoomUseCase> loadRoomUseCaseProvider,
      Provider<ConversationsManager> conversationsManagerProvider) {
    return new IncomingCallViewModel_MembersInjector(imydAppProvider, repositoryProvider, videoCallManagerProvider, connectionStatusHolderProvider, loadContactAndAvatarUseCaseProvider, loadRoomUseCaseProvider, conversationsManagerProvider);
  }

  @Override
  public void injectMembers(IncomingCallViewModel instance) {
    injectImydApp(instance, imydAppProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectVideoCallManager(instance, videoCallManagerProvider.get());
    injectConnectionStatusHolder(instance, connectionStatusHolderProvider.get());
    injectLoadContactAndAvatarUseCase(instance, loadContactAndAvatarUseCaseProvider.get());
    injectLoadRoomUseCase(instance, loadRoomUseCaseProvider.get());
    injectConversationsManager(instance, conversationsManagerProvider.get());
  }

  /**
   * Each static setter overwrites its field with whatever it is given, including null. It throws
   * NullPointerException if instance is null. The setters can be called on their own to set a
   * single dependency without any provider.
   */
  public static void injectImydApp(IncomingCallViewModel instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }

  public static void injectRepository(IncomingCallViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectVideoCallManager(IncomingCallViewModel instance,
      VideoCallManager videoCallManager) {
    instance.videoCallManager = videoCallManager;
  }

  public static void injectConnectionStatusHolder(IncomingCallViewModel instance,
      DataHolder<ConnectionStatus> connectionStatusHolder) {
    instance.connectionStatusHolder = connectionStatusHolder;
  }

  public static void injectLoadContactAndAvatarUseCase(IncomingCallViewModel instance,
      LoadContactAndAvatarUseCase loadContactAndAvatarUseCase) {
    instance.loadContactAndAvatarUseCase = loadContactAndAvatarUseCase;
  }

  public static void injectLoadRoomUseCase(IncomingCallViewModel instance,
      LoadRoomUseCase loadRoomUseCase) {
    instance.loadRoomUseCase = loadRoomUseCase;
  }

  public static void injectConversationsManager(IncomingCallViewModel instance,
      ConversationsManager conversationsManager) {
    instance.conversationsManager = conversationsManager;
  }
}
