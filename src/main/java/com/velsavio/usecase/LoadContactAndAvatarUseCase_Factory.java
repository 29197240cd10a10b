/*
 * Dagger factory that produces a LoadContactAndAvatarUseCase from a contacts manager and a
 * LoadContactPhotoUseCase, both held as Providers.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IContactsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoadContactAndAvatarUseCase_Factory implements Factory<LoadContactAndAvatarUseCase> {
  private final Provider<IContactsManager> contactsManagerProvider;

  private final Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider;

  public LoadContactAndAvatarUseCase_Factory(
      Provider<IContactsManager> contactsManagerProvider,
      Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider) {
    this.contactsManagerProvider = contactsManagerProvider;
    this.loadContactPhotoUseCaseProvider = loadContactPhotoUseCaseProvider;
  }

  @Override
  public LoadContactAndAvatarUseCase get() {
    // The contacts provider is read first and the photo provider second, matching the
    // LoadContactAndAvatarUseCase constructor. A new instance is returned each time.
    return newInstance(contactsManagerProvider.get(), loadContactPhotoUseCaseProvider.get());
  }

  // Same as the constructor, offered as a static method.
  public static LoadContactAndAvatarUseCase_Factory create(
      Provider<IContactsManager> contactsManagerProvider,
      Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider) {
    return new LoadContactAndAvatarUseCase_Factory(contactsManagerProvider, loadContactPhotoUseCaseProvider);
  }

  // Builds the use case from values already resolved, skipping the Providers.
  public static LoadContactAndAvatarUseCase newInstance(IContactsManager contactsManager,
      LoadContactPhotoUseCase loadContactPhotoUseCase) {
    return new LoadContactAndAvatarUseCase(contactsManager, loadContactPhotoUseCase);
  }
}
