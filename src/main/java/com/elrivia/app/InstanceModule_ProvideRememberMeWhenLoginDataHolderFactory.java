/*
 * Factory for the remember-me holder. get() resolves the main SharedPreferences and passes it to
 * the module, which builds the holder keyed "remember_me_when_login" and attaches the logging
 * listener before returning it. The module reads the application from its own field, so unlike the
 * out-of-office factory this one holds no application provider. A null holder throws a
 * NullPointerException.
 */
package com.elrivia.app;

import android.content.SharedPreferences;

import com.elrivia.app.model.RememberMeWhenLoginModel;
import com.velsavio.data.DataHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstanceModule_ProvideRememberMeWhenLoginDataHolderFactory implements Factory<DataHolder<RememberMeWhenLoginModel>> {
  private final InstanceModule module;

  private final Provider<SharedPreferences> spProvider;

  public InstanceModule_ProvideRememberMeWhenLoginDataHolderFactory(InstanceModule module,
      Provider<SharedPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }

  @Override
  public DataHolder<RememberMeWhenLoginModel> get() {
    return provideRememberMeWhenLoginDataHolder(module, spProvider.get());
  }

  public static InstanceModule_ProvideRememberMeWhenLoginDataHolderFactory create(
      InstanceModule module, Provider<SharedPreferences> spProvider) {
    return new InstanceModule_ProvideRememberMeWhenLoginDataHolderFactory(module, spProvider);
  }

  public static DataHolder<RememberMeWhenLoginModel> provideRememberMeWhenLoginDataHolder(
      InstanceModule instance, SharedPreferences sp) {
    return Preconditions.checkNotNull(instance.provideRememberMeWhenLoginDataHolder(sp), "Cannot return null from a non-@Nullable @Provides method");
  }
}
