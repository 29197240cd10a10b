/*
 * Dagger factory that creates an OnUserAddRemoveInRosterUseCase from a single IContactsManager
 * provider.
 */
package com.velsavio.usecase;

import com.velsavio.interfaces.IContactsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class OnUserAddRemoveInRosterUseCase_Factory implements Factory<OnUserAddRemoveInRosterUseCase> {
  private final Provider<IContactsManager> contactsManagerProvider;

  public OnUserAddRemoveInRosterUseCase_Factory(
      Provider<IContactsManager> contactsManagerProvider) {
    this.contactsManagerProvider = contactsManagerProvider;
  }

  @Override
  public OnUserAddRemoveInRosterUseCase get() {
    // Fetches the manager and builds a new use case on every call.
    return newInstance(contactsManagerProvider.get());
  }

  public static OnUserAddRemoveInRosterUseCase_Factory create(
      Provider<IContactsManager> contactsManagerProvider) {
    return new OnUserAddRemoveInRosterUseCase_Factory(contactsManagerProvider);
  }

  // Direct construction from a manager that is already resolved.
  public static OnUserAddRemoveInRosterUseCase newInstance(IContactsManager contactsManager) {
    return new OnUserAddRemoveInRosterUseCase(contactsManager);
  }
}
