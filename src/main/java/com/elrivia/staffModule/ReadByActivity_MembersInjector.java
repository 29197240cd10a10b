/*
 * Dagger member injector for ReadByActivity: each injectMembers call asks the provider for a
 * DatabaseHandler and writes it into the activity's mDatabaseHandler field.
 */
package com.elrivia.staffModule;

import com.elrivia.database.DatabaseHandler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReadByActivity_MembersInjector implements MembersInjector<ReadByActivity> {
  private final Provider<DatabaseHandler> mDatabaseHandlerProvider;

  public ReadByActivity_MembersInjector(Provider<DatabaseHandler> mDatabaseHandlerProvider) {
    this.mDatabaseHandlerProvider = mDatabaseHandlerProvider;
  }

  public static MembersInjector<ReadByActivity> create(
      Provider<DatabaseHandler> mDatabaseHandlerProvider) {
    return new ReadByActivity_MembersInjector(mDatabaseHandlerProvider);
  }

  @Override
  public void injectMembers(ReadByActivity instance) {
    injectMDatabaseHandler(instance, mDatabaseHandlerProvider.get());
  }

  /**
   * The field can be assigned directly because mDatabaseHandler is package-private and this class
   * is in the same package.
   */
  public static void injectMDatabaseHandler(ReadByActivity instance,
      DatabaseHandler mDatabaseHandler) {
    instance.mDatabaseHandler = mDatabaseHandler;
  }
}
