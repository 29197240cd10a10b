/*
 * Factory for the unqualified SharedPreferences: get() resolves the application through
 * appProvider and asks the module to open the "shared_pref" file in private mode. Each holder
 * factory that holds a spProvider reaches this binding through it. A null return throws a
 * NullPointerException.
 */
package com.elrivia.app;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstanceModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final InstanceModule module;

  private final Provider<ImydApp> appProvider;

  public InstanceModule_ProvideSharedPreferencesFactory(InstanceModule module,
      Provider<ImydApp> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, appProvider.get());
  }

  public static InstanceModule_ProvideSharedPreferencesFactory create(InstanceModule module,
      Provider<ImydApp> appProvider) {
    return new InstanceModule_ProvideSharedPreferencesFactory(module, appProvider);
  }

  public static SharedPreferences provideSharedPreferences(InstanceModule instance, ImydApp app) {
    return Preconditions.checkNotNull(instance.provideSharedPreferences(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
