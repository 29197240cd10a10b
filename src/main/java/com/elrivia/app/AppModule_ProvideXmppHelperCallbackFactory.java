/*
 * Dagger factory that supplies an XmppHelperCallbackImpl by calling
 * AppModule.provideXmppHelperCallback, which takes no arguments, on each get().
 */
package com.elrivia.app;

import com.elrivia.app.utils.XmppHelperCallbackImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideXmppHelperCallbackFactory implements Factory<XmppHelperCallbackImpl> {
    private final AppModule module;

    public AppModule_ProvideXmppHelperCallbackFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public XmppHelperCallbackImpl get() {
        return provideXmppHelperCallback(module);
    }

    public static AppModule_ProvideXmppHelperCallbackFactory create(AppModule module) {
        return new AppModule_ProvideXmppHelperCallbackFactory(module);
    }

    public static XmppHelperCallbackImpl provideXmppHelperCallback(AppModule instance) {
        // checkNotNull turns a null from the module into a NullPointerException, so classes such
        // as the XmppHelper factory, which takes this type as input, never receive null.
        return Preconditions.checkNotNull(instance.provideXmppHelperCallback(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
