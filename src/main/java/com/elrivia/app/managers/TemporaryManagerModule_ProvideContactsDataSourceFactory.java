/*
 * Supplies an IContactsManager by calling provideContactsDataSource on the TemporaryManagerModule
 * it holds, under Dagger's Factory contract. get() goes through the static helper, which rejects a
 * null result with a NullPointerException carrying the message shown. Nothing is cached here, so
 * each get() calls the module again.
 */
package com.elrivia.app.managers;

import com.velsavio.interfaces.IContactsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TemporaryManagerModule_ProvideContactsDataSourceFactory implements Factory<IContactsManager> {
  private final TemporaryManagerModule module;

  public TemporaryManagerModule_ProvideContactsDataSourceFactory(
      TemporaryManagerModule module) {
    this.module = module;
  }

  @Override
  public IContactsManager get() {
    return provideContactsDataSource(module);
  }

  public static TemporaryManagerModule_ProvideContactsDataSourceFactory create(
      TemporaryManagerModule module) {
    return new TemporaryManagerModule_ProvideContactsDataSourceFactory(module);
  }

  public static IContactsManager provideContactsDataSource(TemporaryManagerModule instance) {
    return Preconditions.checkNotNull(instance.provideContactsDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
