/*
 * Adapts RecoveryApiModule.provideRecoveryApi to a Factory that pulls its Retrofit from a
 * provider, so no Retrofit is built until the first get. A null API from the module is rejected
 * with NullPointerException.
 */
package com.elrivia.networking.recovery;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RecoveryApiModule_ProvideRecoveryApiFactory
    implements Factory<RecoveryApi> {
  private final RecoveryApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public RecoveryApiModule_ProvideRecoveryApiFactory(RecoveryApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RecoveryApi get() {
    // The Retrofit is fetched on every get. When the provider is scoped, as in
    // DaggerRecoveryComponent, each call receives the same instance.
    return provideRecoveryApi(module, retrofitProvider.get());
  }

  public static RecoveryApiModule_ProvideRecoveryApiFactory create(RecoveryApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new RecoveryApiModule_ProvideRecoveryApiFactory(module, retrofitProvider);
  }

  public static RecoveryApi provideRecoveryApi(RecoveryApiModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideRecoveryApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
