/*
 * Dagger members injector that fills the repository and lazyLoadingUseCase fields of an existing
 * DatabaseUpdatesHandler from two providers. injectMembers resolves the Repository first, then the
 * LazyLoadingUseCase, and assigns each straight to the handler's field.
 */
package com.elrivia.app;

import com.velsavio.domain.repository.Repository;
import com.velsavio.usecase.LazyLoadingUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DatabaseUpdatesHandler_MembersInjector implements MembersInjector<DatabaseUpdatesHandler> {
    private final Provider<Repository> repositoryProvider;
    private final Provider<LazyLoadingUseCase> lazyLoadingUseCaseProvider;

    public DatabaseUpdatesHandler_MembersInjector(Provider<Repository> repositoryProvider, Provider<LazyLoadingUseCase> lazyLoadingUseCaseProvider) {
        this.repositoryProvider = repositoryProvider;
        this.lazyLoadingUseCaseProvider = lazyLoadingUseCaseProvider;
    }

    public static MembersInjector<DatabaseUpdatesHandler> create(Provider<Repository> repositoryProvider, Provider<LazyLoadingUseCase> lazyLoadingUseCaseProvider) {
        return new DatabaseUpdatesHandler_MembersInjector(repositoryProvider, lazyLoadingUseCaseProvider);
    }

    @Override
    public void injectMembers(DatabaseUpdatesHandler instance) {
        // Each value is stored as the provider returns it, with no null check, and the two fields
        // are set one after the other, so the handler is only fully filled once both lines have
        // run.
        injectRepository(instance, repositoryProvider.get());
        injectLazyLoadingUseCase(instance, lazyLoadingUseCaseProvider.get());
    }

    /**
     * Writes the field directly, which requires the field to be visible from this package.
     */
    public static void injectRepository(DatabaseUpdatesHandler instance, Repository repository) {
        instance.repository = repository;
    }

    public static void injectLazyLoadingUseCase(DatabaseUpdatesHandler instance, LazyLoadingUseCase lazyLoadingUseCase) {
        instance.lazyLoadingUseCase = lazyLoadingUseCase;
    }
}
