/*
 * Builds QueryContactsStrictUseCase objects for Dagger from a stored Provider of IContactsManager.
 * Each get() asks that provider for a manager and hands it to the constructor, so every call gives
 * a new use case.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IContactsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QueryContactsStrictUseCase_Factory implements Factory<QueryContactsStrictUseCase> {
  private final Provider<IContactsManager> contactsManagerProvider;

  public QueryContactsStrictUseCase_Factory(Provider<IContactsManager> contactsManagerProvider) {
    this.contactsManagerProvider = contactsManagerProvider;
  }

  @Override
  public QueryContactsStrictUseCase get() {
    return newInstance(contactsManagerProvider.get());
  }

  public static QueryContactsStrictUseCase_Factory create(
      Provider<IContactsManager> contactsManagerProvider) {
    return new QueryContactsStrictUseCase_Factory(contactsManagerProvider);
  }

  /**
   * Constructs the use case straight from a manager the caller already holds, without going
   * through any provider.
   */
  public static QueryContactsStrictUseCase newInstance(IContactsManager contactsManager) {
    return new QueryContactsStrictUseCase(contactsManager);
  }
}
