/*
 * Supplies the AuthErrorResponse body converter on demand. Each get() fetches a Retrofit from the
 * provider and passes it, with the module, to the static provideAuthErrorResponseConverter, which
 * calls the module method. create() is just a named constructor.
 */
package com.elrivia.networking.token;

import com.elrivia.networking.AuthErrorResponse;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class TokenApiModule_ProvideAuthErrorResponseConverterFactory implements Factory<Converter<ResponseBody, AuthErrorResponse>> {
  private final TokenApiModule module;
  private final Provider<Retrofit> retrofitProvider;

  public TokenApiModule_ProvideAuthErrorResponseConverterFactory(TokenApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Converter<ResponseBody, AuthErrorResponse> get() {
    return provideAuthErrorResponseConverter(module, retrofitProvider.get());
  }

  public static TokenApiModule_ProvideAuthErrorResponseConverterFactory create(TokenApiModule module, Provider<Retrofit> retrofitProvider) {
    return new TokenApiModule_ProvideAuthErrorResponseConverterFactory(module, retrofitProvider);
  }

  /**
   * Rejects a null from the module with a NullPointerException carrying this message, so get()
   * never hands out null.
   */
  public static Converter<ResponseBody, AuthErrorResponse> provideAuthErrorResponseConverter(TokenApiModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        module.provideAuthErrorResponseConverter(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
