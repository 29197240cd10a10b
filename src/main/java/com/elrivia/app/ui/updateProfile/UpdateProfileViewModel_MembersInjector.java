/*
 * Completes an UpdateProfileViewModel by writing the auth proxy adapter, repository and
 * application object into its fields. The three providers are kept from construction and read only
 * inside injectMembers, one get per field per call. They are read in the order adapter,
 * repository, app, and each value goes to a static setter that does a bare field assignment.
 */
package com.elrivia.app.ui.updateProfile;

import com.elrivia.app.ImydApp;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.domain.repository.Repository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateProfileViewModel_MembersInjector
    implements MembersInjector<UpdateProfileViewModel> {
  private final Provider<AuthProxyAdapter> authProxyAdapterProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<ImydApp> appProvider;

  public UpdateProfileViewModel_MembersInjector(
      Provider<AuthProxyAdapter> authProxyAdapterProvider,
      Provider<Repository> repositoryProvider,
      Provider<ImydApp> appProvider) {
    this.authProxyAdapterProvider = authProxyAdapterProvider;
    this.repositoryProvider = repositoryProvider;
    this.appProvider = appProvider;
  }

  public static MembersInjector<UpdateProfileViewModel> create(
      Provider<AuthProxyAdapter> authProxyAdapterProvider,
      Provider<Repository> repositoryProvider,
      Provider<ImydApp> appProvider) {
    return new UpdateProfileViewModel_MembersInjector(
        authProxyAdapterProvider, repositoryProvider, appProvider);
  }

  @Override
  public void injectMembers(UpdateProfileViewModel instance) {
    // Each step runs only after the previous provider returns, so an exception from an earlier
    // provider leaves the later fields unset.
    injectAuthProxyAdapter(instance, authProxyAdapterProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectApp(instance, appProvider.get());
  }

  public static void injectAuthProxyAdapter(
      UpdateProfileViewModel instance, AuthProxyAdapter authProxyAdapter) {
    instance.authProxyAdapter = authProxyAdapter;
  }

  public static void injectRepository(UpdateProfileViewModel instance, Repository repository) {
    instance.repository = repository;
  }

  /**
   * The app field receives whatever the provider returns, including null.
   */
  public static void injectApp(UpdateProfileViewModel instance, ImydApp app) {
    instance.app = app;
  }
}
