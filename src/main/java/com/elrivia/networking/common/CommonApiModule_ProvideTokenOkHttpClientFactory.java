/*
 * Hands out the TOKEN OkHttpClient through Dagger's Factory interface. Each get() asks the module
 * again, which builds a client from the DefaultInterceptors list.
 */
package com.elrivia.networking.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class CommonApiModule_ProvideTokenOkHttpClientFactory implements Factory<OkHttpClient> {
    private final CommonApiModule module;

    public CommonApiModule_ProvideTokenOkHttpClientFactory(CommonApiModule module) {
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        return provideTokenOkHttpClient(module);
    }

    public static CommonApiModule_ProvideTokenOkHttpClientFactory create(CommonApiModule module) {
        return new CommonApiModule_ProvideTokenOkHttpClientFactory(module);
    }

    /**
     * Throws a NullPointerException carrying the quoted message if the module returns null.
     */
    public static OkHttpClient provideTokenOkHttpClient(CommonApiModule instance) {
        return Preconditions.checkNotNull(
                instance.provideTokenOkHttpClient(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
