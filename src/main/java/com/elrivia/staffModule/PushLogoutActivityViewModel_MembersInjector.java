/*
 * Sets PushLogoutActivityViewModel's two injected fields from providers. injectMembers takes one
 * value from each provider per call and assigns the logout use case first and then the
 * application. The setters write package-visible fields directly, so those fields must stay
 * non-private and this class must stay in the same package.
 */
package com.elrivia.staffModule;

import com.elrivia.app.ImydApp;
import com.velsavio.usecase.LogoutUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for PushLogoutActivityViewModel: the logout use case and the application.
 */
public final class PushLogoutActivityViewModel_MembersInjector implements MembersInjector<PushLogoutActivityViewModel> {
    /**
     * Each provider is asked again on every injectMembers call; whether it returns a shared
     * instance depends on its binding.
     */
    private final Provider<LogoutUseCase> logoutUseCaseProvider;
    private final Provider<ImydApp> appProvider;

    public PushLogoutActivityViewModel_MembersInjector(Provider<LogoutUseCase> logoutUseCaseProvider, Provider<ImydApp> appProvider) {
        this.logoutUseCaseProvider = logoutUseCaseProvider;
        this.appProvider = appProvider;
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static MembersInjector<PushLogoutActivityViewModel> create(Provider<LogoutUseCase> logoutUseCaseProvider, Provider<ImydApp> appProvider) {
        return new PushLogoutActivityViewModel_MembersInjector(logoutUseCaseProvider, appProvider);
    }

    @Override
    public void injectMembers(PushLogoutActivityViewModel instance) {
        injectLogoutUseCase(instance, logoutUseCaseProvider.get());
        injectApp(instance, appProvider.get());
    }

    public static void injectLogoutUseCase(PushLogoutActivityViewModel instance, LogoutUseCase logoutUseCase) {
        // Direct field write with no null check.
        instance.logoutUseCase = logoutUseCase;
    }

    public static void injectApp(PushLogoutActivityViewModel instance, ImydApp app) {
        // Direct field write; the field must stay visible to this package.
        instance.app = app;
    }
}
