/*
 * Dagger factory for LoadMoreThreadsUseCase, which takes a LoadContactAndAvatarUseCase plus the
 * conversations and contacts managers. The composite use case and the two managers all arrive as
 * Providers and are resolved only inside get().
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
public final class LoadMoreThreadsUseCase_Factory implements Factory<LoadMoreThreadsUseCase> {
  // A use case rather than a manager is injected here. Resolving it in turn needs its own contacts
  // manager and photo use case, as its factory's constructor shows.
  private final Provider<LoadContactAndAvatarUseCase> loadContactAndAvatarUseCaseProvider;

  private final Provider<IConversationsManager> conversationsManagerProvider;

  private final Provider<IContactsManager> contactsManagerProvider;

  public LoadMoreThreadsUseCase_Factory(
      Provider<LoadContactAndAvatarUseCase> loadContactAndAvatarUseCaseProvider,
      Provider<IConversationsManager> conversationsManagerProvider,
      Provider<IContactsManager> contactsManagerProvider) {
    this.loadContactAndAvatarUseCaseProvider = loadContactAndAvatarUseCaseProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
    this.contactsManagerProvider = contactsManagerProvider;
  }

  @Override
  public LoadMoreThreadsUseCase get() {
    // Providers are read in field order and passed to the constructor in that same order. Each
    // call produces a new LoadMoreThreadsUseCase.
    return newInstance(loadContactAndAvatarUseCaseProvider.get(), conversationsManagerProvider.get(), contactsManagerProvider.get());
  }

  public static LoadMoreThreadsUseCase_Factory create(
      Provider<LoadContactAndAvatarUseCase> loadContactAndAvatarUseCaseProvider,
      Provider<IConversationsManager> conversationsManagerProvider,
      Provider<IContactsManager> contactsManagerProvider) {
    return new LoadMoreThreadsUseCase_Factory(loadContactAndAvatarUseCaseProvider, conversationsManagerProvider, contactsManagerProvider);
  }

  // Direct construction path with all three values supplied by the caller.
  public static LoadMoreThreadsUseCase newInstance(
      LoadContactAndAvatarUseCase loadContactAndAvatarUseCase,
      IConversationsManager conversationsManager, IContactsManager contactsManager) {
    return new LoadMoreThreadsUseCase(loadContactAndAvatarUseCase, conversationsManager, contactsManager);
  }
}
