/*
 * Dagger Factory for OpenSpringApi: get fetches a Retrofit from the stored provider and passes it,
 * with the module, to the static provideOpenSpringApi, which calls the module and rejects a null
 * result.
 */
package com.elrivia.networking.spring;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SpringApiModule_ProvideOpenSpringApiFactory implements Factory<OpenSpringApi> {
  private final SpringApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SpringApiModule_ProvideOpenSpringApiFactory(
      SpringApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OpenSpringApi get() {
    // Nothing is cached here; each call goes back to the provider and the module.
    return provideOpenSpringApi(module, retrofitProvider.get());
  }

  public static SpringApiModule_ProvideOpenSpringApiFactory create(
      SpringApiModule module, Provider<Retrofit> retrofitProvider) {
    return new SpringApiModule_ProvideOpenSpringApiFactory(module, retrofitProvider);
  }

  public static OpenSpringApi provideOpenSpringApi(SpringApiModule instance, Retrofit retrofit) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideOpenSpringApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
