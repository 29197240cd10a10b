package com.elrivia.database;

import android.content.Context;

import com.elrivia.app.AppScope;
import com.velsavio.dbprovider.RepositoryImpl;
import com.velsavio.domain.repository.Repository;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module of the chat program's two databases: the legacy one (DatabaseHandler, DbProvider)
 * and the Room one behind the Repository.
 */
@Module
public class DbModule {

    @AppScope
    @Provides
    DatabaseHandler provideDatabaseHandler(Context context) {
        return DatabaseHandler.getInstance(context);
    }

    @AppScope
    @Provides
    DbProvider provideDatabase(Context context, DatabaseHandler databaseHandler) {
        return new DbProvider(context, databaseHandler);
    }

    @AppScope
    @Provides
    Repository provideRepository(Context context) {
        return new RepositoryImpl(context);
    }
}
