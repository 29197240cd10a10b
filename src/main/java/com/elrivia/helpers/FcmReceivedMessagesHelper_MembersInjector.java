/*
 * Injects the application and a DataHolder of ConnectionStatus into a FcmReceivedMessagesHelper,
 * resolving both Providers each time injectMembers runs and assigning them in that order through
 * static setters.
 */
package com.elrivia.helpers;

import com.elrivia.app.ImydApp;
import com.velsavio.data.DataHolder;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FcmReceivedMessagesHelper_MembersInjector implements MembersInjector<FcmReceivedMessagesHelper> {

    private final Provider<ImydApp> appProvider;

    private final Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider;

    public FcmReceivedMessagesHelper_MembersInjector(Provider<ImydApp> appProvider,
                                                     Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider) {

        this.appProvider = appProvider;
        this.connectionStatusHolderProvider = connectionStatusHolderProvider;
    }

    /**
     * Static factory that only wraps the constructor, with the arguments in the same order.
     */
    public static MembersInjector<FcmReceivedMessagesHelper> create(Provider<ImydApp> appProvider,
                                                                    Provider<DataHolder<ConnectionStatus>> connectionStatusHolderProvider) {
        return new FcmReceivedMessagesHelper_MembersInjector(appProvider, connectionStatusHolderProvider);
    }

    @Override
    public void injectMembers(FcmReceivedMessagesHelper instance) {
        // If appProvider.get() throws, the connection holder is never set.
        injectApp(instance, appProvider.get());
        injectConnectionStatusHolder(instance, connectionStatusHolderProvider.get());
    }

    public static void injectApp(FcmReceivedMessagesHelper instance, ImydApp app) {
        instance.app = app;
    }

    /**
     * Writes the holder straight into the field with no null check, so the helper reads whatever
     * the provider returned.
     */
    public static void injectConnectionStatusHolder(FcmReceivedMessagesHelper instance,
                                                    DataHolder<ConnectionStatus> connectionStatusHolder) {
        instance.connectionStatusHolder = connectionStatusHolder;
    }
}
