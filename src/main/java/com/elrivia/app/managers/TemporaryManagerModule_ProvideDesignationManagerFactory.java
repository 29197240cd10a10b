/*
 * Wraps TemporaryManagerModule.provideDesignationManager as a Dagger Factory for
 * IDesignationManager. get() delegates to the static helper, so the module method runs on every
 * call. Preconditions.checkNotNull stops a null return by throwing NullPointerException with the
 * given message.
 */
package com.elrivia.app.managers;

import com.velsavio.interfaces.IDesignationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TemporaryManagerModule_ProvideDesignationManagerFactory implements Factory<IDesignationManager> {
  private final TemporaryManagerModule module;

  public TemporaryManagerModule_ProvideDesignationManagerFactory(
      TemporaryManagerModule module) {
    this.module = module;
  }

  @Override
  public IDesignationManager get() {
    return provideDesignationManager(module);
  }

  public static TemporaryManagerModule_ProvideDesignationManagerFactory create(
      TemporaryManagerModule module) {
    return new TemporaryManagerModule_ProvideDesignationManagerFactory(module);
  }

  public static IDesignationManager provideDesignationManager(TemporaryManagerModule instance) {
    return Preconditions.checkNotNull(instance.provideDesignationManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
