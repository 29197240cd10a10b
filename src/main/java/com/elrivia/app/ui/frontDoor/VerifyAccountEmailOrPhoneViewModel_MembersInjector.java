/*
 * Fills the TokenApi and application fields of an existing VerifyAccountEmailOrPhoneViewModel.
 * injectMembers reads each stored Provider once, token API first, and passes each value to a
 * static setter that assigns the field directly, so both fields must be non-private.
 */
package com.elrivia.app.ui.frontDoor;

import com.elrivia.app.ImydApp;
import com.elrivia.networking.token.TokenApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerifyAccountEmailOrPhoneViewModel_MembersInjector implements MembersInjector<VerifyAccountEmailOrPhoneViewModel> {
  private final Provider<TokenApi> tokenApiProvider;

  private final Provider<ImydApp> imydAppProvider;

  public VerifyAccountEmailOrPhoneViewModel_MembersInjector(Provider<TokenApi> tokenApiProvider,
      Provider<ImydApp> imydAppProvider) {
    this.tokenApiProvider = tokenApiProvider;
    this.imydAppProvider = imydAppProvider;
  }

  public static MembersInjector<VerifyAccountEmailOrPhoneViewModel> create(
      Provider<TokenApi> tokenApiProvider, Provider<ImydApp> imydAppProvider) {
    return new VerifyAccountEmailOrPhoneViewModel_MembersInjector(tokenApiProvider, imydAppProvider);
  }

  @Override
  public void injectMembers(VerifyAccountEmailOrPhoneViewModel instance) {
    // If the token API lookup throws, imydApp is never set. Neither value is checked for null
    // before it is stored.
    injectTokenApi(instance, tokenApiProvider.get());
    injectImydApp(instance, imydAppProvider.get());
  }

  public static void injectTokenApi(VerifyAccountEmailOrPhoneViewModel instance, TokenApi tokenApi) {
    instance.tokenApi = tokenApi;
  }

  public static void injectImydApp(VerifyAccountEmailOrPhoneViewModel instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }
}
