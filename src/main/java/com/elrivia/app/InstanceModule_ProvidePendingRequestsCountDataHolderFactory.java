/*
 * Factory for the pending-requests counter. get() resolves the main SharedPreferences from
 * spProvider and hands it to the module, which builds a holder keyed "pending_requests_count" with
 * the boxed integer 0 as its third argument. A null holder from the module throws a
 * NullPointerException. Nothing is cached here, so every get() builds a new holder.
 */
package com.elrivia.app;

import android.content.SharedPreferences;

import com.velsavio.data.DataHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstanceModule_ProvidePendingRequestsCountDataHolderFactory implements Factory<DataHolder<Integer>> {
  private final InstanceModule module;

  private final Provider<SharedPreferences> spProvider;

  public InstanceModule_ProvidePendingRequestsCountDataHolderFactory(InstanceModule module,
      Provider<SharedPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }

  @Override
  public DataHolder<Integer> get() {
    return providePendingRequestsCountDataHolder(module, spProvider.get());
  }

  public static InstanceModule_ProvidePendingRequestsCountDataHolderFactory create(
      InstanceModule module, Provider<SharedPreferences> spProvider) {
    return new InstanceModule_ProvidePendingRequestsCountDataHolderFactory(module, spProvider);
  }

  public static DataHolder<Integer> providePendingRequestsCountDataHolder(InstanceModule instance,
      SharedPreferences sp) {
    return Preconditions.checkNotNull(instance.providePendingRequestsCountDataHolder(sp), "Cannot return null from a non-@Nullable @Provides method");
  }
}
