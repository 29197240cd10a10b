/*
 * Supplies QueryContactsUseCase objects through Dagger's Factory interface. The held Provider of
 * IContactsManager is queried on each get(), and the manager it returns goes into a fresh use
 * case.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IContactsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QueryContactsUseCase_Factory implements Factory<QueryContactsUseCase> {
  private final Provider<IContactsManager> contactsManagerProvider;

  public QueryContactsUseCase_Factory(Provider<IContactsManager> contactsManagerProvider) {
    this.contactsManagerProvider = contactsManagerProvider;
  }

  @Override
  public QueryContactsUseCase get() {
    // Whether every use case shares one manager depends on how this provider is scoped, not on
    // this factory.
    return newInstance(contactsManagerProvider.get());
  }

  public static QueryContactsUseCase_Factory create(
      Provider<IContactsManager> contactsManagerProvider) {
    return new QueryContactsUseCase_Factory(contactsManagerProvider);
  }

  public static QueryContactsUseCase newInstance(IContactsManager contactsManager) {
    return new QueryContactsUseCase(contactsManager);
  }
}
