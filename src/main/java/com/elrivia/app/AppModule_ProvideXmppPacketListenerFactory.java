/*
 * Dagger factory that supplies an XmppPacketListener by calling the argument-free
 * AppModule.provideXmppPacketListener on each get().
 */
package com.elrivia.app;

import com.velsavio.xmppclient.networking.XmppPacketListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideXmppPacketListenerFactory implements Factory<XmppPacketListener> {
    private final AppModule module;

    public AppModule_ProvideXmppPacketListenerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public XmppPacketListener get() {
        return provideXmppPacketListener(module);
    }

    public static AppModule_ProvideXmppPacketListenerFactory create(AppModule module) {
        return new AppModule_ProvideXmppPacketListenerFactory(module);
    }

    public static XmppPacketListener provideXmppPacketListener(AppModule instance) {
        // A null listener from the module is rejected here with NullPointerException, so callers
        // of get() can rely on a non-null value.
        return Preconditions.checkNotNull(instance.provideXmppPacketListener(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
