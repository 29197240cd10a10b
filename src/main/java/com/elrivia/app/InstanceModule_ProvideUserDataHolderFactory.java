/*
 * Builds the user DataHolder for Dagger from SharedPreferences and the ImydApp instance. Each
 * comes from its own provider on every get() and goes straight to
 * InstanceModule.provideUserDataHolder.
 */
package com.elrivia.app;

import android.content.SharedPreferences;

import com.elrivia.models.User;
import com.velsavio.data.DataHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstanceModule_ProvideUserDataHolderFactory implements Factory<DataHolder<User>> {
  private final InstanceModule module;

  private final Provider<SharedPreferences> spProvider;

  private final Provider<ImydApp> appProvider;

  public InstanceModule_ProvideUserDataHolderFactory(InstanceModule module,
      Provider<SharedPreferences> spProvider, Provider<ImydApp> appProvider) {
    this.module = module;
    this.spProvider = spProvider;
    this.appProvider = appProvider;
  }

  @Override
  public DataHolder<User> get() {
    // Arguments are resolved in order, preferences first and then the app, and both providers are
    // queried on each call.
    return provideUserDataHolder(module, spProvider.get(), appProvider.get());
  }

  public static InstanceModule_ProvideUserDataHolderFactory create(InstanceModule module,
      Provider<SharedPreferences> spProvider, Provider<ImydApp> appProvider) {
    return new InstanceModule_ProvideUserDataHolderFactory(module, spProvider, appProvider);
  }

  public static DataHolder<User> provideUserDataHolder(InstanceModule instance,
      SharedPreferences sp, ImydApp imydApp) {
    // Throws a NullPointerException if the module returns null, so anything receiving
    // DataHolder<User> through this factory never gets null.
    return Preconditions.checkNotNull(instance.provideUserDataHolder(sp, imydApp), "Cannot return null from a non-@Nullable @Provides method");
  }
}
