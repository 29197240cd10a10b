/*
 * Produces the SPRING Retrofit each time get() runs. It passes the base URL, the OkHttpClient and
 * the two factory lists from its providers into the module, and rejects a null result. Because it
 * caches nothing, every call builds a new Retrofit around whatever client the client provider
 * returns.
 */
package com.elrivia.networking.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class CommonApiModule_ProvideSpringRetrofitFactory
        implements Factory<Retrofit> {
    private final CommonApiModule module;
    private final Provider<String> baseUrlProvider;
    /**
     * Expected to hand out the SPRING client, whose interceptors are built from the user holder;
     * this class does not check which client it receives.
     */
    private final Provider<OkHttpClient> okHttpClientProvider;
    private final Provider<List<CallAdapter.Factory>> callAdapterFactoryListProvider;
    private final Provider<List<Converter.Factory>> converterFactoryListProvider;

    public CommonApiModule_ProvideSpringRetrofitFactory(
            CommonApiModule module,
            Provider<String> baseUrlProvider,
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<List<CallAdapter.Factory>> callAdapterFactoryListProvider,
            Provider<List<Converter.Factory>> converterFactoryListProvider) {
        this.module = module;
        this.baseUrlProvider = baseUrlProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.callAdapterFactoryListProvider = callAdapterFactoryListProvider;
        this.converterFactoryListProvider = converterFactoryListProvider;
    }

    /**
     * The four providers are called before the module, in the order listed, and if any throws, no
     * Retrofit is built.
     */
    @Override
    public Retrofit get() {
        return provideSpringRetrofit(module,
                baseUrlProvider.get(),
                okHttpClientProvider.get(),
                callAdapterFactoryListProvider.get(),
                converterFactoryListProvider.get());
    }

    public static CommonApiModule_ProvideSpringRetrofitFactory create(CommonApiModule module,
                                      Provider<String> baseUrlProvider,
                                      Provider<OkHttpClient> okHttpClientProvider,
                                      Provider<List<CallAdapter.Factory>> callAdapterFactoryListProvider,
                                      Provider<List<Converter.Factory>> converterFactoryListProvider) {
        return new CommonApiModule_ProvideSpringRetrofitFactory(module,
                baseUrlProvider,
                okHttpClientProvider,
                callAdapterFactoryListProvider,
                converterFactoryListProvider);
    }

    /**
     * Static entry point taking plain values instead of providers. checkNotNull passes the built
     * Retrofit through and throws a NullPointerException with the message shown if the module
     * gives null.
     */
    public static Retrofit provideSpringRetrofit(CommonApiModule instance,
                                     String baseUrl,
                                     OkHttpClient okHttpClient,
                                     List<CallAdapter.Factory> callAdapterFactoryList,
                                     List<Converter.Factory> converterFactoryList) {
        return Preconditions.checkNotNull(
                instance.provideSpringRetrofit(baseUrl, okHttpClient, callAdapterFactoryList, converterFactoryList),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
