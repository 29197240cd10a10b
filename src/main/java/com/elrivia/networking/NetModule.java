/*
 * Supplies the auth proxy adapter, the binding that joins the spring APIs, the token manager, the
 * app object and the error converter.
 */
package com.elrivia.networking;

import com.elrivia.app.ImydApp;
import com.elrivia.networking.spring.OpenSpringApi;
import com.elrivia.networking.spring.SpringApi;
import com.elrivia.networking.token.TokenUpdateManager;

import dagger.Module;
import dagger.Provides;

import okhttp3.ResponseBody;

import retrofit2.Converter;

@Module
public class NetModule {

	@NetScope
	@Provides
	AuthProxyAdapter provideAuthProxyAdapter(SpringApi springApi, OpenSpringApi openSpringApi,
											 TokenUpdateManager tokenUpdateManager, ImydApp imydApp,
											 Converter<ResponseBody, UnauthorizedErrorResponse> addUsersErrorResponseConverter) {
		return new AuthProxyAdapter(springApi, openSpringApi, tokenUpdateManager, imydApp, addUsersErrorResponseConverter);
	}
}
