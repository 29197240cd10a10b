/*
 * Factory for the AuthHelper binding: get() calls the module's provideAuthHelper on every call and
 * rejects a null result with a NullPointerException. It holds only the module because that method
 * takes no arguments.
 */
package com.elrivia.app;

import com.elrivia.helpers.AuthHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InstanceModule_ProvideAuthHelperFactory implements Factory<AuthHelper> {
  private final InstanceModule module;

  public InstanceModule_ProvideAuthHelperFactory(InstanceModule module) {
    this.module = module;
  }

  @Override
  public AuthHelper get() {
    return provideAuthHelper(module);
  }

  public static InstanceModule_ProvideAuthHelperFactory create(InstanceModule module) {
    return new InstanceModule_ProvideAuthHelperFactory(module);
  }

  public static AuthHelper provideAuthHelper(InstanceModule instance) {
    return Preconditions.checkNotNull(instance.provideAuthHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
