/*
 * Sets Pending_Request_Profile's two injected fields from providers. injectMembers takes one value
 * from each provider per call and assigns it through a static setter, contacts manager first and
 * then the user holder. The setters write the package-visible fields directly, so those fields
 * must stay non-private and this class must stay in the same package.
 */
package com.elrivia.staffModule;

import com.elrivia.app.contacts.ContactsManager;
import com.elrivia.models.User;
import com.velsavio.data.DataHolder;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

/**
 * Field injector for Pending_Request_Profile: the contacts manager and the signed-in user holder.
 */
public final class Pending_Request_Profile_MembersInjector implements MembersInjector<Pending_Request_Profile> {
    private final Provider<ContactsManager> contactsManagerProvider;
    /**
     * Provider for the holder bound under the "USER" name, matching the qualifier on the
     * activity's field.
     */
    private final Provider<DataHolder<User>> userDataHolderProvider;

    public Pending_Request_Profile_MembersInjector(Provider<ContactsManager> contactsManagerProvider, Provider<DataHolder<User>> userDataHolderProvider) {
        this.contactsManagerProvider = contactsManagerProvider;
        this.userDataHolderProvider = userDataHolderProvider;
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static MembersInjector<Pending_Request_Profile> create(Provider<ContactsManager> contactsManagerProvider, Provider<DataHolder<User>> userDataHolderProvider) {
        return new Pending_Request_Profile_MembersInjector(contactsManagerProvider, userDataHolderProvider);
    }

    @Override
    public void injectMembers(Pending_Request_Profile instance) {
        // Each call asks the providers again; whether they return shared instances depends on
        // their bindings.
        injectContactsManager(instance, contactsManagerProvider.get());
        injectUserDataHolder(instance, userDataHolderProvider.get());
    }

    public static void injectContactsManager(Pending_Request_Profile instance, ContactsManager contactsManager) {
        // Direct field write with no null check.
        instance.contactsManager = contactsManager;
    }

    /**
     * The qualifier repeats the field's "USER" name, so the value comes from the same named
     * binding.
     */
    @Named("USER")
    public static void injectUserDataHolder(Pending_Request_Profile instance, DataHolder<User> userDataHolder) {
        // Direct field write; the field must stay visible to this package.
        instance.userDataHolder = userDataHolder;
    }
}
