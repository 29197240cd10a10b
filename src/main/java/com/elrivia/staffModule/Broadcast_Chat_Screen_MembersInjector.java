/*
 * Dagger members injector for Broadcast_Chat_Screen. It keeps one Provider per injected field, and
 * on injectMembers it takes a value from each and writes it straight into the activity's
 * package-visible fields. The static methods set a single field and can be used on their own.
 */
package com.elrivia.staffModule;

import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Broadcast_Chat_Screen_MembersInjector implements MembersInjector<Broadcast_Chat_Screen> {
  private final Provider<DbProvider> mDatabaseProvider;

  private final Provider<DatabaseHandler> mDatabaseHandlerProvider;

  public Broadcast_Chat_Screen_MembersInjector(Provider<DbProvider> mDatabaseProvider,
      Provider<DatabaseHandler> mDatabaseHandlerProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.mDatabaseHandlerProvider = mDatabaseHandlerProvider;
  }

  public static MembersInjector<Broadcast_Chat_Screen> create(
      Provider<DbProvider> mDatabaseProvider, Provider<DatabaseHandler> mDatabaseHandlerProvider) {
    return new Broadcast_Chat_Screen_MembersInjector(mDatabaseProvider, mDatabaseHandlerProvider);
  }

  /**
   * DbProvider is set before DatabaseHandler. Whether each get() returns a new or a shared
   * instance depends on how the providers are bound.
   */
  @Override
  public void injectMembers(Broadcast_Chat_Screen instance) {
    injectMDatabase(instance, mDatabaseProvider.get());
    injectMDatabaseHandler(instance, mDatabaseHandlerProvider.get());
  }

  public static void injectMDatabase(Broadcast_Chat_Screen instance, DbProvider mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectMDatabaseHandler(Broadcast_Chat_Screen instance,
      DatabaseHandler mDatabaseHandler) {
    instance.mDatabaseHandler = mDatabaseHandler;
  }
}
