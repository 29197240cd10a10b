/*
 * Supplies an IPracticeTypeManager by calling providePracticeTypeManager on the held
 * TemporaryManagerModule, following Dagger's Factory contract. Every get() invokes the module
 * again through the static helper. A null result is turned into a NullPointerException carrying
 * the fixed message.
 */
package com.elrivia.app.managers;

import com.velsavio.interfaces.IPracticeTypeManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TemporaryManagerModule_ProvidePracticeTypeManagerFactory implements Factory<IPracticeTypeManager> {
  private final TemporaryManagerModule module;

  public TemporaryManagerModule_ProvidePracticeTypeManagerFactory(TemporaryManagerModule module) {
    this.module = module;
  }

  @Override
  public IPracticeTypeManager get() {
    return providePracticeTypeManager(module);
  }

  public static TemporaryManagerModule_ProvidePracticeTypeManagerFactory create(
      TemporaryManagerModule module) {
    return new TemporaryManagerModule_ProvidePracticeTypeManagerFactory(module);
  }

  public static IPracticeTypeManager providePracticeTypeManager(TemporaryManagerModule instance) {
    return Preconditions.checkNotNull(instance.providePracticeTypeManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
