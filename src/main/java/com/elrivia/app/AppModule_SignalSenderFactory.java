/*
 * Dagger factory for SignalSender that gathers four dependencies (XmppService, XmppHelper, the
 * ImydApp application and Repository) and hands them to AppModule.signalSender. It consumes the
 * products of the XmppService and XmppHelper factories, and its own product feeds the
 * VideoCallManager factory.
 */
package com.elrivia.app;

import com.elrivia.webRtc.SignalSender;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.networking.XmppHelper;
import com.velsavio.xmppclient.networking.XmppService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_SignalSenderFactory implements Factory<SignalSender> {
    private final AppModule module;
    private final Provider<XmppService> serviceProvider;
    private final Provider<XmppHelper> helperProvider;
    private final Provider<ImydApp> appProvider;
    private final Provider<Repository> repositoryProvider;

    public AppModule_SignalSenderFactory(AppModule module, Provider<XmppService> serviceProvider, Provider<XmppHelper> helperProvider, Provider<ImydApp> appProvider, Provider<Repository> repositoryProvider) {
        this.module = module;
        this.serviceProvider = serviceProvider;
        this.helperProvider = helperProvider;
        this.appProvider = appProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public SignalSender get() {
        // All four providers are called on each get(), in declaration order; if any of them
        // throws, no SignalSender is built.
        return signalSender(module, serviceProvider.get(), helperProvider.get(), appProvider.get(), repositoryProvider.get());
    }

    public static AppModule_SignalSenderFactory create(AppModule module, Provider<XmppService> serviceProvider, Provider<XmppHelper> helperProvider, Provider<ImydApp> appProvider, Provider<Repository> repositoryProvider) {
        return new AppModule_SignalSenderFactory(module, serviceProvider, helperProvider, appProvider, repositoryProvider);
    }

    public static SignalSender signalSender(AppModule instance, XmppService service, XmppHelper helper, ImydApp app, Repository repository) {
        // A null from AppModule.signalSender raises NullPointerException with the fixed message
        // instead of yielding a null sender.
        return Preconditions.checkNotNull(instance.signalSender(service, helper, app, repository), "Cannot return null from a non-@Nullable @Provides method");
    }
}
