/*
 * Wraps provideOpenSpringOkHttpClient in Dagger's Factory interface. Each get() builds a new
 * client without interceptors, so sharing one instance is left to whatever holds this factory.
 */
package com.elrivia.networking.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class CommonApiModule_ProvideOpenSpringOkHttpClientFactory implements Factory<OkHttpClient> {
    private final CommonApiModule module;

    public CommonApiModule_ProvideOpenSpringOkHttpClientFactory(CommonApiModule module) {
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        return provideOpenSpringOkHttpClient(module);
    }

    public static CommonApiModule_ProvideOpenSpringOkHttpClientFactory create(CommonApiModule module) {
        return new CommonApiModule_ProvideOpenSpringOkHttpClientFactory(module);
    }

    /**
     * checkNotNull throws a NullPointerException with the given message if the module returns
     * null.
     */
    public static OkHttpClient provideOpenSpringOkHttpClient(CommonApiModule instance) {
        return Preconditions.checkNotNull(
                instance.provideOpenSpringOkHttpClient(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
