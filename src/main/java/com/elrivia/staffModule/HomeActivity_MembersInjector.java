/*
 * Sets HomeActivity's three injected fields from providers. injectMembers takes one value from
 * each provider per call and assigns it through a static setter, in this order: application,
 * repository, connection status holder. The setters write the package-visible fields directly, so
 * those fields must stay non-private and this class must stay in the same package.
 */
package com.elrivia.staffModule;

import com.elrivia.app.ImydApp;
import com.velsavio.data.DataHolder;
import com.velsavio.domain.repository.Repository;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for HomeActivity: the application, the repository and the connection status holder.
 */
public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
    /**
     * Each provider is asked again on every injectMembers call; whether it returns a shared
     * instance depends on its binding.
     */
    private final Provider<ImydApp> appProvider;
    private final Provider<Repository> mRepositoryProvider;
    private final Provider<DataHolder<ConnectionStatus>> connectionStatusDataHolderProvider;

    public HomeActivity_MembersInjector(Provider<ImydApp> appProvider, Provider<Repository> mRepositoryProvider, Provider<DataHolder<ConnectionStatus>> connectionStatusDataHolderProvider) {
        this.appProvider = appProvider;
        this.mRepositoryProvider = mRepositoryProvider;
        this.connectionStatusDataHolderProvider = connectionStatusDataHolderProvider;
    }

    /**
     * Static factory with the same effect as the constructor.
     */
    public static MembersInjector<HomeActivity> create(Provider<ImydApp> appProvider, Provider<Repository> mRepositoryProvider, Provider<DataHolder<ConnectionStatus>> connectionStatusDataHolderProvider) {
        return new HomeActivity_MembersInjector(appProvider, mRepositoryProvider, connectionStatusDataHolderProvider);
    }

    @Override
    public void injectMembers(HomeActivity instance) {
        injectApp(instance, appProvider.get());
        injectMRepository(instance, mRepositoryProvider.get());
        injectConnectionStatusDataHolder(instance, connectionStatusDataHolderProvider.get());
    }

    /**
     * Direct field write with no null check; a null from the provider is stored as it is.
     */
    public static void injectApp(HomeActivity instance, ImydApp app) {
        instance.app = app;
    }

    /**
     * Direct field write; the repository field must stay visible to this package.
     */
    public static void injectMRepository(HomeActivity instance, Repository mRepository) {
        instance.mRepository = mRepository;
    }

    /**
     * Direct field write; the connection status holder is assigned last.
     */
    public static void injectConnectionStatusDataHolder(HomeActivity instance, DataHolder<ConnectionStatus> connectionStatusDataHolder) {
        instance.connectionStatusDataHolder = connectionStatusDataHolder;
    }
}
