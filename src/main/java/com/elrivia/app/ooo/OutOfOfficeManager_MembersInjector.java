/*
 * Populates four fields of an OutOfOfficeManager, imydApp, userDataHolder, proxyAdapter and
 * outOfOfficeDataHolder, from four Dagger Providers passed to the constructor or create.
 * injectMembers pulls one value from each provider in a fixed order and hands it to the matching
 * static setter, which writes the field directly. The two DataHolder fields carry @Named
 * qualifiers, USER and OUT_OF_OFFICE, so their providers must come from bindings declared under
 * those same names.
 */
package com.elrivia.app.ooo;

import com.elrivia.app.ImydApp;
import com.elrivia.app.model.OutOfOfficeModel;
import com.elrivia.models.User;
import com.elrivia.networking.AuthProxyAdapter;
import com.velsavio.data.DataHolder;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class OutOfOfficeManager_MembersInjector implements MembersInjector<OutOfOfficeManager> {
  private final Provider<ImydApp> imydAppProvider;

  private final Provider<DataHolder<User>> userDataHolderProvider;

  private final Provider<AuthProxyAdapter> proxyAdapterProvider;

  private final Provider<DataHolder<OutOfOfficeModel>> outOfOfficeDataHolderProvider;

  public OutOfOfficeManager_MembersInjector(
      Provider<ImydApp> imydAppProvider,
      Provider<DataHolder<User>> userDataHolderProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<DataHolder<OutOfOfficeModel>> outOfOfficeDataHolderProvider) {
    this.imydAppProvider = imydAppProvider;
    this.userDataHolderProvider = userDataHolderProvider;
    this.proxyAdapterProvider = proxyAdapterProvider;
    this.outOfOfficeDataHolderProvider = outOfOfficeDataHolderProvider;
  }

  public static MembersInjector<OutOfOfficeManager> create(
      Provider<ImydApp> imydAppProvider,
      Provider<DataHolder<User>> userDataHolderProvider,
      Provider<AuthProxyAdapter> proxyAdapterProvider,
      Provider<DataHolder<OutOfOfficeModel>> outOfOfficeDataHolderProvider) {
    return new OutOfOfficeManager_MembersInjector(
        imydAppProvider,
        userDataHolderProvider,
        proxyAdapterProvider,
        outOfOfficeDataHolderProvider);
  }

  @Override
  public void injectMembers(OutOfOfficeManager instance) {
    // Fields are set one by one in this order; if a get() throws, the earlier fields are already
    // assigned and the later ones are not, leaving the manager partly injected.
    injectImydApp(instance, imydAppProvider.get());
    injectUserDataHolder(instance, userDataHolderProvider.get());
    injectProxyAdapter(instance, proxyAdapterProvider.get());
    injectOutOfOfficeDataHolder(instance, outOfOfficeDataHolderProvider.get());
  }

  public static void injectImydApp(OutOfOfficeManager instance, ImydApp imydApp) {
    instance.imydApp = imydApp;
  }

  /**
   * Mirrors the USER qualifier on the field, marking which DataHolder<User> binding feeds it.
   */
  @Named("USER")
  public static void injectUserDataHolder(
      OutOfOfficeManager instance, DataHolder<User> userDataHolder) {
    instance.userDataHolder = userDataHolder;
  }

  public static void injectProxyAdapter(
      OutOfOfficeManager instance, AuthProxyAdapter proxyAdapter) {
    instance.proxyAdapter = proxyAdapter;
  }

  /**
   * Likewise for OUT_OF_OFFICE: the qualifier names the DataHolder<OutOfOfficeModel> binding this
   * setter expects.
   */
  @Named("OUT_OF_OFFICE")
  public static void injectOutOfOfficeDataHolder(
      OutOfOfficeManager instance,
      DataHolder<OutOfOfficeModel> outOfOfficeDataHolder) {
    instance.outOfOfficeDataHolder = outOfOfficeDataHolder;
  }
}
