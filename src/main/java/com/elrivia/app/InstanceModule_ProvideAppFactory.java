/*
 * Factory that supplies the application by calling provideApp on the stored module. It keeps no
 * instance itself, and a null result fails with a NullPointerException carrying the message below.
 */
package com.elrivia.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InstanceModule_ProvideAppFactory implements Factory<ImydApp> {
  private final InstanceModule module;

  public InstanceModule_ProvideAppFactory(InstanceModule module) {
    this.module = module;
  }

  @Override
  public ImydApp get() {
    return provideApp(module);
  }

  public static InstanceModule_ProvideAppFactory create(InstanceModule module) {
    return new InstanceModule_ProvideAppFactory(module);
  }

  public static ImydApp provideApp(InstanceModule instance) {
    return Preconditions.checkNotNull(instance.provideApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
