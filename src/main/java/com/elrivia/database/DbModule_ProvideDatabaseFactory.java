/*
 * Dagger factory that builds a DbProvider through DbModule.provideDatabase, pulling the Context
 * and DatabaseHandler from their providers. The static provideDatabase runs the module method
 * directly. If the module returns null, it throws a NullPointerException with the given message.
 */
package com.elrivia.database;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvideDatabaseFactory implements Factory<DbProvider> {
  private final DbModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DatabaseHandler> databaseHandlerProvider;

  public DbModule_ProvideDatabaseFactory(DbModule module, Provider<Context> contextProvider,
      Provider<DatabaseHandler> databaseHandlerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.databaseHandlerProvider = databaseHandlerProvider;
  }

  @Override
  public DbProvider get() {
    // Nothing is cached here, so each get() calls the module method again and asks both providers
    // anew.
    return provideDatabase(module, contextProvider.get(), databaseHandlerProvider.get());
  }

  public static DbModule_ProvideDatabaseFactory create(DbModule module,
      Provider<Context> contextProvider, Provider<DatabaseHandler> databaseHandlerProvider) {
    return new DbModule_ProvideDatabaseFactory(module, contextProvider, databaseHandlerProvider);
  }

  public static DbProvider provideDatabase(DbModule instance, Context context,
      DatabaseHandler databaseHandler) {
    return Preconditions.checkNotNull(instance.provideDatabase(context, databaseHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
