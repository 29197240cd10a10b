/*
 * Supplies the Gson converter list through Dagger's Factory interface by calling
 * provideConverterFactoryList on the held module. This class caches nothing, so each get() builds
 * a fresh Gson and converter factory.
 */
package com.elrivia.networking.common;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import retrofit2.Converter;

public final class CommonApiModule_ProvideConverterFactoryListFactory
        implements Factory<List<Converter.Factory>> {
    private final CommonApiModule module;

    public CommonApiModule_ProvideConverterFactoryListFactory(CommonApiModule module) {
        this.module = module;
    }

    @Override
    public List<Converter.Factory> get() {
        return provideConverterFactoryList(module);
    }

    public static CommonApiModule_ProvideConverterFactoryListFactory create(CommonApiModule module) {
        return new CommonApiModule_ProvideConverterFactoryListFactory(module);
    }

    /**
     * A null from the module stops here with a NullPointerException, before any consumer sees it.
     */
    public static List<Converter.Factory> provideConverterFactoryList(CommonApiModule instance) {
        return Preconditions.checkNotNull(
                instance.provideConverterFactoryList(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
