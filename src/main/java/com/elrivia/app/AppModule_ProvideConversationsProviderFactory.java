/*
 * Builds a ConversationsManager by pulling an XmppHelper from its provider on each get and handing
 * it to AppModule. The module method also registers the room-removed callback on that helper.
 */
package com.elrivia.app;

import com.elrivia.app.conversations.ConversationsManager;
import com.velsavio.xmppclient.networking.XmppHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideConversationsProviderFactory implements Factory<ConversationsManager> {
  private final AppModule module;

  /**
   * This is held as a provider rather than an instance, so the helper is resolved at each get, not
   * when the factory is constructed.
   */
  private final Provider<XmppHelper> xmppHelperProvider;

  public AppModule_ProvideConversationsProviderFactory(AppModule module,
      Provider<XmppHelper> xmppHelperProvider) {
    this.module = module;
    this.xmppHelperProvider = xmppHelperProvider;
  }

  @Override
  public ConversationsManager get() {
    // The helper is fetched first. Calling get twice creates two managers and registers two
    // callbacks on whatever helpers the provider returns.
    return provideConversationsProvider(module, xmppHelperProvider.get());
  }

  public static AppModule_ProvideConversationsProviderFactory create(AppModule module,
      Provider<XmppHelper> xmppHelperProvider) {
    return new AppModule_ProvideConversationsProviderFactory(module, xmppHelperProvider);
  }

  public static ConversationsManager provideConversationsProvider(AppModule instance,
      XmppHelper xmppHelper) {
    // A null manager from the module throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideConversationsProvider(xmppHelper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
