/*
 * Creates SyncDataUseCase objects for Dagger. The four providers passed to the constructor or to
 * create() are only stored. Each get() then asks every one of them for a value and passes the
 * values, in field order, to newInstance, which forwards them to the SyncDataUseCase constructor.
 * A new use case results from every get(), while whether the dependencies inside it are shared is
 * decided by the providers.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IConversationsManager;
import com.velsavio.interfaces.ILazyLoadingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncDataUseCase_Factory implements Factory<SyncDataUseCase> {
  private final Provider<IConversationsManager> conversationsManagerProvider;

  private final Provider<LoadRoomUseCase> loadRoomUseCaseProvider;

  private final Provider<ILazyLoadingManager> lazyLoadingManagerProvider;

  private final Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider;

  public SyncDataUseCase_Factory(Provider<IConversationsManager> conversationsManagerProvider,
      Provider<LoadRoomUseCase> loadRoomUseCaseProvider,
      Provider<ILazyLoadingManager> lazyLoadingManagerProvider,
      Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider) {
    this.conversationsManagerProvider = conversationsManagerProvider;
    this.loadRoomUseCaseProvider = loadRoomUseCaseProvider;
    this.lazyLoadingManagerProvider = lazyLoadingManagerProvider;
    this.loadContactPhotoUseCaseProvider = loadContactPhotoUseCaseProvider;
  }

  @Override
  public SyncDataUseCase get() {
    // Providers are called left to right: conversations manager, room loader, lazy-loading
    // manager, then photo loader. An exception from one leaves the later ones unasked.
    return newInstance(conversationsManagerProvider.get(), loadRoomUseCaseProvider.get(), lazyLoadingManagerProvider.get(), loadContactPhotoUseCaseProvider.get());
  }

  public static SyncDataUseCase_Factory create(
      Provider<IConversationsManager> conversationsManagerProvider,
      Provider<LoadRoomUseCase> loadRoomUseCaseProvider,
      Provider<ILazyLoadingManager> lazyLoadingManagerProvider,
      Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider) {
    return new SyncDataUseCase_Factory(conversationsManagerProvider, loadRoomUseCaseProvider, lazyLoadingManagerProvider, loadContactPhotoUseCaseProvider);
  }

  /**
   * Bypasses providers entirely; the caller supplies all four objects itself.
   */
  public static SyncDataUseCase newInstance(IConversationsManager conversationsManager,
      LoadRoomUseCase loadRoomUseCase, ILazyLoadingManager lazyLoadingManager,
      LoadContactPhotoUseCase loadContactPhotoUseCase) {
    return new SyncDataUseCase(conversationsManager, loadRoomUseCase, lazyLoadingManager, loadContactPhotoUseCase);
  }
}
