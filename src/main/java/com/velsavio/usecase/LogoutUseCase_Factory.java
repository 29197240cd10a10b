/*
 * Dagger factory for LogoutUseCase, which has the most inputs among these factories: the contacts,
 * conversations, lazy-loading, persistence and settings managers. All five are kept as Providers
 * from the constructor and resolved together in get().
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IContactsManager;
import com.velsavio.interfaces.IConversationsManager;
import com.velsavio.interfaces.ILazyLoadingManager;
import com.velsavio.interfaces.IPersistenceManager;
import com.velsavio.interfaces.ISettingsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LogoutUseCase_Factory implements Factory<LogoutUseCase> {
  // Field order here is both the order in which get() reads the Providers and the order the
  // LogoutUseCase constructor expects.
  private final Provider<IContactsManager> contactsManagerProvider;

  private final Provider<IConversationsManager> conversationsManagerProvider;

  private final Provider<ILazyLoadingManager> lazyLoadingManagerProvider;

  private final Provider<IPersistenceManager> persistenceManagerProvider;

  private final Provider<ISettingsManager> settingsManagerProvider;

  public LogoutUseCase_Factory(Provider<IContactsManager> contactsManagerProvider,
      Provider<IConversationsManager> conversationsManagerProvider,
      Provider<ILazyLoadingManager> lazyLoadingManagerProvider,
      Provider<IPersistenceManager> persistenceManagerProvider,
      Provider<ISettingsManager> settingsManagerProvider) {
    this.contactsManagerProvider = contactsManagerProvider;
    this.conversationsManagerProvider = conversationsManagerProvider;
    this.lazyLoadingManagerProvider = lazyLoadingManagerProvider;
    this.persistenceManagerProvider = persistenceManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public LogoutUseCase get() {
    // Each of the five providers is called once per get(), left to right, and a new LogoutUseCase
    // is built from the results. An exception from any provider stops construction before the
    // later providers are read.
    return newInstance(contactsManagerProvider.get(), conversationsManagerProvider.get(), lazyLoadingManagerProvider.get(), persistenceManagerProvider.get(), settingsManagerProvider.get());
  }

  // Parameters keep the same five-way order as the constructor, so wiring code must pass them in
  // that sequence.
  public static LogoutUseCase_Factory create(Provider<IContactsManager> contactsManagerProvider,
      Provider<IConversationsManager> conversationsManagerProvider,
      Provider<ILazyLoadingManager> lazyLoadingManagerProvider,
      Provider<IPersistenceManager> persistenceManagerProvider,
      Provider<ISettingsManager> settingsManagerProvider) {
    return new LogoutUseCase_Factory(contactsManagerProvider, conversationsManagerProvider, lazyLoadingManagerProvider, persistenceManagerProvider, settingsManagerProvider);
  }

  // Direct construction when all five managers are already resolved.
  public static LogoutUseCase newInstance(IContactsManager contactsManager,
      IConversationsManager conversationsManager, ILazyLoadingManager lazyLoadingManager,
      IPersistenceManager persistenceManager, ISettingsManager settingsManager) {
    return new LogoutUseCase(contactsManager, conversationsManager, lazyLoadingManager, persistenceManager, settingsManager);
  }
}
