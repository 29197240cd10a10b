/*
 * Adapts RecoveryApiModule.provideOkHttpClient to a Factory. Each get calls the module again and
 * throws NullPointerException if the module returns null. Caching comes only from the DoubleCheck
 * wrapper that DaggerRecoveryComponent puts around this factory.
 */
package com.elrivia.networking.recovery;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class RecoveryApiModule_ProvideOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final RecoveryApiModule module;

  public RecoveryApiModule_ProvideOkHttpClientFactory(RecoveryApiModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module);
  }

  public static RecoveryApiModule_ProvideOkHttpClientFactory create(
      RecoveryApiModule module) {
    return new RecoveryApiModule_ProvideOkHttpClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(RecoveryApiModule instance) {
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
