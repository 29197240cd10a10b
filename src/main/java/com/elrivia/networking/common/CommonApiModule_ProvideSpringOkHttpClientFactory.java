/*
 * Supplies the SPRING OkHttpClient. get() fetches the user DataHolder from its provider and passes
 * it to the module, whose client carries the interceptors built from that holder. A null client
 * from the module becomes a NullPointerException.
 */
package com.elrivia.networking.common;

import com.elrivia.models.User;
import com.velsavio.data.DataHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class CommonApiModule_ProvideSpringOkHttpClientFactory
        implements Factory<OkHttpClient> {
    private final CommonApiModule module;
    /**
     * Read on every get(), so each new client is tied to whatever holder the provider returns at
     * that moment.
     */
    private final Provider<DataHolder<User>> tokenDataHolderProvider;

    public CommonApiModule_ProvideSpringOkHttpClientFactory(
            CommonApiModule module,
            Provider<DataHolder<User>> tokenDataHolderProvider) {
        this.module = module;
        this.tokenDataHolderProvider = tokenDataHolderProvider;
    }

    @Override
    public OkHttpClient get() {
        return provideSpringOkHttpClient(module, tokenDataHolderProvider.get());
    }

    public static CommonApiModule_ProvideSpringOkHttpClientFactory create(
            CommonApiModule module, Provider<DataHolder<User>> tokenDataHolderProvider) {
        return new CommonApiModule_ProvideSpringOkHttpClientFactory(module, tokenDataHolderProvider);
    }

    /**
     * Takes the holder directly, so it can be called without building a factory.
     */
    public static OkHttpClient provideSpringOkHttpClient(CommonApiModule instance,
                                                         DataHolder<User> tokenDataHolder) {
        return Preconditions.checkNotNull(
                instance.provideSpringOkHttpClient(tokenDataHolder),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
