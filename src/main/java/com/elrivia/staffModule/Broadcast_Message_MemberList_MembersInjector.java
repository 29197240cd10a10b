/*
 * Dagger members injector for the member-list screen: injectMembers takes a DbProvider and a
 * DatabaseHandler from its two providers and assigns them straight into the screen's @Inject
 * fields, which are package-visible so that this class can reach them. The static inject methods
 * let each field be set on its own.
 */
package com.elrivia.staffModule;

import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Broadcast_Message_MemberList_MembersInjector implements MembersInjector<Broadcast_Message_MemberList> {
  private final Provider<DbProvider> mDatabaseProvider;

  private final Provider<DatabaseHandler> mDatabaseHandlerProvider;

  public Broadcast_Message_MemberList_MembersInjector(Provider<DbProvider> mDatabaseProvider,
      Provider<DatabaseHandler> mDatabaseHandlerProvider) {
    this.mDatabaseProvider = mDatabaseProvider;
    this.mDatabaseHandlerProvider = mDatabaseHandlerProvider;
  }

  public static MembersInjector<Broadcast_Message_MemberList> create(
      Provider<DbProvider> mDatabaseProvider, Provider<DatabaseHandler> mDatabaseHandlerProvider) {
    return new Broadcast_Message_MemberList_MembersInjector(mDatabaseProvider, mDatabaseHandlerProvider);
  }

  @Override
  public void injectMembers(Broadcast_Message_MemberList instance) {
    // get() is called on each injection, so whether instances are shared depends on how the
    // providers are bound.
    injectMDatabase(instance, mDatabaseProvider.get());
    injectMDatabaseHandler(instance, mDatabaseHandlerProvider.get());
  }

  public static void injectMDatabase(Broadcast_Message_MemberList instance, DbProvider mDatabase) {
    instance.mDatabase = mDatabase;
  }

  public static void injectMDatabaseHandler(Broadcast_Message_MemberList instance,
      DatabaseHandler mDatabaseHandler) {
    instance.mDatabaseHandler = mDatabaseHandler;
  }
}
