/*
 * Injects the single Context field of a BitmapConverter, reading the Provider when injectMembers
 * runs rather than when the injector is built; injectContext sets the field directly for callers
 * that already hold a Context.
 */
package com.elrivia.helpers;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BitmapConverter_MembersInjector implements MembersInjector<BitmapConverter> {

    private final Provider<Context> contextProvider;

    public BitmapConverter_MembersInjector(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static MembersInjector<BitmapConverter> create(Provider<Context> contextProvider) {
        return new BitmapConverter_MembersInjector(contextProvider);
    }

    @Override
    public void injectMembers(BitmapConverter instance) {
        injectContext(instance, contextProvider.get());
    }

    public static void injectContext(BitmapConverter instance, Context context) {
        instance.context = context;
    }
}
