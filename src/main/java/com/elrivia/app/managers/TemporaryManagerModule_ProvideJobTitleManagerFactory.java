/*
 * Exposes TemporaryManagerModule.provideJobTitleManager as a Factory of IJobTitleManager. Each
 * get() passes the held module to the static helper, which calls the module method anew and throws
 * NullPointerException instead of returning null. The static helper can also be called directly
 * with any module instance.
 */
package com.elrivia.app.managers;

import com.velsavio.interfaces.IJobTitleManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TemporaryManagerModule_ProvideJobTitleManagerFactory implements Factory<IJobTitleManager> {
  private final TemporaryManagerModule module;

  public TemporaryManagerModule_ProvideJobTitleManagerFactory(TemporaryManagerModule module) {
    this.module = module;
  }

  @Override
  public IJobTitleManager get() {
    return provideJobTitleManager(module);
  }

  public static TemporaryManagerModule_ProvideJobTitleManagerFactory create(
      TemporaryManagerModule module) {
    return new TemporaryManagerModule_ProvideJobTitleManagerFactory(module);
  }

  public static IJobTitleManager provideJobTitleManager(TemporaryManagerModule instance) {
    return Preconditions.checkNotNull(instance.provideJobTitleManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
