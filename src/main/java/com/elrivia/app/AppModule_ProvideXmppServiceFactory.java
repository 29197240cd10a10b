/*
 * Dagger factory for XmppService. get() resolves an Android Context and a
 * DataHolder<ConnectionStatus>, then passes both to AppModule.provideXmppService. The service it
 * builds is one of the inputs of the SignalSender factory.
 */
package com.elrivia.app;

import android.content.Context;

import com.velsavio.data.DataHolder;
import com.velsavio.xmppclient.ConnectionStatus;
import com.velsavio.xmppclient.networking.XmppService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideXmppServiceFactory implements Factory<XmppService> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    /**
     * The factory only forwards this holder to the module and never reads or writes it itself.
     */
    private final Provider<DataHolder<ConnectionStatus>> connectionStatusDataHolderProvider;

    public AppModule_ProvideXmppServiceFactory(AppModule module, Provider<Context> contextProvider, Provider<DataHolder<ConnectionStatus>> connectionStatusDataHolderProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.connectionStatusDataHolderProvider = connectionStatusDataHolderProvider;
    }

    @Override
    public XmppService get() {
        // The Context is resolved before the status holder, matching the parameter order of the
        // module method.
        return provideXmppService(module, contextProvider.get(), connectionStatusDataHolderProvider.get());
    }

    public static AppModule_ProvideXmppServiceFactory create(AppModule module, Provider<Context> contextProvider, Provider<DataHolder<ConnectionStatus>> connectionStatusDataHolderProvider) {
        return new AppModule_ProvideXmppServiceFactory(module, contextProvider, connectionStatusDataHolderProvider);
    }

    public static XmppService provideXmppService(AppModule instance, Context context, DataHolder<ConnectionStatus> connectionStatusDataHolder) {
        // Null from the module becomes a NullPointerException with the fixed message.
        return Preconditions.checkNotNull(instance.provideXmppService(context, connectionStatusDataHolder), "Cannot return null from a non-@Nullable @Provides method");
    }
}
