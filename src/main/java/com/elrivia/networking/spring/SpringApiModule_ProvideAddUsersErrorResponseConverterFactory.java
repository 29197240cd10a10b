/*
 * Dagger Factory that supplies the UnauthorizedErrorResponse converter. The constructor and create
 * only store the module and the Retrofit provider; get fetches a Retrofit and hands it to the
 * static method, which calls SpringApiModule.provideAddUsersErrorResponseConverter and wraps that
 * call in a null check.
 */
package com.elrivia.networking.spring;

import com.elrivia.networking.UnauthorizedErrorResponse;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class SpringApiModule_ProvideAddUsersErrorResponseConverterFactory
  implements Factory<Converter<ResponseBody, UnauthorizedErrorResponse>> {
  private final SpringApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public SpringApiModule_ProvideAddUsersErrorResponseConverterFactory(
      SpringApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Asks the provider for a Retrofit on every call and keeps nothing, so any reuse comes from the
   * provider or the scoping around this factory.
   */
  @Override
  public Converter<ResponseBody, UnauthorizedErrorResponse> get() {
    return provideAddUsersErrorResponseConverter(module, retrofitProvider.get());
  }

  public static SpringApiModule_ProvideAddUsersErrorResponseConverterFactory create(
      SpringApiModule module, Provider<Retrofit> retrofitProvider) {
    return new SpringApiModule_ProvideAddUsersErrorResponseConverterFactory(
        module, retrofitProvider);
  }

  public static Converter<ResponseBody, UnauthorizedErrorResponse> provideAddUsersErrorResponseConverter(
      SpringApiModule instance, Retrofit retrofit) {
    // A null from the module throws a NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(
        instance.provideAddUsersErrorResponseConverter(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
