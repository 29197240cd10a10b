/*
 * Builds a TokenUpdateManager from three providers. Each get() resolves the TokenApi, the user
 * DataHolder and the error-body converter in that order, then passes them with the module to
 * provideTokenManager. Each call therefore yields whatever the module returns for freshly resolved
 * dependencies. The static method can also be called directly with ready values.
 */
package com.elrivia.networking.token;

import com.elrivia.models.User;
import com.elrivia.networking.AuthErrorResponse;
import com.velsavio.data.DataHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class TokenApiModule_ProvideTokenManagerFactory implements Factory<TokenUpdateManager> {
  private final TokenApiModule module;
  private final Provider<TokenApi> tokenApiProvider;
  private final Provider<DataHolder<User>> userDataHolderProvider;
  private final Provider<Converter<ResponseBody, AuthErrorResponse>> authErrorResponseConverterProvider;

  public TokenApiModule_ProvideTokenManagerFactory(
      TokenApiModule module,
      Provider<TokenApi> tokenApiProvider,
      Provider<DataHolder<User>> userDataHolderProvider,
      Provider<Converter<ResponseBody, AuthErrorResponse>> authErrorResponseConverterProvider) {
    this.module = module;
    this.tokenApiProvider = tokenApiProvider;
    this.userDataHolderProvider = userDataHolderProvider;
    this.authErrorResponseConverterProvider = authErrorResponseConverterProvider;
  }

  @Override
  public TokenUpdateManager get() {
    // All three arguments are resolved before the module runs, so a failure in any provider stops
    // construction before provideTokenManager is reached.
    return provideTokenManager(module, tokenApiProvider.get(), userDataHolderProvider.get(),
        authErrorResponseConverterProvider.get());
  }

  public static TokenApiModule_ProvideTokenManagerFactory create(
      TokenApiModule module,
      Provider<TokenApi> tokenApiProvider,
      Provider<DataHolder<User>> userDataHolderProvider,
      Provider<Converter<ResponseBody, AuthErrorResponse>> authErrorResponseConverterProvider) {
    return new TokenApiModule_ProvideTokenManagerFactory(module, tokenApiProvider, userDataHolderProvider, authErrorResponseConverterProvider);
  }

  /**
   * Wraps the module call in a non-null check; a null return raises a NullPointerException with
   * the given message.
   */
  public static TokenUpdateManager provideTokenManager(TokenApiModule module, TokenApi tokenApi,
      DataHolder<User> userDataHolder,
      Converter<ResponseBody, AuthErrorResponse> authErrorResponseConverter) {
    return Preconditions.checkNotNull(
        module.provideTokenManager(tokenApi, userDataHolder, authErrorResponseConverter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
