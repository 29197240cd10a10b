/*
 * Dagger factory for RosterListenerImpl. get() builds the object with its no-argument constructor
 * through newInstance, then sets contactsManager and onUserUpdateInRosterUseCase through
 * RosterListenerImpl_MembersInjector's static setters. Each get() returns a new instance and asks
 * both providers again.
 */
package com.elrivia.app.utils.listeners;

import com.elrivia.app.contacts.ContactsManager;
import com.velsavio.usecase.OnUserAddRemoveInRosterUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RosterListenerImpl_Factory implements Factory<RosterListenerImpl> {
  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<OnUserAddRemoveInRosterUseCase> onUserUpdateInRosterUseCaseProvider;

  public RosterListenerImpl_Factory(Provider<ContactsManager> contactsManagerProvider,
      Provider<OnUserAddRemoveInRosterUseCase> onUserUpdateInRosterUseCaseProvider) {
    this.contactsManagerProvider = contactsManagerProvider;
    this.onUserUpdateInRosterUseCaseProvider = onUserUpdateInRosterUseCaseProvider;
  }

  @Override
  public RosterListenerImpl get() {
    // The fields are set after construction, so RosterListenerImpl's constructor runs before
    // either dependency is in place and must not use them.
    RosterListenerImpl instance = newInstance();
    RosterListenerImpl_MembersInjector.injectContactsManager(instance, contactsManagerProvider.get());
    RosterListenerImpl_MembersInjector.injectOnUserUpdateInRosterUseCase(instance, onUserUpdateInRosterUseCaseProvider.get());
    return instance;
  }

  public static RosterListenerImpl_Factory create(Provider<ContactsManager> contactsManagerProvider,
      Provider<OnUserAddRemoveInRosterUseCase> onUserUpdateInRosterUseCaseProvider) {
    // create only wraps the providers; nothing is asked of them until get().
    return new RosterListenerImpl_Factory(contactsManagerProvider, onUserUpdateInRosterUseCaseProvider);
  }

  public static RosterListenerImpl newInstance() {
    return new RosterListenerImpl();
  }
}
