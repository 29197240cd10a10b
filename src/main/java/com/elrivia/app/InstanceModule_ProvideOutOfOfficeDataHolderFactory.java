/*
 * Factory for the out-of-office holder. get() resolves the main SharedPreferences and then the
 * application from their providers, and passes both to the module, which builds a holder keyed
 * "out_of_office_model". The static method checks that the holder is not null. Both providers are
 * read on every get() because the factory keeps no result.
 */
package com.elrivia.app;

import android.content.SharedPreferences;

import com.elrivia.app.model.OutOfOfficeModel;
import com.velsavio.data.DataHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstanceModule_ProvideOutOfOfficeDataHolderFactory implements Factory<DataHolder<OutOfOfficeModel>> {
  private final InstanceModule module;

  private final Provider<SharedPreferences> spProvider;

  private final Provider<ImydApp> appProvider;

  public InstanceModule_ProvideOutOfOfficeDataHolderFactory(InstanceModule module,
      Provider<SharedPreferences> spProvider, Provider<ImydApp> appProvider) {
    this.module = module;
    this.spProvider = spProvider;
    this.appProvider = appProvider;
  }

  @Override
  public DataHolder<OutOfOfficeModel> get() {
    return provideOutOfOfficeDataHolder(module, spProvider.get(), appProvider.get());
  }

  public static InstanceModule_ProvideOutOfOfficeDataHolderFactory create(InstanceModule module,
      Provider<SharedPreferences> spProvider, Provider<ImydApp> appProvider) {
    return new InstanceModule_ProvideOutOfOfficeDataHolderFactory(module, spProvider, appProvider);
  }

  public static DataHolder<OutOfOfficeModel> provideOutOfOfficeDataHolder(InstanceModule instance,
      SharedPreferences sp, ImydApp app) {
    return Preconditions.checkNotNull(instance.provideOutOfOfficeDataHolder(sp, app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
