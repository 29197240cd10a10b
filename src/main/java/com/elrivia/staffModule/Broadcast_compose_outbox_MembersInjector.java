/*
 * Sets the two injected database fields of Broadcast_compose_outbox for Dagger. create wraps the
 * two providers in an injector. injectMembers takes one value from each provider and writes it
 * through the static inject methods, which assign the package-visible fields directly.
 */
package com.elrivia.staffModule;

import com.elrivia.database.DatabaseHandler;
import com.elrivia.database.DbProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Broadcast_compose_outbox_MembersInjector implements MembersInjector<Broadcast_compose_outbox> {

    private final Provider<DbProvider> mDatabaseProvider;
    private final Provider<DatabaseHandler> mDatabaseHandlerProvider;

    public Broadcast_compose_outbox_MembersInjector(Provider<DbProvider> mDatabaseProvider,
                                                    Provider<DatabaseHandler> mDatabaseHandlerProvider) {

        this.mDatabaseProvider = mDatabaseProvider;
        this.mDatabaseHandlerProvider = mDatabaseHandlerProvider;
    }

    public static MembersInjector<Broadcast_compose_outbox> create(Provider<DbProvider> mDatabaseProvider,
                                                                   Provider<DatabaseHandler> mDatabaseHandlerProvider) {

        return new Broadcast_compose_outbox_MembersInjector(mDatabaseProvider, mDatabaseHandlerProvider);
    }

    @Override
    public void injectMembers(Broadcast_compose_outbox instance) {

        // Each injectMembers call asks both providers again. Whether instances are shared depends
        // on the providers' scope.
        injectMDatabase(instance, mDatabaseProvider.get());
        injectMDatabaseHandler(instance, mDatabaseHandlerProvider.get());
    }

    /**
     * Being static, this can set a ready value without building an injector. It works because the
     * field is package-private in the same package.
     */
    public static void injectMDatabase(Broadcast_compose_outbox instance, DbProvider mDatabase) {

        instance.mDatabase = mDatabase;
    }

    public static void injectMDatabaseHandler(Broadcast_compose_outbox instance, DatabaseHandler mDatabaseHandler) {

        instance.mDatabaseHandler = mDatabaseHandler;
    }
}
