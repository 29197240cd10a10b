/*
 * Fills the contactsManager field of a PendingRequestsActivity from a Provider. On each call,
 * injectMembers asks the provider for an instance and passes it to the static
 * injectContactsManager. That method writes the package-private field directly.
 */
package com.elrivia.staffModule;

import com.elrivia.app.contacts.ContactsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PendingRequestsActivity_MembersInjector implements MembersInjector<PendingRequestsActivity> {
    private final Provider<ContactsManager> contactsManagerProvider;

    public PendingRequestsActivity_MembersInjector(Provider<ContactsManager> contactsManagerProvider) {
        this.contactsManagerProvider = contactsManagerProvider;
    }

    public static MembersInjector<PendingRequestsActivity> create(Provider<ContactsManager> contactsManagerProvider) {
        return new PendingRequestsActivity_MembersInjector(contactsManagerProvider);
    }

    @Override
    public void injectMembers(PendingRequestsActivity instance) {
        injectContactsManager(instance, contactsManagerProvider.get());
    }

    public static void injectContactsManager(PendingRequestsActivity instance, ContactsManager contactsManager) {
        instance.contactsManager = contactsManager;
    }
}
