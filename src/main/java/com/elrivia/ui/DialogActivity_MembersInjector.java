/*
 * Dagger members injector for DialogActivity. injectMembers asks the provider for an AuthHelper on
 * each call and passes it to injectMAuthHelper, which assigns the activity's mAuthHelper field
 * directly.
 */
package com.elrivia.ui;

import com.elrivia.helpers.AuthHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogActivity_MembersInjector implements MembersInjector<DialogActivity> {
  private final Provider<AuthHelper> mAuthHelperProvider;

  public DialogActivity_MembersInjector(Provider<AuthHelper> mAuthHelperProvider) {
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<DialogActivity> create(
      Provider<AuthHelper> mAuthHelperProvider) {
    return new DialogActivity_MembersInjector(mAuthHelperProvider);
  }

  @Override
  public void injectMembers(DialogActivity instance) {
    injectMAuthHelper(instance, mAuthHelperProvider.get());
  }

  public static void injectMAuthHelper(DialogActivity instance, AuthHelper mAuthHelper) {
    instance.mAuthHelper = mAuthHelper;
  }
}
