/*
 * Sets the ImydApp field of an existing FrontDoorResetSecurityViewModelAbs. injectMembers reads
 * the stored Provider once and passes the value to the static setter, which assigns the field
 * directly.
 */
package com.elrivia.app.ui.frontDoor;

import com.elrivia.app.ImydApp;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FrontDoorResetSecurityViewModelAbs_MembersInjector implements MembersInjector<FrontDoorResetSecurityViewModelAbs> {
  private final Provider<ImydApp> imydAppProvider;

  public FrontDoorResetSecurityViewModelAbs_MembersInjector(Provider<ImydApp> imydAppProvider) {
    this.imydAppProvider = imydAppProvider;
  }

  public static MembersInjector<FrontDoorResetSecurityViewModelAbs> create(
      Provider<ImydApp> imydAppProvider) {
    return new FrontDoorResetSecurityViewModelAbs_MembersInjector(imydAppProvider);
  }

  @Override
  public void injectMembers(FrontDoorResetSecurityViewModelAbs instance) {
    injectImydApp(instance, imydAppProvider.get());
  }

  /**
   * The parameter is typed FrontDoorResetSecurityViewModelAbs, so the setter also accepts any
   * subclass instance and writes the field it inherits.
   */
  public static void injectImydApp(FrontDoorResetSecurityViewModelAbs instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }
}
