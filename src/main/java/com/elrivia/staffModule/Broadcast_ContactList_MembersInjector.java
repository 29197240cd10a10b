/*
 * Sets the activity's @Inject DatabaseHandler field. create wraps a Provider, and each
 * injectMembers call asks that provider for a value and assigns it straight to the field. A direct
 * assignment from another class in this package only works because the field is not private.
 */
package com.elrivia.staffModule;

import com.elrivia.database.DatabaseHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Broadcast_ContactList_MembersInjector implements MembersInjector<Broadcast_ContactList> {
  private final Provider<DatabaseHandler> mDatabaseHandlerProvider;

  public Broadcast_ContactList_MembersInjector(Provider<DatabaseHandler> mDatabaseHandlerProvider) {
    this.mDatabaseHandlerProvider = mDatabaseHandlerProvider;
  }

  public static MembersInjector<Broadcast_ContactList> create(
      Provider<DatabaseHandler> mDatabaseHandlerProvider) {
    return new Broadcast_ContactList_MembersInjector(mDatabaseHandlerProvider);
  }

  @Override
  public void injectMembers(Broadcast_ContactList instance) {
    injectMDatabaseHandler(instance, mDatabaseHandlerProvider.get());
  }

  public static void injectMDatabaseHandler(Broadcast_ContactList instance,
      DatabaseHandler mDatabaseHandler) {
    instance.mDatabaseHandler = mDatabaseHandler;
  }
}
