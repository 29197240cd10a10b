/*
 * Wires up the token networking objects for the NetScope scope. The Retrofit instance named
 * TOKEN_RETROFIT becomes both the TokenApi client and a converter that parses error bodies as
 * AuthErrorResponse. Those two, plus the user DataHolder named USER, go into one
 * TokenUpdateManager.
 */
package com.elrivia.networking.token;

import com.elrivia.models.User;
import com.elrivia.networking.AuthErrorResponse;
import com.elrivia.networking.NetScope;
import com.velsavio.data.DataHolder;

import dagger.Provides;

import java.lang.annotation.Annotation;

import javax.inject.Named;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

@dagger.Module public class TokenApiModule {

  @NetScope @Provides TokenApi provideTokenApi(@Named("TOKEN_RETROFIT") Retrofit retrofit) {
    return retrofit.create(TokenApi.class);
  }

  @NetScope @Provides Converter<ResponseBody, AuthErrorResponse> provideAuthErrorResponseConverter(
      @Named("TOKEN_RETROFIT") Retrofit retrofit) {
    // The empty annotation array asks Retrofit for a converter chosen by target type alone.
    return retrofit.responseBodyConverter(AuthErrorResponse.class, new Annotation[0]);
  }

  @NetScope @Provides TokenUpdateManager provideTokenManager(TokenApi tokenApi,
      @Named("USER") DataHolder<User> dataHolder,
      Converter<ResponseBody, AuthErrorResponse> converter) {
    return new TokenUpdateManager(tokenApi, dataHolder, converter);
  }
}
