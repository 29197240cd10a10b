/*
 * Dagger factory that produces a PersistenceManager on each get() by calling
 * AppModule.providePersistenceManager, which takes no other dependencies.
 */
package com.elrivia.app;

import com.elrivia.app.utils.managers.PersistenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidePersistenceManagerFactory implements Factory<PersistenceManager> {
    private final AppModule module;

    public AppModule_ProvidePersistenceManagerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public PersistenceManager get() {
        return providePersistenceManager(module);
    }

    public static AppModule_ProvidePersistenceManagerFactory create(AppModule module) {
        return new AppModule_ProvidePersistenceManagerFactory(module);
    }

    public static PersistenceManager providePersistenceManager(AppModule instance) {
        // A null return from the module is turned into a NullPointerException with this message,
        // so get() never hands out null.
        return Preconditions.checkNotNull(instance.providePersistenceManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
