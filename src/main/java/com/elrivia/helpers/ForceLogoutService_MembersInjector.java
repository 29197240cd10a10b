/*
 * Injects the application and a LogoutUseCase into a ForceLogoutService, taking each from its
 * Provider when injectMembers runs, the application first.
 */
package com.elrivia.helpers;

import com.elrivia.app.ImydApp;
import com.velsavio.usecase.LogoutUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForceLogoutService_MembersInjector implements MembersInjector<ForceLogoutService> {
    private final Provider<ImydApp> appProvider;

    /**
     * Kept as a Provider, so the LogoutUseCase is obtained only at injection time, not when this
     * injector is built.
     */
    private final Provider<LogoutUseCase> logoutUseCaseProvider;

    public ForceLogoutService_MembersInjector(Provider<ImydApp> appProvider,
                                              Provider<LogoutUseCase> logoutUseCaseProvider) {
        this.appProvider = appProvider;
        this.logoutUseCaseProvider = logoutUseCaseProvider;
    }

    /**
     * Static factory that builds a new injector with the same argument order.
     */
    public static MembersInjector<ForceLogoutService> create(Provider<ImydApp> appProvider,
                                                             Provider<LogoutUseCase> logoutUseCaseProvider) {
        return new ForceLogoutService_MembersInjector(appProvider, logoutUseCaseProvider);
    }

    @Override
    public void injectMembers(ForceLogoutService instance) {
        injectApp(instance, appProvider.get());
        injectLogoutUseCase(instance, logoutUseCaseProvider.get());
    }

    public static void injectApp(ForceLogoutService instance, ImydApp app) {
        instance.app = app;
    }

    /**
     * Assigns the use case directly with no null check.
     */
    public static void injectLogoutUseCase(ForceLogoutService instance, LogoutUseCase logoutUseCase) {
        instance.logoutUseCase = logoutUseCase;
    }
}
