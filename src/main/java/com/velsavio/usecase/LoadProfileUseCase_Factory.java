/*
 * Dagger factory that builds a LoadProfileUseCase from a contacts manager and a
 * LoadContactPhotoUseCase. AfterLoginUseCase_Factory takes this use case as one of its inputs.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IContactsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoadProfileUseCase_Factory implements Factory<LoadProfileUseCase> {
  private final Provider<IContactsManager> contactsManagerProvider;

  private final Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider;

  public LoadProfileUseCase_Factory(Provider<IContactsManager> contactsManagerProvider,
      Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider) {
    this.contactsManagerProvider = contactsManagerProvider;
    this.loadContactPhotoUseCaseProvider = loadContactPhotoUseCaseProvider;
  }

  @Override
  public LoadProfileUseCase get() {
    // Reads the contacts provider first and the photo provider second, then constructs a new
    // LoadProfileUseCase.
    return newInstance(contactsManagerProvider.get(), loadContactPhotoUseCaseProvider.get());
  }

  public static LoadProfileUseCase_Factory create(
      Provider<IContactsManager> contactsManagerProvider,
      Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider) {
    return new LoadProfileUseCase_Factory(contactsManagerProvider, loadContactPhotoUseCaseProvider);
  }

  // Skips the Providers for callers that already have both values.
  public static LoadProfileUseCase newInstance(IContactsManager contactsManager,
      LoadContactPhotoUseCase loadContactPhotoUseCase) {
    return new LoadProfileUseCase(contactsManager, loadContactPhotoUseCase);
  }
}
