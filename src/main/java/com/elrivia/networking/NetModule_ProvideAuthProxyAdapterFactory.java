/*
 * Builds AuthProxyAdapter by resolving its five inputs from their providers and calling
 * NetModule.provideAuthProxyAdapter. It keeps no cache, so each get creates a new adapter. The
 * single instance comes from the DoubleCheck wrapper in DaggerNetComponent.
 */
package com.elrivia.networking;

import com.elrivia.app.ImydApp;
import com.elrivia.networking.spring.OpenSpringApi;
import com.elrivia.networking.spring.SpringApi;
import com.elrivia.networking.token.TokenUpdateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class NetModule_ProvideAuthProxyAdapterFactory implements Factory<AuthProxyAdapter> {
	private final NetModule module;

	private final Provider<SpringApi> springApiProvider;

	private final Provider<OpenSpringApi> openSpringApiProvider;

	private final Provider<TokenUpdateManager> tokenUpdateManagerProvider;

	private final Provider<ImydApp> imydAppProvider;

	private final Provider<Converter<ResponseBody, UnauthorizedErrorResponse>> converterProvider;

	public NetModule_ProvideAuthProxyAdapterFactory(NetModule module, Provider<SpringApi> springApiProvider, Provider<OpenSpringApi> openSpringApiProvider, Provider<TokenUpdateManager> tokenUpdateManagerProvider, Provider<ImydApp> imydAppProvider, Provider<Converter<ResponseBody, UnauthorizedErrorResponse>> converterProvider) {
		this.module = module;
		this.springApiProvider = springApiProvider;
		this.openSpringApiProvider = openSpringApiProvider;
		this.tokenUpdateManagerProvider = tokenUpdateManagerProvider;
		this.imydAppProvider = imydAppProvider;
		this.converterProvider = converterProvider;
	}

	@Override
	public AuthProxyAdapter get() {
		// Inputs are fetched in constructor order on every call. Scoped inputs return their cached
		// object, while the app object is fetched from the instance component again.
		return provideAuthProxyAdapter(module, springApiProvider.get(), openSpringApiProvider.get(), tokenUpdateManagerProvider.get(), imydAppProvider.get(), converterProvider.get());
	}

	/**
	 * Stores the module and the providers without calling them, so nothing is built until get.
	 */
	public static NetModule_ProvideAuthProxyAdapterFactory create(NetModule module, Provider<SpringApi> springApiProvider, Provider<OpenSpringApi> openSpringApiProvider, Provider<TokenUpdateManager> tokenUpdateManagerProvider, Provider<ImydApp> imydAppProvider, Provider<Converter<ResponseBody, UnauthorizedErrorResponse>> converterProvider) {
		return new NetModule_ProvideAuthProxyAdapterFactory(module, springApiProvider, openSpringApiProvider, tokenUpdateManagerProvider, imydAppProvider, converterProvider);
	}

	/**
	 * Static so the module method can be called without a factory instance. A null result fails
	 * with NullPointerException instead of entering the graph.
	 */
	public static AuthProxyAdapter provideAuthProxyAdapter(NetModule instance, SpringApi springApi, OpenSpringApi openSpringApi, TokenUpdateManager tokenUpdateManager, ImydApp imydApp, Converter<ResponseBody, UnauthorizedErrorResponse> addUsersErrorResponseConverter) {
		return Preconditions.checkNotNull(instance.provideAuthProxyAdapter(springApi, openSpringApi, tokenUpdateManager, imydApp, addUsersErrorResponseConverter), "Cannot return null from a non-@Nullable @Provides method");
	}
}
