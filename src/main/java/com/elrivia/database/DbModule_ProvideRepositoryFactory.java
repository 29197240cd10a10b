/*
 * Dagger factory that gets the Repository through DbModule.provideRepository, with a Context taken
 * from its provider at each get(). If the module returns null, it becomes a NullPointerException
 * carrying the given message.
 */
package com.elrivia.database;

import android.content.Context;
import com.velsavio.domain.repository.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DbModule_ProvideRepositoryFactory implements Factory<Repository> {
  private final DbModule module;

  private final Provider<Context> contextProvider;

  public DbModule_ProvideRepositoryFactory(DbModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Repository get() {
    // Nothing is kept between calls; the module builds a new RepositoryImpl each time it is asked.
    return provideRepository(module, contextProvider.get());
  }

  public static DbModule_ProvideRepositoryFactory create(DbModule module, Provider<Context> contextProvider) {
    return new DbModule_ProvideRepositoryFactory(module, contextProvider);
  }

  public static Repository provideRepository(DbModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideRepository(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
