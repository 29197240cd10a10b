/*
 * Sets ProfileInfoActivity's four injected fields from providers. injectMembers takes one value
 * from each provider per call and assigns it through a static setter, in this order: repository,
 * video call manager, proxy adapter, application. The setters write the package-visible fields
 * directly, so those fields must stay non-private and this class must stay in the same package.
 */
package com.elrivia.staffModule;

import com.elrivia.app.ImydApp;
import com.elrivia.app.conversations.VideoCallManager;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injector for ProfileInfoActivity: repository, video call manager, REST adapter and application.
 */
public final class ProfileInfoActivity_MembersInjector implements MembersInjector<ProfileInfoActivity> {
    /**
     * One provider per field; each is asked again on every injectMembers call.
     */
    private final Provider<Repository> repositoryProvider;
    private final Provider<VideoCallManager> videoCallManagerProvider;
    private final Provider<AuthProxyAdapter> proxyAdapterProvider;
    private final Provider<ImydApp> appProvider;

    public ProfileInfoActivity_MembersInjector(Provider<Repository> repositoryProvider, Provider<VideoCallManager> videoCallManagerProvider, Provider<AuthProxyAdapter> proxyAdapterProvider, Provider<ImydApp> appProvider) {
        this.repositoryProvider = repositoryProvider;
        this.videoCallManagerProvider = videoCallManagerProvider;
        this.proxyAdapterProvider = proxyAdapterProvider;
        this.appProvider = appProvider;
    }

    /**
     * Static factory with the same effect as the constructor; the arguments are taken in the same
     * order as the constructor's.
     */
    public static MembersInjector<ProfileInfoActivity> create(Provider<Repository> repositoryProvider, Provider<VideoCallManager> videoCallManagerProvider, Provider<AuthProxyAdapter> proxyAdapterProvider, Provider<ImydApp> appProvider) {
        return new ProfileInfoActivity_MembersInjector(repositoryProvider, videoCallManagerProvider, proxyAdapterProvider, appProvider);
    }

    @Override
    public void injectMembers(ProfileInfoActivity instance) {
        // The order of these four calls is the order in which the fields get their values.
        injectRepository(instance, repositoryProvider.get());
        injectVideoCallManager(instance, videoCallManagerProvider.get());
        injectProxyAdapter(instance, proxyAdapterProvider.get());
        injectApp(instance, appProvider.get());
    }

    public static void injectRepository(ProfileInfoActivity instance, Repository repository) {
        // Direct field write with no null check.
        instance.repository = repository;
    }

    public static void injectVideoCallManager(ProfileInfoActivity instance, VideoCallManager videoCallManager) {
        // Direct field write; the field must stay visible to this package.
        instance.videoCallManager = videoCallManager;
    }

    public static void injectProxyAdapter(ProfileInfoActivity instance, AuthProxyAdapter proxyAdapter) {
        // Direct field write of the proxy adapter.
        instance.proxyAdapter = proxyAdapter;
    }

    public static void injectApp(ProfileInfoActivity instance, ImydApp app) {
        // Direct field write; the application is assigned last.
        instance.app = app;
    }
}
