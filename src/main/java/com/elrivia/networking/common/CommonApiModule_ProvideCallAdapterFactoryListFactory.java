/*
 * A Dagger Factory for the call adapter list: get() asks the stored CommonApiModule for a new list
 * each time. The static method rejects a null return with a NullPointerException carrying the
 * message shown.
 */
package com.elrivia.networking.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import retrofit2.CallAdapter;

public final class CommonApiModule_ProvideCallAdapterFactoryListFactory
        implements Factory<List<CallAdapter.Factory>> {
    private final CommonApiModule module;

    public CommonApiModule_ProvideCallAdapterFactoryListFactory(CommonApiModule module) {
        this.module = module;
    }

    @Override
    public List<CallAdapter.Factory> get() {
        return provideCallAdapterFactoryList(module);
    }

    public static CommonApiModule_ProvideCallAdapterFactoryListFactory create(CommonApiModule module) {
        return new CommonApiModule_ProvideCallAdapterFactoryListFactory(module);
    }

    /**
     * Can be called without a factory instance, and checkNotNull returns the list unchanged when
     * it is not null.
     */
    public static List<CallAdapter.Factory> provideCallAdapterFactoryList(CommonApiModule instance) {
        return Preconditions.checkNotNull(
                instance.provideCallAdapterFactoryList(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
