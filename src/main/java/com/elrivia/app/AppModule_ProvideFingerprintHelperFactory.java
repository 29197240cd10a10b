/*
 * Produces a FingerprintHelper from AppModule, fetching the Context from its provider at each get.
 */
package com.elrivia.app;

import android.content.Context;

import com.elrivia.fingerprint.FingerprintHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideFingerprintHelperFactory implements Factory<FingerprintHelper> {
  private final AppModule module;

  /**
   * The Context is resolved per call, so the helper is built from whichever Context the provider
   * returns at that moment.
   */
  private final Provider<Context> contextProvider;

  public AppModule_ProvideFingerprintHelperFactory(AppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FingerprintHelper get() {
    return provideFingerprintHelper(module, contextProvider.get());
  }

  public static AppModule_ProvideFingerprintHelperFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideFingerprintHelperFactory(module, contextProvider);
  }

  public static FingerprintHelper provideFingerprintHelper(AppModule instance, Context context) {
    // If the module returns null, checkNotNull throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideFingerprintHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
