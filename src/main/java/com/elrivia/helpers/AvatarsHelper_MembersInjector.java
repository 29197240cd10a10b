/*
 * Sets four fields of an AvatarsHelper: the application, a Repository, an AuthProxyAdapter and a
 * DataHolder of ConnectionStatus. Each one is taken from its own Provider when injectMembers runs.
 * The providers are stored at construction and resolved again on every injection, and the static
 * setters let a single field be assigned without touching the others.
 */
package com.elrivia.helpers;

import com.elrivia.app.ImydApp;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AvatarsHelper_MembersInjector implements MembersInjector<AvatarsHelper> {

    private final Provider<ImydApp> appProvider;

    private final Provider<Repository> repositoryProvider;

    private final Provider<AuthProxyAdapter> proxyAdapterProvider;

    /**
     * The binding must supply DataHolder<ConnectionStatus> with exactly this type argument.
     */
    private final Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider;

    public AvatarsHelper_MembersInjector(Provider<ImydApp> appProvider,
                                         Provider<Repository> repositoryProvider,
                                         Provider<AuthProxyAdapter> proxyAdapterProvider,
                                         Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider) {

        this.appProvider = appProvider;
        this.repositoryProvider = repositoryProvider;
        this.proxyAdapterProvider = proxyAdapterProvider;
        this.connectionStatusHolderProvider = connectionStatusHolderProvider;
    }

    /**
     * Static factory whose parameters follow the constructor's order.
     */
    public static MembersInjector<AvatarsHelper> create(Provider<ImydApp> appProvider,
                                                        Provider<Repository> repositoryProvider, Provider<AuthProxyAdapter> proxyAdapterProvider,
                                                        Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider) {
        return new AvatarsHelper_MembersInjector(appProvider, repositoryProvider,
                proxyAdapterProvider, connectionStatusHolderProvider);
    }

    @Override
    public void injectMembers(AvatarsHelper instance) {
        // Fields are set in this order; if one get() throws, the fields after it stay unset.
        injectApp(instance, appProvider.get());
        injectRepository(instance, repositoryProvider.get());
        injectProxyAdapter(instance, proxyAdapterProvider.get());
        injectConnectionStatusHolder(instance, connectionStatusHolderProvider.get());
    }

    public static void injectApp(AvatarsHelper instance, ImydApp app) {
        instance.app = app;
    }

    public static void injectRepository(AvatarsHelper instance, Repository repository) {
        instance.repository = repository;
    }

    public static void injectProxyAdapter(AvatarsHelper instance, AuthProxyAdapter proxyAdapter) {
        instance.proxyAdapter = proxyAdapter;
    }

    /**
     * Assigns the holder directly with no copy or null check, so AvatarsHelper uses the very
     * object the provider returned.
     */
    public static void injectConnectionStatusHolder(AvatarsHelper instance,
                                                    DataHolder<ConnectionStatus> connectionStatusHolder) {
        instance.connectionStatusHolder = connectionStatusHolder;
    }
}
