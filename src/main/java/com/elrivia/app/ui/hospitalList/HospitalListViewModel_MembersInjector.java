/*
 * Gives a HospitalListViewModel its auth proxy adapter. The provider captured at construction is
 * queried in injectMembers, and the result is written directly into the view model's
 * authProxyAdapter field.
 */
package com.elrivia.app.ui.hospitalList;

import com.elrivia.networking.AuthProxyAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HospitalListViewModel_MembersInjector
    implements MembersInjector<HospitalListViewModel> {
  private final Provider<AuthProxyAdapter> authProxyAdapterProvider;

  public HospitalListViewModel_MembersInjector(
      Provider<AuthProxyAdapter> authProxyAdapterProvider) {
    this.authProxyAdapterProvider = authProxyAdapterProvider;
  }

  public static MembersInjector<HospitalListViewModel> create(
      Provider<AuthProxyAdapter> authProxyAdapterProvider) {
    return new HospitalListViewModel_MembersInjector(authProxyAdapterProvider);
  }

  @Override
  public void injectMembers(HospitalListViewModel instance) {
    // The provider is only consulted here, so a null provider passed to the constructor raises an
    // exception at injection time, not earlier.
    injectAuthProxyAdapter(instance, authProxyAdapterProvider.get());
  }

  public static void injectAuthProxyAdapter(
      HospitalListViewModel instance, AuthProxyAdapter authProxyAdapter) {
    instance.authProxyAdapter = authProxyAdapter;
  }
}
