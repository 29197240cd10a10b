/*
 * Dagger factory for XmppHelper that feeds a Repository and an XmppHelperCallbackImpl into
 * AppModule.provideXmppHelper. The helper it builds is in turn an input to the SignalSender
 * factory.
 */
package com.elrivia.app;

import com.elrivia.app.utils.XmppHelperCallbackImpl;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.networking.XmppHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideXmppHelperFactory implements Factory<XmppHelper> {
    private final AppModule module;
    private final Provider<Repository> repositoryProvider;
    private final Provider<XmppHelperCallbackImpl> callbackProvider;

    public AppModule_ProvideXmppHelperFactory(AppModule module, Provider<Repository> repositoryProvider, Provider<XmppHelperCallbackImpl> callbackProvider) {
        this.module = module;
        this.repositoryProvider = repositoryProvider;
        this.callbackProvider = callbackProvider;
    }

    @Override
    public XmppHelper get() {
        // Both dependencies are fetched from their providers before the module method runs, so an
        // exception from either provider propagates out of get() and no helper is built.
        return provideXmppHelper(module, repositoryProvider.get(), callbackProvider.get());
    }

    public static AppModule_ProvideXmppHelperFactory create(AppModule module, Provider<Repository> repositoryProvider, Provider<XmppHelperCallbackImpl> callbackProvider) {
        return new AppModule_ProvideXmppHelperFactory(module, repositoryProvider, callbackProvider);
    }

    /**
     * Can be called without a factory instance when the arguments are already resolved; a null
     * result from the module raises NullPointerException.
     */
    public static XmppHelper provideXmppHelper(AppModule instance, Repository repository, XmppHelperCallbackImpl callback) {
        return Preconditions.checkNotNull(instance.provideXmppHelper(repository, callback), "Cannot return null from a non-@Nullable @Provides method");
    }
}
