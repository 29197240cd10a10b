/*
 * Produces QueryThreadsUseCase objects for Dagger from three stored providers. The constructor and
 * create() only store the providers, so nothing is resolved until get() runs. Each get() then asks
 * every provider once and passes the results to newInstance, which calls the constructor.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IContactsManager;
import com.velsavio.interfaces.IConversationsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QueryThreadsUseCase_Factory implements Factory<QueryThreadsUseCase> {
  private final Provider<LoadContactAndAvatarUseCase> loadContactAndAvatarUseCaseProvider;

  private final Provider<IConversationsManager> conversationsManagerProvider;

  private final Provider<IContactsManager> contactsManagerProvider;

  public QueryThreadsUseCase_Factory(
      Provider<LoadContactAndAvatarUseCase> loadContactAndAvatarUseCaseProvider,
      Provider<IConversationsManager> conversationsManagerProvider,
      Provider<IContactsManager> contactsManagerProvider) {
    this.loadContactAndAvatarUseCaseProvider = loadContactAndAvatarUseCaseProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
    this.contactsManagerProvider = contactsManagerProvider;
  }

  @Override
  public QueryThreadsUseCase get() {
    // Java evaluates these provider calls left to right, so the load-contact use case is obtained
    // before either manager. An exception from one provider stops construction before the later
    // ones are asked.
    return newInstance(loadContactAndAvatarUseCaseProvider.get(), conversationsManagerProvider.get(), contactsManagerProvider.get());
  }

  public static QueryThreadsUseCase_Factory create(
      Provider<LoadContactAndAvatarUseCase> loadContactAndAvatarUseCaseProvider,
      Provider<IConversationsManager> conversationsManagerProvider,
      Provider<IContactsManager> contactsManagerProvider) {
    return new QueryThreadsUseCase_Factory(
        loadContactAndAvatarUseCaseProvider, conversationsManagerProvider, contactsManagerProvider);
  }

  /**
   * Static path for callers that already hold all three dependencies; no provider is touched.
   */
  public static QueryThreadsUseCase newInstance(LoadContactAndAvatarUseCase loadContactAndAvatarUseCase,
      IConversationsManager conversationsManager, IContactsManager contactsManager) {
    return new QueryThreadsUseCase(loadContactAndAvatarUseCase, conversationsManager, contactsManager);
  }
}
