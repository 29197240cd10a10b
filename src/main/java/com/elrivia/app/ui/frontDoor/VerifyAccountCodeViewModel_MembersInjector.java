/*
 * Sets the TokenApi field of an existing VerifyAccountCodeViewModel. injectMembers reads the
 * stored Provider and passes the value to the static setter, which assigns the field directly.
 */
package com.elrivia.app.ui.frontDoor;

import com.elrivia.networking.token.TokenApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VerifyAccountCodeViewModel_MembersInjector implements MembersInjector<VerifyAccountCodeViewModel> {
  private final Provider<TokenApi> tokenApiProvider;

  public VerifyAccountCodeViewModel_MembersInjector(Provider<TokenApi> tokenApiProvider) {
    this.tokenApiProvider = tokenApiProvider;
  }

  public static MembersInjector<VerifyAccountCodeViewModel> create(
      Provider<TokenApi> tokenApiProvider) {
    return new VerifyAccountCodeViewModel_MembersInjector(tokenApiProvider);
  }

  @Override
  public void injectMembers(VerifyAccountCodeViewModel instance) {
    injectTokenApi(instance, tokenApiProvider.get());
  }

  /**
   * Callable on its own to set the field without a Provider, for example from a test.
   */
  public static void injectTokenApi(VerifyAccountCodeViewModel instance, TokenApi tokenApi) {
    instance.tokenApi = tokenApi;
  }
}
