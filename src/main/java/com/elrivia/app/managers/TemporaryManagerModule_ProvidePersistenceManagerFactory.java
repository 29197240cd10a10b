/*
 * Turns TemporaryManagerModule.providePersistenceManager into a Dagger Factory of
 * IPersistenceManager. get() calls the static helper on the stored module each time, with no
 * caching. A null from the module makes Preconditions.checkNotNull throw NullPointerException with
 * the message shown.
 */
package com.elrivia.app.managers;

import com.velsavio.interfaces.IPersistenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TemporaryManagerModule_ProvidePersistenceManagerFactory implements Factory<IPersistenceManager> {
  private final TemporaryManagerModule module;

  public TemporaryManagerModule_ProvidePersistenceManagerFactory(TemporaryManagerModule module) {
    this.module = module;
  }

  @Override
  public IPersistenceManager get() {
    return providePersistenceManager(module);
  }

  public static TemporaryManagerModule_ProvidePersistenceManagerFactory create(
      TemporaryManagerModule module) {
    return new TemporaryManagerModule_ProvidePersistenceManagerFactory(module);
  }

  public static IPersistenceManager providePersistenceManager(TemporaryManagerModule instance) {
    return Preconditions.checkNotNull(instance.providePersistenceManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
