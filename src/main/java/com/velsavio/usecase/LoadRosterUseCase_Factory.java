/*
 * Dagger factory that builds a LoadRosterUseCase from a contacts manager and a
 * LoadContactPhotoUseCase, each kept as a Provider until get() runs.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IContactsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoadRosterUseCase_Factory implements Factory<LoadRosterUseCase> {
  private final Provider<IContactsManager> contactsManagerProvider;

  private final Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider;

  public LoadRosterUseCase_Factory(Provider<IContactsManager> contactsManagerProvider,
      Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider) {
    this.contactsManagerProvider = contactsManagerProvider;
    this.loadContactPhotoUseCaseProvider = loadContactPhotoUseCaseProvider;
  }

  @Override
  public LoadRosterUseCase get() {
    // Reads the contacts provider before the photo provider, matching the constructor, and returns
    // a new LoadRosterUseCase each time.
    return newInstance(contactsManagerProvider.get(), loadContactPhotoUseCaseProvider.get());
  }

  public static LoadRosterUseCase_Factory create(
      Provider<IContactsManager> contactsManagerProvider,
      Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider) {
    return new LoadRosterUseCase_Factory(contactsManagerProvider, loadContactPhotoUseCaseProvider);
  }

  // Direct construction for callers that already hold both dependencies.
  public static LoadRosterUseCase newInstance(IContactsManager contactsManager,
      LoadContactPhotoUseCase loadContactPhotoUseCase) {
    return new LoadRosterUseCase(contactsManager, loadContactPhotoUseCase);
  }
}
