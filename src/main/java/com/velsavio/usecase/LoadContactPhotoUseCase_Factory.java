/*
 * Dagger factory that builds a LoadContactPhotoUseCase from an ILazyLoadingManager and an
 * IContactsManager. Several other factories here take this use case as an input.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IContactsManager;
import com.velsavio.interfaces.ILazyLoadingManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoadContactPhotoUseCase_Factory implements Factory<LoadContactPhotoUseCase> {
  private final Provider<ILazyLoadingManager> lazyLoadingManagerProvider;

  private final Provider<IContactsManager> contactsManagerProvider;

  public LoadContactPhotoUseCase_Factory(
      Provider<ILazyLoadingManager> lazyLoadingManagerProvider,
      Provider<IContactsManager> contactsManagerProvider) {
    this.lazyLoadingManagerProvider = lazyLoadingManagerProvider;
    this.contactsManagerProvider = contactsManagerProvider;
  }

  @Override
  public LoadContactPhotoUseCase get() {
    // The lazy-loading provider is read before the contacts provider, in the same order as the
    // constructor's parameters. Each call makes a new instance.
    return newInstance(lazyLoadingManagerProvider.get(), contactsManagerProvider.get());
  }

  public static LoadContactPhotoUseCase_Factory create(
      Provider<ILazyLoadingManager> lazyLoadingManagerProvider,
      Provider<IContactsManager> contactsManagerProvider) {
    return new LoadContactPhotoUseCase_Factory(lazyLoadingManagerProvider, contactsManagerProvider);
  }

  // Direct construction for callers that already hold both managers.
  public static LoadContactPhotoUseCase newInstance(ILazyLoadingManager lazyLoadingManager,
      IContactsManager contactsManager) {
    return new LoadContactPhotoUseCase(lazyLoadingManager, contactsManager);
  }
}
