/*
 * Obtains a contacts manager from AppModule on each get and rejects a null result.
 */
package com.elrivia.app;

import com.elrivia.app.contacts.ContactsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideContactsManagerFactory implements Factory<ContactsManager> {
  private final AppModule module;

  public AppModule_ProvideContactsManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ContactsManager get() {
    // Each call builds a fresh com.elrivia.app.contacts.ContactsManager with new in the module,
    // and its members still need AppComponent's inject.
    return provideContactsManager(module);
  }

  public static AppModule_ProvideContactsManagerFactory create(AppModule module) {
    return new AppModule_ProvideContactsManagerFactory(module);
  }

  public static ContactsManager provideContactsManager(AppModule instance) {
    // checkNotNull throws NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(instance.provideContactsManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
