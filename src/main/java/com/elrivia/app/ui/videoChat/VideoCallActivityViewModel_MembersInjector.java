/*
 * Fills five dependency fields of an existing VideoCallActivityViewModel by pulling a value from
 * each stored provider. Each value is written straight into the view model's package-visible field
 * through one static setter per field. The setters can also be called one at a time with a ready
 * value.
 */
package com.elrivia.app.ui.videoChat;

import com.elrivia.app.ImydApp;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoCallActivityViewModel_MembersInjector implements MembersInjector<VideoCallActivityViewModel> {
  private final Provider<ImydApp> imydAppProvider;

  private final Provider<VideoCallManager> videoCallManagerProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider;

  /**
   * Keeps the five providers in the order create passes them. No provider is called until
   * injection.
   */
  public VideoCallActivityViewModel_MembersInjector(Provider<ImydApp> imydAppProvider,
      Provider<VideoCallManager> videoCallManagerProvider,
      Provider<Repository> repositoryProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider) {
    this.imydAppProvider = imydAppProvider;
    this.videoCallManagerProvider = videoCallManagerProvider;
    this.repositoryProvider = repositoryProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.connectionStatusHolderProvider = connectionStatusHolderProvider;
  }

  /**
   * Same as calling the constructor with these five providers.
   */
  public static MembersInjector<VideoCallActivityViewModel> create(
      Provider<ImydApp> imydAppProvider,
      Provider<VideoCallManager> videoCallManagerProvider,
      Provider<Repository> repositoryProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider) {
    return new VideoCallActivityViewModel_MembersInjector(imydAppProvider, videoCallManagerProvider, repositoryProvider, proxyAdapterProvider, connectionStatusHolderProvider);
  }

  @Override
  public void injectMembers(VideoCallActivityViewModel instance) {
    injectImydApp(instance, imydAppProvider.get());
    injectVideoCallManager(instance, videoCallManagerProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectConnectionStatusHolder(instance, connectionStatusHolderProvider.get());
  }

  /**
   * These are plain field assignments. A null value is stored as is, and a null instance throws
   * NullPointerException.
   */
  public static void injectImydApp(VideoCallActivityViewModel instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }

  public static void injectVideoCallManager(VideoCallActivityViewModel instance,
      VideoCallManager videoCallManager) {
    instance.videoCallManager = videoCallManager;
  }

  public static void injectRepository(VideoCallActivityViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectProxyAdapter(VideoCallActivityViewModel instance,
      AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectConnectionStatusHolder(VideoCallActivityViewModel instance,
      DataHolder<ConnectionStatus> connectionStatusHolder) {
    instance.connectionStatusHolder = connectionStatusHolder;
  }
}
