/*
 * Supplies TokenApi instances. Every get() pulls a Retrofit from the provider and hands it to the
 * module's provideTokenApi through the static helper, so nothing is cached in this class.
 */
package com.elrivia.networking.token;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class TokenApiModule_ProvideTokenApiFactory implements Factory<TokenApi> {
  private final TokenApiModule module;
  private final Provider<Retrofit> retrofitProvider;

  public TokenApiModule_ProvideTokenApiFactory(TokenApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public TokenApi get() {
    return provideTokenApi(module, retrofitProvider.get());
  }

  public static TokenApiModule_ProvideTokenApiFactory create(TokenApiModule module, Provider<Retrofit> retrofitProvider) {
    return new TokenApiModule_ProvideTokenApiFactory(module, retrofitProvider);
  }

  /**
   * A null from the module fails here at once as a NullPointerException, instead of later at first
   * use.
   */
  public static TokenApi provideTokenApi(TokenApiModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        module.provideTokenApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
