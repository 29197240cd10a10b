/*
 * Adapts TemporaryManagerModule.provideSettingsoManager into a Factory of ISettingsManager. get()
 * routes through the static helper, which calls the module on every request and throws
 * NullPointerException with the given message if it returns null. Nothing is stored apart from the
 * module.
 */
package com.elrivia.app.managers;

import com.velsavio.interfaces.ISettingsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TemporaryManagerModule_ProvideSettingsoManagerFactory implements Factory<ISettingsManager> {
  private final TemporaryManagerModule module;

  public TemporaryManagerModule_ProvideSettingsoManagerFactory(TemporaryManagerModule module) {
    this.module = module;
  }

  @Override
  public ISettingsManager get() {
    return provideSettingsoManager(module);
  }

  public static TemporaryManagerModule_ProvideSettingsoManagerFactory create(
      TemporaryManagerModule module) {
    return new TemporaryManagerModule_ProvideSettingsoManagerFactory(module);
  }

  public static ISettingsManager provideSettingsoManager(TemporaryManagerModule instance) {
    return Preconditions.checkNotNull(instance.provideSettingsoManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
