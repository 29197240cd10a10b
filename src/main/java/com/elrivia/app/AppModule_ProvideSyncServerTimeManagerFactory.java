/*
 * Dagger factory for SyncServerTimeManager. Each get() pulls a SharedPreferences and an
 * AuthProxyAdapter from their providers and passes them to AppModule.provideSyncServerTimeManager.
 * Whether those inputs are shared or newly built depends on how the supplied providers are
 * wrapped, not on this class.
 */
package com.elrivia.app;

import android.content.SharedPreferences;

import com.elrivia.app.utils.managers.SyncServerTimeManager;
import com.elrivia.networking.AuthProxyAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideSyncServerTimeManagerFactory implements Factory<SyncServerTimeManager> {
    private final AppModule module;
    private final Provider<SharedPreferences> spProvider;
    private final Provider<AuthProxyAdapter> proxyAdapterProvider;

    public AppModule_ProvideSyncServerTimeManagerFactory(AppModule module, Provider<SharedPreferences> spProvider, Provider<AuthProxyAdapter> proxyAdapterProvider) {
        this.module = module;
        this.spProvider = spProvider;
        this.proxyAdapterProvider = proxyAdapterProvider;
    }

    @Override
    public SyncServerTimeManager get() {
        // Both providers are resolved on every call, in parameter order; if either throws, the
        // module method is never reached.
        return provideSyncServerTimeManager(module, spProvider.get(), proxyAdapterProvider.get());
    }

    public static AppModule_ProvideSyncServerTimeManagerFactory create(AppModule module, Provider<SharedPreferences> spProvider, Provider<AuthProxyAdapter> proxyAdapterProvider) {
        return new AppModule_ProvideSyncServerTimeManagerFactory(module, spProvider, proxyAdapterProvider);
    }

    public static SyncServerTimeManager provideSyncServerTimeManager(AppModule instance, SharedPreferences sp, AuthProxyAdapter proxyAdapter) {
        // Throws NullPointerException with the fixed message if the module returns null.
        return Preconditions.checkNotNull(instance.provideSyncServerTimeManager(sp, proxyAdapter), "Cannot return null from a non-@Nullable @Provides method");
    }
}
