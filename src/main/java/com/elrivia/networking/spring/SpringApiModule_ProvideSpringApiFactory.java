/*
 * Dagger Factory for SpringApi: get fetches a Retrofit from the stored provider and passes it,
 * with the module, to the static provideSpringApi, which calls the module and rejects a null
 * result.
 */
package com.elrivia.networking.spring;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SpringApiModule_ProvideSpringApiFactory implements Factory<SpringApi> {
  private final SpringApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SpringApiModule_ProvideSpringApiFactory(
      SpringApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SpringApi get() {
    // Each call asks the provider again and builds through the module; the factory holds no
    // instance.
    return provideSpringApi(module, retrofitProvider.get());
  }

  public static SpringApiModule_ProvideSpringApiFactory create(
      SpringApiModule module, Provider<Retrofit> retrofitProvider) {
    return new SpringApiModule_ProvideSpringApiFactory(module, retrofitProvider);
  }

  public static SpringApi provideSpringApi(SpringApiModule instance, Retrofit retrofit) {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideSpringApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
