/*
 * Factory for the second preference binding. get() first resolves the application from
 * appProvider, then passes it to provideNotCleanableSharedPreferences, which opens the
 * "not_cleanable_shared_pref" file. A null result throws a NullPointerException.
 */
package com.elrivia.app;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstanceModule_ProvideNotCleanableSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final InstanceModule module;

  /**
   * Read only inside get(), never in the constructor, so each call resolves the application
   * afresh.
   */
  private final Provider<ImydApp> appProvider;

  public InstanceModule_ProvideNotCleanableSharedPreferencesFactory(InstanceModule module, Provider<ImydApp> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideNotCleanableSharedPreferences(module, appProvider.get());
  }

  public static InstanceModule_ProvideNotCleanableSharedPreferencesFactory create(InstanceModule module, Provider<ImydApp> appProvider) {
    return new InstanceModule_ProvideNotCleanableSharedPreferencesFactory(module, appProvider);
  }

  public static SharedPreferences provideNotCleanableSharedPreferences(InstanceModule instance, ImydApp app) {
    return Preconditions.checkNotNull(instance.provideNotCleanableSharedPreferences(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
