/*
 * Dagger factory that produces a LoadRoomUseCase from a conversations manager and a
 * LoadContactPhotoUseCase, each held as a Provider until get() runs.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IConversationsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoadRoomUseCase_Factory implements Factory<LoadRoomUseCase> {
  private final Provider<IConversationsManager> conversationsManagerProvider;

  private final Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider;

  public LoadRoomUseCase_Factory(Provider<IConversationsManager> conversationsManagerProvider,
      Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider) {
    this.conversationsManagerProvider = conversationsManagerProvider;
    this.loadContactPhotoUseCaseProvider = loadContactPhotoUseCaseProvider;
  }

  @Override
  public LoadRoomUseCase get() {
    // The conversations provider is read before the photo provider, matching the constructor. A
    // fresh instance is returned per call.
    return newInstance(conversationsManagerProvider.get(), loadContactPhotoUseCaseProvider.get());
  }

  // Static equivalent of the constructor.
  public static LoadRoomUseCase_Factory create(
      Provider<IConversationsManager> conversationsManagerProvider,
      Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider) {
    return new LoadRoomUseCase_Factory(conversationsManagerProvider, loadContactPhotoUseCaseProvider);
  }

  // Builds the use case directly from values already resolved.
  public static LoadRoomUseCase newInstance(IConversationsManager conversationsManager,
      LoadContactPhotoUseCase loadContactPhotoUseCase) {
    return new LoadRoomUseCase(conversationsManager, loadContactPhotoUseCase);
  }
}
