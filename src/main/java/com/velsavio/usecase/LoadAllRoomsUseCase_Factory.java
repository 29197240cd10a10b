/*
 * Dagger factory that assembles a LoadAllRoomsUseCase from a conversations manager, a contacts
 * manager and a LoadContactPhotoUseCase. The three Provider fields are filled once in the
 * constructor and read only when get() runs.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IContactsManager;
import com.velsavio.interfaces.IConversationsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoadAllRoomsUseCase_Factory implements Factory<LoadAllRoomsUseCase> {
  private final Provider<IConversationsManager> conversationsManagerProvider;

  private final Provider<IContactsManager> contactsManagerProvider;

  // LoadContactPhotoUseCase is supplied through a Provider like the manager interfaces, so it is
  // resolved only when get() is called.
  private final Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider;

  public LoadAllRoomsUseCase_Factory(Provider<IConversationsManager> conversationsManagerProvider,
      Provider<IContactsManager> contactsManagerProvider,
      Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider) {
    this.conversationsManagerProvider = conversationsManagerProvider;
    this.contactsManagerProvider = contactsManagerProvider;
    this.loadContactPhotoUseCaseProvider = loadContactPhotoUseCaseProvider;
  }

  @Override
  public LoadAllRoomsUseCase get() {
    // Providers are read in constructor-argument order (conversations, contacts, photo), and the
    // results go to newInstance unchanged. Each call yields a new use case.
    return newInstance(conversationsManagerProvider.get(), contactsManagerProvider.get(), loadContactPhotoUseCaseProvider.get());
  }

  // Static entry point that does the same as the constructor and keeps the argument order of
  // newInstance.
  public static LoadAllRoomsUseCase_Factory create(
      Provider<IConversationsManager> conversationsManagerProvider,
      Provider<IContactsManager> contactsManagerProvider,
      Provider<LoadContactPhotoUseCase> loadContactPhotoUseCaseProvider) {
    return new LoadAllRoomsUseCase_Factory(conversationsManagerProvider, contactsManagerProvider, loadContactPhotoUseCaseProvider);
  }

  public static LoadAllRoomsUseCase newInstance(IConversationsManager conversationsManager,
      IContactsManager contactsManager, LoadContactPhotoUseCase loadContactPhotoUseCase) {
    return new LoadAllRoomsUseCase(conversationsManager, contactsManager, loadContactPhotoUseCase);
  }
}
