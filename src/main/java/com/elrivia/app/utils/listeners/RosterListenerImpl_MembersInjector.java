/*
 * Sets the two injected fields of an existing RosterListenerImpl. injectMembers asks each provider
 * and hands the value to a static setter, contactsManager first, then onUserUpdateInRosterUseCase.
 * RosterListenerImpl_Factory calls the same static setters right after newInstance, so both paths
 * assign the same fields.
 */
package com.elrivia.app.utils.listeners;

import com.elrivia.app.contacts.ContactsManager;
import com.velsavio.usecase.OnUserAddRemoveInRosterUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RosterListenerImpl_MembersInjector implements MembersInjector<RosterListenerImpl> {
  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<OnUserAddRemoveInRosterUseCase> onUserUpdateInRosterUseCaseProvider;

  public RosterListenerImpl_MembersInjector(Provider<ContactsManager> contactsManagerProvider,
      Provider<OnUserAddRemoveInRosterUseCase> onUserUpdateInRosterUseCaseProvider) {
    this.contactsManagerProvider = contactsManagerProvider;
    this.onUserUpdateInRosterUseCaseProvider = onUserUpdateInRosterUseCaseProvider;
  }

  public static MembersInjector<RosterListenerImpl> create(
      Provider<ContactsManager> contactsManagerProvider,
      Provider<OnUserAddRemoveInRosterUseCase> onUserUpdateInRosterUseCaseProvider) {
    return new RosterListenerImpl_MembersInjector(contactsManagerProvider, onUserUpdateInRosterUseCaseProvider);
  }

  @Override
  public void injectMembers(RosterListenerImpl instance) {
    // Each call asks the providers again, so injecting twice replaces both fields with whatever
    // the providers return at that moment.
    injectContactsManager(instance, contactsManagerProvider.get());
    injectOnUserUpdateInRosterUseCase(instance, onUserUpdateInRosterUseCaseProvider.get());
  }

  /**
   * Static and without a provider, so a caller holding a ContactsManager can set the field without
   * an injector instance.
   */
  public static void injectContactsManager(RosterListenerImpl instance,
      ContactsManager contactsManager) {
    instance.contactsManager = contactsManager;
  }

  public static void injectOnUserUpdateInRosterUseCase(RosterListenerImpl instance,
      OnUserAddRemoveInRosterUseCase onUserUpdateInRosterUseCase) {
    instance.onUserUpdateInRosterUseCase = onUserUpdateInRosterUseCase;
  }
}
