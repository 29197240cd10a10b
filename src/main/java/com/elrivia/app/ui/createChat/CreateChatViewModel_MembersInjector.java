/*
 * Writes a repository, the application object, an AuthProxyAdapter and a VideoCallManager into an
 * existing CreateChatViewModel. The injector holds only Providers. injectMembers resolves each one
 * once, in declaration order, and passes the value to a static setter that assigns the field
 * directly. The view model's fields must therefore not be private. The static setters let a caller
 * set one dependency at a time without going through the Providers.
 */
package com.elrivia.app.ui.createChat;

import com.elrivia.app.ImydApp;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateChatViewModel_MembersInjector implements MembersInjector<CreateChatViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<ImydApp> imydAppProvider;

  /**
   * Although the type is AuthProxyAdapter, the setter and target field are named proxyAdapter, so
   * a rename on the view model must be matched here.
   */
  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<VideoCallManager> videoCallManagerProvider;

  public CreateChatViewModel_MembersInjector(Provider<Repository> repositoryProvider,
      Provider<ImydApp> imydAppProvider, Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<VideoCallManager> videoCallManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.imydAppProvider = imydAppProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.videoCallManagerProvider = videoCallManagerProvider;
  }

  public static MembersInjector<CreateChatViewModel> create(
      Provider<Repository> repositoryProvider, Provider<ImydApp> imydAppProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<VideoCallManager> videoCallManagerProvider) {
    return new CreateChatViewModel_MembersInjector(repositoryProvider, imydAppProvider, proxyAdapterProvider, videoCallManagerProvider);
  }

  @Override
  public void injectMembers(CreateChatViewModel instance) {
    // If any get() throws, the fields after it stay unassigned. A null returned by a provider is
    // written as it is, because nothing here checks it.
    injectRepository(instance, repositoryProvider.get());
    injectImydApp(instance, imydAppProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectVideoCallManager(instance, videoCallManagerProvider.get());
  }

  public static void injectRepository(CreateChatViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectImydApp(CreateChatViewModel instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }

  public static void injectProxyAdapter(CreateChatViewModel instance,
      AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  public static void injectVideoCallManager(CreateChatViewModel instance,
      VideoCallManager videoCallManager) {
    instance.videoCallManager = videoCallManager;
  }
}
