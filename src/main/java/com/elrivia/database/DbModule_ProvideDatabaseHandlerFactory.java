/*
 * Dagger factory that gets the DatabaseHandler through DbModule.provideDatabaseHandler, with a
 * Context taken from its provider at each get(). If the module returns null, the static method
 * fails with a NullPointerException carrying the given message.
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
public final class DbModule_ProvideDatabaseHandlerFactory implements Factory<DatabaseHandler> {
  private final DbModule module;

  private final Provider<Context> contextProvider;

  public DbModule_ProvideDatabaseHandlerFactory(DbModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseHandler get() {
    // Each call asks the module again; the module answers with
    // DatabaseHandler.getInstance(context).
    return provideDatabaseHandler(module, contextProvider.get());
  }

  public static DbModule_ProvideDatabaseHandlerFactory create(DbModule module, Provider<Context> contextProvider) {
    return new DbModule_ProvideDatabaseHandlerFactory(module, contextProvider);
  }

  public static DatabaseHandler provideDatabaseHandler(DbModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideDatabaseHandler(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
