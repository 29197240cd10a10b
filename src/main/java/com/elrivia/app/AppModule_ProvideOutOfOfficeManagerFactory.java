/*
 * Turns each get into a call on AppModule's out-of-office provider, with a null check on the
 * result.
 */
package com.elrivia.app;

import com.elrivia.app.ooo.OutOfOfficeManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideOutOfOfficeManagerFactory implements Factory<OutOfOfficeManager> {
  private final AppModule module;

  public AppModule_ProvideOutOfOfficeManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public OutOfOfficeManager get() {
    // Nothing is cached: every call constructs a new OutOfOfficeManager inside the module.
    return provideOutOfOfficeManager(module);
  }

  public static AppModule_ProvideOutOfOfficeManagerFactory create(AppModule module) {
    return new AppModule_ProvideOutOfOfficeManagerFactory(module);
  }

  public static OutOfOfficeManager provideOutOfOfficeManager(AppModule instance) {
    // A null from the module fails here with NullPointerException rather than later at a use site.
    return Preconditions.checkNotNull(instance.provideOutOfOfficeManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
