/*
 * Factory for the connection-status holder: get() asks the module for a holder given DISCONNECTED
 * and checks that the result is not null. The factory caches nothing, so each get() yields a fresh
 * holder from the module, and sharing one holder depends on the component's scoping.
 */
package com.elrivia.app;

import com.velsavio.data.DataHolder;
import com.velsavio.xmppclient.ConnectionStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InstanceModule_ProvideConnectionStatusDataHolderFactory implements Factory<DataHolder<ConnectionStatus>> {
  private final InstanceModule module;

  public InstanceModule_ProvideConnectionStatusDataHolderFactory(InstanceModule module) {
    this.module = module;
  }

  @Override
  public DataHolder<ConnectionStatus> get() {
    return provideConnectionStatusDataHolder(module);
  }

  public static InstanceModule_ProvideConnectionStatusDataHolderFactory create(InstanceModule module) {
    return new InstanceModule_ProvideConnectionStatusDataHolderFactory(module);
  }

  public static DataHolder<ConnectionStatus> provideConnectionStatusDataHolder(InstanceModule instance) {
    return Preconditions.checkNotNull(instance.provideConnectionStatusDataHolder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
