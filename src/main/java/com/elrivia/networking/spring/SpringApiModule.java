/*
 * Dagger module that turns named Retrofit instances into the two API interfaces and an error-body
 * converter; each binding is @NetScope, so the component holds one instance per scope.
 */
package com.elrivia.networking.spring;

import com.elrivia.networking.NetScope;
import com.elrivia.networking.UnauthorizedErrorResponse;

import dagger.Provides;

import java.lang.annotation.Annotation;

import javax.inject.Named;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Provide the Springboot API.
 */
@dagger.Module
public class SpringApiModule {
    @Provides
    @NetScope
    SpringApi provideSpringApi(@Named("SPRING_RETROFIT") Retrofit retrofit) {
        return retrofit.create(SpringApi.class);
    }

    @Provides
    @NetScope
    OpenSpringApi provideOpenSpringApi(@Named("OPEN_SPRING_RETROFIT") Retrofit retrofit) {
        return retrofit.create(OpenSpringApi.class);
    }

    /**
     * Uses the converters of TOKEN_RETROFIT to parse error bodies into UnauthorizedErrorResponse;
     * the empty annotation array requests no annotation-specific converter.
     */
    @NetScope
    @Provides
    Converter<ResponseBody, UnauthorizedErrorResponse> provideAddUsersErrorResponseConverter(@Named("TOKEN_RETROFIT") Retrofit retrofit) {
        return retrofit.responseBodyConverter(UnauthorizedErrorResponse.class, new Annotation[0]);
    }
}
