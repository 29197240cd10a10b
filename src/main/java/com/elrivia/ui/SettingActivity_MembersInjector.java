/*
 * Assigns SettingActivity's two injected fields, contactsManager and the named pending-requests
 * counter holder, from one provider each. injectMembers reads both providers on every call,
 * contacts manager first. The static inject methods set one field at a time, and create builds an
 * instance the same way the constructor does.
 */
package com.elrivia.ui;

import com.elrivia.app.contacts.ContactsManager;
import com.velsavio.data.DataHolder;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
  private final Provider<ContactsManager> contactsManagerProvider;

  private final Provider<DataHolder<Integer>> pendingRequestDataHolderProvider;

  public SettingActivity_MembersInjector(Provider<ContactsManager> contactsManagerProvider,
      Provider<DataHolder<Integer>> pendingRequestDataHolderProvider) {
    this.contactsManagerProvider = contactsManagerProvider;
    this.pendingRequestDataHolderProvider = pendingRequestDataHolderProvider;
  }

  public static MembersInjector<SettingActivity> create(
      Provider<ContactsManager> contactsManagerProvider,
      Provider<DataHolder<Integer>> pendingRequestDataHolderProvider) {
    return new SettingActivity_MembersInjector(contactsManagerProvider,
        pendingRequestDataHolderProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    injectContactsManager(instance, contactsManagerProvider.get());
    injectPendingRequestDataHolder(instance, pendingRequestDataHolderProvider.get());
  }

  public static void injectContactsManager(SettingActivity instance,
      ContactsManager contactsManager) {
    instance.contactsManager = contactsManager;
  }

  @Named("PENDING_REQUESTS_COUNTER")
  public static void injectPendingRequestDataHolder(SettingActivity instance,
      DataHolder<Integer> pendingRequestDataHolder) {
    instance.pendingRequestDataHolder = pendingRequestDataHolder;
  }
}
